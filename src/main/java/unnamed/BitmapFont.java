package unnamed;

import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text glyph by glyph from bitmap fonts stored in .pak files:
 * an index of CJK characters plus CJK and ASCII glyph data, loaded on demand.
 */
public class BitmapFont {
    public static byte[] cnPakData = null;
    public static byte[] enPakData = null;
    public static Hashtable indexTable = null;
    /**
     * The mask for column c is bit 7 minus c, so glyph rows are read left to right starting at the
     * top bit.
     */
    static int[] bitMasks = new int[]{128, 64, 32, 16, 8, 4, 2, 1};
    public static int[] palette;

    // Colour rows: red, black and white.
    public static int[][] colorTable =  {{0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000},
                                         {0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000},
                                         {0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF}};

    public static int cnFontSize = 10; // Height of CJK glyphs in pixels.
    static int enFontSize = 10; // Height of ASCII glyphs in pixels (same as cn by default).

    static int cnFontWidth = 10; // Width of CJK glyphs in pixels.
    static int spaceWidth = 6;
    static int widthBytes = 1;
    static int firstChar = 32; // 0x20 - ASCII space.
    static int lastChar = 126; // 0x7E - ASCII tilde.

    /**
     * Loads the CJK character index from /minisoyo_index.pak; also reads the glyph sizes.
     */
    public static Hashtable loadIndex() {
        // The index is loaded once and then cached; a failed load returns null and is tried again
        // on the next call.
        if (indexTable != null) return indexTable;

        DataInputStream pakStream = null;
        try {
            pakStream = new DataInputStream("a".getClass().getResourceAsStream("/minisoyo_index.pak"));
            // The file header holds the CJK height, the ASCII height and the entry count, followed
            // by one UTF string per entry.
            cnFontSize = pakStream.readByte();
            // CJK glyphs are square, so their width is taken from the height stored in the header.
            cnFontWidth = cnFontSize;
            enFontSize = pakStream.readByte();
            short entryCount = pakStream.readShort();

            indexTable = new Hashtable(entryCount);

            for (int i = 0; i < entryCount; i++) {
                String character = pakStream.readUTF();
                // The entry position in the file becomes the glyph number in the CJK data file.
                indexTable.put(character, new Integer(i));
            }

            pakStream.close();
            return indexTable;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                pakStream.close();
            } catch (Exception e2) {
            }
        }
        return null;
    }

    /**
     * Load CJK glyph data for current cnFontSize. Returns null on failure.
     */
    public static byte[] loadCnData() {
        if (cnPakData != null) return cnPakData;

        try {
            // The file name depends on cnFontSize, so loadIndex must run first or the default size
            // of 10 is used.
            DataInputStream fontStream = new DataInputStream("a".getClass().getResourceAsStream("/minisoyo_cn_" + cnFontSize + ".pak"));

            byte[] data = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int bytesRead;
            while ((bytesRead = fontStream.read(data)) != -1) {
                out.write(data, 0, bytesRead);
            }
            cnPakData = out.toByteArray();
            fontStream.close();
            out.close();
            return cnPakData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Load ASCII glyph data for current enFontSize. Returns null on failure.
     */
    public static byte[] loadEnData() {
        if (enPakData != null) return enPakData;

        try {
            DataInputStream fontStream = new DataInputStream("a".getClass().getResourceAsStream("/minisoyo_en_" + enFontSize + ".pak"));

            byte[] data = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int bytesRead;
            while ((bytesRead = fontStream.read(data)) != -1) {
                out.write(data, 0, bytesRead);
            }
            enPakData = out.toByteArray();
            fontStream.close();
            out.close();
            return enPakData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calculates the pixel width of a string.
     */
    public static int stringWidth(String s) {
        return stringWidth(s, 0, s.length());
    }

    /**
     * Counts characters from start up to but not including end; every non-ASCII character counts
     * as 11 pixels.
     */
    public static int stringWidth(String s, int start, int end) {
        int width = 0;
        for (int i = start; i < end; i++) {
            String str = "" + s.charAt(i);
            int idx = lookupChar(str);

            if (idx <= 0 && idx > -255) {
                // ASCII character - use variable-width from en pak.
                byte[] fontData = loadEnData();
                // Each ASCII glyph is 1 width byte plus one byte per row; with size 10 and widthBytes
                // 1, 'A' (index -33) starts at byte 33 * 11 = 363.
                int offset = (0 - idx) * (enFontSize + widthBytes); // Find start of glyph data.
                // Measured as drawing advances: the stored width plus the 1 pixel gap after it.
                int charWidth = fontData[offset++] + 1; // First byte of a glyph is its width.
                width += (byte)charWidth;
            } else if (idx == -255) {
                // Unknown character - default to 11px.
                width += 11;
            } else {
                // CJK character - counted as 11px.
                width += 11;
            }
        }

        return width;
    }

    /**
     * Look up a character in the bitmap font index.
     * Returns:
     *   - -255: character below space or missing from the index
     *   - 0 or less (above -255): ASCII character, minus its offset from space
     *   - above 0: 1-based CJK glyph index
     */
    public static int lookupChar(String s) {
        Hashtable hashtable = loadIndex();
        if (s.charAt(0) < firstChar) return -255; // 0x20 - ASCII space.
        // The test is strictly below 126, so '~' itself goes through the table lookup rather than
        // the ASCII path.
        if (s.charAt(0) < lastChar) return 0 - (s.charAt(0) - firstChar); // 0x7E - ASCII tilde. Return negative index for ASCII.

        // CJK character - look up in hash table.
        Integer glyph = (Integer) hashtable.get(s);
        if (glyph == null) {
            return -255; // Unknown character.
        }
        // Adds 1 so that CJK indices stay positive and never collide with the ASCII range that
        // includes 0.
        return glyph.intValue() + 1;
    }

    /**
     * Draws only the first character of s, apart from the fallback path, which draws the whole
     * string; the return value is the advance width.
     */
    public static int drawText(Graphics graphics, String s, int x, int y, int anchor) {
        byte[] fontData = { };
        DirectUtils.getDirectGraphics(graphics);
        int width = 0;
        int idx = lookupChar(s);

        if (idx <= 0 && idx > -255) {
            // ASCII character - render from en pak.
            try {
                int offset = (0 - idx) * (BitmapFont.enFontSize + BitmapFont.widthBytes); // Find start of glyph data.
                fontData = loadEnData();
                int charWidth = fontData[offset++]; // Glyph data starts with width byte.
                // Column masks only cover 8 bits, so an ASCII glyph width above 8 makes bitMasks
                // throw, and the character then advances by spaceWidth.
                int[] argb = new int[charWidth * BitmapFont.enFontSize];

                // Render glyph pixels.
                for (int row = 0; row < BitmapFont.enFontSize; row++) {
                    byte rowBits = fontData[offset++];

                    if (rowBits != 0) {
                        for (int col = 0; col < charWidth; col++) {
                            if ((rowBits & bitMasks[col]) == bitMasks[col]) {
                                // The colour is chosen per row from palette, so palette must hold
                                // at least enFontSize entries before drawing.
                                argb[row * charWidth + col] = palette[row];
                            }
                        }
                    }
                }

                // ASCII glyphs are drawn 2 pixels lower than the given y, as an image: MicroEmulator's
                // drawRGB drops the alpha of the glyph's clear pixels.
                graphics.drawImage(Image.createRGBImage(argb, charWidth, BitmapFont.enFontSize, true), x, y + 2, Graphics.TOP | Graphics.LEFT);
                width = charWidth;
            } catch (Exception e) {
                e.printStackTrace();
                width = spaceWidth;
            }
        } else if (idx == -255) {
            // Unknown character - draw with the system font, outlined.
            graphics.setColor(0x205000);
            // Four offset copies in the outline colour, then the text on top, give a 1-pixel
            // border.
            graphics.drawString(s, x - 1, y, anchor);
            graphics.drawString(s, x + 1, y, anchor);
            graphics.drawString(s, x, y - 1, anchor);
            graphics.drawString(s, x, y + 1, anchor);
            graphics.setColor(0xFFFFFF);
            graphics.drawString(s, x, y, anchor);
            // Width as measured by the system font.
            width = graphics.getFont().stringWidth(s);
        } else {
            // CJK character - render from cn pak.
            idx--; // Convert to 0-based index.
            try {
                int pixel = 0, rowStart = 0;
                // Each row takes 2 bytes, so glyph 3 at size 10 starts at 3 * 2 * 10 = 60.
                int offset = idx * 2 * cnFontSize; // Each glyph occupies 2 * cnFontSize bytes.
                int[] argb = new int[BitmapFont.cnFontWidth * BitmapFont.cnFontSize];
                fontData = loadCnData();

                // Each row: 8 pixels from the first byte, the rest from the second.
                for (int row = 0; row < BitmapFont.cnFontSize; row++) {
                    // Each row starts at row times width, so pixels never carry over into the next
                    // row.
                    pixel = rowStart; // Reset row offset for left side.
                    byte rowBits = fontData[offset++];
                    if (rowBits != 0) {
                        for (int j = 0; j < 8; j++) {
                            if ((rowBits & bitMasks[j]) == bitMasks[j]) {
                                argb[pixel++] = palette[row];
                            } else {
                                pixel++;
                            }
                        }
                    } else {
                        pixel += 8;
                    }

                    rowBits = fontData[offset++];
                    if (rowBits != 0) {
                        // The second byte supplies the remaining cnFontSize - 8 columns, so sizes
                        // above 16 are not supported.
                        for (int j = 0; j < BitmapFont.cnFontSize - 8; j++) {
                            if ((rowBits & bitMasks[j]) == bitMasks[j]) {
                                argb[pixel++] = palette[row];
                            } else {
                                pixel++;
                            }
                        }
                    } else {
                        pixel += BitmapFont.cnFontSize - 8;
                    }

                    rowStart += BitmapFont.cnFontSize;
                }

                graphics.drawRGB(argb, 0, BitmapFont.cnFontWidth, x, y, BitmapFont.cnFontWidth, BitmapFont.cnFontSize, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The advance is the full glyph width even when drawing fails.
            width = BitmapFont.cnFontWidth;
        }
        return width;
    }
}
