/*
 * Loads a resource from the class path and unscrambles it by swapping bytes between its two ends;
 * how many bytes are swapped depends on the length. Lookups go through a cached Class object, so
 * the paths given resolve as absolute names.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader {

    /**
     * Set to java.lang.Class on first use and reused afterwards.
     */
    public static Class resourceClass;

    public static byte[] readResourceBytes(String filename) {

        InputStream iStream;
        byte[] data = null;

        try {
           iStream = (resourceClass == null ? (resourceClass = classForName("java.lang.Class")) : resourceClass).getResourceAsStream(filename);
	   DataInputStream dis = new DataInputStream(iStream);
	
           data = readAll(dis);
           int len = data.length;
           dis.close();

            // the resources are scrambled by swapping bytes from both ends
            int depth = 0;

            // Example: a 250-byte resource gives depth 80 + 250 % 20 = 90, so bytes 0..89 trade
            // places with bytes 249..160.
            if(len < 100)
                depth = 10 + len%10;
            else if(len < 200)
                depth =  50 + len%20;
            else if(len < 300)
                depth =  80 + len%20;
            else
                depth =  100 + len%50;

            for(int i = 0; i < depth; i++) {
                byte temp = data[i];
                data[i] = data[len - i - 1];
                data[len - i - 1] = temp;
            }
        } catch (Exception e) {

            // The message is printed and data is returned as it stands, which is null when the
            // read itself failed.
            System.out.println("Image "+filename+" ist nicht verschl\u00fcsselt!");
        }

        return data;
    }

    /**
     * Reads the stream to its end: available() and a single read may give only part of a
     * resource.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] piece = new byte[1024];
        int count;
        while ((count = in.read(piece)) != -1) {
            out.write(piece, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Wraps the checked exception in an Error so that the calling expression needs no try block.
     */
    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
