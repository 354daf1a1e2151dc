/*
 * Sets the shared graphics context to a small plain system font and stores the font that context
 * reports back.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class FontHolder {
    private Font font;

    public FontHolder() {
        GameCore.graphics.setFont(Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_PLAIN, Font.SIZE_SMALL));
        font = GameCore.graphics.getFont();
        font.getHeight();
    }
}
