/*
 * Holds the 48 strings of one language file, read in order with readUTF and looked up by index. If
 * reading fails at any point, every slot gets the same error text.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class TextBank {
    
    private String[] strings = new String[48];
    
    public TextBank() {
        if(strings == null)
            strings = new String[48];
        
        InputStream data = null;
        try {
            data = getClass().getResourceAsStream("/data/lang/gb/ModFight.lang");
            DataInputStream dis = new DataInputStream(data);
            
            for(int i = 0; i < strings.length; i++) {
                strings[i] = dis.readUTF();
            }
            
            dis.close();
        } catch(Exception e) {
            for(int i = 0; i < strings.length; i++) {
                strings[i] = "<ERROR|LANG>";
            }
        }
    }
    
    /**
     * id must lie in 0..47, and releaseStrings must not have been called, since strings is null
     * after it.
     */
    public final String getString(int id) {
        return strings[id];
    }
    
    public final void releaseStrings() {
        if(strings != null) {
            for(int i = 0; i < strings.length; i++)
                if(strings[i] != null)
                    strings[i] = null;
        }
        
        strings = null;
    }
}
