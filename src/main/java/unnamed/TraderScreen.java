package unnamed;

import java.util.Vector;

/**
 * Trader (state 5), opened by a map place with action type 0. It offers every weapon, armour
 * and item of the tables that has a price. UP/DOWN select, FIRE buys at the price with the
 * player's gold, the left soft key shows the description, the right one goes back to the map.
 */
public final class TraderScreen extends Scene
{
    private ShopStrings texts;
    private LanguageStrings descriptions;
    private Widget list;
    private MessageBox2 infoBox;
    private String[] commands;
    private int titleTop;

    public final int load() {
        this.texts = new ShopStrings();
        this.descriptions = new LanguageStrings();
        HudRenderer.loadStatusImages();
        // The title sits below the status panel, one row height and two row spacings down.
        this.titleTop = HudRenderer.panelTop + HudRenderer.rowHeight + HudRenderer.rowSpacing * 2;
        // The list starts one text line and two spacings below the title. Each row is as tall as
        // the skill icon image.
        this.list = new Widget(this.titleTop + TextWriter.getLineHeight() + HudRenderer.rowSpacing * 2, HudRenderer.leftEdge, GameCore.screenHeight - HudRenderer.panelTop - HudRenderer.rowHeight - 4 * HudRenderer.rowSpacing, GameCore.screenWidth - HudRenderer.leftEdge, ResourceManager.getSkillIcons().getHeight(), true);
        // The tables name their entries from ItemsStrings, which is held only while they load.
        GameCore.itemsStrings = new ItemsStrings();
        Vector stock = new Vector();
        // Tables are read in this order, so the list shows every offer of table 4, then 5, then 6,
        // each in load order.
        int[] tables = { 4, 5, 6 };
        for (int t = 0; t < tables.length; ++t) {
            Item[] entries = DataLoader.loadItemTypes(tables[t]);
            // A table that loads as null adds nothing. Entries with a price of zero or less are
            // never offered.
            for (int i = 0; entries != null && i < entries.length; ++i) {
                if (entries[i].buy > 0) {
                    stock.addElement(entries[i]);
                }
            }
        }
        GameCore.itemsStrings.release();
        GameCore.itemsStrings = null;
        Object[] offers = new Object[stock.size()];
        stock.copyInto(offers);
        this.list.setItems(offers, false);
        this.commands = new String[3];
        this.commands[0] = this.texts.getString(9);
        this.commands[2] = this.texts.getString(15);
        updateCommand();
        // Track 17 starts only when no music is playing, so a track that is already running
        // carries on.
        if (GameCore.musicVolume != 4 && GameCore.soundPlayer != null && !GameCore.soundPlayer.isMidiPlaying()) {
            GameCore.soundPlayer.playMidi(17);
        }
        return 0;
    }

    public final void unload() {
        this.texts.release();
        this.texts = null;
        this.descriptions.clear();
        this.descriptions = null;
        this.list.release();
        this.list = null;
        if (this.infoBox != null) {
            this.infoBox.clear();
        }
        this.infoBox = null;
        this.commands = null;
    }

    private void updateCommand() {
        Item entry = (Item)this.list.getSelected();
        // An empty list leaves the price label blank. Otherwise the label reads text 13 followed
        // by the price.
        this.commands[1] = entry == null ? "" : this.texts.getString(13) + " " + entry.buy;
    }

    private void showMessage(String text) {
        // The box is created at zero height and then sized to its text height, but its bottom
        // never goes past the list's bottom edge.
        this.infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, text);
        this.infoBox.setBounds(this.list.top, HudRenderer.leftEdge, Math.min(this.list.bottom, this.list.top + this.infoBox.getContentHeight()), GameCore.screenWidth - HudRenderer.leftEdge);
    }

    /**
     * The price is taken from the gold only when the gold covers it; the player gets a copy.
     */
    private void buySelected() {
        Item entry = (Item)this.list.getSelected();
        if (entry == null) {
            return;
        }
        // Gold equal to the price is enough. The gold is only lowered after this check.
        if (GameCore.player.stats.gold < entry.buy) {
            showMessage(this.texts.getString(14));
            return;
        }
        GameCore.player.stats.gold -= entry.buy;
        switch (entry.type) {
            case 0:
                GameCore.player.addWeapon((Weapon)entry);
                break;
            case 1:
                GameCore.player.addArmor((Armor)entry);
                break;
            case 2:
                GameCore.player.addItem((Consumable)entry);
                break;
        }
        showMessage(entry.name + "\n" + this.texts.getString(17));
    }

    public final void onKeyDown(int key) {
        // While a message is shown, every key goes to it. Fire or either soft key closes it
        // without acting on the list.
        if (this.infoBox != null) {
            switch (key) {
                case 32768:
                    this.infoBox.scrollUp();
                    break;
                case 65536:
                    this.infoBox.scrollDown();
                    break;
                case 4096:
                case 131072:
                case 262144:
                    this.infoBox.clear();
                    this.infoBox = null;
                    break;
            }
            return;
        }
        switch (key) {
            case 32768:
                this.list.selectPrevious();
                updateCommand();
                break;
            case 65536:
                this.list.selectNext();
                updateCommand();
                break;
            case 4096:
                buySelected();
                break;
            case 131072:
                Item entry = (Item)this.list.getSelected();
                if (entry != null) {
                    showMessage(entry.name + "\n" + entry.describe(this.descriptions));
                }
                break;
            case 262144:
                GameCore.gameController.setState(4);
                break;
        }
    }

    public final void onKeyUp(int key) {
    }

    public final void onPauseChange(long time) {
        if (time == 2L && GameCore.musicVolume != 4 && GameCore.soundPlayer != null && !GameCore.soundPlayer.isMidiPlaying()) {
            GameCore.soundPlayer.playMidi(17);
        }
    }

    public final void update() {
    }

    public final void drawInterface() {
        HudRenderer.drawMenuBorder(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
        HudRenderer.drawStatusBars(false);
        TextWriter.setCurrent(0);
        TextWriter.drawAligned(this.texts.getString(12), GameCore.screenWidth / 2, this.titleTop, 8);
        // The message box takes the list's place, and either one gets the frame delta.
        if (this.infoBox != null) {
            this.infoBox.render(GameCore.graphics, (int)super.delta);
        } else {
            this.list.paint(GameCore.graphics, (int)super.delta);
        }
        HudRenderer.drawCommandButtons(this.commands, (super.heldKeys & 0x20000) != 0, (super.heldKeys & 0x1000) != 0, (super.heldKeys & 0x40000) != 0);
    }

    public final void drawScene() {
        HudRenderer.drawMenuBackground(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
    }
}
