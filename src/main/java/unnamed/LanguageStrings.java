/*
 * Loads a fixed table of 212 text strings from a bundled resource when constructed and hands them
 * out by index. Any failure while reading fills every slot with an error marker instead of
 * throwing, and clear drops the table for good.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class LanguageStrings
{
    //~ Fields ----------------------------------------------------------------------------------------------------------------------------------------
    private String strings[] = new String[212];

    //~ Constructors ----------------------------------------------------------------------------------------------------------------------------------
    public LanguageStrings()
    {
        if (strings == null)
            strings = new String[212];

        InputStream is     = null;
        DataInputStream dis  = null;

        try
        {
            is                            = this.getClass().getResourceAsStream("/data/lang/gb/Descriptions.lang");
            dis                           = new DataInputStream(is);

            // Entries are read in order with readUTF, so the resource must hold at least 212
            // length-prefixed UTF strings; a short or absent resource throws and falls through to
            // the catch.
            for (int i = 0; i < strings.length; i++)
            {
                strings[i] = dis.readUTF();
            }

            dis.close();
        }
        catch (Exception e)
        {
            // Overwrites every slot, including those already read before the failure.
            for (int i = 0; i < strings.length; i++)
                strings[i] = "<ERROR|LANG>";
        }
    }

    //~ Methods ---------------------------------------------------------------------------------------------------------------------------------------
    public final String getString(int index)
    {
        // The index must lie in 0 to 211, and clear must not have run, or this throws.
        return strings[index];
    }

    public final void clear()
    {
        if (strings != null)
        {
            for (int i = 0; i < strings.length; i++)
            {
                if (strings[i] != null)
                    strings[i] = null;
            }
        }

        strings = null;
    }
}
