/*
 * Static text layer over a growable list of fonts, one of which, current, serves most drawing and
 * measuring calls. setGraphics must be called before addEntry, because each font is built with the
 * graphics present when it is added. The methods that take a font index also switch current and
 * leave it switched. wrapText splits text into lines that fit a pixel width by calling fitLine
 * repeatedly, measuring with the current font.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextWriter {
    private static FontRenderer[] fonts;
    private static Graphics graphics;
    private static int current;

    public static void setGraphics(final Graphics g) {
        TextWriter.graphics = g;
    }

    /**
     * Without graphics the call does nothing. The first call creates the array; each new font gets
     * an index equal to the earlier count.
     */
    public static void addEntry(final String fileName) {
        if (TextWriter.graphics != null) {
            if (TextWriter.fonts == null) {
                (TextWriter.fonts = new FontRenderer[1])[0] = new FontRenderer(fileName, TextWriter.graphics);
                return;
            }
            final FontRenderer[] grown = new FontRenderer[TextWriter.fonts.length + 1];
            System.arraycopy(TextWriter.fonts, 0, grown, 0, TextWriter.fonts.length);
            grown[TextWriter.fonts.length] = new FontRenderer(fileName, TextWriter.graphics);
            TextWriter.fonts = grown;
        }
    }

    /**
     * Out-of-range indices are ignored and current keeps its value.
     */
    public static void setCurrent(final int index) {
        if (index >= 0 && index < TextWriter.fonts.length) {
            TextWriter.current = index;
        }
    }

    /**
     * Indices at or past the end fall back to font 0.
     */
    public static void setColor(final int frame, final int index) {
        if (index >= TextWriter.fonts.length) {
            TextWriter.fonts[0].setFrame(frame);
            return;
        }
        TextWriter.fonts[index].setFrame(frame);
    }

    public static void setVisible(final boolean visible, final int index) {
        if (index >= TextWriter.fonts.length) {
            TextWriter.fonts[0].visible = visible;
            return;
        }
        TextWriter.fonts[index].visible = visible;
    }

    /**
     * Bit 0x8 shifts x left by half the text width. Bit 0x4 centres vertically; failing that, 0x20
     * lifts y by the full height. Bit 0x2 draws through drawTextRight. Example: text 40 wide at x
     * = 100 with 0x8 starts at 80.
     */
    public static void drawAligned(final String s, int x, int y, final int anchor) {
        if ((anchor & 0x8) != 0x0) {
            x -= TextWriter.fonts[TextWriter.current].getWidth(s) >> 1;
        }
        if ((anchor & 0x4) != 0x0) {
            y -= TextWriter.fonts[TextWriter.current].fontHeight >> 1;
        }
        else if ((anchor & 0x20) != 0x0) {
            y -= TextWriter.fonts[TextWriter.current].fontHeight;
        }
        if ((anchor & 0x2) != 0x0) {
            TextWriter.fonts[TextWriter.current].drawTextRight(s, x, y);
            return;
        }
        TextWriter.fonts[TextWriter.current].drawText(s, x, y);
    }

    public static void drawText(final String s, final int x, final int y) {
        TextWriter.fonts[TextWriter.current].drawText(s, x, y);
    }

    /**
     * A valid index stays current for later calls; an invalid one draws nothing.
     */
    public static void drawTextOn(final String s, final int x, final int y, final byte index) {
        if (index >= 0 && index < TextWriter.fonts.length) {
            TextWriter.current = index;
            TextWriter.fonts[TextWriter.current].drawText(s, x, y);
        }
    }

    public static void drawAlignedOn(final String s, final int x, final int y, final byte index, final int anchor) {
        if (index >= 0 && index < TextWriter.fonts.length) {
            TextWriter.current = index;
            drawAligned(s, x, y, anchor);
        }
    }

    /**
     * Line i is drawn at y + i times the current font's line height.
     */
    public static void drawLines(final String[] lines, final int x, final int y) {
        for (int i = 0; i < lines.length; ++i) {
            TextWriter.fonts[TextWriter.current].drawText(lines[i], x, y + i * getLineHeight());
        }
    }

    public static void drawLinesRange(final String[] lines, final int x, final int y, final int index, final int from, final int to) {
        if (index >= 0 && index < TextWriter.fonts.length) {
            TextWriter.current = index;
            // from and to index into lines; the first drawn line sits at y no matter what from is.
            for (int i = from; i < to; ++i) {
                TextWriter.fonts[TextWriter.current].drawText(lines[i], x, y + (i - from) * getLineHeight());
            }
        }
    }

    public static int textWidth(final String s) {
        return TextWriter.fonts[TextWriter.current].getWidth(s);
    }

    private static int measureRange(final String s, final int begin, final int end) {
        return TextWriter.fonts[TextWriter.current].measureSubstring(s, begin, end);
    }

    /**
     * Stores value as that font's shadowOffset.
     */
    public static void setLeading(final int value, final int index) {
        if (index >= 0 && index < TextWriter.fonts.length) {
            TextWriter.fonts[index].shadowOffset = value;
        }
    }

    public static int getLineHeight() {
        return TextWriter.fonts[TextWriter.current].fontHeight;
    }

    private static int getFontSize() {
        return TextWriter.fonts[TextWriter.current].fontSize;
    }

    public static void setDefaultSize(final int size, final int index) {
        if (index >= 0 && index < TextWriter.fonts.length) {
            TextWriter.fonts[index].fontHeight = 11;
        }
    }

    /**
     * Both passes call fitLine on the same remainders, so the first pass's count matches the lines
     * the second fills. An empty string yields an empty array. Each line keeps its trailing space
     * or newline, so the lines joined in order give back s.
     */
    public static String[] wrapText(String s, final int width) {
        int i = 0;
        int line = 0;
        int lineCount = 0;
        String text = null;
        // first pass counts the lines, second pass fills them
        while (i < s.length()) {
            text = fitLine(s.substring(i, s.length()), width);
            i += text.length();
            ++lineCount;
        }
        final String[] lines = new String[lineCount];
        i = 0;
        while (line < lineCount) {
            lines[line] = fitLine(s.substring(i, s.length()), width);
            i += lines[line].length();
            ++line;
        }
        return lines;
    }

    /**
     * used starts at half the font size and grows by each character's width. Once it reaches
     * width, the line breaks after the last space past index 0, or after the current character if
     * there is none. A newline or carriage return ends the line and is included. Non-empty input
     * always yields at least one character, so wrapText always advances. Example: width 50, font
     * size 10 and 6-pixel characters: "ab cd ef" reaches 53 at 'f' and returns "ab cd ".
     */
    private static String fitLine(final String s, final int width) {
        int lastSpace = 0;
        int used = getFontSize() >> 1;
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) == ' ') {
                lastSpace = i;
            }
            if ((used += measureRange(s, i, i + 1)) >= width) {
                if (0 < lastSpace) {
                    return s.substring(0, lastSpace + 1);
                }
                return s.substring(0, i + 1);
            }
            else {
                if (s.charAt(i) == '\n' || s.charAt(i) == '\r') {
                    return s.substring(0, i + 1);
                }
            }
        }
        // If the whole remainder fits, it is returned unchanged.
        if (0 < s.length() - 1) {
            return s.substring(0, s.length());
        }
        return s;
    }
}
