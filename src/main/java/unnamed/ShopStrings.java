/*
 * Reads 40 strings from ModShop.lang when constructed and hands them out by index until release
 * nulls the array.
 */
package unnamed;

import java.io.DataInputStream;

public final class ShopStrings {
    private String[] entries;

    public ShopStrings()
    {
        this.entries = new String[40];
        if(this.entries == null)
        {
            this.entries = new String[40];
        }

        DataInputStream stream = null;

        try
        {
            // A missing resource, a file with fewer than 40 strings or a failing close all reach
            // the catch. The catch overwrites all 40 slots with "<ERROR|LANG>", including slots
            // already read.
            stream = new DataInputStream(this.getClass().getResourceAsStream("/data/lang/gb/ModShop.lang"));

            for(int i = 0; i < this.entries.length; ++i)
            {
                this.entries[i] = stream.readUTF();
            }

            stream.close();
        }
        catch(Exception e)
        {
            for(int i = 0; i < this.entries.length; ++i)
            {
                this.entries[i] = "<ERROR|LANG>";
            }

            try
            {
                stream.close();
            }
            catch(Exception e2)
            {
            }

            return;
        }
    }

    public final String getString(int index)
    {
        // Indexes run from 0 to 39, and a call after release throws NullPointerException.
        return this.entries[index];
    }

    public final void release()
    {
        if(this.entries != null)
        {
            for(int i = 0; i < this.entries.length; ++i)
            {
                if(this.entries[i] != null)
                {
                    this.entries[i] = null;
                }
            }
        }

        this.entries = null;
    }
}
