/*
 * Draws a bordered text panel that wraps a message to the width of its rectangle and shows a
 * window of visibleLineCount lines starting at scrollOffset. render advances a 900-unit timer that
 * cycles the arrow sprite through three colours and draws arrows only when the text overflows. It
 * then draws the panel, an optional centred image and the visible lines. setBounds and setText
 * re-wrap the text, scrollUp and scrollDown move the window within its range, and clear drops the
 * text and image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MessageBox2
{
    private int top;
    private int left;
    private int bottom;
    private int right;
    private String[] lines;
    private String text;
    /**
     * Index of the first drawn line; scrollUp and scrollDown keep it between 0 and lines.length -
     * visibleLineCount.
     */
    private int scrollOffset;
    private int visibleLineCount;
    public static byte ALIGN_LEFT;
    public static byte ALIGN_CENTER_TOP;
    public static byte ALIGN_CENTER;
    private int alignment;
    private int animTimer;
    private Image image;
    private boolean hasImage;

    static
    {
        ALIGN_LEFT = 0;
        ALIGN_CENTER_TOP = 1;
        ALIGN_CENTER = 2;
    }

    /**
     * The line count comes from bottom - top and the wrap width from right - left.
     */
    public MessageBox2(int top, int left, int bottom, int right, String message, byte alignment)
    {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.text = message;
        this.scrollOffset = 0;
        // Integer division floors, so a partial line never counts: a height of 100 with an inset
        // of 5 and a line height of 18 gives (100 - 10) / 18 = 5 lines.
        this.visibleLineCount = (bottom - top - HudRenderer.cellInset * 2) / TextWriter.getLineHeight();
        // The wrap width leaves cellPad * 2 on each side, which matches the x offset drawText uses
        // in render.
        this.lines = TextWriter.wrapText(message, right - left - HudRenderer.cellPad * 4);
        this.alignment = alignment;
        this.image = null;
        this.hasImage = false;
    }

    public MessageBox2(int top, int left, int bottom, int right, String message)
    {
        this(top, left, bottom, right, message, ALIGN_LEFT);
    }

    public final void setBounds(int top, int left, int bottom, int right)
    {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.visibleLineCount = (bottom - top - HudRenderer.cellInset * 2) / TextWriter.getLineHeight();
        this.lines = TextWriter.wrapText(this.text, right - left - HudRenderer.cellPad * 4);
        // The image is shown only when it fits strictly inside the new bounds; the constructor
        // always starts with no image.
        this.hasImage = this.image != null && bottom - top > this.image.getHeight() && right - left > this.image.getWidth();
    }

    public final int getContentHeight()
    {
        return lines.length * TextWriter.getLineHeight() + 2 * HudRenderer.cellInset;
    }

    /**
     * Scrolling returns to the top because the old offset may exceed the new line count.
     */
    public final void setText(String text)
    {
        this.text = text;
        this.lines = null;
        this.lines = TextWriter.wrapText(text, this.right - this.left - HudRenderer.cellPad * 4);
        this.scrollOffset = 0;
    }

    public final void render(Graphics g, int elapsed)
    {
        TextWriter.setCurrent(1);
        this.animTimer += elapsed;

        // Subtracting keeps the remainder, so 850 plus an elapsed 100 becomes 50 and shows grey; a
        // timer of exactly 900 is not reduced and shows yellow.
        if (this.animTimer > 900)
        {
            this.animTimer -= 900;
        }

        Sprite arrows;

        if (this.animTimer < 300)
        {
            arrows = HudRenderer.scrollGreySprite;
        }
        else if (this.animTimer < 600)
        {
            arrows = HudRenderer.scrollRedSprite;
        }
        else
        {
            arrows = HudRenderer.scrollYellowSprite;
        }

        if (this.lines != null && this.visibleLineCount < this.lines.length)
        {
            if (this.scrollOffset > 0)
            {
                arrows.setTransform(Sprite.TRANS_NONE);
                arrows.setPosition(this.left + (this.right - this.left) / 2 - arrows.getWidth() / 2, this.top - 1 - arrows.getHeight());
                arrows.paint(g);
            }

            if (this.scrollOffset < this.lines.length - this.visibleLineCount)
            {
                arrows.setTransform(Sprite.TRANS_ROT180);
                arrows.setPosition(this.left + (this.right - this.left) / 2 - arrows.getWidth() / 2, this.bottom + 2);
                arrows.paint(g);
            }
        }

        // The panel is painted after the arrows but before the image and the text, so the text
        // ends up on top.
        HudRenderer.drawHighlightPanel(this.top, this.left, this.bottom, this.right, g);

        if (this.hasImage)
        {
            g.drawImage(this.image, this.left + (this.right - this.left) / 2, this.top + (this.bottom - this.top) / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        int row = 0;

        if (this.lines != null)
        {
            for (int line = this.scrollOffset; line < this.scrollOffset + this.visibleLineCount && line < this.lines.length; ++line)
            {
                if ((line == 0 || line == 1) && this.alignment == ALIGN_CENTER_TOP || this.alignment == ALIGN_CENTER)
                {
                    TextWriter.drawAligned(this.lines[line], this.left + (this.right - this.left) / 2, this.top + HudRenderer.cellInset + row * TextWriter.getLineHeight() - 1, 8);
                }
                else
                {
                    TextWriter.drawText(this.lines[line], this.left + HudRenderer.cellPad * 2, this.top + HudRenderer.cellInset + row * TextWriter.getLineHeight() - 1);
                }

                ++row;
            }
        }
    }

    public final void scrollUp()
    {
        if (this.scrollOffset > 0)
        {
            --this.scrollOffset;
        }
    }

    public final void scrollDown()
    {
        // When all lines fit, the bound is zero or negative and the offset stays where it is;
        // lines must be non-null, so setText is needed after clear.
        if (this.scrollOffset < this.lines.length - this.visibleLineCount)
        {
            ++this.scrollOffset;
        }
    }

    public final void clear()
    {
        if (this.lines != null)
        {
            for (int i = 0; i < this.lines.length; ++i)
            {
                this.lines[i] = null;
            }
        }

        this.lines = null;
        this.text = null;
        this.image = null;
    }
}
