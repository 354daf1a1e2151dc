/*
 * Runs a turn-based battle between the shared player and a loaded opponent as a Scene whose
 * callbacks the host calls. load is called repeatedly and runs its switch cases from 10 down to 2,
 * one per call; later cases rely on earlier ones (case 5 binds tracks to the camera built in 6,
 * case 4 reads the enemy loaded in 8, case 3 needs texts and tracks). update then alternates turns
 * through a hand-over state, drives the camera and target tracks and finishes the battle.
 * onKeyDown routes input through the pause menu, warning, message and battle controls in that
 * order, while drawScene and drawInterface paint the world and the HUD from the same fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Battle screen driven by the Scene callbacks. It loads in steps, runs alternating player and
 * enemy turns with camera tracks, and shows the tutorial messages and the pause menu.
 */
public final class BattleScene extends Scene
  {
  /**
   * Linked to enemy through the opponent fields in load cases 8 and 9; taken from GameCore.player
   * in case 10.
   */
  private Combatant player;
  private Combatant enemy;
  private Backdrop backdrop;
  /**
   * Action category shown in the HUD: 0 attack skills, 1 spells, 2 items, as refreshSelection and
   * the play handler map it.
   */
  private int category = 0;
  /**
   * Set to 1 by the 32768 key, 2 by the 65536 key and 0 on their release; drawSkillSlots receives
   * it.
   */
  private int heldArrow = 32768;
  /**
   * Milliseconds until the next key action may fire; update subtracts delta each tick, and most
   * handlers act only while it is negative and then set it to 200.
   */
  private int keyDelay;
  /**
   * 0 is the hand-over state that waits for both render queues, 1 is the player's turn and 2 the
   * enemy's; nextTurn holds the side that takes over from state 0.
   */
  private int turn;
  private int nextTurn;
  private Item selectedItem;
  private Camera camera;
  private NodeGroup targetRoot;
  private ChildGroup sceneGroup;
  /**
   * Both track arrays hold 23 entries, indexed by the frame value from getFrameIndex, and entry 20
   * is the idle track.
   */
  private Track[] cameraTracks;
  private Track[] targetTracks;
  private int trackIndex = 0;
  private boolean battleOver;
  /**
   * Set once the outcome is being played out; it blocks further turns until battleOver follows.
   */
  private boolean finishing;
  /**
   * scrollMax is the overflow in pixels of the selected name; scrollOffset moves between 0 and
   * just past it, one step per 100 ms, and scrollBack holds the direction.
   */
  private int scrollMax;
  private int scrollOffset;
  private int scrollTimer;
  private boolean scrollBack;
  /**
   * Bottom edge for tutorial and warning boxes, fixed in load case 4 so the boxes stay above the
   * HUD rows.
   */
  private int messageBottom;
  /**
   * Counts down from 10 to 0 through load. unload resets it to 10 so the scene can be loaded
   * again.
   */
  private int loadStep = 10;
  /**
   * After an action it is set to 750, so pending changes on both sides wait 750 ms; while it is
   * negative they are applied every tick.
   */
  private int actionDelay;
  /**
   * One screen-wide row of ARGB pixels, redrawn on every line during the end fade.
   */
  private int[] fadeRow;
  private int fadeAlpha;
  /**
   * Index into tutorialTexts; it starts at -1 so the first showNextStep shows text 0.
   */
  private int tutorialStep;
  private String[] tutorialTexts;
  /**
   * One row per tutorialMode; only a value of -1 is read here, and it marks a step that confirming
   * does not advance, so the player must act instead.
   */
  private int[][] tutorialTimes;
  /**
   * Milliseconds since the current message was armed; a message overlay is drawn once this passes
   * messageDelay, and resetting it to 0 hides the next message for 3500 ms while the HUD stays
   * visible.
   */
  private int messageTimer;
  private String[] extraTexts;
  private int messageDelay = 3500;
  /**
   * 0 for the first tutorial, 1 for the second, chosen in load case 10.
   */
  private int tutorialMode;
  /**
   * When true the running track is advanced with mode 4 instead of 0, as chosen at the end of
   * update.
   */
  private boolean reverseTrack;
  /**
   * False until the idle track has been started once, so only that first start uses a random
   * frame.
   */
  private boolean idleStarted;
  private MessageBox2 messageBox;
  /**
   * Item array held at load; saveProgress hands it back to the player.
   */
  private Consumable[] savedItems;
  /**
   * Highlighted pause menu entry, 0 to 5 with wraparound.
   */
  private int menuIndex;
  private String[] menuItems;
  private boolean confirmOpen;
  private MessageBox2 confirmBox;
  private boolean paused;
  /**
   * Scene time captured when pausing; it is written back into elapsed on resume so the clock
   * continues from where it stopped.
   */
  private long pausedTime;
  private TextBank texts;
  /**
   * True while a tutorial, warning or end message is active; load sets it on every call.
   */
  private boolean messageShown;
  /**
   * True while the wrong-action warning is up; only the 131072 key clears it.
   */
  private boolean warningShown;

  public BattleScene()
    {
    this.loadStep = 10;
    }

  // Loads the scene one step per call and returns the number of steps left.
  public final int load()
    {
    // One case runs per call, chosen by loadStep, and the counter then drops by one; cases 1 and
    // below do nothing, so calls past case 2 only count down.
    switch (this.loadStep)
      {
      case 2:
        // Runs last because the labels come from the text bank created in case 10.
        buildMenuItems();
        break;

      case 3:
        {
        // The player always moves first; turn 1 is read by update once loading ends.
        this.turn = 1;
        this.category = 0;
        this.battleOver = false;
        this.finishing = false;
        // Needs the player from case 10 and the HUD images loaded there, since refreshSelection
        // measures against actionQueueImage.
        refreshSelection();
        GameCore.player.clearQueue();
        int firstText;
        // Mode 0 reads 13 texts starting at index 28 (28 to 40) and mode 1 reads 4 starting at 41
        // (41 to 44).
        if (this.tutorialMode == 0)
          {
          this.tutorialTexts = new String[13];
          firstText = 28;
          }
        else
          {
          this.tutorialTexts = new String[4];
          firstText = 41;
          }
        for (int i = 0; i < this.tutorialTexts.length; i++)
          {
          this.tutorialTexts[i] = this.texts.getString(firstText + i);
          }
        // Row 0 has 12 entries and row 1 has 4; the key handler only indexes a row while
        // tutorialStep is below 11.
        this.tutorialTimes = new int[][]
                {
                        {7000, -1, -1, 7000, 7000, 7000, 7000, -1, 7000, 7000, 7000, 7000},
                        {7000, -1, 7000, 7000}
                };
        this.tutorialStep = -1;
        // Moves tutorialStep from -1 to 0 and arms the first tutorial message.
        showNextStep();
        // Track 20 is the idle track. update falls back to it whenever the current track is not
        // running.
        this.trackIndex = 20;
        this.cameraTracks[this.trackIndex].start(0);
        this.targetTracks[this.trackIndex].start(0);
        break;
        }

      case 4:
        // Leaves room under the message box for one HUD row and four panel margins.
        this.messageBottom = GameCore.screenHeight - HudRenderer.rowHeight - HudRenderer.panelTop * 4;
        // A failed image load is printed and leaves the sprites unchanged; loading still continues
        // to the next step.
        try
          {
          Image playerImage = ImageLoader.loadImage("/data/interface/R176x220/icon_ch_02.png");
          Image enemyImage;
          // Icon ids 1, 14, 15 and 16 map to fixed files; any other id builds the name from
          // enemy.maxLife padded to two digits, so maxLife 7 gives icon_ch_07.png and 12 gives
          // icon_ch_12.png.
          switch (GameCore.iconId)
            {
            case 1:
              enemyImage = ImageLoader.loadImage("/data/interface/R176x220/icon_ch_03.png");
              break;

            case 14:
              enemyImage = ImageLoader.loadImage("/data/interface/R176x220/icon_ch_02.png");
              break;

            case 15:
            case 16:
              enemyImage = ImageLoader.loadImage("/data/interface/R176x220/icon_ch_01.png");
              break;

            default:
            {
            String name = "/data/interface/R176x220/icon_ch_";
            if (this.enemy.maxLife < 10)
              {
              name = new StringBuffer().append(name).append("0").toString();
              }
            enemyImage = ImageLoader.loadImage(new StringBuffer().append(name).append(this.enemy.maxLife).append(".png").toString());
            break;
            }
            }
          Sprite playerSprite = new Sprite(playerImage);
          Sprite enemySprite = new Sprite(enemyImage);
          this.player.sprite = playerSprite;
          this.enemy.sprite = enemySprite;
          }
        catch (Exception ex)
          {
          ex.printStackTrace();
          }
        break;

      case 5:
        {
        // Each of the 23 target tracks gets one player that moves targetRoot along the keys in
        // target_i.txt, for i from 0 to 22.
        this.targetRoot = new NodeGroup();
        this.targetTracks = new Track[23];
        for (int i = 0; i < this.targetTracks.length; i++)
          {
          this.targetTracks[i] = new Track();
          }
        for (int i = 0; i < this.targetTracks.length; i++)
          {
          AnimationPlayer animation = new AnimationPlayer();
          animation.setTarget(this.targetRoot);
          animation.positionKeys = DataLoader.loadMap(new StringBuffer().append("/data/text/target_").append(i).append(".txt").toString());
          this.targetTracks[i].addPlayer(animation);
          }
        // Camera tracks are built the same way from cam_i.txt and bind to the camera, which must
        // already exist from case 6.
        this.cameraTracks = new Track[23];
        for (int i = 0; i < this.cameraTracks.length; i++)
          {
          this.cameraTracks[i] = new Track();
          }
        for (int i = 0; i < this.cameraTracks.length; i++)
          {
          AnimationPlayer animation = new AnimationPlayer();
          animation.setTarget(this.camera);
          animation.positionKeys = DataLoader.loadMap(new StringBuffer().append("/data/text/cam_").append(i).append(".txt").toString());
          this.cameraTracks[i].addPlayer(animation);
          }
        // Groups the target node, the camera and a LookAt over both, so the single
        // sceneGroup.update in update refreshes them together.
        this.sceneGroup = new ChildGroup();
        this.sceneGroup.addChild(this.targetRoot);
        this.sceneGroup.addChild(this.camera);
        this.sceneGroup.addChild(new LookAt(this.targetRoot, this.camera));
        break;
        }

      case 6:
        // Built before case 5 because the camera tracks bind to it; registering it with
        // sceneUpdater lets drawScene render through it.
        this.camera = Camera.create(GameCore.screenWidth, GameCore.screenHeight, 768, 100, 32000);
        this.camera.translate(700, 200, 0);
        this.camera.setRotation(0, 1024, 0);
        GameCore.sceneUpdater.setCamera(this.camera);
        break;

      case 7:
        // Each tutorial mode forces its own map; any other mode keeps the current GameCore.mapId.
        switch (this.tutorialMode)
          {
          case 0:
            GameCore.mapId = 118;
            break;

          case 1:
            GameCore.mapId = 103;
            break;

          default:
            break;
          }
        this.backdrop = new Backdrop(GameCore.mapId);
        break;

      case 8:
        // As with the map, the tutorial mode forces the opponent id before the opponent is read
        // from characters.txt.
        switch (this.tutorialMode)
          {
          case 0:
            GameCore.opponentId = 26;
            break;

          case 1:
            GameCore.opponentId = 24;
            break;

          default:
            break;
          }
        this.enemy = DataLoader.loadOpponent(GameCore.opponentId, "/data/text/characters.txt");
        // The player here was set in case 10, so both sides now point at each other.
        this.enemy.opponent = this.player;
        this.player.opponent = this.enemy;
        this.enemy.refreshRenderer();
        this.enemy.setRenderSpeed(1);
        break;

      case 9:
        // The player link is set again in case 9, after the enemy exists, before resetBattle runs.
        this.player.refreshRenderer();
        this.player.setRenderSpeed(0);
        this.player.opponent = this.enemy;
        this.player.resetBattle();
        break;

      case 10:
        // The text bank is reused if one is still held; unload clears it, so a fresh load creates
        // a new one.
        if (this.texts == null)
          {
          this.texts = new TextBank();
          }
        GameCore.textBank = this.texts;
        // A player whose storyProgress is below 4 gets the first tutorial; any other player gets the
        // second.
        if (GameCore.player.storyProgress < 4)
          {
          this.tutorialMode = 0;
          }
        else
          {
          this.tutorialMode = 1;
          }
        if (this.tutorialMode == 1)
          {
          Spell[] spells = GameCore.player.spells;
          // In mode 1, every spell whose cooldown is 0 is activated before the battle starts.
          for (int i = 0; i < spells.length; i++)
            {
            if (spells[i].isReady())
              {
              spells[i].equip();
              }
            }
          // The mode 1 player starts at getFullHealth after the ready spells are equipped.
          GameCore.player.stats.setHp(GameCore.player.getFullHealth());
          }
        // Kept so saveProgress can hand these items back with setItems when leaving through the
        // menu.
        this.savedItems = GameCore.player.items;
        this.paused = false;
        this.confirmOpen = false;
        // The HUD images must be loaded before case 3, where refreshSelection reads
        // actionQueueImage.
        HudRenderer.loadGameImages();
        this.player = GameCore.player;
        // One int per screen column, used as a single pixel row by the fade in drawInterface.
        this.fadeRow = new int[GameCore.screenWidth];
        this.fadeAlpha = 0;
        break;

      default:
        break;
      }
    // Set on every call, so whatever message showNextStep arms during loading is up when the
    // battle begins.
    this.messageShown = true;
    this.loadStep--;
    System.gc();
    return this.loadStep;
    }

  /**
   * Fills six fixed slots that onKeyDown dispatches by index: 0 resumes, 1, 2 and 5 open a confirm
   * box, 3 cycles music volume and 4 toggles vibration.
   */
  private void buildMenuItems()
    {
    this.menuItems = new String[6];
    if (GameCore.vibrationEnabled)
      {
      this.menuItems[4] = this.texts.getString(5);
      }
    else
      {
      this.menuItems[4] = this.texts.getString(6);
      }
    this.menuItems[0] = this.texts.getString(0);
    this.menuItems[1] = this.texts.getString(21);
    this.menuItems[2] = this.texts.getString(22);
    this.menuItems[5] = this.texts.getString(2);
    // Volume 4 gets its own label; any other level shows text 3 with the percentage from
    // SoundPlayer.LEVELS, for example level 2 reads text 3, ": ", LEVELS[2] and "%".
    if (GameCore.musicVolume != 4)
      {
      this.menuItems[3] = new StringBuffer().append(this.texts.getString(3)).append(": ").append(SoundPlayer.LEVELS[GameCore.musicVolume]).append("%").toString();
      return;
      }
    this.menuItems[3] = this.texts.getString(4);
    }

  /**
   * Entry 5 uses text 7 outside arena mode and text 8 inside it; every other entry uses text 8.
   */
  private void showConfirmBox()
    {
    this.confirmOpen = true;
    switch (this.menuIndex)
      {
      case 5:
        if (GameCore.arenaMode)
          {
          this.confirmBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, this.texts.getString(8));
          break;
          }
        this.confirmBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, this.texts.getString(7));
        break;

      default:
        this.confirmBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, this.texts.getString(8));
        break;
      }
    // The bottom edge is fixed and the top is bottom minus content height, but never above the
    // upper margin; with bottom 170, upper margin 50 and content 60 the top is 110, while content
    // 150 is clamped to 50.
    this.confirmBox.setBounds(Math.max(GameCore.screenHeight - HudRenderer.panelTop - HudRenderer.rowHeight - 4 * HudRenderer.rowSpacing - this.confirmBox.getContentHeight(), HudRenderer.panelTop + HudRenderer.rowHeight + 4 * HudRenderer.rowSpacing), HudRenderer.leftEdge, GameCore.screenHeight - HudRenderer.panelTop - HudRenderer.rowHeight - 4 * HudRenderer.rowSpacing, GameCore.screenWidth - HudRenderer.leftEdge);
    }

  /**
   * Releases what load built and returns loadStep to 10. player and enemy are used without null
   * checks, so it expects load to have gone past case 8.
   */
  public final void unload()
    {
    this.loadStep = 10;
    if (this.texts != null)
      {
      this.texts.releaseStrings();
      }
    this.texts = null;
    GameCore.textBank = null;
    if (this.confirmBox != null)
      {
      this.confirmBox.clear();
      }
    this.confirmBox = null;
    if (this.messageBox != null)
      {
      this.messageBox.clear();
      }
    this.messageBox = null;
    this.menuItems = null;
    System.gc();
    if (this.backdrop != null)
      {
      this.backdrop.clear();
      }
    System.gc();
    this.backdrop = null;
    this.player.releaseRenderer();
    System.gc();
    this.enemy.reset();
    this.player.clearOpponent();
    System.gc();
    HudRenderer.releaseImages();
    System.gc();
    this.selectedItem = null;
    this.savedItems = null;
    this.fadeRow = null;
    if (this.extraTexts != null)
      {
      for (int i = 0; i < this.extraTexts.length; i++)
        {
        this.extraTexts[i] = null;
        }
      }
    if (this.tutorialTexts != null)
      {
      for (int i = 0; i < this.tutorialTexts.length; i++)
        {
        this.tutorialTexts[i] = null;
        }
      }
    this.tutorialTimes = null;
    System.gc();
    // In arena mode the shared player is also reset and dropped, so the next load works without
    // GameCore.player.
    if (GameCore.arenaMode && GameCore.player != null)
      {
      this.player.reset();
      GameCore.player.reset();
      GameCore.player = null;
      System.gc();
      }
    this.player = null;
    this.enemy = null;
    this.camera = null;
    if (this.cameraTracks != null)
      {
      for (int i = 0; i < this.cameraTracks.length; i++)
        {
        this.cameraTracks[i] = null;
        }
      this.cameraTracks = null;
      }
    if (this.targetTracks != null)
      {
      for (int i = 0; i < this.targetTracks.length; i++)
        {
        this.targetTracks[i] = null;
        }
      this.targetTracks = null;
      }
    this.targetRoot = null;
    this.sceneGroup = null;
    ResourceRegistry.release();
    System.gc();
    }

  /**
   * Picks the item from the player's current selection for the active category; categories outside
   * 0 to 2 fall back to the attack skill.
   */
  private void refreshSelection()
    {
    String name = "";
    switch (this.category)
      {
      case 0:
        this.selectedItem = this.player.getSelectedAttackSkill();
        break;

      case 1:
        this.selectedItem = this.player.getSelectedSpell();
        break;

      case 2:
        this.selectedItem = this.player.getSelectedItem();
        break;

      default:
        this.selectedItem = this.player.getSelectedAttackSkill();
        break;
      }
    if (this.selectedItem != null)
      {
      name = this.selectedItem.name;
      }
    // How far the name must scroll to fit beside the action queue image.
    this.scrollMax = TextWriter.textWidth(name) - (HudRenderer.actionQueueImage.getWidth() - 12);
    if (this.scrollMax < 0)
      {
      this.scrollMax = 0;
      }
    this.scrollOffset = 0;
    this.scrollTimer = 0;
    }

  /**
   * Refills mp, hp and sp to their maximums, restores the items saved at load and switches the
   * controller to state 7.
   */
  private void saveProgress()
    {
    GameCore.player.stats.setMp(GameCore.player.stats.getMaxMp());
    GameCore.player.stats.setHp(GameCore.player.stats.getMaxHp());
    GameCore.player.stats.sp = GameCore.player.stats.getMaxSp();
    GameCore.player.setItems(this.savedItems);
    GameCore.gameController.setState(7);
    }

  /**
   * Bits are checked in a fixed order: the 262144 bit first, then the pause menu, a warning, a
   * message, and only then the battle keys, with most branches returning early.
   */
  public final void onKeyDown(int key)
    {
    // The 262144 bit closes an open confirm box; otherwise it toggles pause unless the battle is
    // over, and the 200 ms delay stops a held key from toggling again.
    if ((key & 262144) != 0 && this.keyDelay < 0)
      {
      if (this.confirmOpen)
        {
        this.confirmOpen = false;
        return;
        }
      if (!this.battleOver)
        {
        this.paused = !this.paused;
        if (this.paused)
          {
          this.pausedTime = super.elapsed;
          }
        else
          {
          super.elapsed = this.pausedTime;
          }
        }
      this.keyDelay = 200;
      return;
      }
    // In the menu the two arrow bits move the highlight with wraparound and ignore keyDelay, while
    // 4096 or 131072 activates the entry only once the delay has run out.
    if (this.paused && !this.confirmOpen)
      {
      if ((key & 65536) != 0)
        {
        this.menuIndex++;
        if (this.menuIndex >= 6)
          {
          this.menuIndex = 0;
          }
        }
      else if ((key & 32768) != 0)
        {
        this.menuIndex--;
        if (this.menuIndex < 0)
          {
          this.menuIndex = 5;
          }
        }
      if (((key & 4096) != 0 || (key & 131072) != 0) && this.keyDelay < 0)
        {
        this.keyDelay = 200;
        switch (this.menuIndex)
          {
          case 0:
            super.elapsed = this.pausedTime;
            this.paused = false;
            return;

          case 1:
          case 2:
          case 5:
            showConfirmBox();
            return;

          case 3:
            // Volume cycles through every index of SoundPlayer.LEVELS and wraps to 0; at 4
            // setVolume is not called, and the label and saved settings are refreshed either way.
            GameCore.musicVolume++;
            if (GameCore.musicVolume == SoundPlayer.LEVELS.length)
              {
              GameCore.musicVolume = 0;
              }
            if (GameCore.musicVolume != 4 && GameCore.soundPlayer != null)
              {
              GameCore.soundPlayer.setVolume(GameCore.musicVolume);
              }
            buildMenuItems();
            GameCore.saveSettings();
            break;

          case 4:
            GameCore.vibrationEnabled = !GameCore.vibrationEnabled;
            buildMenuItems();
            GameCore.saveSettings();
            break;

          default:
            break;
          }
        }
      if ((key & 262144) != 0 && this.keyDelay < 0)
        {
        this.keyDelay = 200;
        this.paused = false;
        super.elapsed = this.pausedTime;
        }
      return;
      }
    // While a warning is up every other key is swallowed. Dismissing it calls showNextStep, which
    // undoes the decrement in showWarning and shows the same tutorial step again.
    if (this.warningShown)
      {
      if ((key & 131072) != 0 && this.keyDelay < 0)
        {
        this.warningShown = false;
        this.messageShown = false;
        showNextStep();
        this.messageTimer = this.messageDelay;
        this.keyDelay = 200;
        }
      return;
      }
    // The 131072 key dismisses a message only once it has been visible past messageDelay and the
    // battle is still running.
    if (this.messageShown && !this.paused)
      {
      if (!this.battleOver && (key & 131072) != 0 && this.messageTimer > this.messageDelay)
        {
        // A delay of exactly 0 is not blocked here, unlike the checks elsewhere that need a
        // negative delay.
        if (this.keyDelay > 0)
          {
          return;
          }
        this.keyDelay = 200;
        this.messageShown = false;
        // Steps whose time entry is -1 stay hidden after dismissal until the player performs the
        // requested action.
        if (this.tutorialStep < 11 && this.tutorialTimes[this.tutorialMode][this.tutorialStep] != -1)
          {
          showNextStep();
          }
        return;
        }
      // The arrow bits scroll the message box and then fall through to the selection code below;
      // any other key is swallowed while the battle runs, but once it is over the key continues.
      if ((key & 32768) != 0)
        {
        if (this.messageBox != null)
          {
          this.messageBox.scrollUp();
          }
        }
      else if ((key & 65536) != 0)
        {
        if (this.messageBox != null)
          {
          this.messageBox.scrollDown();
          }
        }
      else if (!this.battleOver)
        {
        return;
        }
      }
    // Cycles forward and skips items when getReadyItems is null and spells when getAvailableSpells
    // is null; category 0 is never skipped, so the loop ends. From 0 with no spells and no ready
    // items it goes 1, 2, 3 and wraps back to 0.
    if ((key & 16384) != 0)
      {
      this.category++;
      while (this.category > 2 || (this.category == 2 && this.player.getReadyItems() == null) || (this.category == 1 && this.player.getAvailableSpells() == null))
        {
        this.category++;
        if (this.category > 2)
          {
          this.category = 0;
          }
        }
      refreshSelection();
      }
    // Mirrors the forward cycle, wrapping below 0 to 2 and skipping the same empty categories.
    if ((key & 8192) != 0)
      {
      this.category--;
      while (this.category < 0 || (this.category == 2 && this.player.getReadyItems() == null) || (this.category == 1 && this.player.getAvailableSpells() == null))
        {
        this.category--;
        if (this.category < 0)
          {
          this.category = 2;
          }
        }
      refreshSelection();
      }
    // Steps back within the current category and marks heldArrow 1 for the slot display.
    if (this.keyDelay < 0 && (key & 32768) != 0)
      {
      this.heldArrow = 1;
      this.keyDelay = 200;
      switch (this.category)
        {
        case 0:
          this.player.selectPrevAttackSkill();
          break;

        case 1:
          this.player.selectPrevSpell();
          break;

        case 2:
          this.player.selectPrevItem();
          break;

        default:
          break;
        }
      refreshSelection();
      }
    if (this.keyDelay < 0 && (key & 65536) != 0)
      {
      this.keyDelay = 200;
      this.heldArrow = 2;
      switch (this.category)
        {
        case 0:
          this.player.selectNextAttackSkill();
          break;

        case 1:
          this.player.selectNextSpell();
          break;

        case 2:
          this.player.selectNextItem();
          break;

        default:
          break;
        }
      refreshSelection();
      }
    // With the confirm box open the pause menu block is bypassed, so the confirm key reaches here
    // and acts on menuIndex: 1 refills sp, sets hp to maxHpBase and goes to state 6, 2 saves, and
    // 5 goes to state 0.
    if ((key & 131072) != 0 && this.keyDelay < 0)
      {
      if (this.confirmOpen)
        {
        switch (this.menuIndex)
          {
          case 1:
            GameCore.player.stats.setSp(GameCore.player.stats.getMaxSp());
            GameCore.player.stats.setHp(GameCore.player.stats.maxHpBase);
            GameCore.gameController.setState(6);
            return;

          case 2:
            saveProgress();
            return;

          case 5:
            GameCore.gameController.setState(0);
            break;

          default:
            break;
          }
        return;
        }
      // After the battle the confirm key leaves to state 6.
      if (this.battleOver)
        {
        GameCore.gameController.setState(6);
        return;
        }
      this.keyDelay = 200;
      }
    // Playing an action is refused while a tutorial message is still pending, that is while
    // messageTimer is below messageDelay.
    if (this.keyDelay < 0 && (key & 4096) != 0)
      {
      this.keyDelay = 200;
      if (!this.battleOver)
        {
        Item chosen = null;
        if (this.messageTimer < this.messageDelay)
          {
          return;
          }
        // Mode 0 requires attack skills before step 2 and refuses them at step 7; mode 1 requires
        // spells before step 2.
        switch (this.tutorialMode)
          {
          case 0:
            if ((this.category != 0 && this.tutorialStep < 2) || (this.category == 0 && this.tutorialStep == 7))
              {
              showWarning();
              return;
              }
            break;

          case 1:
            if (this.category != 1 && this.tutorialStep < 2)
              {
              showWarning();
              return;
              }
            break;

          default:
            break;
          }
        switch (this.category)
          {
          case 0:
            chosen = this.player.getSelectedAttackSkill();
            break;

          case 1:
            chosen = this.player.getSelectedSpell();
            break;

          case 2:
            chosen = this.player.getSelectedItem();
            // When the item sum is 1 the category moves back to spells, or to attacks if no spells
            // are available, so the HUD does not stay on an emptied list.
            if (this.player.sumItemValues() == 1)
              {
              this.category--;
              if (this.player.getAvailableSpells() == null)
                {
                this.category--;
                }
              }
            break;

          default:
            break;
          }
        switch (this.tutorialMode)
          {
          case 0:
            // Mode 0 accepts only id 0 at step 1, id 3 at step 2 and id 4 at step 7, and refuses
            // steps 0, 3 to 6 and 8 to 10; a correct action advances the tutorial and resets the
            // timer, which hides the next text for 3500 ms.
            if ((chosen.id != 0 && this.tutorialStep == 1) || (chosen.id != 3 && this.tutorialStep == 2) || (this.tutorialStep > 2 && this.tutorialStep < 7) || (this.tutorialStep == 7 && chosen.id != 4) || (this.tutorialStep > 7 && this.tutorialStep < 11) || this.tutorialStep == 0)
              {
              showWarning();
              return;
              }
            if ((chosen.id == 0 && this.tutorialStep == 1) || (chosen.id == 3 && this.tutorialStep == 2) || (this.tutorialStep == 7 && chosen.id == 4))
              {
              showNextStep();
              this.messageTimer = 0;
              }
            break;

          case 1:
            // Mode 1 refuses step 0, step 1 unless id is 0, and step 2; steps below 3 advance, and
            // from step 3 on any action is played without a check.
            if (this.tutorialStep != 0 && (chosen.id == 0 || this.tutorialStep != 1))
              {
              if (this.tutorialStep == 2)
                {
                showWarning();
                return;
                }
              if (this.tutorialStep < 3)
                {
                showNextStep();
                this.messageTimer = 0;
                }
              break;
              }
            showWarning();
            return;

          default:
            break;
          }
        // Queues the choice; update's turn 1 branch performs it once it is first in actionQueue.
        this.player.tryPlay(chosen);
        }
      }
    }

  /**
   * Steps tutorialStep back so that dismissing the warning, which calls showNextStep, returns to
   * the same step; text 45 is shown at once because the timer already equals messageDelay.
   */
  private void showWarning()
    {
    this.tutorialStep--;
    TextWriter.setCurrent(1);
    this.messageBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, this.texts.getString(45));
    this.messageBox.setBounds(Math.max(this.messageBottom - this.messageBox.getContentHeight(), HudRenderer.panelTop + HudRenderer.rowHeight), HudRenderer.leftEdge, this.messageBottom, GameCore.screenWidth - HudRenderer.leftEdge);
    this.warningShown = true;
    this.messageShown = true;
    this.messageTimer = this.messageDelay;
    }

  /**
   * Mode 1 has only four texts, so beyond step 3 the counter still rises but no new box is built.
   */
  private void showNextStep()
    {
    this.tutorialStep++;
    if (this.tutorialMode != 1 || this.tutorialStep <= 3)
      {
      TextWriter.setCurrent(1);
      this.messageBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, this.tutorialTexts[this.tutorialStep]);
      this.messageBox.setBounds(Math.max(this.messageBottom - this.messageBox.getContentHeight(), HudRenderer.panelTop + HudRenderer.rowHeight), HudRenderer.leftEdge, this.messageBottom, GameCore.screenWidth - HudRenderer.leftEdge);
      this.messageShown = true;
      }
    // Arming the timer at messageDelay makes the message visible from the next update, once delta
    // pushes it past the limit.
    this.messageTimer = this.messageDelay;
    }

  public final void onKeyUp(int key)
    {
    if ((key & 32768) != 0)
      {
      this.heldArrow = 0;
      }
    if ((key & 65536) != 0)
      {
      this.heldArrow = 0;
      }
    }

  public final void onPauseChange(long time)
    {
    }

  public final void update()
    {
    // keyDelay runs down even while paused, so menu input keeps its 200 ms spacing.
    this.keyDelay = (int) (this.keyDelay - super.delta);
    if (this.paused)
      {
      // While paused, the delay runs out 50 ms faster per tick, and delta is zeroed so that timers
      // and animation stay frozen.
      this.keyDelay -= 50;
      super.delta = 0L;
      return;
      }
    this.scrollTimer = (int) (this.scrollTimer + super.delta);
    this.messageTimer = (int) (this.messageTimer + super.delta);
    // Ping-pong scroll, one pixel every 100 ms: forward until the offset passes scrollMax, then
    // back until it drops below 0.
    if (this.scrollTimer > 100 && this.scrollMax > 0)
      {
      this.scrollTimer = 0;
      if (this.scrollBack)
        {
        this.scrollOffset--;
        }
      else
        {
        this.scrollOffset++;
        }
      if (this.scrollOffset > this.scrollMax)
        {
        this.scrollBack = true;
        }
      if (this.scrollOffset < 0)
        {
        this.scrollBack = false;
        }
      }
    this.actionDelay = (int) (this.actionDelay - super.delta);
    this.player.tickEffects((int) super.delta);
    this.enemy.tickEffects((int) super.delta);
    if (this.scrollTimer > 100 && this.scrollMax > 0)
      {
      this.scrollTimer = 0;
      this.scrollOffset++;
      if (this.scrollOffset > this.scrollMax)
        {
        this.scrollOffset = 0;
        }
      }
    // The first side with needsRefresh, while the other side's isRenderFinished is false, sets
    // finishing and starts that other side's animation; finishing stays set until load case 3
    // clears it.
    if (!this.finishing && this.player.needsRefresh && !this.enemy.isRenderFinished())
      {
      this.finishing = true;
      this.enemy.startAnimation();
      }
    else if (!this.finishing && this.enemy.needsRefresh && !this.player.isRenderFinished())
      {
      this.finishing = true;
      this.player.startAnimation();
      }
    // Ends the battle once both sides report isRenderFinished false and shows the next tutorial
    // text as the closing message.
    if (this.finishing && this.tutorialStep <= 12 && !this.player.isRenderFinished() && !this.enemy.isRenderFinished() && !this.battleOver)
      {
      this.battleOver = true;
      showNextStep();
      }
    if (!this.finishing && !this.battleOver)
      {
      // The turn is handed over only after both render queues are finished. If either side's
      // getHealth is 0 or less, the battle finishes instead.
      if (this.turn == 0 && !this.player.isRenderFinished() && !this.enemy.isRenderFinished())
        {
        if (this.player.getHealth() <= 0)
          {
          this.finishing = true;
          return;
          }
        if (this.enemy.getHealth() <= 0)
          {
          this.finishing = true;
          return;
          }
        // actionDelay -1 makes pending changes apply in this same tick; the incoming side gets a
        // shield and energy boost, and entry 0 is removed from the outgoing side's queue.
        this.turn = this.nextTurn;
        this.actionDelay = -1;
        if (this.turn == 1)
          {
          this.enemy.removeQueued(0);
          this.player.boostShield();
          this.player.boostEnergy();
          }
        else
          {
          this.player.removeQueued(0);
          this.enemy.boostShield();
          this.enemy.boostEnergy();
          }
        this.nextTurn = 0;
        }
      // The enemy AI only picks an action when the enemy has nothing queued.
      if (this.turn == 2 && this.enemy.actionQueue.size() == 0)
        {
        this.enemy.tryPlay(EnemyAi.chooseAction(this.enemy, 4));
        }
      if (this.actionDelay < 0)
        {
        this.player.applyPendingChanges();
        this.enemy.applyPendingChanges();
        }
      switch (this.turn)
        {
        case 1:
          // A side with stunTurns left gives up its turn to the other side without acting.
          if (this.player.stunTurns > 0)
            {
            this.nextTurn = 2;
            this.turn = 0;
            break;
            }
          if (this.player.actionQueue.size() != 0)
            {
            int type = ((Item) this.player.actionQueue.firstElement()).type;
            int id = ((Item) this.player.actionQueue.firstElement()).id;
            int result;
            // Up to tutorial step 3 the player's turn is performed with true and 4; after that
            // with false and -1.
            if (this.tutorialStep <= 3)
              {
              result = this.player.performTurn(true, 4);
              }
            else
              {
              result = this.player.performTurn(false, -1);
              }
            this.reverseTrack = false;
            this.idleStarted = false;
            this.actionDelay = 750;
            this.nextTurn = 2;
            this.turn = 0;
            int frame = 0;
            // Result 7 frames the shot from the enemy's frame table and plays it reversed; results
            // 1 and 8 start no track, and a frame of 0 or 1 keeps the current track. For example,
            // result 3 with frame 5 starts tracks 5 forward.
            if (result == 7)
              {
              frame = this.enemy.getFrameIndex(type, id);
              this.reverseTrack = true;
              }
            else if (result != 1 && result != 8)
              {
              frame = this.player.getFrameIndex(type, id);
              }
            if (result != 1 && result != 8 && frame > 1)
              {
              this.trackIndex = frame;
              this.cameraTracks[this.trackIndex].start(0);
              this.targetTracks[this.trackIndex].start(0);
              }
            }
          break;

        case 2:
          if (this.enemy.stunTurns > 0)
            {
            this.nextTurn = 1;
            this.turn = 0;
            break;
            }
          if (this.enemy.actionQueue.size() != 0)
            {
            int type = ((Item) this.enemy.actionQueue.firstElement()).type;
            int id = ((Item) this.enemy.actionQueue.firstElement()).id;
            int result = this.enemy.performTurn(false, -1);
            this.reverseTrack = false;
            this.idleStarted = false;
            this.actionDelay = 750;
            this.turn = 0;
            this.nextTurn = 1;
            int frame = 0;
            // The enemy side mirrors the player branch with the roles swapped, and it sets
            // reverseTrack only when a new track actually starts.
            if (result == 7)
              {
              frame = this.player.getFrameIndex(type, id);
              }
            else if (result != 1 && result != 8)
              {
              frame = this.enemy.getFrameIndex(type, id);
              }
            if (result != 1 && result != 8 && frame > 1)
              {
              this.reverseTrack = true;
              this.trackIndex = frame;
              this.cameraTracks[this.trackIndex].start(0);
              this.targetTracks[this.trackIndex].start(0);
              }
            }
          break;

        default:
          break;
        }
      // Fall back to the idle track; its first start uses a random frame.
      if (!this.cameraTracks[this.trackIndex].isPlaying())
        {
        this.trackIndex = 20;
        int frame;
        if (this.idleStarted)
          {
          frame = 0;
          }
        else
          {
          // The random start lies between 0 and just below the track duration; later restarts of
          // the idle track use frame 0.
          frame = GameCore.random.nextInt(this.cameraTracks[this.trackIndex].duration);
          }
        this.cameraTracks[this.trackIndex].start(frame);
        this.targetTracks[this.trackIndex].start(frame);
        if (!this.idleStarted)
          {
          this.idleStarted = true;
          }
        }
      // Mode 4 is used when reverseTrack is set and either it is not the player's turn or the
      // track is 18 or 19; otherwise both tracks advance with mode 0.
      if (this.reverseTrack && (this.turn != 1 || this.trackIndex == 18 || this.trackIndex == 19))
        {
        this.cameraTracks[this.trackIndex].advance((int) super.delta, (byte) 4);
        this.targetTracks[this.trackIndex].advance((int) super.delta, (byte) 4);
        }
      else
        {
        this.cameraTracks[this.trackIndex].advance((int) super.delta, (byte) 0);
        this.targetTracks[this.trackIndex].advance((int) super.delta, (byte) 0);
        }
      // Runs only while the battle is active, so the camera and target hold their last pose once
      // finishing begins.
      this.sceneGroup.update(false);
      return;
      }
    }

  /**
   * Draws the end-of-battle message for mode 0, placing the box between equal top and bottom
   * margins and labelling the confirm button with text 11.
   */
  private void drawMessage()
    {
    HudRenderer.drawMenuBackground(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
    int margin = HudRenderer.panelTop + HudRenderer.rowHeight + 2 * HudRenderer.rowSpacing;
    this.messageBox.setBounds(Math.max(margin, GameCore.screenHeight - margin - this.messageBox.getContentHeight()), HudRenderer.leftEdge, GameCore.screenHeight - margin, GameCore.screenWidth - HudRenderer.leftEdge);
    TextWriter.setCurrent(1);
    this.messageBox.render(GameCore.graphics, (int) super.delta);
    String[] labels = {this.texts.getString(11), "", ""};
    HudRenderer.drawCommandButtons(labels, (super.heldKeys & 131072) != 0, (super.heldKeys & 4096) != 0, (super.heldKeys & 262144) != 0);
    }

  public final void drawInterface()
    {
    if (this.paused)
      {
      if (!this.confirmOpen)
        {
        HudRenderer.drawOverlayTiles();
        HudRenderer.drawMenuBorder(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
        }
      TextWriter.setCurrent(1);
      // Centres the six menu rows vertically; with a line height of 12 the block starts 6 * 13 / 2
      // = 39 pixels above the middle, minus one row spacing.
      int top = GameCore.screenHeight / 2 - 6 * (TextWriter.getLineHeight() + 1) / 2 - HudRenderer.rowSpacing;
      HudRenderer.drawHighlightPanel(top, HudRenderer.leftEdge, GameCore.screenHeight - top, GameCore.screenWidth - HudRenderer.leftEdge, GameCore.graphics);
      for (int i = 0; i < this.menuItems.length; i++)
        {
        if (this.menuItems[i] != null)
          {
          // The highlighted entry is drawn with text style 0 and the rest with style 1; null slots
          // are skipped.
          if (i == this.menuIndex)
            {
            TextWriter.setCurrent(0);
            }
          else
            {
            TextWriter.setCurrent(1);
            }
          TextWriter.drawText(this.menuItems[i], GameCore.screenWidth / 2 - TextWriter.textWidth(this.menuItems[i]) / 2, top + HudRenderer.rowSpacing + 1 + i * TextWriter.getLineHeight());
          }
        }
      if (this.confirmOpen)
        {
        HudRenderer.drawOverlayTiles();
        HudRenderer.drawMenuBorder(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
        TextWriter.setCurrent(1);
        this.confirmBox.render(GameCore.graphics, (int) super.delta);
        String[] labels = {this.texts.getString(9), "", this.texts.getString(10)};
        HudRenderer.drawCommandButtons(labels, (super.heldKeys & 131072) != 0, (super.heldKeys & 4096) != 0, (super.heldKeys & 262144) != 0);
        return;
        }
      String[] labels = {this.texts.getString(11), "", this.texts.getString(12)};
      // The volume and vibration entries use text 13 for the confirm label instead of text 11.
      if (this.menuIndex == 3 || this.menuIndex == 4)
        {
        labels[0] = this.texts.getString(13);
        }
      HudRenderer.drawCommandButtons(labels, (super.heldKeys & 131072) != 0, (super.heldKeys & 4096) != 0, (super.heldKeys & 262144) != 0);
      return;
      }
    if (this.battleOver)
      {
      if (this.tutorialMode == 1)
        {
        // Fade the screen to black before leaving the battle.
        this.fadeAlpha = (int) (this.fadeAlpha + Math.max(super.delta / 2L, 1L));
        if (this.fadeAlpha > 255)
          {
          this.fadeAlpha = 255;
          }
        for (int i = 0; i < this.fadeRow.length; i++)
          {
          // Alpha in the top byte and zero colour bits make each pixel black at the current
          // opacity, blended in by drawRGB with alpha processing on.
          this.fadeRow[i] = this.fadeAlpha << 24;
          }
        for (int i = 0; i < GameCore.screenHeight; i++)
          {
          GameCore.graphics.drawRGB(this.fadeRow, 0, GameCore.screenWidth, 0, i, GameCore.screenWidth, 1, true);
          }
        // At full black the player gets the start items and full sp, hp and mp before the
        // controller moves to state 6.
        if (this.fadeAlpha >= 255)
          {
          GameCore.player.setItems(ResourceManager.getStartItems());
          GameCore.player.stats.setSp(GameCore.player.stats.getMaxSp());
          GameCore.player.stats.setHp(GameCore.player.stats.maxHpBase);
          GameCore.player.stats.setMp(GameCore.player.stats.getMaxMp());
          GameCore.gameController.setState(6);
          }
        }
      else
        {
        drawMessage();
        }
      }
    else if (!this.messageShown || this.messageTimer < this.messageDelay)
      {
      HudRenderer.drawStatBars(this.player, this.enemy, this.selectedItem);
      HudRenderer.drawCombatSummary(this.player, this.enemy);
      HudRenderer.drawSkillSlots(this.player, this.category, this.heldArrow);
      HudRenderer.drawActionQueue(this.player);
      HudRenderer.drawActionName(this.player, this.category, this.scrollOffset);
      }
    // Before step 12 the screen behind the message is dimmed with overlay tiles; from step 12 on
    // the third button label is blanked.
    if (this.messageShown && this.messageTimer > this.messageDelay)
      {
      String[] labels = {this.texts.getString(11), "", this.texts.getString(46)};
      if (this.tutorialStep < 12)
        {
        HudRenderer.drawOverlayTiles();
        }
      else
        {
        labels[2] = "";
        }
      HudRenderer.drawMenuBorder(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
      this.messageBox.render(GameCore.graphics, (int) super.delta);
      HudRenderer.drawCommandButtons(labels, (super.heldKeys & 131072) != 0, (super.heldKeys & 4096) != 0, (super.heldKeys & 262144) != 0);
      for (int i = 0; i < labels.length; i++)
        {
        labels[i] = null;
        }
      }
    // The frame rate is derived as 1000 divided by delta in milliseconds, so a delta of 40 shows
    // 25.
    if (GameCore.showFps)
      {
      GameCore.graphics.setColor(16711680);
      GameCore.graphics.drawString(new StringBuffer().append("FPS: ").append(1000L / super.delta).toString(), 0, 40, 0);
      }
    }

  public final void drawScene()
    {
    // Nothing is drawn once the battle is over; only drawInterface runs then.
    if (!this.battleOver)
      {
      GameCore.graphics.setColor(0);
      GameCore.graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
      this.backdrop.draw();
      this.player.refreshAnimation((int) super.delta);
      this.enemy.refreshAnimation((int) super.delta);
      GameCore.gameScreen.paint(GameCore.graphics);
      // While paused the scene time is frozen at pausedTime; sceneUpdater gets a third of the
      // time, so 3000 ms of elapsed time becomes 1000.
      if (this.paused)
        {
        GameCore.sceneUpdater.update(this.pausedTime / 3L);
        }
      else
        {
        GameCore.sceneUpdater.update(super.elapsed / 3L);
        }
      GameCore.gameScreen.paintOverlay(GameCore.graphics);
      }
    }

  }
