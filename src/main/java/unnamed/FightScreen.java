package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Battle screen for the player against one opponent. load is called repeatedly: each call runs the
 * step for loadStep, decrements it and returns it, so steps run from 10 down to 1 and 0 means
 * done. The order matters: step 10 sets player and texts used by later steps, step 5 creates the
 * camera that step 4 attaches tracks to, and step 2 starts tracks built in step 4.
 */
public final class FightScreen extends Scene {
   /**
    * Static, and recomputed on every load from the player's chapter.
    */
   private static int turnTimeout = 5000;
   private Combatant player;
   private Combatant opponent;
   private Backdrop backdrop;
   private int tabIndex = 0;
   private int heldArrow = 32768;
   private int inputCooldown;
   /**
    * 1 while the player acts, 2 while the opponent acts, 0 during the pause between turns, when
    * nextTurnOwner holds who goes next.
    */
   private int turnOwner;
   private int nextTurnOwner;
   /**
    * Counts down the pause between turns; the hand-over waits until it drops below 0.
    */
   private int turnTimer;
   /**
    * Time the current side has left to act; it only runs down while turnOwner is not 0.
    */
   private int turnTimeLeft;
   private Camera camera;
   private NodeGroup targetRoot;
   private ChildGroup sceneGroup;
   private Track[] cameraTracks;
   private Track[] targetTracks;
   private LookAt cameraController;
   private int trackIndex = 0;
   private boolean finished;
   private boolean resolving;
   private boolean menuOpen;
   private int scrollRange;
   private int scrollOffset;
   private int scrollTimer;
   private boolean scrollReversed;
   private Item selectedItem;
   private int loadStep = 10;
   private int actionTimer;
   private int[] fadeRow;
   private int fadeAlpha;
   private boolean fading;
   private boolean reverseTrack;
   private boolean idleStarted;
   private boolean paused;
   private int menuCursor;
   private String[] menuLabels;
   private boolean inDialog;
   private MessageBox2 dialog;
   private TextBank texts;
   /**
    * elapsed as it was when the menu opened; drawScene drives the scene with it so the animation
    * stops while the menu is up.
    */
   private long savedTime;

   public FightScreen() {
      this.loadStep = 10;
   }

   public final int load() {
      switch(this.loadStep) {
      case 1:
         this.buildMenuLabels();
         break;
      case 2:
         // The player always moves first.
         this.turnOwner = 1;
         this.tabIndex = 0;
         this.turnTimeLeft = turnTimeout;
         this.menuOpen = false;
         this.finished = false;
         this.resolving = false;
         this.refreshSelectedItem();
         GameCore.player.clearQueue();
         this.refreshSelectedItem();
         // Track 20 is the idle track that update falls back to when another track ends.
         this.trackIndex = 20;
         this.cameraTracks[this.trackIndex].start(0);
         this.targetTracks[this.trackIndex].start(0);
         break;
      case 3:
         try {
            // Any failure here is dropped and both sprites stay as they were, since they are only
            // assigned after both images load.
            Image playerImage;
            if(!this.player.transformed) {
               playerImage = ImageLoader.loadImage("/data/interface/R176x220/icon_ch_02.png");
            } else {
               playerImage = ImageLoader.loadImage("/data/interface/R176x220/icon_ch_08.png");
            }

            Image opponentImage;
            // Model ids 15 to 20 reuse the player's untransformed icon.
            switch(GameCore.opponentModelId) {
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
               opponentImage = ImageLoader.loadImage("/data/interface/R176x220/icon_ch_02.png");
               break;
            default:
               String prefix = "/data/interface/R176x220/icon_ch_";
               String path;
               // The opponent's icon number is maxLife padded to two digits: 7 gives
               // icon_ch_07.png, 12 gives icon_ch_12.png.
               if(this.opponent.maxLife < 10) {
                  path = new StringBuffer().append(prefix).append("0").append(this.opponent.maxLife).toString();
               } else {
                  path = new StringBuffer().append(prefix).append(this.opponent.maxLife).toString();
               }

               opponentImage = ImageLoader.loadImage(new StringBuffer().append(path).append(".png").toString());
            }

            Sprite playerSprite = new Sprite(playerImage);
            Sprite opponentSprite = new Sprite(opponentImage);
            this.player.sprite = playerSprite;
            this.opponent.sprite = opponentSprite;
         } catch (Exception ex) {
            ;
         }
         break;
      case 4:
         this.targetRoot = new NodeGroup();
         // Tracks 0 to 22 each drive one animation, loaded from target_i.txt for the look-at
         // target and cam_i.txt for the camera. The index is the frame number that update passes
         // in when it starts a track.
         this.targetTracks = new Track[23];

         int i;
         for(i = 0; i < this.targetTracks.length; ++i) {
            this.targetTracks[i] = new Track();
         }

         for(i = 0; i < this.targetTracks.length; ++i) {
            AnimationPlayer animation;
            (animation = new AnimationPlayer()).setTarget(this.targetRoot);
            animation.positionKeys = DataLoader.loadMap(new StringBuffer().append("/data/text/target_").append(i).append(".txt").toString());
            this.targetTracks[i].addPlayer(animation);
         }

         this.cameraTracks = new Track[23];

         for(i = 0; i < this.cameraTracks.length; ++i) {
            this.cameraTracks[i] = new Track();
         }

         for(i = 0; i < this.cameraTracks.length; ++i) {
            AnimationPlayer animation;
            (animation = new AnimationPlayer()).setTarget(this.camera);
            animation.positionKeys = DataLoader.loadMap(new StringBuffer().append("/data/text/cam_").append(i).append(".txt").toString());
            this.cameraTracks[i].addPlayer(animation);
         }

         this.sceneGroup = new ChildGroup();
         this.sceneGroup.addChild(this.targetRoot);
         this.sceneGroup.addChild(this.camera);
         // LookAt keeps the camera turned to targetRoot, so both are added before it.
         this.cameraController = new LookAt(this.targetRoot, this.camera);
         this.sceneGroup.addChild(this.cameraController);
         break;
      case 5:
         // Runs before step 4, which attaches camera tracks to this camera.
         this.camera = Camera.create(GameCore.screenWidth, GameCore.screenHeight, 640, 100, 32000);
         this.camera.translate(700, 200, 0);
         this.camera.setRotation(0, 1024, 0);
         GameCore.sceneUpdater.setCamera(this.camera);
         break;
      case 6:
         this.backdrop = new Backdrop(GameCore.mapId);
         break;
      case 7:
         this.opponent.refreshRenderer();
         this.opponent.setRenderSpeed(1);
         break;
      case 8:
         // Opponent -1 mirrors the player's current stats and ready gear, minus up to two random
         // items. It is worth the player's level times 100 in experience: level 4 gives 400.
         if(GameCore.opponentId == -1) {
            this.opponent = new Combatant(-1, GameCore.opponentModelId, GameCore.opponentWeaponId, 2);
            this.opponent.stats = new Stats(GameCore.characterName, 0, 0, 2, 0, 300, 0, 0, 0, this.player.getHealth(), this.player.getEnergy(), this.player.getShield(), 0, 0, this.player.stats.power, this.player.stats.strength, this.player.stats.dexterity, this.player.stats.intelligence, this.player.stats.armor, this.player.stats.resistance);
            this.opponent.setSpells(this.player.getReadySpells());
            this.opponent.setAttackSkills(this.player.getReadyAttackSkills());
            this.opponent.setItems(this.player.getActiveItems());
            this.opponent.setArmors(this.player.armors);
            this.opponent.setWeapons(this.player.weapons);
            // The second removal only needs a non-null list, so it also runs when a single item is
            // left.
            if(this.opponent.getActiveItems() != null && this.opponent.getActiveItems().length > 1) {
               int index = GameCore.random.nextInt(this.opponent.getActiveItems().length);
               this.opponent.removeItem(this.opponent.getActiveItems()[index].id, this.opponent.getActiveItems()[index].hasTiming);
               if(this.opponent.getActiveItems() != null) {
                  index = GameCore.random.nextInt(this.opponent.getActiveItems().length);
                  this.opponent.removeItem(this.opponent.getActiveItems()[index].id, this.opponent.getActiveItems()[index].hasTiming);
               }
            }

            this.opponent.turnCount = this.player.getCharacterLevel() * 100;
         } else if(GameCore.opponentId == 666666) {
            this.opponent = new Combatant(-1, GameCore.opponentModelId, GameCore.opponentWeaponId, 2);
            this.opponent.stats = new Stats(GameCore.characterName, 0, 0, 2, 0, 300, 0, 0, 0, this.player.getHealth(), this.player.getEnergy(), this.player.getShield(), 0, 0, this.player.stats.power, this.player.stats.strength, this.player.stats.dexterity, this.player.stats.intelligence, this.player.stats.armor, this.player.stats.resistance);
            this.opponent.setSpells(this.player.spells);
            this.opponent.setAttackSkills(this.player.attackSkills);
            this.opponent.setItems(this.player.items);
         } else {
            this.opponent = DataLoader.loadOpponent(GameCore.opponentId, "/data/text/characters.txt");
         }

         // Both sides need each other's reference before the turn logic runs.
         this.opponent.opponent = this.player;
         this.player.opponent = this.opponent;
         this.player.resetSelection();
         break;
      case 9:
         this.player.refreshRenderer();
         this.player.setRenderSpeed(0);
         this.player.opponent = this.opponent;
         this.player.resetBattle();
         break;
      case 10:
         this.paused = false;
         HudRenderer.loadGameImages();
         if(this.texts == null) {
            this.texts = new TextBank();
         }

         GameCore.textBank = this.texts;
         this.player = GameCore.player;
         // Example: chapter 3 gives 4000 ms per turn; chapter 10 and above give the floor of 500.
         turnTimeout = Math.max(500, 5500 - GameCore.player.chapter * 500);
         // One screen row of ARGB pixels, reused for every row of the fade.
         this.fadeRow = new int[GameCore.screenWidth];
         this.fadeAlpha = 0;
         this.fading = false;
      }

      --this.loadStep;
      // Each step ends with a collection request before the next one allocates.
      System.gc();
      return this.loadStep;
   }

   private void buildMenuLabels() {
      this.menuLabels = new String[4];
      if(GameCore.vibrationEnabled) {
         this.menuLabels[2] = this.texts.getString(5);
      } else {
         this.menuLabels[2] = this.texts.getString(6);
      }

      this.menuLabels[3] = this.texts.getString(2);
      this.menuLabels[0] = this.texts.getString(0);
      if(GameCore.musicVolume != 4) {
         this.menuLabels[1] = new StringBuffer().append(this.texts.getString(3)).append(": ").append(SoundPlayer.LEVELS[GameCore.musicVolume]).append("%").toString();
      } else {
         this.menuLabels[1] = this.texts.getString(4);
      }

   }

   private void openDialog() {
      this.inDialog = true;
      // Cursor 3 shows text 7 outside the arena and 8 in it; every other cursor shows 8.
      switch(this.menuCursor) {
      case 3:
         if(GameCore.arenaMode) {
            this.dialog = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, this.texts.getString(8));
         } else {
            this.dialog = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, this.texts.getString(7));
         }
         break;
      default:
         this.dialog = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, this.texts.getString(8));
      }

      // Bottom-aligned to the list area. The max keeps a tall box from rising above panelTop plus
      // one row and four spacings.
      this.dialog.setBounds(Math.max(GameCore.screenHeight - HudRenderer.panelTop - HudRenderer.rowHeight - 4 * HudRenderer.rowSpacing - this.dialog.getContentHeight(), HudRenderer.panelTop + HudRenderer.rowHeight + 4 * HudRenderer.rowSpacing), HudRenderer.leftEdge, GameCore.screenHeight - HudRenderer.panelTop - HudRenderer.rowHeight - 4 * HudRenderer.rowSpacing, GameCore.screenWidth - HudRenderer.leftEdge);
   }

   public final void unload() {
      // Reset so the next load starts again at step 10.
      this.loadStep = 10;
      if(this.texts != null) {
         this.texts.releaseStrings();
      }

      this.texts = null;
      GameCore.textBank = null;
      if(this.dialog != null) {
         this.dialog.clear();
      }

      this.dialog = null;
      this.menuLabels = null;
      System.gc();
      if(this.backdrop != null) {
         this.backdrop.clear();
      }

      System.gc();
      this.backdrop = null;
      this.player.releaseRenderer();
      System.gc();
      this.opponent.reset();
      this.player.clearOpponent();
      System.gc();
      HudRenderer.releaseImages();
      System.gc();
      this.selectedItem = null;
      this.fadeRow = null;
      System.gc();
      // In arena mode the global player is reset and cleared after the battle.
      if(GameCore.arenaMode && GameCore.player != null) {
         this.player.reset();
         GameCore.player.reset();
         GameCore.player = null;
         System.gc();
      }

      this.player = null;
      this.opponent = null;
      this.camera = null;
      int i;
      if(this.cameraTracks != null) {
         for(i = 0; i < this.cameraTracks.length; ++i) {
            this.cameraTracks[i] = null;
         }

         this.cameraTracks = null;
      }

      if(this.targetTracks != null) {
         for(i = 0; i < this.targetTracks.length; ++i) {
            this.targetTracks[i] = null;
         }

         this.targetTracks = null;
      }

      this.targetRoot = null;
      this.sceneGroup = null;
      this.cameraController = null;
      ResourceRegistry.release();
      System.gc();
   }

   private void refreshSelectedItem() {
      String name = "";
      switch(this.tabIndex) {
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
      }

      if(this.selectedItem != null) {
         name = this.selectedItem.name;
      }

      // How far a name wider than the label area has to scroll
      this.scrollRange = TextWriter.textWidth(name) - (HudRenderer.actionQueueImage.getWidth() - 12);
      // Example: a name 80 wide and a queue image 60 wide give 80 - 48 = 32.
      if(this.scrollRange < 0) {
         this.scrollRange = 0;
      }

      this.scrollOffset = 0;
      this.scrollTimer = 0;
      this.scrollReversed = false;
   }

   public final void onKeyDown(int keyCode) {
      // inputCooldown is set to 200 by most handled keys. Every key is ignored until update has
      // run it down.
      if(this.inputCooldown <= 0) {
         if(this.menuOpen && !this.inDialog) {
            if((keyCode & 262144) != 0) {
               this.menuOpen = false;
               super.elapsed = this.savedTime;
               this.inputCooldown = 200;
            }

            if((keyCode & 65536) != 0) {
               // The menu has four rows and the cursor wraps at both ends.
               ++this.menuCursor;
               if(this.menuCursor >= 4) {
                  this.menuCursor = 0;
               }
            } else if((keyCode & 32768) != 0) {
               --this.menuCursor;
               if(this.menuCursor < 0) {
                  this.menuCursor = 3;
               }
            }

            if((keyCode & 4096) != 0 || (keyCode & 131072) != 0) {
               switch(this.menuCursor) {
               case 0:
                  this.menuOpen = false;
                  return;
               case 1:
                  // Volume cycles through SoundPlayer.LEVELS and back to 0, and the setting is
                  // saved at once.
                  ++GameCore.musicVolume;
                  if(GameCore.musicVolume == SoundPlayer.LEVELS.length) {
                     GameCore.musicVolume = 0;
                  }

                  GameCore.soundPlayer.setVolume(GameCore.musicVolume);
                  this.buildMenuLabels();
                  GameCore.saveSettings();
                  break;
               case 2:
                  GameCore.vibrationEnabled = !GameCore.vibrationEnabled;
                  if(GameCore.vibrationEnabled) {
                     GameCore.display.vibrate(100);
                  }

                  this.buildMenuLabels();
                  GameCore.saveSettings();
                  break;
               case 3:
                  this.openDialog();
               }
            }

            if((keyCode & 262144) != 0) {
               this.menuOpen = false;
               super.elapsed = this.savedTime;
            }

            return;
         }

         if(!this.fading) {
            // With cheats enabled, key bit 2 ends the battle at once as a win. Opponents 19 and 38
            // lead to state 6, as in update.
            if(GameCore.cheatsEnabled && (keyCode & 2) != 0) {
               if(!GameCore.arenaMode) {
                  this.applyBattleResults();
                  if(GameCore.opponentId != 19 && GameCore.opponentId != 38) {
                     GameCore.gameController.setState(4);
                  } else {
                     GameCore.gameController.setState(6);
                  }
               } else {
                  GameCore.gameController.setState(0);
               }
            }

            if((keyCode & 128) != 0) {
               this.paused = !this.paused;
            }

            // Opening the menu saves elapsed and closing restores it, so the scene time does not
            // jump by the time spent in the menu.
            if((keyCode & 262144) != 0) {
               if(this.inDialog) {
                  this.inDialog = false;
                  return;
               }

               this.menuOpen = true;
               this.savedTime = super.elapsed;
               this.inputCooldown = 200;
               return;
            }

            // Only cursor 3 leaves the battle. The switch falls through to return, so other
            // cursors just consume the key.
            if((keyCode & 131072) != 0 && this.inDialog) {
               switch(this.menuCursor) {
               case 3:
                  GameCore.gameController.setState(0);
               default:
                  return;
               }
            } else {
               if((keyCode & 16384) != 0) {
                  ++this.tabIndex;

                  // Skip tabs that have nothing to show
                  while(this.tabIndex > 2 || this.tabIndex == 2 && this.player.getReadyItems() == null || this.tabIndex == 1 && this.player.getAvailableSpells() == null) {
                     ++this.tabIndex;
                     if(this.tabIndex > 2) {
                        this.tabIndex = 0;
                     }
                  }

                  this.refreshSelectedItem();
               }

               if((keyCode & 8192) != 0) {
                  --this.tabIndex;

                  while(this.tabIndex < 0 || this.tabIndex == 2 && this.player.getReadyItems() == null || this.tabIndex == 1 && this.player.getAvailableSpells() == null) {
                     --this.tabIndex;
                     if(this.tabIndex < 0) {
                        this.tabIndex = 2;
                     }
                  }

                  this.refreshSelectedItem();
               }

               // Selection changes stop once the battle is finished.
               if((keyCode & 32768) != 0 && !this.finished) {
                  this.heldArrow = 1;
                  this.inputCooldown = 200;
                  switch(this.tabIndex) {
                  case 0:
                     this.player.selectPrevAttackSkill();
                     break;
                  case 1:
                     this.player.selectPrevSpell();
                     break;
                  case 2:
                     this.player.selectPrevItem();
                  }

                  this.refreshSelectedItem();
               }

               if((keyCode & 65536) != 0 && !this.finished) {
                  this.inputCooldown = 200;
                  this.heldArrow = 2;
                  switch(this.tabIndex) {
                  case 0:
                     this.player.selectNextAttackSkill();
                     break;
                  case 1:
                     this.player.selectNextSpell();
                     break;
                  case 2:
                     this.player.selectNextItem();
                  }

                  this.refreshSelectedItem();
               }

               if((keyCode & 4096) != 0) {
                  this.inputCooldown = 200;
                  // No action is queued while either side needsRefresh.
                  if(!this.player.needsRefresh && !this.opponent.needsRefresh) {
                     Item chosen = null;
                     switch(this.tabIndex) {
                     case 0:
                        chosen = this.player.getSelectedAttackSkill();
                        break;
                     case 1:
                        chosen = this.player.getSelectedSpell();
                        break;
                     case 2:
                        chosen = this.player.getSelectedItem();
                        // When sumItemValues is 1, the tab moves back to spells, or to attack
                        // skills when no spells are available, before the item is played.
                        if(this.player.sumItemValues() == 1) {
                           --this.tabIndex;
                           if(this.player.getAvailableSpells() == null) {
                              --this.tabIndex;
                           }
                        }
                     }

                     this.player.tryPlay(chosen);
                     return;
                  }
               }

            }
         }
      }
   }

   public final void onKeyUp(int keyCode) {
      // Either arrow release clears the highlight drawn by drawSkillSlots.
      if((keyCode & 32768) != 0) {
         this.heldArrow = 0;
      }

      if((keyCode & 65536) != 0) {
         this.heldArrow = 0;
      }

   }

   public final void onPauseChange(long event) {
      // Event 2 opens the pause menu.
      if(event == 2L) {
         this.menuOpen = true;
         return;
      }

   }

   private void applyBattleResults() {
      // Runs only while the player does not needsRefresh.
      if(!this.player.needsRefresh) {
         if(GameCore.player.actionQueue != null) {
            for(int i = 0; i < GameCore.player.actionQueue.size(); ++i) {
               if(GameCore.player.actionQueue.elementAt(i) != null) {
                  // Consumables still waiting in the player's queue go back into the inventory.
                  if(((Item)GameCore.player.actionQueue.elementAt(i)).type == 2) {
                     GameCore.player.addItem((Consumable)GameCore.player.actionQueue.elementAt(i));
                  }
               } else {
                  GameCore.gameController.text = "Bernd mitteilen: Bug 1";
                  System.out.println("------------------------------ELSE-TEIL, das war wohl der alte BUG!!!, gefixt HURRA");
               }
            }
         } else {
            GameCore.gameController.text = "Bernd mitteilen: Bug 2";
            System.out.println("------------------------------ELSE-TEIL 2, das war wohl der alte BUG!!!, gefixt HURRA");
         }

         // baseAtk rises by 1 on every call.
         ++GameCore.player.stats.baseAtk;
         int levelBefore = GameCore.player.stats.level;
         GameCore.message = "";
         // rewards[0] is gold. rewards[1] picks weapon (0), armour (1) or item (2) for rewards[2],
         // and -1 in rewards[2] means no drop.
         int[] rewards = this.opponent.rollLoot();
         int bonusGold = 0;
         if(GameCore.battleEvent != null && GameCore.battleEvent.gold > 0) {
            bonusGold = GameCore.battleEvent.gold;
         }

         boolean hasEventRewards = GameCore.battleEvent != null && (GameCore.battleEvent.idolIds.size() > 0 || GameCore.battleEvent.itemIds.size() > 0 || GameCore.battleEvent.timedItemIds.size() > 0 || GameCore.battleEvent.armorIds.size() > 0 || GameCore.battleEvent.weaponIds.size() > 0);
         // A transformed player gets no gold or drops and is shown text 25 instead.
         if(!GameCore.player.transformed && (rewards[0] > 0 || rewards[2] != -1 || bonusGold > 0 || hasEventRewards)) {
            GameCore.message = new StringBuffer().append(GameCore.message).append(this.texts.getString(23)).append("\n").toString();
            if(rewards[0] > 0 || bonusGold > 0) {
               GameCore.message = new StringBuffer().append(GameCore.message).append(" ").append(rewards[0] + bonusGold).append(" ").append(this.texts.getString(24)).append("\n").toString();
               GameCore.player.stats.gold += rewards[0] + bonusGold;
            }

            if(rewards[2] != -1) {
               switch(rewards[1]) {
               case 0:
                  GameCore.message = new StringBuffer().append(GameCore.message).append(" - ").append(ResourceManager.getWeapon(rewards[2]).name).append("\n").toString();
                  GameCore.player.addWeapon(ResourceManager.getWeapon(rewards[2]));
                  break;
               case 1:
                  GameCore.message = new StringBuffer().append(GameCore.message).append(" - ").append(ResourceManager.getArmor(rewards[2]).name).append("\n").toString();
                  GameCore.player.addArmor(ResourceManager.getArmor(rewards[2]));
                  break;
               case 2:
                  GameCore.message = new StringBuffer().append(GameCore.message).append(" - ").append(ResourceManager.getItem(rewards[2], false).name).append("\n").toString();
                  GameCore.player.addItem(ResourceManager.getItem(rewards[2], false));
               }
            }

            int i;
            if(hasEventRewards) {
               i = 0;

               // Event rewards go in the order armour, weapons, items, timed items, idols.
               while(true) {
                  if(i >= GameCore.battleEvent.armorIds.size()) {
                     for(i = 0; i < GameCore.battleEvent.weaponIds.size(); ++i) {
                        GameCore.player.addWeapon(ResourceManager.getWeapon(((Byte)GameCore.battleEvent.weaponIds.elementAt(i)).byteValue()));
                        GameCore.message = new StringBuffer().append(GameCore.message).append(" - ").append(ResourceManager.getWeapon(((Byte)GameCore.battleEvent.weaponIds.elementAt(i)).byteValue()).name).append("\n").toString();
                     }

                     for(i = 0; i < GameCore.battleEvent.itemIds.size(); ++i) {
                        GameCore.player.addItem(ResourceManager.getItem(((Byte)GameCore.battleEvent.itemIds.elementAt(i)).byteValue(), false));
                        GameCore.message = new StringBuffer().append(GameCore.message).append(" - ").append(ResourceManager.getItem(((Byte)GameCore.battleEvent.itemIds.elementAt(i)).byteValue(), false).name).append("\n").toString();
                     }

                     for(i = 0; i < GameCore.battleEvent.timedItemIds.size(); ++i) {
                        GameCore.player.addItem(ResourceManager.getItem(((Byte)GameCore.battleEvent.timedItemIds.elementAt(i)).byteValue(), true));
                        GameCore.message = new StringBuffer().append(GameCore.message).append(" - ").append(ResourceManager.getItem(((Byte)GameCore.battleEvent.timedItemIds.elementAt(i)).byteValue(), true).name).append("\n").toString();
                     }

                     for(i = 0; i < GameCore.battleEvent.idolIds.size(); ++i) {
                        GameCore.player.addIdol(ResourceManager.getIdol(((Byte)GameCore.battleEvent.idolIds.elementAt(i)).byteValue()));
                        // Each idol also raises addedCount and removedCount.
                        ++GameCore.player.addedCount;
                        ++GameCore.player.removedCount;
                        GameCore.message = new StringBuffer().append(GameCore.message).append(" - ").append(ResourceManager.getIdol(((Byte)GameCore.battleEvent.idolIds.elementAt(i)).byteValue()).name).append("\n").toString();
                     }
                     break;
                  }

                  GameCore.player.addArmor(ResourceManager.getArmor(((Byte)GameCore.battleEvent.armorIds.elementAt(i)).byteValue()));
                  GameCore.message = new StringBuffer().append(GameCore.message).append(" - ").append(ResourceManager.getArmor(((Byte)GameCore.battleEvent.armorIds.elementAt(i)).byteValue()).name).append("\n").toString();
                  ++i;
               }
            }
         } else {
            GameCore.message = new StringBuffer().append(GameCore.message).append(this.texts.getString(25)).append("\n").toString();
         }

         if(!GameCore.player.transformed) {
            // Experience equals the opponent's turnCount; leveledUp is set only when the level
            // rose.
            GameCore.message = new StringBuffer().append(GameCore.message).append(this.texts.getString(26)).append(": ").append(this.opponent.turnCount).append("\n").toString();
            GameCore.player.stats.gainExp(this.opponent.turnCount);
            if(GameCore.player.getCharacterLevel() - levelBefore > 0) {
               GameCore.player.leveledUp = true;
            }
         }
      }

   }

   public final void update() {
      if(GameCore.player.chapter > 1) {
         // Leave the battle when the license key does not match
         LicenseCheck.refresh();
         if(LicenseCheck.checkChar(LicenseCheck.getCode()) != LicenseCheck.expectedChar) {
            GameCore.tampered = true;
            GameCore.gameController.setState(0);
            return;
         }
      }

      // Runs every frame, even while paused.
      this.inputCooldown = (int)(this.inputCooldown - super.delta);
      if(this.paused || this.menuOpen) {
         // Paused or menu frames take an extra 50 off the cooldown and set delta to 0 for the rest
         // of the frame.
         this.inputCooldown -= 50;
         super.delta = 0L;
      } else {
         if(this.turnOwner != 0) {
            this.turnTimeLeft = (int)(this.turnTimeLeft - super.delta);
         }

         this.scrollTimer = (int)(this.scrollTimer + super.delta);
         this.turnTimer = (int)(this.turnTimer - super.delta);
         // The name scrolls one step every 100 ms and turns at the ends. Example: range 32 runs
         // the offset from 0 up to 33, then down to -1, then up again.
         if(this.scrollTimer > 100 && this.scrollRange > 0) {
            this.scrollTimer = 0;
            if(this.scrollReversed) {
               --this.scrollOffset;
            } else {
               ++this.scrollOffset;
            }

            if(this.scrollOffset > this.scrollRange) {
               this.scrollReversed = true;
            }

            if(this.scrollOffset < 0) {
               this.scrollReversed = false;
            }
         }

         // A side that needsRefresh starts the resolution with the other side's animation.
         if(!this.resolving && this.player.needsRefresh && !this.opponent.isRenderFinished()) {
            this.resolving = true;
            this.opponent.startAnimation();
         } else if(!this.resolving && this.opponent.needsRefresh && !this.player.isRenderFinished()) {
            this.resolving = true;
            this.player.startAnimation();
            // Outside the arena, opponents 19 and 38 end the battle here, before the usual finish.
            if(!GameCore.arenaMode && (GameCore.opponentId == 19 || GameCore.opponentId == 38)) {
               this.applyBattleResults();
               GameCore.gameController.setState(6);
               return;
            }
         }

         if(this.resolving && !this.player.isRenderFinished() && !this.opponent.isRenderFinished() && !this.finished) {
            // The player's hp is restored to maximum after every battle.
            GameCore.player.stats.setHp(GameCore.player.stats.getMaxHp());
            this.player.applyScheduledEvents();
            this.opponent.applyScheduledEvents();
            if(GameCore.arenaMode) {
               GameCore.gameController.setState(0);
               return;
            }

            // Setting finished keeps this block from running again.
            this.finished = true;
            this.applyBattleResults();
            if(GameCore.arenaMode) {
               GameCore.gameController.setState(0);
               return;
            }

            if(GameCore.cheatsEnabled && GameCore.player.needsRefresh) {
               GameCore.player.needsRefresh = false;
               GameCore.player.restoreStats();
            }

            this.fading = true;
         }

         this.player.tickEffects((int)super.delta);
         this.opponent.tickEffects((int)super.delta);
         // After resolution starts, effects still tick but no turn logic runs.
         if(this.resolving || this.finished) {
            return;
         }

         // The opponent queues one action when its queue is empty, with up to 5 draws.
         if(this.turnOwner == 2 && this.opponent.actionQueue.size() == 0 && !this.opponent.needsRefresh) {
            this.opponent.tryPlay(EnemyAi.chooseAction(this.opponent, 5));
         }

         this.actionTimer = (int)(this.actionTimer - super.delta);
         // Pending changes land once actionTimer goes below 0. It is set to 750 after each action
         // and to -1 at each hand-over.
         if(this.actionTimer < 0) {
            this.player.applyPendingChanges();
            this.opponent.applyPendingChanges();
         }

         int id;
         int type;
         switch(this.turnOwner) {
         case 1:
            // A stunned player loses the turn after the usual 1000 pause. A stunned opponent hands
            // over at once, since turnTimer is 0 there.
            if(this.player.stunTurns > 0) {
               this.nextTurnOwner = 2;
               this.turnOwner = 0;
               this.turnTimer = 1000;
               this.turnTimeLeft = turnTimeout;
            } else if(this.player.actionQueue.size() != 0) {
               type = ((Item)this.player.actionQueue.firstElement()).type;
               id = ((Item)this.player.actionQueue.firstElement()).id;
               int outcome = this.player.performTurn(false, -1);
               this.reverseTrack = false;
               this.idleStarted = false;
               this.actionTimer = 750;
               this.nextTurnOwner = 2;
               this.turnOwner = 0;
               this.turnTimer = 1000;
               this.turnTimeLeft = turnTimeout;
               int frame = 0;
               // Outcome 7 plays the opponent's frame reversed. Outcomes 1 and 8 play no track,
               // and frames 0 and 1 never start one.
               if(outcome == 7) {
                  frame = this.opponent.getFrameIndex(type, id);
                  this.reverseTrack = true;
               } else if(outcome != 1 && outcome != 8) {
                  frame = this.player.getFrameIndex(type, id);
               }

               if(outcome != 1 && outcome != 8 && frame > 1) {
                  this.trackIndex = frame;
                  this.cameraTracks[this.trackIndex].start(0);
                  this.targetTracks[this.trackIndex].start(0);
               }
            }
            break;
         case 2:
            if(this.opponent.stunTurns > 0) {
               this.nextTurnOwner = 1;
               this.turnOwner = 0;
               this.turnTimer = 0;
               this.turnTimeLeft = turnTimeout;
            } else if(this.opponent.actionQueue.size() != 0) {
               type = ((Item)this.opponent.actionQueue.firstElement()).type;
               id = ((Item)this.opponent.actionQueue.firstElement()).id;
               int outcome = this.opponent.performTurn(false, -1);
               this.reverseTrack = false;
               this.idleStarted = false;
               this.actionTimer = 750;
               this.turnOwner = 0;
               this.turnTimer = 1000;
               this.nextTurnOwner = 1;
               this.turnTimeLeft = turnTimeout;
               int frame = 0;
               if(outcome == 7) {
                  frame = this.player.getFrameIndex(type, id);
               } else if(outcome != 1 && outcome != 8) {
                  frame = this.opponent.getFrameIndex(type, id);
               }

               if(outcome != 1 && outcome != 8 && frame > 1) {
                  // Every track the opponent starts is played reversed.
                  this.reverseTrack = true;
                  this.trackIndex = frame;
                  this.cameraTracks[this.trackIndex].start(0);
                  this.targetTracks[this.trackIndex].start(0);
               }
            }
         }

         // The hand-over waits for the pause and both renders. A side at zero health or below
         // starts the resolution instead.
         if(this.turnOwner == 0 && this.turnTimer < 0 && !this.player.isRenderFinished() && !this.opponent.isRenderFinished()) {
            if(this.player.getHealth() <= 0) {
               this.resolving = true;
               return;
            }

            if(this.opponent.getHealth() <= 0) {
               this.resolving = true;
               return;
            }

            this.turnOwner = this.nextTurnOwner;
            this.actionTimer = -1;
            // Before the player's turn, the opponent's scheduled events tick and the player syncs.
            // If time was left, the opponent's first queued action is dropped. Then the player's
            // shield, energy and health are boosted, in that order.
            if(this.turnOwner == 1) {
               this.opponent.tickScheduledEvents();
               this.player.syncWithOpponent();
               if(this.turnTimeLeft > 0) {
                  this.opponent.removeQueued(0);
               }

               this.player.boostShield();
               this.player.boostEnergy();
               this.player.boostHealth();
               this.player.updateSprites();
            } else {
               this.player.tickScheduledEvents();
               this.opponent.syncWithOpponent();
               if(this.turnTimeLeft > 0) {
                  this.player.removeQueued(0);
               }

               this.opponent.boostShield();
               this.opponent.boostEnergy();
               this.opponent.boostHealth();
               this.opponent.updateSprites();
            }

            this.nextTurnOwner = 0;
            this.turnTimer = 1000;
            this.turnTimeLeft = turnTimeout;
         }

         // On timeout the turn passes to the other side with no pause, since turnTimer is 0.
         if(this.turnTimeLeft <= 0) {
            if(this.turnOwner == 1) {
               this.nextTurnOwner = 2;
            } else {
               this.nextTurnOwner = 1;
            }

            this.turnOwner = 0;
            this.turnTimer = 0;
         }

         // When a track ends, idle track 20 starts: the first time at a random frame within its
         // duration, after that from frame 0.
         if(!this.cameraTracks[this.trackIndex].isPlaying()) {
            this.trackIndex = 20;
            int frame;
            if(this.idleStarted) {
               frame = 0;
            } else {
               frame = GameCore.random.nextInt(this.cameraTracks[this.trackIndex].duration);
            }

            this.cameraTracks[this.trackIndex].start(frame);
            this.targetTracks[this.trackIndex].start(frame);
            if(!this.idleStarted) {
               this.idleStarted = true;
            }
         }

         // Mode 4 plays backwards. Reversed tracks run that way except during the player's turn,
         // where only tracks 18 and 19 do.
         if(this.reverseTrack && (this.turnOwner != 1 || this.trackIndex == 18 || this.trackIndex == 19)) {
            this.cameraTracks[this.trackIndex].advance((int)super.delta, (byte)4);
            this.targetTracks[this.trackIndex].advance((int)super.delta, (byte)4);
         } else {
            this.cameraTracks[this.trackIndex].advance((int)super.delta, (byte)0);
            this.targetTracks[this.trackIndex].advance((int)super.delta, (byte)0);
         }

         this.sceneGroup.update(false);
      }
   }

   public final void drawInterface() {
      int top;
      if(this.menuOpen) {
         if(!this.inDialog) {
            HudRenderer.drawOverlayTiles();
            HudRenderer.drawMenuBorder(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
         }

         TextWriter.setCurrent(1);
         // The panel top centres four menu lines on the screen.
         HudRenderer.drawHighlightPanel(top = GameCore.screenHeight / 2 - 4 * (TextWriter.getLineHeight() + 1) / 2 - HudRenderer.rowSpacing, HudRenderer.leftEdge, GameCore.screenHeight - top, GameCore.screenWidth - HudRenderer.leftEdge, GameCore.graphics);

         for(int row = 0; row < this.menuLabels.length; ++row) {
            if(this.menuLabels[row] != null) {
               if(row == this.menuCursor) {
                  TextWriter.setCurrent(0);
               } else {
                  TextWriter.setCurrent(1);
               }

               TextWriter.drawText(this.menuLabels[row], GameCore.screenWidth / 2 - TextWriter.textWidth(this.menuLabels[row]) / 2, top + HudRenderer.rowSpacing + 1 + row * TextWriter.getLineHeight());
            }
         }

         String[] labels;
         if(this.inDialog) {
            HudRenderer.drawOverlayTiles();
            HudRenderer.drawMenuBorder(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
            TextWriter.setCurrent(1);
            this.dialog.render(GameCore.graphics, (int)super.delta);
            labels = new String[3];
            labels[0] = this.texts.getString(9);
            labels[1] = "";
            labels[2] = this.texts.getString(10);
            HudRenderer.drawCommandButtons(labels, (super.heldKeys & 131072) != 0, (super.heldKeys & 4096) != 0, (super.heldKeys & 262144) != 0);
            return;
         }

         labels = new String[3];
         labels[0] = this.texts.getString(11);
         labels[1] = "";
         labels[2] = this.texts.getString(12);
         // Rows 1 and 2 are toggles and use text 13 on the left key.
         if(this.menuCursor == 1 || this.menuCursor == 2) {
            labels[0] = this.texts.getString(13);
         }

         HudRenderer.drawCommandButtons(labels, (super.heldKeys & 131072) != 0, (super.heldKeys & 4096) != 0, (super.heldKeys & 262144) != 0);
         return;
      }

      if(this.finished) {
         TextWriter.setCurrent(1);
         if(this.fading) {
            // Alpha rises by half the frame time, at least 1 per frame. Example: 40 ms frames add
            // 20 each, reaching 255 after 13 frames.
            this.fadeAlpha = (int)(this.fadeAlpha + Math.max(super.delta / 2L, 1L));
            if(this.fadeAlpha > 255) {
               this.fadeAlpha = 255;
            }

            for(int i = 0; i < this.fadeRow.length; ++i) {
               // Alpha in the top byte with zero RGB fades to black.
               this.fadeRow[i] = this.fadeAlpha << 24;
            }

            for(int row = 0; row < GameCore.screenHeight; ++row) {
               GameCore.graphics.drawRGB(this.fadeRow, 0, GameCore.screenWidth, 0, row, GameCore.screenWidth, 1, true);
            }

            // The map state follows only once the screen is fully black.
            if(this.fadeAlpha >= 255) {
               GameCore.gameController.setState(4);
            }
         }
      } else {
         HudRenderer.drawCombatSummary(this.player, this.opponent);
         HudRenderer.drawSkillSlots(this.player, this.tabIndex, this.heldArrow);
         HudRenderer.drawActionQueue(this.player);
         HudRenderer.drawActionName(this.player, this.tabIndex, this.scrollOffset);
         HudRenderer.drawStatBars(this.player, this.opponent, this.selectedItem);
      }

      if(GameCore.showFps) {
         GameCore.graphics.setColor(16711680);
         GameCore.graphics.drawString(new StringBuffer().append("FPS: ").append(1000L / super.delta).toString(), 0, 40, 0);
      }

   }

   public final void drawScene() {
      if(!this.finished) {
         GameCore.graphics.setColor(0);
         GameCore.graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
         this.backdrop.draw();
         this.opponent.refreshAnimation((int)super.delta);
         this.player.refreshAnimation((int)super.delta);
         GameCore.gameScreen.paint(GameCore.graphics);
         if(this.menuOpen) {
            // While the menu is open the scene is driven by savedTime, so it stays frozen. Scene
            // time runs at a third of elapsed.
            GameCore.sceneUpdater.update(this.savedTime / 3L);
         } else {
            GameCore.sceneUpdater.update(super.elapsed / 3L);
         }

         GameCore.gameScreen.paintOverlay(GameCore.graphics);
      }

   }
}
