/*
 * Reads one cut-scene language file into memory as a fixed number of UTF strings, taken from a
 * built-in per-cut table. getLine then returns lines by index until clear drops both arrays.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Loads the strings of one cut-scene language file (/data/lang/gb/CutNN.lang).
 */
public final class LangStrings {
    /**
     * Indexed by cutNumber - 1, so cutNumber must lie between 1 and 24.
     */
    public short[] lineCounts;
    private String[] lines;

    public LangStrings(int cutNumber) {
        // Number of lines per cut file.
        this.lineCounts = new short[] {11, 5, 3, 9, 6, 9, 15, 8, 5, 6, 9, 11, 14, 9, 3, 4, 11, 8, 1, 3, 6, 2, 7, 5};

        InputStream inputStream = null;
        // Cut numbers below 10 get a leading zero, so 7 gives "Cut07" and 12 gives "Cut12".
        String number = "" + cutNumber;

        // Pad to 2 digits (e.g., Cut01).
        if (cutNumber < 10) {
            number = "0" + number;
        }

        try {
            inputStream = getClass().getResourceAsStream("/data/lang/gb/Cut" + number + ".lang");

            DataInputStream stream = new DataInputStream(inputStream);
            // The array size comes from the table, not from the file, so the file must hold at
            // least that many strings.
            this.lines = new String[this.lineCounts[cutNumber - 1]];

            for (int i = 0; i < this.lines.length; i++) {
                this.lines[i] = stream.readUTF();
            }

            stream.close();
        } catch (Exception e) {
            // If reading fails once the array exists, every slot is filled with the error marker,
            // so getLine still returns text.
            for (int i = 0; i < this.lines.length; i++) {
                this.lines[i] = "<ERROR|LANG>";
            }
        }
    }

    public final String getLine(int lineIndex) {
        return this.lines[lineIndex];
    }

    /**
     * After this call, getLine fails because the lines array is gone.
     */
    public final void clear() {
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; i++) {
                if (this.lines[i] != null) {
                    this.lines[i] = null;
                }
            }
        }
        this.lines = null;
        this.lineCounts = null;
    }
}
