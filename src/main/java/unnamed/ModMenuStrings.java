/*
 * Reads 45 strings in order with readUTF from the mod menu language resource when constructed. Any
 * failure, including a missing resource, for which getResourceAsStream returns null, replaces
 * every entry with the error marker, even entries already read. getString indexes the array
 * directly, so valid indices run 0 to 44, and it must not be called after release nulls the array.
 */
package unnamed;

import java.io.DataInputStream;

public final class ModMenuStrings
{
    private String[] strings;
    
    public ModMenuStrings() {
        this.strings = new String[45];
        try {
            if (this.strings == null) {
                this.strings = new String[45];
            }
            final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream("/data/lang/gb/ModMenu.lang"));
            for (int i = 0; i < this.strings.length; ++i) {
                this.strings[i] = dataInputStream.readUTF();
            }
            dataInputStream.close();
        }
        catch (Exception ex) {
            for (int j = 0; j < this.strings.length; ++j) {
                this.strings[j] = "<ERROR|LANG>";
            }
        }
    }
    
    public final String getString(final int index) {
        return this.strings[index];
    }
    
    public final void release() {
        if (this.strings != null) {
            for (int i = 0; i < this.strings.length; ++i) {
                if (this.strings[i] != null) {
                    this.strings[i] = null;
                }
            }
        }
        this.strings = null;
    }
}
