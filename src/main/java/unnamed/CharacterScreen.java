/*
 * Character status screen with two modes that share one set of command buttons. In mode 0,
 * drawScene animates and renders a character model through the shared game screen and scene
 * updater, using a camera that load installs. In mode 1, drawInterface paints a read-only list of
 * labels with the player's values. Key presses switch modes, scroll the list or leave the screen,
 * throttled by keyDelay. load must run before the other methods, and unload undoes it.
 */
package unnamed;

public final class CharacterScreen extends Scene
{
    // 0: character model shown, 1: stats list shown
    private int mode;
    /**
     * Label and value rows built once in load, so the values show the player at that moment and
     * nothing here refreshes them while the screen stays open.
     */
    private OptionList optionList;
    /**
     * Labels for the three command buttons; slot 0 is emptied while the list is shown and restored
     * on return to mode 0.
     */
    private String[] commands;
    private Camera camera;
    private Combatant character;
    /**
     * Countdown reduced by the frame delta in both update and onKeyDown; a key is acted on only
     * once it is 0 or below, after which it resets to 200.
     */
    private int keyDelay;
    private ShopStrings texts;
    
    public CharacterScreen() {
        super();
        this.keyDelay = 200;
    }
    
    /**
     * Builds the screen: texts, the stats list, the camera and the displayed character. Returns 0.
     */
    public final int load() {
        this.texts = new ShopStrings();
        ImageLoader.loadImage("/data/interface/R176x220/m_character_s_melee.png");
        HudRenderer.loadStatusImages();
        (this.optionList = new OptionList(HudRenderer.rowHeight + HudRenderer.rowSpacing * 4, HudRenderer.leftEdge, GameCore.screenHeight - HudRenderer.panelTop - HudRenderer.rowHeight - 4 * HudRenderer.rowSpacing, GameCore.screenWidth - HudRenderer.leftEdge, TextWriter.getLineHeight() + 2)).setItems(new String[] { this.texts.getString(30), this.texts.getString(31), this.texts.getString(32), this.texts.getString(33), this.texts.getString(34), this.texts.getString(35), this.texts.getString(36), this.texts.getString(37) }, new String[] { new StringBuffer().append(GameCore.player.getCharacterLevel()).append("").toString(), new StringBuffer().append(GameCore.player.stats.experience).append("").toString(), new StringBuffer().append(GameCore.player.stats.getMaxHp()).append("").toString(), new StringBuffer().append(GameCore.player.computeAttackPower()).append("").toString(), new StringBuffer().append(GameCore.player.computeDefense()).append("").toString(), new StringBuffer().append(GameCore.player.stats.getPower()).append("").toString(), new StringBuffer().append(GameCore.player.stats.getHitRate()).append("").toString(), GameCore.getElapsedTimeText() });
        this.optionList.selectable = false;
        (this.commands = new String[3])[0] = this.texts.getString(16);
        this.commands[1] = "";
        this.commands[2] = this.texts.getString(15);
        this.mode = 0;
        (this.camera = Camera.create(GameCore.screenWidth, GameCore.screenHeight, 600, 100, 32000)).translate(-200, 220, 500);
        this.camera.setRotation(0, -230, 0);
        // The scene updater renders from this camera when drawScene calls its update.
        GameCore.sceneUpdater.setCamera(this.camera);
        // Untransformed, the displayed character is the player object itself. Transformed, entry
        // 26 of the characters file is loaded and its renderer given a fixed transform.
        if (!GameCore.player.transformed) {
            (this.character = GameCore.player).refreshRenderer();
        }
        else {
            (this.character = DataLoader.loadOpponent(26, "/data/text/characters.txt")).refreshRenderer();
            this.character.renderer.setTransform(0, 0, 0, 0, -250, 0);
        }
        // Track 17 starts only when musicVolume is not 4, a sound player exists and no MIDI is
        // already playing, so reopening the screen does not restart music that is running.
        if (GameCore.musicVolume != 4 && GameCore.soundPlayer != null && !GameCore.soundPlayer.isMidiPlaying()) {
            GameCore.soundPlayer.playMidi(17);
        }
        this.keyDelay = 200;
        return 0;
    }
    
    /**
     * Teardown: releases the texts, the list, the commands and the character's renderer. It
     * assumes load ran first, because character must not be null.
     */
    public final void unload() {
        this.camera = null;
        if (this.texts != null) {
            this.texts.release();
        }
        this.texts = null;
        if (this.optionList != null) {
            this.optionList.clearItems();
        }
        this.optionList = null;
        if (this.commands != null) {
            for (int i = 0; i < this.commands.length; ++i) {
                this.commands[i] = null;
            }
            this.commands = null;
        }
        // When not transformed this is the player itself, so the player's renderer is released
        // too.
        this.character.releaseRenderer();
        this.character = null;
    }
    
    /**
     * While keyDelay is positive the press only shortens the delay. From mode 0, 262144 leaves to
     * controller state 4; from mode 1 it returns to mode 0. 131072 opens the list only from mode
     * 0. The scroll keys act in either mode, though the list is drawn only in mode 1.
     */
    public final void onKeyDown(final int key) {
        if (this.keyDelay > 0) {
            this.keyDelay -= (int)super.delta;
            return;
        }
        this.keyDelay = 200;
        switch (key) {
            case 32768: {
                this.optionList.scrollUp();
                break;
            }
            case 65536: {
                this.optionList.scrollDown();
                break;
            }
            case 262144: {
                if (this.mode == 0) {
                    GameCore.gameController.setState(4);
                    break;
                }
                if (this.mode == 1) {
                    this.mode = 0;
                    this.commands[0] = this.texts.getString(16);
                    break;
                }
                break;
            }
            case 131072: {
                if (this.mode == 0) {
                    this.mode = 1;
                    this.commands[0] = "";
                    break;
                }
                break;
            }
        }
    }
    
    public final void onKeyUp(final int key) {
    }
    
    /**
     * Restarts track 17 under the same conditions as load, and only when time equals 2.
     */
    public final void onPauseChange(final long time) {
        if (time == 2L && GameCore.musicVolume != 4 && GameCore.soundPlayer != null && !GameCore.soundPlayer.isMidiPlaying()) {
            GameCore.soundPlayer.playMidi(17);
        }
    }
    
    public final void update() {
        this.keyDelay -= (int)super.delta;
    }
    
    public final void drawInterface() {
        HudRenderer.drawMenuBorder(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
        HudRenderer.drawStatusBars(false);
        if (this.mode == 1) {
            this.optionList.paint(GameCore.graphics, (int)super.delta);
        }
        // Bits 0x20000 and 0x40000 are the 131072 and 262144 codes handled in onKeyDown, so those
        // buttons show as pressed while their keys are held.
        HudRenderer.drawCommandButtons(this.commands, (super.heldKeys & 0x20000) != 0, (super.heldKeys & 0x1000) != 0, (super.heldKeys & 0x40000) != 0);
    }
    
    public final void drawScene() {
        HudRenderer.drawMenuBackground(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
        // The model is animated and drawn only in mode 0. The scene is painted first, then the
        // updater runs its task lists with a third of elapsed, then the overlay is painted on top.
        if (this.mode == 0) {
            this.character.refreshAnimation((int)super.delta);
            GameCore.gameScreen.paint(GameCore.graphics);
            GameCore.sceneUpdater.update(super.elapsed / 3L);
            GameCore.gameScreen.paintOverlay(GameCore.graphics);
        }
    }
}
