package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * GameMenuScreen — main menu with its sub-screens.
 * <p>
 * The current sub-screen is held in {@link #screenState}:
 * <table>
 *   <tr><td>0 — Main menu</td><td>four entries, optional license entry, "more games" entry and exit entry</td></tr>
 *   <tr><td>1 — Arena selection</td><td>left/right cycles the arena maps</td></tr>
 *   <tr><td>2 — Character selection</td><td>left/right cycles the character variants</td></tr>
 *   <tr><td>3 — Game menu</td><td>two entries, plus a continue entry when a continue save exists</td></tr>
 *   <tr><td>5 — Settings</td><td>sound volume and vibration</td></tr>
 *   <tr><td>6 — Text menu</td><td>six entries leading to the text screens 17–22</td></tr>
 *   <tr><td>7 — Version text</td><td>also accepts the cheat code</td></tr>
 *   <tr><td>8 — Save slots</td><td>loads the selected slot</td></tr>
 *   <tr><td>9 — Confirm</td><td>starts a new game</td></tr>
 *   <tr><td>10 — Exit confirm</td><td>exits the game</td></tr>
 *   <tr><td>16 — Opponent selection</td><td>left/right cycles the opponents</td></tr>
 *   <tr><td>23 — License menu</td><td>buy online or enter an activation code</td></tr>
 *   <tr><td>24 — Code input</td><td>activation code entry</td></tr>
 *   <tr><td>25 — Message</td><td>result message, then {@link #returnState}</td></tr>
 * </table>
 * <p>
 * The background shows an animated 3D scene ({@link Camera}, {@link NodeGroup},
 * {@link Track}) together with the arena and character previews.
 *
 * @see SaveSlots
 * @see LicenseCheck
 */
public final class GameMenuScreen extends Scene {

    // -----------------------------------------------------------------------
    // Layout constants (set in load)
    // -----------------------------------------------------------------------
    // distance from screen bottom to the bottom of the menu panel (default 25)
    private int bottomMargin;
    // Y position of section title text (e.g., "Select Arena") (default 11)
    private int titleY;
    // left/right inset for highlight panels (default 43)
    private int panelMargin;
    // top Y of highlight panel for name display (default 25)
    private int panelTop;
    // bottom Y of highlight panel (default 55)
    private int panelBottom;
    // Y position of the logo image (default 10)
    private int logoY;
    // Y position of character preview icon (default 27)
    private int iconY;
    // X position of character preview icon (default 135)
    private int iconX;
    // X offset of left/right navigation arrows from screen edges (default 35)
    private int arrowX;
    // Y position of left/right arrows (default 35)
    private int arrowY;

    // -----------------------------------------------------------------------
    // Menu entry indices; the main-menu ones depend on the license state.
    // -----------------------------------------------------------------------
    /** Game-menu index that opens character selection (never assigned, stays 0). */
    private int characterSelectSlot;
    /** Game-menu index that starts a quick battle (never assigned, stays 0). */
    private int quickBattleSlot;
    /** Index of the "Continue" game-menu item (only when a continue save exists), else -1. */
    private int continueSlot;
    /** Main-menu index of the license entry (leads to state 23), or -1 if none. */
    private int optionalSlot;
    /** Main-menu index of the "more games" entry. */
    private int secondarySlot;
    /** Main-menu index of the exit entry (leads to state 10). */
    private int primarySlot;

    /** Cooldown timer before input is accepted again (~200 ms). */
    private int inputCooldown = 200;

    /** Title logo image drawn at the top of the menu screens. */
    private Image logoImage;

    /** Arena background, created in every state except character selection. */
    private Backdrop arenaBackground;

    /** Animated character sprite for preview. */
    private CharacterSprite characterSprite;
    /** Opponent preview sprite (state 16). */
    private CharacterSprite opponentSprite;
    /** 2D character preview icon — drawn next to the name panel (state 2). */
    private Sprite characterPreview;

    // -----------------------------------------------------------------------
    // Scene graph
    // -----------------------------------------------------------------------
    /** 3D camera of the background scene. */
    private Camera camera;
    /** LookAt of the target node and the camera. */
    private LookAt cameraController;
    /** Target node animated from target_20.txt. */
    private NodeGroup targetNode;
    /** Child group holding node, camera, and composite. */
    private ChildGroup sceneGroup;
    /** Track animating the camera from cam_20.txt. */
    private Track cameraTrack;
    /** Track animating the target node from target_20.txt. */
    private Track targetTrack;

    /** Index of the currently-highlighted character (0..5). */
    private int characterIndex;
    /** Index of the currently-highlighted opponent (0..11). */
    private int opponentIndex;
    /** Index of the currently-highlighted arena map. */
    private int mapIndex = 9; // Forest (default)

    /** Per-state cursor positions — {@code menuCursors[state]} holds the highlighted index. */
    private int[] menuCursors;

    /** Current menu item labels for the active state. */
    private String[] menuItems;
    /** Display name for the currently selected character. */
    private String characterName;
    /** Display name for the currently selected map. */
    private String mapName;

    /** Current menu state (0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 16, 17–22, 23, 24, 25). */
    private int screenState;
    /** State to return to after displaying a message box. */
    private int returnState = -1;
    // time since the last idle animation in state 2 (triggers after 3000 ms)
    private int animTimer;

    /** Soft-key label array ({@code [left, center, right]}). */
    private String[] softKeyLabels;
    /** Dialog released on cleanup; never assigned by this screen. */
    private Widget dialog;
    /** Active {@link MessageBox2}, or {@code null} if no message is shown. */
    private MessageBox2 messagePopup;

    /** When {@code true}, painting is skipped. */
    private boolean isLoading;

    /** Menu/UI string resources for the current language. */
    private ModMenuStrings strings;

    /** Input buffer for cheat/activation code entry (states 7, 24). */
    private String codeInput = "";
    /** Whether the stored activation code matches this device's code. */
    private boolean codeMatched = false;

    /**
     * Creates the screen; {@code menuCursors} holds one cursor per state.
     */
    public GameMenuScreen() {
        this.menuCursors = new int[27];
    }

    /**
     * Called on screen entry.
     * <p>
     * Sets the layout constants, loads the logo, creates the previews for the
     * current state (character in state 2, opponent in state 16, arena
     * otherwise), builds the background scene, starts the menu music, checks
     * the stored activation code and sets up the current state.
     *
     * @return {@code 0}
     */
    public final int load() {
        // distance from screen bottom for menu items
        this.bottomMargin = 25;

        // Y position of section title text
        this.titleY = 11;

        // horizontal margin for highlight panels
        this.panelMargin = 43;

        // Y of top edge of name highlight panel
        this.panelTop = 25;

        // Y of bottom edge of name highlight panel
        this.panelBottom = 55;

        // Y position of logo image drawn at top
        this.logoY = 10;

        // Y position of character preview icon
        this.iconY = 27;

        // X position of character preview icon
        this.iconX = 135;

        // X offset for left/right arrow buttons
        this.arrowX = 35;

        // Y position for left/right arrow buttons
        this.arrowY = 35;

        Image portraitImage = null;
        this.logoImage = ImageLoader.loadImage("/data/interface/R176x220/logo.png");

        HudRenderer.prepareLayout();
        if (this.strings == null) {
            this.strings = new ModMenuStrings();
        }
        switch (this.screenState) {
            case 2:
                switch (this.characterIndex) {
                    case 0:
                        portraitImage = ImageLoader.loadImage("/data/interface/R176x220/icon_ch_02.png");
                        this.characterName = "Bryn (Short Sword)";
                        GameCore.characterId = 15;
                        GameCore.characterWeaponId = 42;
                        break;
                    case 1:
                        portraitImage = ImageLoader.loadImage("/data/interface/R176x220/icon_ch_02.png");
                        this.characterName = "Bryn (Pole)";
                        GameCore.characterId = 16;
                        GameCore.characterWeaponId = 48;
                        break;
                    case 2:
                        portraitImage = ImageLoader.loadImage("/data/interface/R176x220/icon_ch_02.png");
                        this.characterName = "Bryn (Long Sword)";
                        GameCore.characterId = 17;
                        GameCore.characterWeaponId = 44;
                        break;
                    case 3:
                        portraitImage = ImageLoader.loadImage("/data/interface/R176x220/icon_ch_02.png");
                        this.characterName = "Bryn (Halberd)";
                        GameCore.characterId = 18;
                        GameCore.characterWeaponId = 50;
                        break;
                    case 4:
                        portraitImage = ImageLoader.loadImage("/data/interface/R176x220/icon_ch_02.png");
                        this.characterName = "Bryn (Unholy Blade)";
                        GameCore.characterId = 19;
                        GameCore.characterWeaponId = 47;
                        break;
                    case 5:
                        portraitImage = ImageLoader.loadImage("/data/interface/R176x220/icon_ch_02.png");
                        this.characterName = "Bryn (Unholy Spear)";
                        GameCore.characterId = 20;
                        GameCore.characterWeaponId = 52;
                        break;
                }
                this.characterSprite = new CharacterSprite(-1, GameCore.characterId, GameCore.characterWeaponId);
                this.characterPreview = new Sprite(portraitImage);
                this.characterPreview.setPosition(this.iconX, this.iconY);
                this.characterPreview.setTransform(2);
                break;
            case 16:
                switch (this.opponentIndex + 2) {
                    case 2:
                        GameCore.opponentId = 19;
                        break;
                    case 3:
                        GameCore.opponentId = 6;
                        break;
                    case 4:
                        GameCore.opponentId = 1;
                        break;
                    case 5:
                        GameCore.opponentId = 8;
                        break;
                    case 6:
                        GameCore.opponentId = 23;
                        break;
                    case 7:
                        GameCore.opponentId = 16;
                        break;
                    case 8:
                        GameCore.opponentId = 24;
                        break;
                    case 9:
                        GameCore.opponentId = 25;
                        break;
                    case 10:
                        GameCore.opponentId = 26;
                        break;
                    case 11:
                        GameCore.opponentId = 27;
                        break;
                    case 12:
                        GameCore.opponentId = 28;
                        break;
                    case 13:
                        GameCore.opponentId = 21;
                        break;
                    default:
                        GameCore.opponentId = 1;
                        break;
                }
                GameCore.opponentWeaponId = -1;
                this.opponentSprite = new CharacterSprite(-1, this.opponentIndex + 2, -1);
                break;
        }
        if (this.screenState != 2) {
            switch (this.mapIndex) {
                case 0:
                    this.mapName = "Spooky Forest";
                    GameCore.mapId = 98;
                    break;
                case 1:
                    this.mapName = "Ruins";
                    GameCore.mapId = 103;
                    break;
                case 2:
                    this.mapName = "Bridge";
                    GameCore.mapId = 106;
                    break;
                case 3:
                    this.mapName = "Cliff";
                    GameCore.mapId = 109;
                    break;
                case 4:
                    this.mapName = "Plains";
                    GameCore.mapId = 117;
                    break;
                case 5:
                    this.mapName = "River";
                    GameCore.mapId = 118;
                    break;
                case 6:
                    this.mapName = "Tower";
                    GameCore.mapId = 124;
                    break;
                case 7:
                    this.mapName = "Village";
                    GameCore.mapId = 129;
                    break;
                case 8:
                    this.mapName = "Tomb";
                    GameCore.mapId = 132;
                    break;
                case 9:
                    this.mapName = "Forest";
                    GameCore.mapId = 136;
                    break;
                case 10:
                    this.mapName = "Orc Village";
                    GameCore.mapId = 143;
                    break;
            }
            if (this.screenState != 1) {
                this.arenaBackground = new Backdrop(136);
                this.characterSprite = new CharacterSprite(-1, 19, 42);
                this.characterSprite.setAnimation(16, -1);
            } else {
                this.arenaBackground = new Backdrop(GameCore.mapId);
            }
        }
        this.softKeyLabels = new String[3];
        this.camera = Camera.create(GameCore.screenWidth, GameCore.screenHeight, 600, 100, 32000);
        GameCore.sceneUpdater.setCamera(this.camera);
        this.targetNode = new NodeGroup();
        this.targetTrack = new Track();
        AnimationPlayer targetPlayer = new AnimationPlayer();
        targetPlayer.setTarget(this.targetNode);
        targetPlayer.positionKeys = DataLoader.loadMap("/data/text/target_20.txt");
        this.targetTrack.addPlayer(targetPlayer);
        this.cameraTrack = new Track();
        AnimationPlayer cameraPlayer = new AnimationPlayer();
        cameraPlayer.setTarget(this.camera);
        cameraPlayer.positionKeys = DataLoader.loadMap("/data/text/cam_20.txt");
        this.cameraTrack.addPlayer(cameraPlayer);
        this.sceneGroup = new ChildGroup();
        this.sceneGroup.addChild(this.targetNode);
        this.sceneGroup.addChild(this.camera);
        this.cameraController = new LookAt(this.targetNode, this.camera);
        this.sceneGroup.addChild(this.cameraController);
        this.cameraTrack.start(0);
        this.targetTrack.start(0);

        this.isLoading = false;
        if (GameCore.musicVolume != 4) {
            if (!GameCore.soundPlayer.isMidiPlaying()) {
                GameCore.soundPlayer.playMidi(16);
            }
        }
        LicenseCheck.refresh();
        if (!(LicenseCheck.expectedChar == '\u0000' || LicenseCheck.expiry == 0)) {
            this.codeMatched = LicenseCheck.checkChar(LicenseCheck.getCode()) == LicenseCheck.expectedChar;
        }
        if (this.codeMatched) {
            this.secondarySlot = 4;
            this.primarySlot = 5;
            this.optionalSlot = -1;
        } else {
            this.primarySlot = 6;
            this.secondarySlot = 4;
            this.optionalSlot = 5;
        }
        if (GameCore.tampered) {
            this.returnState = 0;
            this.screenState = 25;
            showMessage(this.strings.getString(44));
            GameCore.tampered = false;
        }
        setState(this.screenState, false);
        return 0;
    }

    /**
     * Creates {@link #messagePopup} with the given text, sized to the text height.
     *
     * @param text the message text to display inside the popup
     */
    private void showMessage(String text) {
        int boxBottom = (GameCore.screenHeight - HudRenderer.panelTop) - HudRenderer.rowHeight - (HudRenderer.rowSpacing * 4);
        this.messagePopup = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, text);
        this.messagePopup.setBounds(Math.max(boxBottom - this.messagePopup.getContentHeight(), GameCore.screenHeight - boxBottom), HudRenderer.leftEdge, boxBottom, GameCore.screenWidth - HudRenderer.leftEdge);
    }

    /**
     * Switches to the given state — populates {@link #menuItems}, sets the
     * soft-key labels, shows a message where the state has one and restarts
     * the input cooldown.
     * <p>
     * If {@code resetCursor} is {@code true} the cursor of the state is reset
     * to 0; in state 8 the cursor is then moved past empty slots.
     *
     * @param state    target state index to configure
     * @param resetCursor if {@code true}, reset the cursor to 0
     */
    private void setState(int state, boolean resetCursor) {
        this.screenState = state;
        switch (this.screenState) {
            case 0:
                if (this.codeMatched) {
                    this.menuItems = new String[6];
                } else {
                    this.menuItems = new String[7];
                }
                this.menuItems[0] = this.strings.getString(0);
                this.menuItems[1] = this.strings.getString(1);
                this.menuItems[2] = this.strings.getString(2);
                this.menuItems[3] = this.strings.getString(3);
                if (this.optionalSlot != -1) {
                    this.menuItems[this.optionalSlot] = this.strings.getString(35);
                }
                if (this.secondarySlot != -1) {
                    this.menuItems[this.secondarySlot] = this.strings.getString(43);
                }
                this.menuItems[this.primarySlot] = this.strings.getString(4);
                this.softKeyLabels[0] = this.strings.getString(5);
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(26);
                break;
            case 1:
                this.softKeyLabels[0] = this.strings.getString(5);
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 2:
                this.softKeyLabels[0] = "";
                this.softKeyLabels[1] = this.strings.getString(5);
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 3:
                if (SaveSlots.hasSlotFiveSave()) {
                    this.menuItems = new String[3];
                    this.continueSlot = 2;
                    this.menuItems[this.continueSlot] = this.strings.getString(9);
                } else {
                    this.menuItems = new String[2];
                    this.continueSlot = -1;
                }
                this.menuItems[0] = this.strings.getString(7);
                this.menuItems[1] = this.strings.getString(8);
                this.softKeyLabels[0] = this.strings.getString(5);
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 5:
                this.menuItems = new String[2];
                if (GameCore.vibrationEnabled) {
                    this.menuItems[1] = this.strings.getString(13);
                } else {
                    this.menuItems[1] = this.strings.getString(14);
                }
                if (GameCore.musicVolume != 4) {
                    this.menuItems[0] = new StringBuffer().append(this.strings.getString(11)).append(": ").append(SoundPlayer.LEVELS[GameCore.musicVolume]).append("%").toString();
                } else {
                    this.menuItems[0] = this.strings.getString(12);
                }
                this.softKeyLabels[0] = this.strings.getString(25);
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 6:
                this.messagePopup = null;
                this.menuItems = new String[6];
                this.menuItems[0] = this.strings.getString(16);
                this.menuItems[1] = this.strings.getString(17);
                this.menuItems[2] = this.strings.getString(18);
                this.menuItems[3] = this.strings.getString(19);
                this.menuItems[4] = this.strings.getString(20);
                this.menuItems[5] = this.strings.getString(21);
                this.softKeyLabels[0] = this.strings.getString(5);
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 16:
                this.softKeyLabels[0] = this.strings.getString(5);
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 7:
                this.menuItems = null;
                this.softKeyLabels[0] = "";
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                showMessage(new StringBuffer().append(this.strings.getString(15)).append("\n").append("v").append(GameCore.midlet.getAppProperty("MIDlet-Version")).toString());
                break;
            case 8:
                this.menuItems = SaveSlots.getSaveTitles();
                if (resetCursor) {
                    this.menuCursors[state] = 0;
                }
                // skip empty slots
                while (this.menuItems[this.menuCursors[state]].equalsIgnoreCase("---- ----") && this.menuCursors[state] < this.menuItems.length - 1) {
                    this.menuCursors[state]++;
                }
                this.softKeyLabels[0] = this.strings.getString(5);
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 9:
                this.menuItems = null;
                this.softKeyLabels[0] = this.strings.getString(22);
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(23);
                showMessage(this.strings.getString(34));
                break;
            case 10:
                this.menuItems = null;
                this.softKeyLabels[0] = this.strings.getString(22);
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(23);
                showMessage(this.strings.getString(33));
                break;
            case 17:
                showMessage(this.strings.getString(27));
                this.softKeyLabels[0] = "";
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 18:
                showMessage(this.strings.getString(28));
                this.softKeyLabels[0] = "";
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 19:
                showMessage(this.strings.getString(29));
                this.softKeyLabels[0] = "";
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 20:
                showMessage(this.strings.getString(30));
                this.softKeyLabels[0] = "";
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 21:
                showMessage(this.strings.getString(31));
                this.softKeyLabels[0] = "";
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 22:
                showMessage(this.strings.getString(32));
                this.softKeyLabels[0] = "";
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 23:
                this.messagePopup = null;
                this.menuItems = new String[2];
                this.menuItems[0] = this.strings.getString(36);
                this.menuItems[1] = this.strings.getString(37);
                this.softKeyLabels[0] = this.strings.getString(5);
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
            case 24:
                this.softKeyLabels[0] = this.strings.getString(5);
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = this.strings.getString(6);
                break;
        }
        if (resetCursor && state != 8) {
            this.menuCursors[state] = 0;
        }
        this.inputCooldown = 200;
    }

    /**
     * Switches to the next character (left/right arrow in state 2).
     * <p>
     * Releases {@link #characterSprite}, moves {@link #characterIndex} by
     * {@code direction}, wrapping at boundaries (0–5), and re-enters the
     * screen so the new preview is loaded.
     *
     * @param direction -1 for previous, +1 for next
     */
    private void changeCharacter(int direction) {
        this.characterSprite.release();
        this.characterIndex += direction;
        if (this.characterIndex < 0) {
            this.characterIndex = 5;
        }
        if (this.characterIndex > 5) {
            this.characterIndex = 0;
        }
        GameCore.gameController.setState(0);
    }

    /**
     * Switches to the next opponent (left/right arrow in state 16).
     * Releases {@link #opponentSprite}, moves {@link #opponentIndex},
     * wraps at boundaries (0–11) and re-enters the screen.
     *
     * @param direction -1 for previous, +1 for next
     */
    private void changeOpponent(int direction) {
        this.opponentSprite.release();
        this.opponentIndex += direction;
        if (this.opponentIndex < 0) {
            this.opponentIndex = 11;
        }
        if (this.opponentIndex > 11) {
            this.opponentIndex = 0;
        }
        GameCore.gameController.setState(0);
    }

    /**
     * Switches to the next arena map (left/right arrow in state 1).
     * Clears {@link #arenaBackground}, moves {@link #mapIndex}, wraps at
     * boundaries (0–10) and re-enters the screen.
     *
     * @param direction -1 for previous, +1 for next
     */
    private void changeArena(int direction) {
        this.arenaBackground.clear();
        this.arenaBackground = null;
        this.mapIndex += direction;
        if (this.mapIndex < 0) {
            this.mapIndex = 10;
        }
        if (this.mapIndex > 10) {
            this.mapIndex = 0;
        }
        GameCore.gameController.setState(0);
    }

    /**
     * Releases all resources held by the screen.
     */
    public final void unload() {
        if (this.softKeyLabels != null) {
            for (int i = 0; i < this.softKeyLabels.length; i++) {
                this.softKeyLabels[i] = null;
            }
            this.softKeyLabels = null;
        }
        if (this.menuItems != null) {
            for (int i = 0; i < this.menuItems.length; i++) {
                this.menuItems[i] = null;
            }
            this.menuItems = null;
        }
        if (this.dialog != null) {
            this.dialog.release();
        }
        this.dialog = null;
        if (this.messagePopup != null) {
            this.messagePopup.clear();
        }
        this.messagePopup = null;
        if (this.arenaBackground != null) {
            this.arenaBackground.clear();
            this.arenaBackground = null;
        }
        if (this.characterSprite != null) {
            this.characterSprite.release();
            this.characterSprite = null;
        }
        if (this.opponentSprite != null) {
            this.opponentSprite.release();
            this.opponentSprite = null;
        }
        this.logoImage = null;
        this.characterPreview = null;
        this.characterName = null;
        this.mapName = null;
        if (this.strings != null) {
            this.strings.release();
        }
        this.strings = null;
        HudRenderer.releaseImages();
        this.camera = null;
        this.cameraController = null;
        this.targetNode = null;
        this.sceneGroup = null;
        this.cameraTrack = null;
        this.targetTrack = null;
        ResourceRegistry.release();
    }

    /**
     * Starts a new game with the default character and switches the game
     * controller to state 6.
     *
     * <ol>
     *   <li>Set {@link GameCore#characterId} = 15 and
     *       {@link GameCore#characterWeaponId} = 42.</li>
     *   <li>Create a new {@link Combatant} and equip it from {@link ResourceManager}.</li>
     *   <li>Assign {@link Stats} named "Bryn" with 200 hit points.</li>
     *   <li>Reset the game timer to 0 and stop the music player (if present).</li>
     * </ol>
     */
    private void startNewGame() {
        this.strings = null;
        GameCore.characterId = 15;
        GameCore.characterWeaponId = 42;
        GameCore.player = new Combatant(-1, GameCore.characterId, GameCore.characterWeaponId, 2);
        GameCore.player.setItems(ResourceManager.getStartItems());
        GameCore.player.setAttackSkills(ResourceManager.getOpenAttackSkills());
        GameCore.player.setSpells(ResourceManager.getOpenSpells());
        GameCore.player.setArmors(ResourceManager.getStartArmors());
        GameCore.player.setWeapons(ResourceManager.getStartWeapons());
        GameCore.player.setIdols(ResourceManager.getStartIdols());
        GameCore.player.stats = new Stats("Bryn", 0, 0, 1, 0, 200, 0, 0, 0, -1, -1, -1, 0, 0, 5, 5, 5, 5, 5, 5);
        GameCore.player.changePhase(1);
        GameCore.player.chapter = 1;
        GameCore.player.storyProgress = 0;
        GameCore.setElapsedTime(0);
        if (GameCore.soundPlayer != null) {
            GameCore.soundPlayer.stopAll();
        }
        GameCore.gameStarted = true;
        this.screenState = 0;
        GameCore.gameController.setState(6);
    }

    /**
     * Loads the player character from {@code "/data/text/characters.txt"},
     * equips it according to {@link GameCore#characterId} (15–20; the variants
     * 17–20 also get "Fighter" stats) and switches the game controller to
     * state 2.
     */
    private void startArenaFight() {
        System.gc();
        this.strings = null;
        GameCore.player = DataLoader.loadOpponent(33, "/data/text/characters.txt");
        switch (GameCore.characterId) {
            case 15:
                GameCore.player.addArmor(ResourceManager.getArmor(0));
                GameCore.player.removeArmor(7);

                GameCore.player.addWeapon(ResourceManager.getWeapon(0));
                GameCore.player.removeWeapon(4);
                break;

            case 16:
                GameCore.player.addArmor(ResourceManager.getArmor(0));
                GameCore.player.removeArmor(7);

                GameCore.player.addWeapon(ResourceManager.getWeapon(5));
                GameCore.player.removeWeapon(4);
                break;

            case 17:
                GameCore.player.addArmor(ResourceManager.getArmor(4));
                GameCore.player.removeArmor(7);

                GameCore.player.addWeapon(ResourceManager.getWeapon(2));
                GameCore.player.removeWeapon(4);

                GameCore.player.stats = new Stats("Fighter", 0, 0, 1, 0, 500, 0, 0, 0, -1, -1, -1, 0, 0, 8, 8, 8, 8, 8, 8);
                break;

            case 18:
                GameCore.player.addArmor(ResourceManager.getArmor(4));
                GameCore.player.removeArmor(7);

                GameCore.player.addWeapon(ResourceManager.getWeapon(7));
                GameCore.player.removeWeapon(4);

                GameCore.player.stats = new Stats("Fighter", 0, 0, 1, 0, 500, 0, 0, 0, -1, -1, -1, 0, 0, 8, 8, 8, 8, 8, 8);
                break;

            case 19:
                GameCore.player.addArmor(ResourceManager.getArmor(10));
                GameCore.player.removeArmor(7);

                GameCore.player.addWeapon(ResourceManager.getWeapon(4));
                GameCore.player.removeWeapon(4);

                GameCore.player.stats = new Stats("Fighter", 0, 0, 1, 0, 500, 0, 0, 0, -1, -1, -1, 0, 0, 15, 15, 15, 15, 15, 15);
                break;

            case 20:
                GameCore.player.addArmor(ResourceManager.getArmor(10));
                GameCore.player.removeArmor(7);

                GameCore.player.addWeapon(ResourceManager.getWeapon(9));
                GameCore.player.removeWeapon(4);

                GameCore.player.stats = new Stats("Fighter", 0, 0, 1, 0, 500, 0, 0, 0, -1, -1, -1, 0, 0, 15, 15, 15, 15, 15, 15);
                break;
        }

        System.gc();
        GameCore.player.equipAllAttackSkills();
        GameCore.player.equipAllSpells();
        if (GameCore.soundPlayer != null) {
            GameCore.soundPlayer.stopAll();
        }
        this.screenState = 0;
        GameCore.gameController.setState(2);
    }

    /**
     * Starts a quick battle with the default character and switches the game
     * controller to state 2.
     *
     * <ol>
     *   <li>Set {@link GameCore#characterId} = 15,
     *       {@link GameCore#characterWeaponId} = 42 and {@link GameCore#startMode} = 1.</li>
     *   <li>Load the character from {@code "/data/text/characters.txt"}.</li>
     *   <li>Set its level to 1 and {@link GameCore#opponentId} = 34.</li>
     * </ol>
     */
    private static void startQuickBattle() {
        GameCore.characterId = 15;
        GameCore.characterWeaponId = 42;
        GameCore.startMode = 1;
        GameCore.player = DataLoader.loadOpponent(33, "/data/text/characters.txt");
        GameCore.player.equipAllAttackSkills();
        GameCore.player.equipAllSpells();
        GameCore.player.setCharacterLevel(1);
        GameCore.opponentId = 34;
        GameCore.gameController.setState(2);
    }

    /**
     * Loads the given save slot.
     *
     * <p>
     * If {@link GameCore#loadGame(int)} succeeds, stops the music player (if
     * present), sets {@link GameCore#gameStarted} = {@code true}, and switches
     * the game controller to state 4. Otherwise prints an error.
     * </p>
     *
     * @param slot the save slot index
     */
    private static void loadSaveSlot(int slot) {
        if (GameCore.loadGame(slot)) {
            if (GameCore.soundPlayer != null) {
                GameCore.soundPlayer.stopAll();
            }
            GameCore.gameStarted = true;
            GameCore.gameController.setState(4);
            return;
        }
        System.out.println("Konnte nicht geladen werden!");
    }

    /**
     * Loads the continue save (slot 5); falls back to a new game if that fails.
     */
    private void continueOrNewGame() {
        if (GameCore.loadGame(5)) {
            if (GameCore.soundPlayer != null) {
                GameCore.soundPlayer.stopAll();
            }
            GameCore.gameStarted = true;
            GameCore.gameController.setState(4);
            return;
        }
        startNewGame();
    }

    /**
     * Handles a key action for the current state.
     * <p>
     * Digit keys build the cheat code (state 7) and the activation code
     * (state 24). Action 4096/131072 selects, 8192/16384 cycle the arena,
     * character and opponent, 32768/65536 move the cursor or scroll the
     * message box, and 262144 goes back. Selecting and going back are ignored
     * until {@link #inputCooldown} has run out.
     *
     * @param flags the key action bitmask
     */
    public final void onKeyDown(int flags) {
        if (this.screenState == 7 && !GameCore.cheatsEnabled) {
            switch (super.keyCode) {
                case -8:
                    if (this.codeInput.length() > 0) {
                        this.codeInput = this.codeInput.substring(0, this.codeInput.length() - 1);
                        break;
                    }
                    break;
                case 48:
                    this.codeInput = new StringBuffer().append(this.codeInput).append("0").toString();
                    break;
                case 49:
                    this.codeInput = new StringBuffer().append(this.codeInput).append("1").toString();
                    break;
                case 50:
                    this.codeInput = new StringBuffer().append(this.codeInput).append("2").toString();
                    break;
                case 51:
                    this.codeInput = new StringBuffer().append(this.codeInput).append("3").toString();
                    break;
                case 52:
                    this.codeInput = new StringBuffer().append(this.codeInput).append("4").toString();
                    break;
                case 53:
                    this.codeInput = new StringBuffer().append(this.codeInput).append("5").toString();
                    break;
                case 54:
                    this.codeInput = new StringBuffer().append(this.codeInput).append("6").toString();
                    break;
                case 55:
                    this.codeInput = new StringBuffer().append(this.codeInput).append("7").toString();
                    break;
                case 56:
                    this.codeInput = new StringBuffer().append(this.codeInput).append("8").toString();
                    break;
                case 57:
                    this.codeInput = new StringBuffer().append(this.codeInput).append("9").toString();
                    break;
            }
            if (this.codeInput.equalsIgnoreCase("24328")) {
                GameCore.cheatsEnabled = true;
            } else if (!this.codeInput.equalsIgnoreCase("24328".substring(0, this.codeInput.length()))) {
                this.codeInput = "";
            }
        }
        if (this.screenState == 24) {
            if (flags == 131072 || (flags == 4096 && super.keyCode != 53)) {
                if (this.codeInput.length() > 0 && ((char) Integer.parseInt(this.codeInput)) == LicenseCheck.checkChar(LicenseCheck.getCode())) {
                    LicenseCheck.expectedChar = (char) Integer.parseInt(this.codeInput);
                    LicenseCheck.reset();
                    this.codeInput = "";
                    this.screenState = 25;
                    this.returnState = 0;
                    showMessage(this.strings.getString(39));
                } else {
                    this.codeInput = "";
                    this.screenState = 25;
                    this.returnState = 23;
                    showMessage(this.strings.getString(40));
                }
                return;
            } else if (flags == 262144) {
                this.codeInput = "";
                setState(23, false);
                return;
            } else if (this.codeInput.length() >= 9 && flags != 4194304) {
                return;
            } else {
                switch (super.keyCode) {
                    case -8:
                        if (this.codeInput.length() > 0) {
                            this.codeInput = this.codeInput.substring(0, this.codeInput.length() - 1);
                            break;
                        }
                        break;
                    case 48:
                        this.codeInput = new StringBuffer().append(this.codeInput).append("0").toString();
                        break;
                    case 49:
                        this.codeInput = new StringBuffer().append(this.codeInput).append("1").toString();
                        break;
                    case 50:
                        this.codeInput = new StringBuffer().append(this.codeInput).append("2").toString();
                        break;
                    case 51:
                        this.codeInput = new StringBuffer().append(this.codeInput).append("3").toString();
                        break;
                    case 52:
                        this.codeInput = new StringBuffer().append(this.codeInput).append("4").toString();
                        break;
                    case 53:
                        this.codeInput = new StringBuffer().append(this.codeInput).append("5").toString();
                        break;
                    case 54:
                        this.codeInput = new StringBuffer().append(this.codeInput).append("6").toString();
                        break;
                    case 55:
                        this.codeInput = new StringBuffer().append(this.codeInput).append("7").toString();
                        break;
                    case 56:
                        this.codeInput = new StringBuffer().append(this.codeInput).append("8").toString();
                        break;
                    case 57:
                        this.codeInput = new StringBuffer().append(this.codeInput).append("9").toString();
                        break;
                }
            }
        }
        switch (flags) {
            case 4096:
            case 131072:
                if (this.inputCooldown < 0) {
                    switch (this.screenState) {
                        case 0:
                            if (this.menuCursors[this.screenState] == this.optionalSlot) {
                                setState(23, true);
                                break;
                            } else if (this.menuCursors[this.screenState] == this.primarySlot) {
                                setState(10, false);
                                return;
                            } else {
                                if (this.menuCursors[this.screenState] == this.secondarySlot) {
                                    try {
                                        GameCore.midlet.platformRequest("http://wap.publisher.example/getmoregames.php?game=bladesandmagic");
                                    } catch (Exception ignore) {
                                    }
                                    GameCore.exit();
                                    return;
                                }
                                switch (this.menuCursors[this.screenState]) {
                                    case 0:
                                        if (!SaveSlots.hasAutoSave()) {
                                            startNewGame();
                                            return;
                                        } else {
                                            this.screenState = 3;
                                            setState(this.screenState, true);
                                            break;
                                        }
                                    case 1:
                                        setState(5, true);
                                        break;
                                    case 2:
                                        setState(6, true);
                                        break;
                                    case 3:
                                        setState(7, true);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                        case 1:
                            if (GameCore.previewReady) {
                                startArenaFight();
                                return;
                            }
                            this.screenState = 16;
                            GameCore.gameController.setState(0);
                            return;
                        case 2:
                            if (GameCore.arenaMode) {
                                setState(1, true);
                                GameCore.gameController.setState(0);
                                return;
                            }
                            startNewGame();
                            return;
                        case 3:
                            switch (this.menuCursors[this.screenState]) {
                                case 0:
                                    GameCore.arenaMode = false;
                                    setState(9, false);
                                    break;
                                case 1:
                                    GameCore.arenaMode = false;
                                    setState(8, true);
                                    break;
                                default:
                                    if (this.menuCursors[this.screenState] == this.continueSlot) {
                                        GameCore.arenaMode = false;
                                        continueOrNewGame();
                                        return;
                                    } else if (this.menuCursors[this.screenState] == this.characterSelectSlot) {
                                        GameCore.arenaMode = true;
                                        setState(2, true);
                                        GameCore.gameController.setState(0);
                                        break;
                                    } else if (this.menuCursors[this.screenState] == this.quickBattleSlot) {
                                        GameCore.arenaMode = true;
                                        startQuickBattle();
                                        break;
                                    }
                                    break;
                            }
                            break;
                        case 5:
                            switch (this.menuCursors[this.screenState]) {
                                case 0:
                                    if (GameCore.musicVolume == 4) {
                                        GameCore.soundPlayer.playMidi(16);
                                    }
                                    GameCore.musicVolume++;
                                    if (GameCore.musicVolume == SoundPlayer.LEVELS.length) {
                                        GameCore.musicVolume = 0;
                                    }
                                    if (GameCore.musicVolume != 4) {
                                        this.menuItems[0] = new StringBuffer().append(this.strings.getString(11)).append(": ").append(SoundPlayer.LEVELS[GameCore.musicVolume]).append("%").toString();
                                        GameCore.soundPlayer.setVolume(GameCore.musicVolume);
                                    } else {
                                        GameCore.soundPlayer.stopAll();
                                        this.menuItems[0] = this.strings.getString(12);
                                    }
                                    GameCore.saveSettings();
                                    break;
                                case 1:
                                    if (GameCore.vibrationEnabled) {
                                        GameCore.vibrationEnabled = false;
                                        this.menuItems[1] = this.strings.getString(14);

                                    } else {
                                        GameCore.vibrationEnabled = true;
                                        GameCore.display.vibrate(100);
                                        this.menuItems[1] = this.strings.getString(13);
                                    }
                                    GameCore.saveSettings();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 6:
                            switch (this.menuCursors[this.screenState]) {
                                case 0:
                                    setState(17, true);
                                    break;
                                case 1:
                                    setState(18, true);
                                    break;
                                case 2:
                                    setState(19, true);
                                    break;
                                case 3:
                                    setState(20, true);
                                    break;
                                case 4:
                                    setState(21, true);
                                    break;
                                case 5:
                                    setState(22, true);
                                    break;
                            }
                            break;
                        case 8:
                            loadSaveSlot(this.menuCursors[this.screenState]);
                            break;
                        case 9:
                            if (flags == 131072) {
                                startNewGame();
                                return;
                            }
                            break;
                        case 10:
                            if (flags == 131072) {
                                GameCore.exit();
                                break;
                            }
                            break;
                        case 16:
                            startArenaFight();
                            return;
                        case 23:
                            switch (this.menuCursors[this.screenState]) {
                                case 0:
                                    try {
                                        String code = LicenseCheck.getCode();
                                        // percent-encode each character as two hex digits
                                        String hexCode = "";
                                        for (int i = 0; i < code.length(); i++) {
                                            String hex = Integer.toHexString(code.charAt(i) & 0xff);
                                            if (hex.length() == 1) {
                                                hex = new StringBuffer().append("0").append(hex).toString();
                                            }
                                            hexCode = new StringBuffer().append(hexCode).append("%").append(hex).toString();
                                        }
                                        LicenseCheck.reset();
                                        String url = "";
                                        if ("/data/lang/gb/".endsWith("gb/")) {
                                            url = new StringBuffer().append("http://wap.publisher.example/game_try_buy_activate.php?game_crc=").append(hexCode).append("&title_id=4&language_id=2").toString();
                                        } else if ("/data/lang/gb/".endsWith("de/")) {
                                            url = new StringBuffer().append("http://wap.publisher.example/game_try_buy_activate.php?game_crc=").append(hexCode).append("&title_id=4&language_id=1").toString();
                                        } else if ("/data/lang/gb/".endsWith("es/")) {
                                            url = new StringBuffer().append("http://wap.publisher.example/game_try_buy_activate.php?game_crc=").append(hexCode).append("&title_id=4&language_id=2").toString();
                                        } else if ("/data/lang/gb/".endsWith("fr/")) {
                                            url = new StringBuffer().append("http://wap.publisher.example/game_try_buy_activate.php?game_crc=").append(hexCode).append("&title_id=4&language_id=2").toString();
                                        } else if ("/data/lang/gb/".endsWith("it/")) {
                                            url = new StringBuffer().append("http://wap.publisher.example/game_try_buy_activate.php?game_crc=").append(hexCode).append("&title_id=4&language_id=2").toString();
                                        } else {
                                            url = new StringBuffer().append("http://wap.publisher.example/game_try_buy_activate.php?game_crc=").append(hexCode).append("&title_id=4&language_id=2").toString();
                                        }
                                        ((MIDlet) GameCore.midlet).platformRequest(url);
                                        GameCore.exit();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                case 1:
                                    if (LicenseCheck.expiry == 0) {
                                        this.screenState = 25;
                                        this.returnState = 23;
                                        showMessage(this.strings.getString(41));
                                        break;
                                    } else {
                                        setState(24, true);
                                        break;
                                    }
                            }
                            break;
                        case 25:
                            if (this.returnState == 0) {
                                this.screenState = 0;
                                this.menuCursors[this.screenState] = 0;
                                GameCore.gameController.setState(0);
                                break;
                            } else {
                                setState(this.returnState, false);
                                break;
                            }
                    }
                    this.inputCooldown = 200;
                    return;
                }
                return;
            case 8192:
                if (this.screenState == 2) {
                    changeCharacter(-1);
                    return;
                } else if (this.screenState == 1) {
                    changeArena(-1);
                    return;
                } else if (this.screenState == 16) {
                    changeOpponent(-1);
                    return;
                } else {
                    return;
                }
            case 16384:
                if (this.screenState == 2) {
                    changeCharacter(1);
                    return;
                } else if (this.screenState == 1) {
                    changeArena(1);
                    return;
                } else if (this.screenState == 16) {
                    changeOpponent(1);
                    return;
                } else {
                    return;
                }
            case 32768:
                if (this.messagePopup == null || !(this.screenState == 7 || this.screenState == 9 || this.screenState == 10 || this.screenState >= 17)) {
                    this.menuCursors[this.screenState]--;
                    if (this.menuCursors[this.screenState] < 0) {
                        this.menuCursors[this.screenState] = this.menuItems.length - 1;
                    }
                    if (this.screenState == 8) {
                        while (this.menuItems[this.menuCursors[this.screenState]].equalsIgnoreCase("---- ----") && this.menuCursors[this.screenState] >= 1) {
                            this.menuCursors[this.screenState]--;
                        }
                        if (this.menuItems[this.menuCursors[this.screenState]].equalsIgnoreCase("---- ----")) {
                            this.menuCursors[this.screenState] = 4;
                            return;
                        }
                        return;
                    }
                    return;
                }
                this.messagePopup.scrollUp();
                return;
            case 65536:
                if (this.messagePopup == null || !(this.screenState == 7 || this.screenState == 9 || this.screenState == 10 || this.screenState >= 17)) {
                    this.menuCursors[this.screenState]++;
                    if (this.menuCursors[this.screenState] > this.menuItems.length - 1) {
                        this.menuCursors[this.screenState] = 0;
                    }
                    if (this.screenState == 8) {
                        while (this.menuItems[this.menuCursors[this.screenState]].equalsIgnoreCase("---- ----") && this.menuCursors[this.screenState] < this.menuItems.length - 1) {
                            this.menuCursors[this.screenState]++;
                        }
                        if (this.menuItems[this.menuCursors[this.screenState]].equalsIgnoreCase("---- ----")) {
                            setState(8, true);
                        }
                        return;
                    }
                    return;
                }
                this.messagePopup.scrollDown();
                return;
            case 262144:
                if (this.inputCooldown < 0) {
                    switch (this.screenState) {
                        case 0:
                            setState(10, false);
                            break;
                        case 1:
                            setState(2, false);
                            GameCore.gameController.setState(0);
                            break;
                        case 2:
                            this.screenState = 3;
                            setState(this.screenState, false);
                            GameCore.gameController.setState(0);
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 10:
                        case 23:
                            setState(0, false);
                            break;
                        case 8:
                            setState(3, false);
                            break;
                        case 9:
                            setState(3, false);
                            break;
                        case 16:
                            setState(1, false);
                            GameCore.gameController.setState(0);
                            break;
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                            setState(6, false);
                            break;
                    }
                    this.inputCooldown = 200;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing.
     *
     * @param keyFlag the key action bit (unused)
     */
    public final void onKeyUp(int keyFlag) {
    }

    /**
     * On resume (bit 2 cleared), restarts music track 16 if sound is
     * enabled and the player is not currently playing.
     *
     * @param clearedFlags the pause flag bits just cleared
     */
    public final void onPauseChange(long clearedFlags) {
        if (clearedFlags == 2L && GameCore.musicVolume != 4 && GameCore.soundPlayer != null && !GameCore.soundPlayer.isMidiPlaying()) {
            GameCore.soundPlayer.playMidi(16);
        }
    }

    /**
     * Per-frame state update.
     * <p>
     * Counts down {@link #inputCooldown}, updates the character sprite and
     * advances the scene animation tracks.
     * <p>
     * <b>State 2 (character selection)</b>: advances {@link #animTimer}; after
     * 3000 ms plays idle animation {@code random(0..2) + 7} on the character
     * sprite. In the other states except arena selection, the sprite is set to
     * animation 16 unless it is idle.
     */
    public final void update() {
        this.inputCooldown = (int) (this.inputCooldown - super.delta);
        if (this.screenState == 2) {
            if (this.characterSprite != null) {
                this.characterSprite.update();
                this.animTimer = (int) (super.delta + this.animTimer);
                if (this.animTimer > 3000) {
                    this.animTimer = 0;
                    this.characterSprite.setAnimation(GameCore.random.nextInt(3) + 7, -1);
                }
            }
        } else if (this.screenState != 1 && this.characterSprite != null && !this.characterSprite.idle) {
            this.characterSprite.setAnimation(16, -1);
        }
        if (this.characterSprite != null) {
            this.characterSprite.update();
        }
        if (!this.cameraTrack.isPlaying()) {
            this.cameraTrack.start(0);
            this.targetTrack.start(0);
        }
        this.cameraTrack.advance((int) super.delta, (byte) 0);
        this.targetTrack.advance((int) super.delta, (byte) 0);
        this.sceneGroup.update(false);
    }

    /**
     * Renders the menu UI overlay for the current state: logo, panels, menu
     * items, titles, preview icon, message box and finally the soft keys,
     * whose pressed state follows {@code super.heldKeys}.
     */
    public final void drawInterface() {
        if (this.isLoading) {
            return;
        }
        HudRenderer.drawMenuBorder(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
        TextWriter.setCurrent(1);
        switch (this.screenState) {
            case 0:
            case 3:
            case 5:
            case 6:
            case 8:
            case 23:
                GameCore.graphics.drawImage(this.logoImage, (GameCore.screenWidth / 2) - (this.logoImage.getWidth() / 2), this.logoY, 0);
                int yOffset = (GameCore.screenHeight - this.bottomMargin) - ((TextWriter.getLineHeight() + 1) * this.menuItems.length) - (HudRenderer.rowSpacing * 2);
                HudRenderer.drawHighlightPanel(yOffset, HudRenderer.leftEdge, GameCore.screenHeight - this.bottomMargin, GameCore.screenWidth - HudRenderer.leftEdge, GameCore.graphics);
                for (int i = 0; i < this.menuItems.length; i++) {
                    if (this.menuItems[i] != null) {
                        if (i == this.menuCursors[this.screenState]) {
                            TextWriter.setCurrent(0); // selected
                        } else {
                            TextWriter.setCurrent(1); // unselected
                        }
                        TextWriter.drawText(
                                this.menuItems[i],
                                (GameCore.screenWidth / 2) - (TextWriter.textWidth(this.menuItems[i]) / 2),
                                HudRenderer.rowSpacing + yOffset + 1 + (TextWriter.getLineHeight() * i));
                    }
                }
                break;
            case 1:
                HudRenderer.arrowGreySprite.setTransform(4);
                HudRenderer.arrowGreySprite.setPosition(this.arrowX, this.arrowY);
                HudRenderer.arrowGreySprite.paint(GameCore.graphics);
                HudRenderer.arrowGreySprite.setTransform(7);
                HudRenderer.arrowGreySprite.setPosition(
                        (GameCore.screenWidth - this.arrowX - HudRenderer.arrowGreySprite.getWidth()) + 1,
                        this.arrowY);
                HudRenderer.arrowGreySprite.paint(GameCore.graphics);
                HudRenderer.drawHighlightPanel(this.panelTop, this.panelMargin, this.panelBottom, GameCore.screenWidth - this.panelMargin, GameCore.graphics);
                switch (GameCore.mapId) {
                    case 103:
                    case 106:
                    case 109:
                        TextWriter.setCurrent(1);
                        break;
                    default:
                        TextWriter.setCurrent(1);
                        break;
                }
                TextWriter.drawText("Select Arena", (GameCore.screenWidth / 2) - (TextWriter.textWidth("Select Arena") / 2), this.titleY);
                TextWriter.setCurrent(1);
                TextWriter.drawText(this.mapName, (GameCore.screenWidth / 2) - (TextWriter.textWidth(this.mapName) / 2), this.panelTop + HudRenderer.cellInset);
                break;
            case 2:
                HudRenderer.arrowGreySprite.setTransform(4);
                HudRenderer.arrowGreySprite.setPosition(HudRenderer.leftEdge, (GameCore.screenHeight / 2) - (HudRenderer.arrowGreySprite.getHeight() / 2));
                HudRenderer.arrowGreySprite.paint(GameCore.graphics);
                HudRenderer.arrowGreySprite.setTransform(7);
                HudRenderer.arrowGreySprite.setPosition(
                        (GameCore.screenWidth - HudRenderer.leftEdge) - HudRenderer.arrowGreySprite.getWidth(),
                        (GameCore.screenHeight / 2) - (HudRenderer.arrowGreySprite.getHeight() / 2));
                HudRenderer.arrowGreySprite.paint(GameCore.graphics);
                TextWriter.drawText("Select Character", (GameCore.screenWidth / 2) - (TextWriter.textWidth("Select Character") / 2), this.titleY);
                HudRenderer.drawHighlightPanel(this.panelTop, this.panelMargin, this.panelBottom, GameCore.screenWidth - this.panelMargin, GameCore.graphics);
                TextWriter.drawText(this.characterName, (GameCore.screenWidth / 2) - (TextWriter.textWidth(this.characterName) / 2), this.panelTop + HudRenderer.cellInset);
                this.characterPreview.setPosition(this.iconX, this.iconY);
                this.characterPreview.setTransform(2);
                this.characterPreview.paint(GameCore.graphics);
                break;
            case 7:
            case 9:
            case 10:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                if (this.screenState == 10 || this.screenState == 9) {
                    GameCore.graphics.drawImage(this.logoImage, (GameCore.screenWidth / 2) - (this.logoImage.getWidth() / 2), this.logoY, 0);
                }
                if (this.messagePopup != null) {
                    this.messagePopup.render(GameCore.graphics, (int) super.delta);
                }
                if (this.screenState == 7 && GameCore.cheatsEnabled) {
                    GameCore.graphics.setColor(255, 0, 0);
                    GameCore.graphics.drawString("CHEATS ENABLED", 10, GameCore.screenHeight / 2, 0);
                    break;
                }
                break;
            case 16:
                HudRenderer.arrowGreySprite.setTransform(4);
                HudRenderer.arrowGreySprite.setPosition(HudRenderer.leftEdge, (GameCore.screenHeight / 2) - (HudRenderer.arrowGreySprite.getHeight() / 2));
                HudRenderer.arrowGreySprite.paint(GameCore.graphics);
                HudRenderer.arrowGreySprite.setTransform(7);
                HudRenderer.arrowGreySprite.setPosition(
                        (GameCore.screenWidth - HudRenderer.leftEdge) - HudRenderer.arrowGreySprite.getWidth(),
                        (GameCore.screenHeight / 2) - (HudRenderer.arrowGreySprite.getHeight() / 2));
                HudRenderer.arrowGreySprite.paint(GameCore.graphics);
                TextWriter.drawText("Select Opponent", (GameCore.screenWidth / 2) - (TextWriter.textWidth("Select Opponent") / 2), this.titleY);
                break;
            case 24:
                GameCore.graphics.drawImage(this.logoImage, (GameCore.screenWidth / 2) - (this.logoImage.getWidth() / 2), this.logoY, 0);
                int cy = (GameCore.screenHeight - this.bottomMargin) - (2 * (TextWriter.getLineHeight() + 1)) - (HudRenderer.rowSpacing * 2);
                HudRenderer.drawHighlightPanel(
                        cy,
                        HudRenderer.leftEdge,
                        GameCore.screenHeight - this.bottomMargin,
                        GameCore.screenWidth - HudRenderer.leftEdge,
                        GameCore.graphics);
                TextWriter.setCurrent(0);
                TextWriter.drawText(this.strings.getString(38), (GameCore.screenWidth / 2) - (TextWriter.textWidth(this.strings.getString(38)) / 2), HudRenderer.rowSpacing + cy + 1);
                TextWriter.drawText(this.codeInput, (GameCore.screenWidth / 2) - (TextWriter.textWidth(this.codeInput) / 2), HudRenderer.rowSpacing + cy + 1 + TextWriter.getLineHeight());
                break;
            case 25:
                GameCore.graphics.drawImage(this.logoImage, (GameCore.screenWidth / 2) - (this.logoImage.getWidth() / 2), this.logoY, 0);
                this.softKeyLabels[0] = this.strings.getString(5);
                this.softKeyLabels[1] = "";
                this.softKeyLabels[2] = "";
                HudRenderer.drawOverlayTiles();
                if (this.messagePopup != null) {
                    this.messagePopup.render(GameCore.graphics, (int) super.delta);
                    break;
                }
                break;
        }
        HudRenderer.drawCommandButtons(
                this.softKeyLabels,
                (super.heldKeys & 0x20000) != 0,
                (super.heldKeys & 0x1000) != 0,
                (super.heldKeys & 0x40000) != 0);
    }

    /**
     * Renders the background: menu background or black fill, the previews
     * for the current state, then the 3D scene.
     */
    public final void drawScene() {
        if (this.isLoading) {
            return;
        }
        if (this.screenState == 2 || this.screenState == 16) {
            HudRenderer.drawMenuBackground(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
        } else {
            GameCore.graphics.setColor(0);
            GameCore.graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        }
        if (this.screenState == 2) {
            if (this.characterSprite != null) {
                this.characterSprite.draw();
            }
        } else if (this.screenState == 16) {
            if (this.opponentSprite != null) {
                this.opponentSprite.draw();
            }
        } else {
            if (this.arenaBackground != null) {
                this.arenaBackground.draw();
            }
            if (this.characterSprite != null) {
                this.characterSprite.draw();
            }
        }
        GameCore.gameScreen.paint(GameCore.graphics);
        GameCore.sceneUpdater.update(super.elapsed / 3);
        GameCore.gameScreen.paintOverlay(GameCore.graphics);
    }
}
