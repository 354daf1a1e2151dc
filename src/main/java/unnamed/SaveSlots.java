package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps options and game saves in MIDP record stores. Each store is deleted and rewritten on save,
 * so it holds a single record that the loads find by taking the highest record ID.
 */
public final class SaveSlots {

   /**
    * Shared by every method here; a successful load or save sets it back to null.
    */
   public static RecordStore currentStore;
   public static String optionsStoreName = "BM_Options";
   public static String gameStoreName = "BM_Game";


   /**
    * Restores music volume and the vibration setting from the last record of the options store. A
    * missing store leaves both unchanged.
    */
   public static void loadOptions() {
      try {
         // Opens and closes at once. A missing store throws here and is ignored, and the open
         // below then throws too, so nothing is read.
         currentStore = RecordStore.openRecordStore(optionsStoreName, false);
         currentStore.closeRecordStore();
      } catch (RecordStoreException e) {
         ;
      }

      try {
         currentStore = RecordStore.openRecordStore(optionsStoreName, false);
         byte[] record = currentStore.getRecord(currentStore.getNextRecordID()-1);
         ByteArrayInputStream stream = new ByteArrayInputStream(record);
         DataInputStream dataInputStream = new DataInputStream(stream);
         GameCore.musicVolume = dataInputStream.readByte();
         GameCore.vibrationEnabled = dataInputStream.readBoolean();
         dataInputStream.close();
         stream.close();
         currentStore.closeRecordStore();
         currentStore = null;
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Rewrites the options store from scratch so it holds one record: the volume as one byte, then
    * the vibration flag.
    */
   public static void saveOptions() {
      try {
         RecordStore.deleteRecordStore(optionsStoreName);
      } catch (RecordStoreException e) {
         ;
      }

      try {
         currentStore = RecordStore.openRecordStore(optionsStoreName, true);
      } catch (RecordStoreException e) {
         ;
      }

      ByteArrayOutputStream bos = null;
      DataOutputStream dos = null;

      try {
         bos = new ByteArrayOutputStream();
         dos = new DataOutputStream(bos);
         // Only the low 8 bits are kept; loadOptions reads them back with readByte.
         dos.writeByte(GameCore.musicVolume);
         dos.writeBoolean(GameCore.vibrationEnabled);
         dos.close();
         bos.close();
         currentStore.addRecord(bos.toByteArray(), 0, bos.toByteArray().length);
         currentStore.closeRecordStore();
         currentStore = null;
      } catch (IOException e) {
         ;
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

   }

   /**
    * True when slot 4 yields a real title. Any read failure gives the placeholder, so an empty or
    * unreadable slot counts as no save.
    */
   public static boolean hasAutoSave() {
      String title = readSaveTitle(4);
      return !title.equalsIgnoreCase("---- ----");
   }

   public static boolean hasSlotFiveSave() {
      String title = readSaveTitle(5);
      return !title.equalsIgnoreCase("---- ----");
   }

   /**
    * Titles for slots 0 to 4 in order, with missing or unreadable slots as "---- ----". Slot 5 is
    * not included.
    */
   public static String[] getSaveTitles() {
      String[] titles = new String[5];

      for(int i = 0; i < titles.length; ++i) {
         titles[i] = readSaveTitle(i);
      }

      return titles;
   }

   /**
    * Reads only the leading UTF title of the slot's last record. Any exception, including a
    * missing store, yields the placeholder that hasAutoSave and hasSlotFiveSave test against. A
    * real title equal to it, ignoring case, would count as no save.
    */
   private static String readSaveTitle(int slot) {
      String title;

      try {
         // Store names are gameStoreName plus the slot number, so slot 3 opens "BM_Game3".
         currentStore = RecordStore.openRecordStore(gameStoreName + slot, false);
         byte[] record = currentStore.getRecord(currentStore.getNextRecordID()-1);
         ByteArrayInputStream stream = new ByteArrayInputStream(record);
         DataInputStream dis = new DataInputStream(stream);
         title = dis.readUTF();
         stream.close();
         dis.close();
         currentStore.closeRecordStore();
      } catch (Exception e) {
         try {
            currentStore.closeRecordStore();
         } catch (Exception e2) {
         }
         title = "---- ----";
      }

      return title;
   }

   /**
    * Rebuilds a GameState from the single record that saveGame writes for the same slot. Fields
    * are matched by position only, so each read here must keep the order and width of the matching
    * write there. The receiving field names differ from the player fields they come from. Returns
    * null when the store is missing or empty. Once result exists, a read that fails partway
    * returns the partly filled state.
    */
   public static GameState loadGame(int slot) {
      GameState result = null;

      try {
         currentStore = RecordStore.openRecordStore(gameStoreName + slot, false);
         currentStore.closeRecordStore();
      } catch (RecordStoreException e) {
         ;
      }

      try {
         currentStore = RecordStore.openRecordStore(gameStoreName + slot, false);
         // A store rewritten by saveGame holds exactly one record. In a fresh store that record
         // gets ID 1, so getNextRecordID() returns 2 and 2 - 1 = 1.
         byte[] record = currentStore.getRecord(currentStore.getNextRecordID()-1);
         ByteArrayInputStream stream = new ByteArrayInputStream(record);
         DataInputStream dis = new DataInputStream(stream);
         result = new GameState();
         // skip the slot title
         dis.readUTF();
         int blockCount = dis.readInt();
         Block[] blocks = null;
         // A count of 0 means saveGame saw a null array. A non-null empty array is also written as
         // 0, so both come back as null.
         if (blockCount > 0) {
            blocks = new Block[blockCount];

            for(int i = 0; i < blocks.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               // Id -1 marks a null entry. Its placeholder active flag has already been read, so
               // the stream stays aligned with the next entry.
               if (id == -1) {
                  blocks[i] = null;
               } else {
                  blocks[i] = ResourceManager.getPanel(id);
                  if (active) {
                     blocks[i].block();
                  } else {
                     blocks[i].unblock();
                  }
               }
            }
         }

         result.blocks = blocks;
         int enemyCount = dis.readInt();
         Ability[] enemies = null;
         if (enemyCount > 0) {
            enemies = new Ability[enemyCount];

            for(int i = 0; i < enemies.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               int quantity = dis.readInt();
               if (id == -1) {
                  enemies[i] = null;
               } else {
                  enemies[i] = ResourceManager.getAnimation(id);
                  if (active) {
                     // The saved active flag is restored through equip or unequip with a null
                     // Combatant rather than assigned directly.
                     enemies[i].equip(null);
                  } else {
                     enemies[i].unequip(null);
                  }

                  enemies[i].quantity = quantity;
               }
            }
         }

         result.enemies = enemies;
         int spriteCount = dis.readInt();
         Bullet[] sprites = null;
         if (spriteCount > 0) {
            sprites = new Bullet[spriteCount];

            for(int i = 0; i < sprites.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               boolean timing = dis.readBoolean();
               int quantity = dis.readInt();
               if (id == -1) {
                  sprites[i] = null;
               } else {
                  // The saved timing flag goes into getTexture instead of being set afterwards;
                  // quantity is restored last.
                  sprites[i] = ResourceManager.getTexture(id, timing);
                  if (active) {
                     sprites[i].activate();
                  } else {
                     sprites[i].deactivate();
                  }

                  sprites[i].quantity = quantity;
               }
            }
         }

         result.sprites = sprites;
         int tileCount = dis.readInt();
         Menu[] tiles = null;
         if (tileCount > 0) {
            tiles = new Menu[tileCount];

            for(int i = 0; i < tiles.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               if (id == -1) {
                  tiles[i] = null;
               } else {
                  tiles[i] = ResourceManager.getMenu(id);
                  if (active) {
                     tiles[i].activate();
                  } else {
                     tiles[i].deactivate();
                  }
               }
            }
         }

         result.tiles = tiles;
         int effectCount = dis.readInt();
         Item[] effects = null;
         if (effectCount > 0) {
            effects = new Item[effectCount];

            for(int i = 0; i < effects.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               int amount = dis.readInt();
               if (id == -1) {
                  effects[i] = null;
               } else {
                  effects[i] = ResourceManager.getEffect(id);
                  if (active) {
                     effects[i].apply(null);
                  } else {
                     effects[i].remove(null);
                  }

                  effects[i].amount = amount;
               }
            }
         }

         result.effects = effects;
         int triggerCount = dis.readInt();
         EquipItem[] triggers = null;
         if (triggerCount > 0) {
            triggers = new EquipItem[triggerCount];

            for(int i = 0; i < triggers.length; ++i) {
               int id = dis.readInt();
               if (id == -1) {
                  triggers[i] = null;
               } else {
                  triggers[i] = ResourceManager.getSound(id);
               }
            }
         }

         result.triggers = triggers;
         // Stats layout is the name as UTF, then 22 ints. The same order is used for player,
         // camera and both Stats writers, so a field added to one must be added to all four.
         result.player = new Stats();
         result.player.name = dis.readUTF();
         result.player.classId = dis.readInt();
         result.player.job = dis.readInt();
         result.player.level = dis.readInt();
         result.player.experience = dis.readInt();
         result.player.baseHp = dis.readInt();
         result.player.baseMp = dis.readInt();
         result.player.baseAtk = dis.readInt();
         result.player.baseDef = dis.readInt();
         result.player.maxHpBase = dis.readInt();
         result.player.hp = dis.readInt();
         result.player.maxMpBase = dis.readInt();
         result.player.mp = dis.readInt();
         result.player.maxSpBase = dis.readInt();
         result.player.sp = dis.readInt();
         result.player.upgradeCountA = dis.readInt();
         result.player.upgradeCountB = dis.readInt();
         result.player.strength = dis.readInt();
         result.player.intelligence = dis.readInt();
         result.player.dexterity = dis.readInt();
         result.player.armor = dis.readInt();
         result.player.resistance = dis.readInt();
         result.player.power = dis.readInt();
         // From here on the reads follow saveGame's writes from player. phase goes into score and
         // seed into elapsed. cooldownC, cooldownD, cooldownA and cooldownB go into width, height,
         // cellSize and frameCount.
         result.score = dis.readInt();
         result.elapsed = dis.readLong();
         result.width = dis.readInt();
         result.height = dis.readInt();
         result.cellSize = dis.readInt();
         result.frameCount = dis.readInt();
         // Holds targetIds from saveGame. Unlike the other lists, any nonzero count is taken as a
         // length, so a negative one throws into the catch below.
         int scoreCount = dis.readInt();
         if (scoreCount != 0) {
            result.scores = new int[scoreCount];

            for(int i = 0; i < scoreCount; ++i) {
               result.scores[i] = dis.readInt();
            }
         } else {
            result.scores = null;
         }

         // cooldownE and cooldownF come next, then GameCore.getElapsedTime() into startTime and
         // player.startTime into lastUpdate.
         result.cursor = dis.readInt();
         result.offsetX = dis.readInt();
         result.startTime = dis.readLong();
         result.lastUpdate = dis.readLong();
         // These four bytes are removedCount, addedCount, elementType and tier, in that order;
         // offsetY below takes sequence.
         result.speedLevel = dis.readByte();
         result.difficulty = dis.readByte();
         result.musicTrack = dis.readByte();
         result.fadeMode = dis.readByte();
         result.offsetY = dis.readInt();
         // ownedIds land in recordBuffer and learnedIds in saveData; a count of 0 leaves the field
         // unassigned.
         int recordBufferLength = dis.readInt();
         if (recordBufferLength > 0) {
            result.recordBuffer = new byte[recordBufferLength];

            for(int i = 0; i < recordBufferLength; ++i) {
               result.recordBuffer[i] = dis.readByte();
            }
         }

         int saveDataLength = dis.readInt();
         if (saveDataLength > 0) {
            result.saveData = new byte[saveDataLength];

            for(int i = 0; i < saveDataLength; ++i) {
               result.saveData[i] = dis.readByte();
            }
         }

         // The next four lists are savedSkills, savedSpells, savedItems and savedStatuses. They
         // use the same entry layouts as the first four lists of the same types.
         int pickupCount = dis.readInt();
         Item[] pickups = null;
         if (pickupCount > 0) {
            pickups = new Item[pickupCount];

            for(int i = 0; i < pickups.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               int amount = dis.readInt();
               if (id == -1) {
                  pickups[i] = null;
               } else {
                  pickups[i] = ResourceManager.getEffect(id);
                  if (active) {
                     pickups[i].apply(null);
                  } else {
                     pickups[i].remove(null);
                  }

                  pickups[i].amount = amount;
               }
            }
         }

         result.pickups = pickups;
         int wallCount = dis.readInt();
         Ability[] walls = null;
         if (wallCount > 0) {
            walls = new Ability[wallCount];

            for(int i = 0; i < walls.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               int quantity = dis.readInt();
               if (id == -1) {
                  walls[i] = null;
               } else {
                  walls[i] = ResourceManager.getAnimation(id);
                  if (active) {
                     walls[i].equip(null);
                  } else {
                     walls[i].unequip(null);
                  }

                  walls[i].quantity = quantity;
               }
            }
         }

         result.walls = walls;
         int bulletCount = dis.readInt();
         Bullet[] bullets = null;
         if (bulletCount > 0) {
            bullets = new Bullet[bulletCount];

            for(int i = 0; i < bullets.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               boolean timing = dis.readBoolean();
               int quantity = dis.readInt();
               if (id == -1) {
                  bullets[i] = null;
               } else {
                  bullets[i] = ResourceManager.getTexture(id, timing);
                  if (active) {
                     bullets[i].activate();
                  } else {
                     bullets[i].deactivate();
                  }

                  bullets[i].quantity = quantity;
               }
            }
         }

         result.bullets = bullets;
         int portalCount = dis.readInt();
         EquipItem[] portals = null;
         if (portalCount > 0) {
            portals = new EquipItem[portalCount];

            for(int i = 0; i < portals.length; ++i) {
               int id = dis.readInt();
               if (id == -1) {
                  portals[i] = null;
               } else {
                  portals[i] = ResourceManager.getSound(id);
               }
            }
         }

         result.portals = portals;
         // savedEnergy, then the transformed flag, which decides whether the optional block below
         // is in the stream.
         result.retries = dis.readInt();
         result.gameOver = dis.readBoolean();
         // Only when the flag is true does the stream carry savedSoldiers, savedArchers and
         // savedStats. Otherwise the next int is already previousPhase, read into level.
         if (result.gameOver) {
            int bonusBlockCount = dis.readInt();
            Block[] bonusBlocks = null;
            if (bonusBlockCount > 0) {
               bonusBlocks = new Block[bonusBlockCount];

               for(int i = 0; i < bonusBlocks.length; ++i) {
                  int id = dis.readInt();
                  boolean active = dis.readBoolean();
                  if (id == -1) {
                     bonusBlocks[i] = null;
                  } else {
                     bonusBlocks[i] = ResourceManager.getPanel(id);
                     if (active) {
                        bonusBlocks[i].block();
                     } else {
                        bonusBlocks[i].unblock();
                     }
                  }
               }
            }

            result.bonusBlocks = bonusBlocks;
            int bonusTileCount = dis.readInt();
            Menu[] bonusTiles = null;
            if (bonusTileCount > 0) {
               bonusTiles = new Menu[bonusTileCount];

               for(int i = 0; i < bonusTiles.length; ++i) {
                  int id = dis.readInt();
                  boolean active = dis.readBoolean();
                  if (id == -1) {
                     bonusTiles[i] = null;
                  } else {
                     bonusTiles[i] = ResourceManager.getMenu(id);
                     if (active) {
                        bonusTiles[i].activate();
                     } else {
                        bonusTiles[i].deactivate();
                     }
                  }
               }
            }

            result.bonusTiles = bonusTiles;
            result.camera = new Stats();
            result.camera.name = dis.readUTF();
            result.camera.classId = dis.readInt();
            result.camera.job = dis.readInt();
            result.camera.level = dis.readInt();
            result.camera.experience = dis.readInt();
            result.camera.baseHp = dis.readInt();
            result.camera.baseMp = dis.readInt();
            result.camera.baseAtk = dis.readInt();
            result.camera.baseDef = dis.readInt();
            result.camera.maxHpBase = dis.readInt();
            result.camera.hp = dis.readInt();
            result.camera.maxMpBase = dis.readInt();
            result.camera.mp = dis.readInt();
            result.camera.maxSpBase = dis.readInt();
            result.camera.sp = dis.readInt();
            result.camera.upgradeCountA = dis.readInt();
            result.camera.upgradeCountB = dis.readInt();
            result.camera.strength = dis.readInt();
            result.camera.intelligence = dis.readInt();
            result.camera.dexterity = dis.readInt();
            result.camera.armor = dis.readInt();
            result.camera.resistance = dis.readInt();
            result.camera.power = dis.readInt();
         } else {
            result.camera = null;
         }

         result.level = dis.readInt();
         dis.close();
         stream.close();
         currentStore.closeRecordStore();
         currentStore = null;
      } catch (Exception e) {
         try {
            currentStore.closeRecordStore();
         } catch (Exception e2) {
         }
      }

      return result;
   }

   /**
    * Replaces the slot's store with a new one holding one record, whose layout loadGame reads
    * field for field. The old store is deleted before the new record is built. If a write below
    * fails, the slot is left without a save and readSaveTitle reports "---- ----".
    */
   public static void saveGame(int slot) {
      try {
         // Deleting a store that does not exist yet, as on the first save to a slot, throws and is
         // ignored.
         RecordStore.deleteRecordStore(gameStoreName + slot);
      } catch (RecordStoreException e) {
         ;
      }

      try {
         currentStore = RecordStore.openRecordStore(gameStoreName + slot, true);
      } catch (RecordStoreException e) {
         currentStore = null;
      }

      ByteArrayOutputStream bos = null;
      DataOutputStream dos = null;

      try {
         bos = new ByteArrayOutputStream();
         dos = new DataOutputStream(bos);
         // slot 4 is the auto save; the others are titled with the chapter
         if (slot == 4) {
            // The title is the first field so readSaveTitle can get it with a single readUTF.
            dos.writeUTF("\u81ea\u52a8\u5b58\u6863 - " + GameCore.getElapsedTimeText());
         } else {
            dos.writeUTF("\u7ae0\u8282 " + GameCore.player.cooldownE + " - " + GameCore.getElapsedTimeText());
         }

         // Every list is written as a count followed by fixed-size entries. A null array is
         // written as count 0. A null entry is written as id -1 with zeroed fields, so it has the
         // same width as a filled one.
         Block[] soldiers = GameCore.player.soldiers;
         if (soldiers == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(soldiers.length);

            for(int i = 0; i < soldiers.length; ++i) {
               if (soldiers[i] != null) {
                  dos.writeInt(soldiers[i].id);
                  dos.writeBoolean(soldiers[i].blocked);
               } else {
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
               }
            }
         }

         Ability[] spells = GameCore.player.spells;
         if (spells == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(spells.length);

            for(int i = 0; i < spells.length; ++i) {
               if (spells[i] != null) {
                  dos.writeInt(spells[i].id);
                  dos.writeBoolean(spells[i].applied);
                  dos.writeInt(spells[i].quantity);
               } else {
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
                  dos.writeInt(0);
               }
            }
         }

         Bullet[] items = GameCore.player.items;
         if (items == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(items.length);

            for(int i = 0; i < items.length; ++i) {
               if (items[i] != null) {
                  dos.writeInt(items[i].id);
                  dos.writeBoolean(items[i].selected);
                  dos.writeBoolean(items[i].hasTiming);
                  dos.writeInt(items[i].quantity);
               } else {
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
                  dos.writeBoolean(false);
                  dos.writeInt(0);
               }
            }
         }

         Menu[] archers = GameCore.player.archers;
         if (archers == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(archers.length);

            for(int i = 0; i < archers.length; ++i) {
               if (archers[i] != null) {
                  dos.writeInt(archers[i].id);
                  dos.writeBoolean(archers[i].active);
               } else {
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
               }
            }
         }

         Item[] skills = GameCore.player.skills;
         if (skills == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(skills.length);

            for(int i = 0; i < skills.length; ++i) {
               if (skills[i] != null) {
                  dos.writeInt(skills[i].id);
                  dos.writeBoolean(skills[i].equipped);
                  dos.writeInt(skills[i].amount);
               } else {
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
                  dos.writeInt(0);
               }
            }
         }

         EquipItem[] statuses = GameCore.player.statuses;
         if (statuses == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(statuses.length);

            for(int i = 0; i < statuses.length; ++i) {
               if (statuses[i] != null) {
                  dos.writeInt(statuses[i].id);
               } else {
                  dos.writeInt(-1);
               }
            }
         }

         Stats stats = GameCore.player.stats;
         dos.writeUTF(stats.name);
         dos.writeInt(stats.classId);
         dos.writeInt(stats.job);
         dos.writeInt(stats.level);
         dos.writeInt(stats.experience);
         dos.writeInt(stats.baseHp);
         dos.writeInt(stats.baseMp);
         dos.writeInt(stats.baseAtk);
         dos.writeInt(stats.baseDef);
         dos.writeInt(stats.maxHpBase);
         dos.writeInt(stats.hp);
         dos.writeInt(stats.maxMpBase);
         dos.writeInt(stats.mp);
         dos.writeInt(stats.maxSpBase);
         dos.writeInt(stats.sp);
         dos.writeInt(stats.upgradeCountA);
         dos.writeInt(stats.upgradeCountB);
         dos.writeInt(stats.strength);
         dos.writeInt(stats.intelligence);
         dos.writeInt(stats.dexterity);
         dos.writeInt(stats.armor);
         dos.writeInt(stats.resistance);
         dos.writeInt(stats.power);
         dos.writeInt(GameCore.player.phase);
         dos.writeLong(GameCore.player.seed);
         dos.writeInt(GameCore.player.cooldownC);
         dos.writeInt(GameCore.player.cooldownD);
         dos.writeInt(GameCore.player.cooldownA);
         dos.writeInt(GameCore.player.cooldownB);
         if (GameCore.player.targetIds != null) {
            dos.writeInt(GameCore.player.targetIds.length);

            for(int i = 0; i < GameCore.player.targetIds.length; ++i) {
               dos.writeInt(GameCore.player.targetIds[i]);
            }
         } else {
            dos.writeInt(0);
         }

         dos.writeInt(GameCore.player.cooldownE);
         dos.writeInt(GameCore.player.cooldownF);
         dos.writeLong(GameCore.getElapsedTime());
         dos.writeLong(GameCore.player.startTime);
         // writeByte keeps only the low 8 bits, so a value outside -128..127 does not survive: 200
         // reads back as -56.
         dos.writeByte(GameCore.player.removedCount);
         dos.writeByte(GameCore.player.addedCount);
         dos.writeByte(GameCore.player.elementType);
         dos.writeByte(GameCore.player.tier);
         dos.writeInt(GameCore.player.sequence);
         byte[] ownedIds = GameCore.player.ownedIds;
         if (ownedIds == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(ownedIds.length);

            for(int i = 0; i < ownedIds.length; ++i) {
               dos.writeByte(ownedIds[i]);
            }
         }

         byte[] learnedIds = GameCore.player.learnedIds;
         if (learnedIds == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(learnedIds.length);

            for(int i = 0; i < learnedIds.length; ++i) {
               dos.writeByte(learnedIds[i]);
            }
         }

         Item[] savedSkills = GameCore.player.savedSkills;
         if (savedSkills == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(savedSkills.length);

            for(int i = 0; i < savedSkills.length; ++i) {
               if (savedSkills[i] != null) {
                  dos.writeInt(savedSkills[i].id);
                  dos.writeBoolean(savedSkills[i].equipped);
                  dos.writeInt(savedSkills[i].amount);
               } else {
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
                  dos.writeInt(0);
               }
            }
         }

         Ability[] savedSpells = GameCore.player.savedSpells;
         if (savedSpells == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(savedSpells.length);

            for(int i = 0; i < savedSpells.length; ++i) {
               if (savedSpells[i] != null) {
                  dos.writeInt(savedSpells[i].id);
                  dos.writeBoolean(savedSpells[i].applied);
                  dos.writeInt(savedSpells[i].quantity);
               } else {
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
                  dos.writeInt(0);
               }
            }
         }

         Bullet[] savedItems = GameCore.player.savedItems;
         if (savedItems == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(savedItems.length);

            for(int i = 0; i < savedItems.length; ++i) {
               if (savedItems[i] != null) {
                  dos.writeInt(savedItems[i].id);
                  dos.writeBoolean(savedItems[i].selected);
                  dos.writeBoolean(savedItems[i].hasTiming);
                  dos.writeInt(savedItems[i].quantity);
               } else {
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
                  dos.writeBoolean(false);
                  dos.writeInt(0);
               }
            }
         }

         EquipItem[] savedStatuses = GameCore.player.savedStatuses;
         if (savedStatuses == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(savedStatuses.length);

            for(int i = 0; i < savedStatuses.length; ++i) {
               if (savedStatuses[i] != null) {
                  dos.writeInt(savedStatuses[i].id);
               } else {
                  dos.writeInt(-1);
               }
            }
         }

         dos.writeInt(GameCore.player.savedEnergy);
         dos.writeBoolean(GameCore.player.transformed);
         // The optional block follows only when transformed is true; loadGame checks the same flag
         // before reading it.
         if (GameCore.player.transformed) {
            Block[] savedSoldiers = GameCore.player.savedSoldiers;
            if (savedSoldiers == null) {
               dos.writeInt(0);
            } else {
               dos.writeInt(savedSoldiers.length);

               for(int i = 0; i < savedSoldiers.length; ++i) {
                  if (savedSoldiers[i] != null) {
                     dos.writeInt(savedSoldiers[i].id);
                     dos.writeBoolean(savedSoldiers[i].blocked);
                  } else {
                     dos.writeInt(-1);
                     dos.writeBoolean(false);
                  }
               }
            }

            Menu[] savedArchers = GameCore.player.savedArchers;
            if (savedArchers == null) {
               dos.writeInt(0);
            } else {
               dos.writeInt(savedArchers.length);

               for(int i = 0; i < savedArchers.length; ++i) {
                  if (savedArchers[i] != null) {
                     dos.writeInt(savedArchers[i].id);
                     dos.writeBoolean(savedArchers[i].active);
                  } else {
                     dos.writeInt(-1);
                     dos.writeBoolean(false);
                  }
               }
            }

            Stats savedStats = GameCore.player.savedStats;
            dos.writeUTF(savedStats.name);
            dos.writeInt(savedStats.classId);
            dos.writeInt(savedStats.job);
            dos.writeInt(savedStats.level);
            dos.writeInt(savedStats.experience);
            dos.writeInt(savedStats.baseHp);
            dos.writeInt(savedStats.baseMp);
            dos.writeInt(savedStats.baseAtk);
            dos.writeInt(savedStats.baseDef);
            dos.writeInt(savedStats.maxHpBase);
            dos.writeInt(savedStats.hp);
            dos.writeInt(savedStats.maxMpBase);
            dos.writeInt(savedStats.mp);
            dos.writeInt(savedStats.maxSpBase);
            dos.writeInt(savedStats.sp);
            dos.writeInt(savedStats.upgradeCountA);
            dos.writeInt(savedStats.upgradeCountB);
            dos.writeInt(savedStats.strength);
            dos.writeInt(savedStats.intelligence);
            dos.writeInt(savedStats.dexterity);
            dos.writeInt(savedStats.armor);
            dos.writeInt(savedStats.resistance);
            dos.writeInt(savedStats.power);
         }

         // Written after the optional block in both branches, so loadGame always reads it last.
         dos.writeInt(GameCore.player.previousPhase);
         dos.close();
         bos.close();
         // Closing the DataOutputStream flushed its data into bos. Closing a ByteArrayOutputStream
         // has no effect, so toByteArray still returns every byte.
         currentStore.addRecord(bos.toByteArray(), 0, bos.toByteArray().length);
         currentStore.closeRecordStore();
         currentStore = null;
      } catch (IOException e) {
         ;
      } catch (RecordStoreException e) {
         e.printStackTrace();
         // A full store, for one, must not show as saved: GameCore.saveGame answers false.
         throw new RuntimeException(e.toString());
      }

   }

}
