package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Licence state, kept in the record store "BM_Licence": the code sent with the activation
 * request, a secret of this install that never leaves it, the activation character entered for
 * the code and the expiry of the request (seconds, 0 = no code requested).
 */
public final class LicenseCheck
{
    public static char expectedChar;
    public static int expiry;
    private static String code;
    private static int secret;

    /**
     * Reads the stored state. Without a record a new code and secret are made; they are stored
     * only by reset(). A request not activated by its expiry lapses.
     */
    public static void refresh()
    {
        code = null;
        expectedChar = '\u0000';
        expiry = 0;
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore("BM_Licence", false);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            code = dis.readUTF();
            secret = dis.readInt();
            expectedChar = dis.readChar();
            expiry = dis.readInt();
            dis.close();
        }
        catch (Exception e)
        {
        }
        try
        {
            if (store != null)
                store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
        if (expectedChar == '\u0000' && expiry != 0 && System.currentTimeMillis() / 1000L > expiry)
        {
            code = null;
            expiry = 0;
        }
        if (code == null)
        {
            code = String.valueOf(10000000 + (GameCore.random.nextInt() & 0x7fffffff) % 90000000);
            secret = GameCore.random.nextInt();
        }
    }

    public static String getCode()
    {
        return code;
    }

    /**
     * The activation character for a code: mixed with the install's secret, and never below
     * 0x100.
     */
    public static char checkChar(String c)
    {
        int h = secret;
        for (int i = 0; i < c.length(); i++)
            h = h * 31 + c.charAt(i);
        return (char) (0x100 + (h & 0x7fffffff) % 0xff00);
    }

    /**
     * Stores the state; a request made now (no activation, no running request) expires in 7 days.
     */
    public static void reset()
    {
        if (expectedChar == '\u0000' && expiry == 0)
            expiry = (int) (System.currentTimeMillis() / 1000L) + 7 * 24 * 3600;
        RecordStore store = null;
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF(code);
            dos.writeInt(secret);
            dos.writeChar(expectedChar);
            dos.writeInt(expiry);
            dos.close();
            byte[] data = bos.toByteArray();
            store = RecordStore.openRecordStore("BM_Licence", true);
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
        }
        catch (Exception e)
        {
        }
        try
        {
            if (store != null)
                store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }
}
