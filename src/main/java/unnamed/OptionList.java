package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class OptionList extends Widget {
    private String[] labels;
    private String[] descriptions;
    public boolean selectable;

    public OptionList(int top, int left, int bottom, int right, int rowHeight)
    {
        super(top, left, bottom, right, rowHeight, false);
    }

    /**
     * Shrinks visibleRows to the item count but never grows it back, so after a short list a
     * longer one still shows the smaller window. A shorter list pulls the window and the
     * selection back onto its last rows. newDescriptions must be at least as long as newLabels,
     * since paint indexes both by the same row.
     */
    public final void setItems(String[] newLabels, String[] newDescriptions)
    {
        if(this.visibleRows > newLabels.length)
        {
            this.visibleRows = newLabels.length;
        }

        if(this.scrollOffset > newLabels.length - this.visibleRows)
        {
            this.scrollOffset = newLabels.length - this.visibleRows;
        }

        if(this.selectedIndex >= newLabels.length)
        {
            this.selectedIndex = newLabels.length - 1;
        }

        this.labels = newLabels;
        this.descriptions = newDescriptions;
    }

    public final void paint(Graphics graphics, int elapsed)
    {
        // animTick runs in a 900-unit loop split into three 300-unit bands, one per arrow sprite;
        // subtracting keeps the leftover, so the phase stays smooth across frames.
        this.animTick += elapsed;
        if(this.animTick > 900)
        {
            this.animTick -= 900;
        }

        // the scroll arrows cycle through three colours
        Sprite arrow;
        if(this.animTick < 300)
        {
            arrow = HudRenderer.scrollGreySprite;
        }
        else if(this.animTick < 600)
        {
            arrow = HudRenderer.scrollRedSprite;
        }
        else
        {
            arrow = HudRenderer.scrollYellowSprite;
        }

        // Arrows appear only when the list is longer than the window: up when rows are hidden
        // above, down (rotated 180) when rows remain below.
        if(this.visibleRows < this.labels.length)
        {
            if(this.scrollOffset > 0)
            {
                arrow.setTransform(Sprite.TRANS_NONE);
                arrow.setPosition(this.left + (this.right - this.left) / 2 - arrow.getWidth() / 2, this.top - 1 - arrow.getHeight());
                arrow.paint(graphics);
            }

            if(this.scrollOffset + this.visibleRows < this.labels.length)
            {
                arrow.setTransform(Sprite.TRANS_ROT180);
                arrow.setPosition(this.left + (this.right - this.left) / 2 - arrow.getWidth() / 2, this.bottom + 2);
                arrow.paint(graphics);
            }
        }

        HudRenderer.drawHighlightPanel(this.top, this.left, this.bottom, this.right, graphics);
        if(this.showOverlay)
        {
            graphics.drawImage(this.overlayImage, this.left + (this.right - this.left) / 2, this.top + (this.bottom - this.top) / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        int row = 0;

        for(int index = this.scrollOffset; index < this.scrollOffset + this.visibleRows; ++index)
        {
            // Only in selectable mode is a row highlighted; otherwise every row uses writer 1, so
            // the list acts as a plain scroller.
            if(index == this.selectedIndex && this.selectable)
            {
                TextWriter.setCurrent(0);
            }
            else
            {
                TextWriter.setCurrent(1);
            }

            // Each row sits one rowHeight plus HudRenderer.rowCount below the last, and the text
            // is centred vertically in its row, then raised one pixel.
            TextWriter.drawText(this.labels[index], this.left + HudRenderer.cellPad, this.top + HudRenderer.cellInset + row * (this.itemHeight + HudRenderer.rowCount) + this.itemHeight / 2 - TextWriter.getLineHeight() / 2 - 1);
            TextWriter.drawAligned(this.descriptions[index] + "", this.right - HudRenderer.cellPad, this.top + HudRenderer.cellInset + row * (this.itemHeight + HudRenderer.rowCount) + this.itemHeight / 2 - TextWriter.getLineHeight() / 2 - 1, 2);
            ++row;
        }
    }

    public final void scrollDown()
    {
        if(this.labels == null)
        {
            return;
        }
        // Unless selectable, only the window moves, stopping when the last item reaches the bottom
        // row; with it the selection moves and drags the window once it passes the bottom row.
        if(!this.selectable)
        {
            if(this.scrollOffset < this.labels.length - this.visibleRows)
            {
                ++this.scrollOffset;
            }
        }
        else if(this.selectedIndex < this.labels.length - 1)
        {
            if(this.selectedIndex == this.scrollOffset + this.visibleRows - 1)
            {
                ++this.scrollOffset;
            }

            ++this.selectedIndex;
        }
    }

    public final void scrollUp()
    {
        if(this.labels == null)
        {
            return;
        }
        if(!this.selectable)
        {
            if(this.scrollOffset > 0)
            {
                --this.scrollOffset;
            }
        }
        else if(this.selectedIndex > 0)
        {
            // Moving up from the top visible row shifts the window up by one; the clamp keeps
            // scrollOffset from going below zero.
            if(this.selectedIndex == this.scrollOffset)
            {
                --this.scrollOffset;
                if(this.scrollOffset < 0)
                {
                    this.scrollOffset = 0;
                }
            }

            --this.selectedIndex;
        }
    }

    public final int getSelectedIndex()
    {
        return this.selectedIndex;
    }

    /**
     * Nulls every element before dropping the arrays, so the strings are released even where
     * another reference still holds the arrays.
     */
    public final void clearItems()
    {
        int i;
        if(this.labels != null)
        {
            for(i = 0; i < this.labels.length; ++i)
            {
                this.labels[i] = null;
            }

            this.labels = null;
        }

        if(this.descriptions != null)
        {
            for(i = 0; i < this.descriptions.length; ++i)
            {
                this.descriptions[i] = null;
            }

            this.descriptions = null;
        }
    }
}
