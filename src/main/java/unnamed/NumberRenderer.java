/*
 * Draws integers with a sign, using glyphs cut from three coloured digit-strip images. load fills
 * the images and the per-glyph offset and width tables that measureText and drawNumber rely on, so
 * it must run first, and unload drops them again. Each glyph is followed by a one-pixel gap.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class NumberRenderer
{
    private static Image redDigits;
    private static Image blueDigits;
    private static Image yellowDigits;
    private static int[] offsets;
    private static int[] widths;
    private static int height;
    
    public static void load() {
        NumberRenderer.redDigits = null;
        NumberRenderer.blueDigits = null;
        NumberRenderer.yellowDigits = null;
        NumberRenderer.redDigits = ImageLoader.loadImage("/data/interface/R176x220/digits_red.png");
        NumberRenderer.blueDigits = ImageLoader.loadImage("/data/interface/R176x220/digits_blue.png");
        NumberRenderer.yellowDigits = ImageLoader.loadImage("/data/interface/R176x220/digits_yellow.png");
        // The blue strip's height is used as the glyph height for all three strips.
        NumberRenderer.height = NumberRenderer.blueDigits.getHeight();
        NumberRenderer.offsets = new int[12];
        NumberRenderer.widths = new int[12];
        for (int i = 0; i < NumberRenderer.offsets.length; ++i) {
            // Glyph i starts at x = i * 13 in the strip. Widths default to 11; the lines below
            // narrow digit 1 and '-' to 8 and widen digit 4 and '+' to 12.
            NumberRenderer.offsets[i] = i * 13;
            NumberRenderer.widths[i] = 11;
        }
        NumberRenderer.widths[1] = 8;
        NumberRenderer.widths[4] = 12;
        NumberRenderer.widths[10] = 8;
        NumberRenderer.widths[11] = 12;
    }
    
    public static void unload() {
        NumberRenderer.redDigits = null;
        NumberRenderer.blueDigits = null;
        NumberRenderer.yellowDigits = null;
        NumberRenderer.widths = null;
        NumberRenderer.offsets = null;
    }
    
    // glyph index in the digit strip: 0-9, then '-' and '+'
    private static int digitIndex(final char c) {
        switch (c) {
            case '-': {
                return 10;
            }
            case '+': {
                return 11;
            }
            default: {
                // Only '0' to '9' map into 0..9; any other character gives an index outside the
                // tables.
                return c - '0';
            }
        }
    }
    
    /**
     * Sums each glyph's width plus the one-pixel gap. Example: "+12" gives (12 + 1) + (8 + 1) +
     * (11 + 1) = 34. Unlike drawNumber, this adds no '+' itself.
     */
    public static final int measureText(final String s) {
        int width = 0;
        int glyph = 0;
        for (int j = 0; j < s.length(); ++j) {
            glyph = digitIndex(s.charAt(j));
            width += NumberRenderer.widths[glyph] + 1;
        }
        return width;
    }
    
    public static void drawNumber(final int value, final int x, final int y, final int color) {
        String s = null;
        // Positive values get a leading '+'; zero prints as "0" and negatives keep their '-'.
        if (value > 0) {
            s = "+" + value;
        }
        else {
            s = "" + value;
        }
        int offset = 0;
        int glyph = 0;
        for (int j = 0; j < s.length(); ++j) {
            glyph = digitIndex(s.charAt(j));
            // Color 0 is red, 1 blue and 2 yellow; any other value draws nothing but still
            // advances offset.
            switch (color) {
                case 0: {
                    GameCore.graphics.drawRegion(NumberRenderer.redDigits, NumberRenderer.offsets[glyph], 0, NumberRenderer.widths[glyph], NumberRenderer.height, 0, x + offset, y, 0);
                    break;
                }
                case 1: {
                    GameCore.graphics.drawRegion(NumberRenderer.blueDigits, NumberRenderer.offsets[glyph], 0, NumberRenderer.widths[glyph], NumberRenderer.height, 0, x + offset, y, 0);
                    break;
                }
                case 2: {
                    GameCore.graphics.drawRegion(NumberRenderer.yellowDigits, NumberRenderer.offsets[glyph], 0, NumberRenderer.widths[glyph], NumberRenderer.height, 0, x + offset, y, 0);
                    break;
                }
            }
            offset += NumberRenderer.widths[glyph] + 1;
        }
    }
}
