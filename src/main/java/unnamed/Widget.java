/*
 * Draws a scrollable, selectable list of Item entries inside a fixed rectangle and keeps the
 * selection and the first visible row in step. Contents come from setItems, addItem and
 * removeSelected. selectNext and selectPrevious move selectedIndex and shift scrollOffset so the
 * selection stays among the visibleRows rows shown. Each paint call advances a colour cycle for
 * the scroll arrows, then draws the panel and an optional centred overlay. For each visible row it
 * then draws the icon, the wrapped name, an optional quantity badge, a grey cover for inactive
 * entries and a highlight on the selected row.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Widget
{
    //~ Fields ----------------------------------------------------------------------------------------------------------------------------------------
    public int top;
    public int left;
    public int bottom;
    public int right;
    public int itemHeight;
    public int visibleRows;
    public int selectedIndex;
    public int scrollOffset;
    public Vector items = new Vector();
    /**
     * Scratch flag recomputed for each painted row; it starts true and is cleared when the entry
     * counts as inactive.
     */
    public boolean rowActive;
    private Image inactiveImage;
    public Image overlayImage;
    public boolean showOverlay;
    /**
     * When set, unequipped weapons, unapplied armour and inactive consumables are not greyed;
     * skills and spells are greyed regardless.
     */
    public boolean ignoreInactive;
    public int animTick;

    //~ Constructors ----------------------------------------------------------------------------------------------------------------------------------
    public Widget(int _top, int _left, int _bottom, int _right, int _itemHeight, boolean _ignoreInactive)
    {
        top             = _top;
        bottom          = _bottom;
        left            = _left;
        right           = _right;
        itemHeight      = _itemHeight;
        inactiveImage = ImageLoader.loadImage("/data/interface/R176x220/grey.png");
        // Rows fit by integer division of the usable height by the row pitch itemHeight +
        // rowCount; for a 100-pixel height, an inset of 4 and a pitch of 24, 96 / 24 gives 4 rows.
        visibleRows     = (bottom - top - HudRenderer.cellInset) / (HudRenderer.rowCount + itemHeight);
        selectedIndex   = 0;
        ignoreInactive  = _ignoreInactive;
        overlayImage    = null;
        showOverlay     = false;
    }

    //~ Methods ---------------------------------------------------------------------------------------------------------------------------------------
    public final void setItems(Object[] _items, boolean justAppend)
    {
        // Replaces the whole contents; a null array leaves the list empty.
        items.removeAllElements();

        if (_items != null)
            for (int i = 0; i < _items.length; i++)
                items.addElement(_items[i]);

        // A fresh list restarts at the top; otherwise the old selection is kept and only stepped
        // back once if it now points one past the end, so 5 in a list of 5 becomes 4.
        if (!justAppend)
        {
            selectedIndex   = 0;
            scrollOffset    = 0;
        }
        else if (selectedIndex == items.size())
            selectedIndex--;
    }

    public final void removeSelected()
    {
        items.removeElementAt(selectedIndex);

        // Removing the last entry moves the selection to the new last one; removing the only entry
        // leaves -1, which getSelected reports as null and addItem resets to 0.
        if (selectedIndex == items.size())
            selectedIndex--;
    }

    public final void addItem(Object _item)
    {
        items.addElement(_item);

        if (selectedIndex < 0)
            selectedIndex = 0;
    }

    public final Object getSelected()
    {
        // Returns null rather than throwing for an empty list or an index of -1 or past the end.
        if (items == null || selectedIndex < 0 || selectedIndex >= items.size() || items.size() == 0)
            return null;

        return items.elementAt(selectedIndex);
    }

    public void paint(Graphics g, int elapsed)
    {
        // animTick cycles through 0..900 driven by elapsed time, and each third picks the scroll
        // arrow colour. For example, 850 + 100 = 950 wraps to 50, which is grey.
        animTick += elapsed;
        Sprite scrollSprite;

        if (animTick > 900)
            animTick -= 900;

        if (animTick < 300)
            scrollSprite = HudRenderer.scrollGreySprite;
        else if (animTick < 600)
            scrollSprite = HudRenderer.scrollRedSprite;
        else
            scrollSprite = HudRenderer.scrollYellowSprite;

        // The panel goes down first so the overlay and rows paint over it.
        HudRenderer.drawHighlightPanel(top, left, bottom, right, g);

        if (showOverlay)
            g.drawImage(overlayImage, left + (right - left) / 2, top + (bottom - top) / 2, Graphics.HCENTER | Graphics.VCENTER);

        int itemCounter = 0;

        // Only rows from scrollOffset to scrollOffset + visibleRows - 1 are tried, stopping early
        // at the end of the list.
        if (items != null)
            for (int i = scrollOffset; i < scrollOffset + visibleRows; i++)
            {
                if (i >= items.size())
                    break;

                // Entries must be Item objects. A null entry is skipped without using up a screen
                // row.
                Item entry = (Item)items.elementAt(i);

                if (entry == null)
                    continue;

                // The selected row draws its text with TextWriter style 0, all others with style
                // 1.
                TextWriter.setCurrent(1);

                if (i == selectedIndex)
                    TextWriter.setCurrent(0);

                String[] textLines;
                rowActive = true;
                // One shared icon sprite is reframed and moved for each row, flush right inside
                // cellPad; the row's y is top + cellInset + itemCounter times the row pitch.
                Sprite sprite = ResourceManager.getSkillIcons();
                sprite.setFrame(entry.iconIndex);
                sprite.setPosition(right - HudRenderer.cellPad - sprite.getWidth(), top + HudRenderer.cellInset + itemCounter * (itemHeight + HudRenderer.rowCount));
                sprite.paint(g);

                // Skills and spells get a level suffix only when active or equipped; the wrap
                // width is the panel width less both pads and the icon.
                switch (entry.type)
                {
                case 3:
                    String levelText = "";

                    if (((AttackSkill)entry).active)
                        levelText = " Lvl " + ((AttackSkill)entry).level;

                    textLines = TextWriter.wrapText(entry.name + levelText, (right - left) - (2 * HudRenderer.cellPad) - sprite.getWidth());

                    break;

                case 4:
                    String spellLevelText = "";

                    if (((Spell)entry).equipped)
                        spellLevelText = " Lvl " + ((Spell)entry).spellLevel;

                    textLines = TextWriter.wrapText(entry.name + spellLevelText, (right - left) - (2 * HudRenderer.cellPad) - sprite.getWidth());

                    break;

                default:
                    textLines = TextWriter.wrapText(entry.name, (right - left) - (2 * HudRenderer.cellPad) - sprite.getWidth());

                    break;
                }

                // A single line is pushed down by half a line height to sit nearer the middle of
                // the row; wrapped text starts at the row top.
                if (textLines.length > 1)
                {
                    TextWriter.drawLines(textLines, left + HudRenderer.cellPad + 1, top + 1 + HudRenderer.cellInset + itemCounter * (itemHeight + HudRenderer.rowCount));
                }
                else
                {
                    TextWriter.drawLines(textLines, left + HudRenderer.cellPad + 1, top + 1 + HudRenderer.cellInset + itemCounter * (itemHeight + HudRenderer.rowCount) + TextWriter.getLineHeight() / 2);
                }

                if (textLines != null)
                    for (int j = 0; j < textLines.length; j++)
                        textLines[j] = null;

                // Decides whether the row is drawn as inactive; types other than 0 to 4 never are.
                switch (entry.type)
                {
                case 0:
                    if (!((Weapon)entry).equipped && !ignoreInactive)
                        rowActive = false;

                    break;

                case 1:
                    if (!((Armor)entry).applied && !ignoreInactive)
                        rowActive = false;

                    break;

                case 2:
                    if (!((Consumable)entry).active && !ignoreInactive)
                        rowActive = false;

                    break;

                case 3:
                    if (!((AttackSkill)entry).active)
                        rowActive = false;

                    break;

                case 4:
                    if (!((Spell)entry).equipped)
                        rowActive = false;

                    break;

                default:
                    break;
                }

                // The grey image covers the icon cell and is drawn through GameCore.graphics
                // rather than g.
                if (!rowActive)
                {
                    if (inactiveImage != null)
                    {
                        GameCore.graphics.drawImage(inactiveImage, right - HudRenderer.cellPad - sprite.getWidth(), top + HudRenderer.cellInset + itemCounter * (itemHeight + HudRenderer.rowCount), 0x00);
                    }

                    sprite.setPosition(right - HudRenderer.cellPad - sprite.getWidth(), top + HudRenderer.cellInset + itemCounter * (itemHeight + HudRenderer.rowCount));
                }

                // For types 0 to 2, a count above 1 is drawn right-aligned over the icon at right
                // - cellPad - textWidth - 4; with right 170, cellPad 4 and a 6-pixel count, that
                // is x 156.
                switch (entry.type)
                {
                case 0:
                    if (((Weapon)entry).amount > 1)
                    {
                        //draw amount of items in inventory
                        TextWriter.drawTextOn(((Weapon)entry).amount + "",
                            (right - HudRenderer.cellPad - sprite.getWidth() - 1) + (sprite.getWidth() - TextWriter.textWidth(((Weapon)entry).amount + "")) - 3,
                            top + HudRenderer.cellInset + itemCounter * (itemHeight + HudRenderer.rowCount) + 1, (byte) 2);
                    }

                    //indicate unequipped weapons
                    if (!((Weapon)entry).equipped && !ignoreInactive)
                        rowActive = false;

                    break;

                case 1:
                    if (((Armor)entry).quantity > 1)
                    {
                        //draw amount of items in inventory
                        TextWriter.drawTextOn(((Armor)entry).quantity + "",
                            (right - HudRenderer.cellPad - sprite.getWidth() - 1) + (sprite.getWidth() - TextWriter.textWidth(((Armor)entry).quantity + "")) - 3,
                            top + HudRenderer.cellInset + itemCounter * (itemHeight + HudRenderer.rowCount) + 1, (byte) 2);
                    }

                    //indicate unequipped armour
                    if (!((Armor)entry).applied && !ignoreInactive)
                        rowActive = false;

                    break;

                case 2:
                    if (((Consumable)entry).quantity > 1)
                    {
                        //draw amount of items in inventory
                        TextWriter.drawTextOn(((Consumable)entry).quantity + "",
                            (right - HudRenderer.cellPad - sprite.getWidth() - 1) + (sprite.getWidth() - TextWriter.textWidth(((Consumable)entry).quantity + "")) - 3,
                            top + HudRenderer.cellInset + itemCounter * (itemHeight + HudRenderer.rowCount) + 1, (byte) 2);
                    }

                    break;

                default:
                    break;
                }

                // The highlight sits on the icon cell, its row taken from selectedIndex -
                // scrollOffset.
                if (i == selectedIndex)
                {
                    g.drawImage(HudRenderer.highlightRedImage, right - HudRenderer.cellPad - sprite.getWidth(), top + HudRenderer.cellInset + (selectedIndex - scrollOffset) * (itemHeight + HudRenderer.rowCount), 0x00);
                }

                itemCounter++;
            }

        // Arrows appear only when there are more items than rows: the up arrow once scrolled down,
        // and the down arrow below the panel while the selection is not on the last item.
        if (visibleRows < getItemCount())
        {
            if (scrollOffset > 0)
            {
                // The transform is reset because the shared sprite may still be rotated from the
                // down arrow of an earlier frame.
                scrollSprite.setTransform(Sprite.TRANS_NONE);
                scrollSprite.setPosition(left + (right - left) / 2 - scrollSprite.getWidth() / 2, top - 1 - scrollSprite.getHeight());
                scrollSprite.paint(g);
            }

            if (selectedIndex < items.size() - 1)
            {
                // The same sprite is flipped to point down and placed 2 pixels below the panel.
                scrollSprite.setTransform(Sprite.TRANS_ROT180);
                scrollSprite.setPosition(left + (right - left) / 2 - scrollSprite.getWidth() / 2, bottom + 2);
                scrollSprite.paint(g);
            }
        }
    }

    public void selectNext()
    {
        // Moving off the bottom visible row scrolls by one first; with offset 0, 4 rows and
        // selection 3, the offset becomes 1 and the selection 4. Nothing happens on the last item.
        if (selectedIndex < items.size() - 1)
        {
            if (selectedIndex == scrollOffset + visibleRows - 1)
                scrollOffset++;

            selectedIndex = selectedIndex + 1;
        }
    }

    public void selectPrevious()
    {
        // Mirrors selectNext: leaving the top visible row scrolls up by one, clamped at 0, and the
        // first item is a stop.
        if (selectedIndex > 0)
        {
            if (selectedIndex == scrollOffset)
            {
                scrollOffset--;

                if (scrollOffset < 0)
                    scrollOffset = 0;
            }

            selectedIndex = selectedIndex - 1;
        }
    }

    public final int getItemCount()
    {
        return items.size();
    }

    /**
     * Drops the images and the list; afterwards getItemCount, setItems and paint's arrow check
     * would dereference a null list, so the widget must not be used again.
     */
    public void release()
    {
        inactiveImage = null;
        overlayImage = null;

        if (items != null)
            items.removeAllElements();

        items = null;
    }
}
