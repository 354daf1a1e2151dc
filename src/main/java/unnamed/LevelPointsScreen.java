package unnamed;

/**
 * Level-up points (state 8, map tab 2 item 1). Each level gives one point in upgradeCountA and
 * one in upgradeCountB; UP/DOWN pick strength, dexterity or intelligence, FIRE or the left soft
 * key spends a point on it (A first), the right soft key goes back to the map.
 */
public final class LevelPointsScreen extends Scene
{
    private ShopStrings texts;
    private OptionList optionList;
    private String[] labels;
    private String[] commands;
    private MessageBox2 infoBox;
    private int titleTop;

    public final int load() {
        this.texts = new ShopStrings();
        LanguageStrings descriptions = new LanguageStrings();
        // This order fixes the indices 0 strength, 1 dexterity, 2 intelligence, which fillList
        // values and the spendPoint cases must follow.
        this.labels = new String[] { descriptions.getString(201), descriptions.getString(202), descriptions.getString(203) };
        // Only the three labels are needed, so the table is cleared right after they are taken.
        descriptions.clear();
        HudRenderer.loadStatusImages();
        // Example: panelTop 10, rowHeight 20 and rowSpacing 3 give titleTop 10 + 20 + 6 = 36.
        this.titleTop = HudRenderer.panelTop + HudRenderer.rowHeight + HudRenderer.rowSpacing * 2;
        // The list starts one text line and two spacings below the title and stops a row and four
        // spacings short of the bottom. Each entry is one line height plus 2 px.
        this.optionList = new OptionList(this.titleTop + TextWriter.getLineHeight() + HudRenderer.rowSpacing * 2, HudRenderer.leftEdge, GameCore.screenHeight - HudRenderer.panelTop - HudRenderer.rowHeight - 4 * HudRenderer.rowSpacing, GameCore.screenWidth - HudRenderer.leftEdge, TextWriter.getLineHeight() + 2);
        this.optionList.selectable = true;
        fillList();
        // The slots match drawCommandButtons: left soft key (0x20000 = 131072), FIRE (0x1000 =
        // 4096), right soft key (0x40000 = 262144). FIRE gets an empty label.
        this.commands = new String[3];
        this.commands[0] = this.texts.getString(19);
        this.commands[1] = "";
        this.commands[2] = this.texts.getString(15);
        // A track already playing is left running. Music is never started while musicVolume is 4.
        if (GameCore.musicVolume != 4 && GameCore.soundPlayer != null && !GameCore.soundPlayer.isMidiPlaying()) {
            GameCore.soundPlayer.playMidi(17);
        }
        return 0;
    }

    public final void unload() {
        this.texts.release();
        this.texts = null;
        this.optionList.clearItems();
        this.optionList = null;
        if (this.infoBox != null) {
            this.infoBox.clear();
        }
        this.infoBox = null;
        this.labels = null;
        this.commands = null;
    }

    private void fillList() {
        Stats stats = GameCore.player.stats;
        this.optionList.setItems(this.labels, new String[] { String.valueOf(stats.strength), String.valueOf(stats.dexterity), String.valueOf(stats.intelligence) });
    }

    private void spendPoint() {
        Combatant player = GameCore.player;
        // With both pools at zero or below, only message 20 is shown; no stat or pool changes.
        if (player.getUpgradeCountA() + player.getUpgradeCountB() <= 0) {
            this.infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, this.texts.getString(20));
            // The box is as tall as its text but never extends past the list's bottom.
            this.infoBox.setBounds(this.optionList.top, HudRenderer.leftEdge, Math.min(this.optionList.bottom, this.optionList.top + this.infoBox.getContentHeight()), GameCore.screenWidth - HudRenderer.leftEdge);
            return;
        }
        if (player.getUpgradeCountA() > 0) {
            player.reduceUpgradeCountA(1);
        } else {
            player.reduceUpgradeCountB(1);
        }
        // The cases follow the label order set in load.
        switch (this.optionList.getSelectedIndex()) {
            case 0:
                player.stats.addStrength(1);
                break;
            case 1:
                player.stats.addDexterity(1);
                break;
            case 2:
                player.stats.addIntelligence(1);
                break;
        }
        fillList();
    }

    public final void onKeyDown(int key) {
        // While the message is shown, any key only dismisses it, and that key's own action is
        // dropped.
        if (this.infoBox != null) {
            this.infoBox.clear();
            this.infoBox = null;
            return;
        }
        switch (key) {
            case 32768:
                this.optionList.scrollUp();
                break;
            case 65536:
                this.optionList.scrollDown();
                break;
            case 4096:
            case 131072:
                spendPoint();
                break;
            case 262144:
                GameCore.gameController.setState(4);
                break;
        }
    }

    public final void onKeyUp(int key) {
    }

    public final void onPauseChange(long time) {
        // Restarts track 17 on the same terms as load, but only when time is 2.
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
        // The title shows the sum of both pools, the same total spendPoint checks.
        TextWriter.drawAligned(this.texts.getString(18) + ": " + (GameCore.player.getUpgradeCountA() + GameCore.player.getUpgradeCountB()), GameCore.screenWidth / 2, this.titleTop, 8);
        // The message box takes the list's place while it exists.
        if (this.infoBox != null) {
            this.infoBox.render(GameCore.graphics, (int)super.delta);
        } else {
            this.optionList.paint(GameCore.graphics, (int)super.delta);
        }
        // The held-key bits are the same codes onKeyDown handles, so a button looks pressed for
        // its own key.
        HudRenderer.drawCommandButtons(this.commands, (super.heldKeys & 0x20000) != 0, (super.heldKeys & 0x1000) != 0, (super.heldKeys & 0x40000) != 0);
    }

    public final void drawScene() {
        HudRenderer.drawMenuBackground(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
    }
}
