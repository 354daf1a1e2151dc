/*
 * Persists options and per-slot game progress in MIDP record stores. Options live in one store as
 * a two-byte record. Each game slot N has its own store, named gameStoreName followed by N,
 * holding one record. That record starts with a UTF title, which readSaveTitle reads on its own
 * for menus and for hasAutoSave and hasSlotFiveSave. saveGame writes GameCore.player field by
 * field and loadGame reads the same sequence back into a new GameState, so the two must change
 * together. Both save methods delete and recreate their store before adding a record, and the
 * loads read the record with the highest ID, all through the shared static currentStore.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Every member is static, so the class is used without instances; its state is the three fields
 * below plus the GameCore fields it reads and writes.
 */
public final class SaveSlots {

   /**
    * Handle of the store being worked on, shared by every method here. loadOptions, saveOptions
    * and the success paths of loadGame and saveGame set it back to null after closing, while
    * readSaveTitle leaves it holding the closed store. Concurrent calls would all use this one
    * field.
    */
   public static RecordStore currentStore;
   /**
    * Name of the options store; loadOptions and saveOptions use it as is, with no slot suffix.
    */
   public static String optionsStoreName = "BM_Options";
   /**
    * Prefix of the per-slot game stores; the slot number is appended as decimal text, so slot 3
    * uses the store "BM_Game3".
    */
   public static String gameStoreName = "BM_Game";


   /**
    * Restores music volume and the vibration setting from the last record of the options store. A
    * missing store leaves both unchanged.
    */
   public static void loadOptions() {
      // Probe open without create, closed straight away. A missing store throws
      // RecordStoreNotFoundException, a RecordStoreException, which is ignored here; the second
      // block then fails the same way and leaves both options untouched. MIDP counts opens per
      // store, so closing here keeps the probe's open from staying outstanding.
      try {
         currentStore = RecordStore.openRecordStore(optionsStoreName, false);
         currentStore.closeRecordStore();
      } catch (RecordStoreException e) {
         ;
      }

      try {
         currentStore = RecordStore.openRecordStore(optionsStoreName, false);
         // getNextRecordID minus one is the ID of the last added record. saveOptions recreates the
         // store before adding, so on a fresh store the only record has ID 1 and the next ID is 2.
         // An empty store gives getRecord(0), which throws InvalidRecordIDException, caught below.
         byte[] record = currentStore.getRecord(currentStore.getNextRecordID()-1);
         ByteArrayInputStream stream = new ByteArrayInputStream(record);
         DataInputStream dataInputStream = new DataInputStream(stream);
         // Fields are read in saveOptions' order, volume first. readByte is signed, so a volume
         // written as 200 comes back as -56; only values in -128..127 survive the round trip.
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
      // Deleting first makes the record added below the only one, which is what loadOptions'
      // last-record read expects. Deletion fails when the store does not exist yet, as on first
      // run, and that failure is ignored.
      try {
         RecordStore.deleteRecordStore(optionsStoreName);
      } catch (RecordStoreException e) {
         ;
      }

      try {
         // With create set to true a missing store is made; after a successful delete it is new,
         // so its first record gets ID 1.
         currentStore = RecordStore.openRecordStore(optionsStoreName, true);
      } catch (RecordStoreException e) {
         ;
      }

      ByteArrayOutputStream bos = null;
      DataOutputStream dos = null;

      try {
         bos = new ByteArrayOutputStream();
         dos = new DataOutputStream(bos);
         // The record is two bytes: the volume through writeByte, which keeps only the low 8 bits,
         // then 1 or 0 for vibration. Volume 5 with vibration on gives 0x05 0x01.
         dos.writeByte(GameCore.musicVolume);
         dos.writeBoolean(GameCore.vibrationEnabled);
         // Closing dos flushes it into bos, and the byte array is only taken after both closes.
         dos.close();
         bos.close();
         // toByteArray is called twice, once for the data and once for its length; both calls
         // return the same bytes.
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
    * True when the slot 4 store yields a real title. readSaveTitle returns the placeholder "----
    * ----" on any failure, so a missing, empty or unreadable store counts as no save. Titles from
    * saveGame begin with a fixed non-ASCII prefix, so they never equal the placeholder.
    */
   public static boolean hasAutoSave() {
      return !readSaveTitle(4).equalsIgnoreCase("---- ----");
   }

   /**
    * Same test for slot 5, which getSaveTitles does not include, since it reads slots 0 to 4 only.
    */
   public static boolean hasSlotFiveSave() {
      return !readSaveTitle(5).equalsIgnoreCase("---- ----");
   }

   /**
    * One title per slot 0 to 4, indexed by slot number, with "---- ----" for each empty or
    * unreadable slot; the five stores are opened and closed one after another.
    */
   public static String[] getSaveTitles() {
      String[] titles = new String[5];

      for(int i = 0; i < titles.length; ++i) {
         titles[i] = readSaveTitle(i);
      }

      return titles;
   }

   /**
    * Reads only the leading UTF string of the slot's last record, which saveGame writes first, and
    * leaves the rest unparsed. Any exception, whether from a missing store, an empty store or a
    * short record, yields the placeholder.
    */
   private static String readSaveTitle(int slot) {
      String title;

      try {
         currentStore = RecordStore.openRecordStore(gameStoreName + slot, false);
         // Same last-record rule as loadOptions; since saveGame recreates the store, this is the
         // record it added.
         byte[] record = currentStore.getRecord(currentStore.getNextRecordID()-1);
         ByteArrayInputStream stream = new ByteArrayInputStream(record);
         DataInputStream dis = new DataInputStream(stream);
         title = dis.readUTF();
         stream.close();
         dis.close();
         currentStore.closeRecordStore();
      } catch (Exception e) {
         // If the open failed, currentStore still holds what an earlier call left in it, possibly
         // null; anything this close throws is swallowed.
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
    * write there. Returns
    * null when the store is missing or empty. Once result exists, a read that fails partway
    * returns the partly filled state.
    */
   public static GameState loadGame(int slot) {
      // Stays null unless the store opens and its last record is fetched, because the GameState is
      // only created after those steps.
      GameState result = null;

      try {
         // Probe open and close as in loadOptions; for a missing store both opens throw, and the
         // method returns null.
         currentStore = RecordStore.openRecordStore(gameStoreName + slot, false);
         currentStore.closeRecordStore();
      } catch (RecordStoreException e) {
         ;
      }

      try {
         currentStore = RecordStore.openRecordStore(gameStoreName + slot, false);
         // An empty store makes this getRecord(0) throw before result is created, so the method
         // returns null.
         byte[] record = currentStore.getRecord(currentStore.getNextRecordID()-1);
         ByteArrayInputStream stream = new ByteArrayInputStream(record);
         DataInputStream dis = new DataInputStream(stream);
         result = new GameState();
         // skip the slot title
         dis.readUTF();
         // Each list starts with an int count; 0 or a negative count leaves the array null, so an
         // empty array and a null one both load as null. Attack skill entries are 5 bytes: the id,
         // then the active flag.
         int attackSkillCount = dis.readInt();
         AttackSkill[] attackSkills = null;
         if (attackSkillCount > 0) {
            attackSkills = new AttackSkill[attackSkillCount];

            for(int i = 0; i < attackSkills.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               // An id of -1 marks a position that saveGame wrote for a null element. Keeping it
               // null preserves length and gaps: three entries with the middle id -1 load as a
               // length-3 array with a null in the middle.
               if (id == -1) {
                  attackSkills[i] = null;
               } else {
                  // The active flag is applied by calling equip or unequip on the object
                  // ResourceManager returns.
                  attackSkills[i] = ResourceManager.getAttackSkill(id);
                  if (active) {
                     attackSkills[i].equip();
                  } else {
                     attackSkills[i].unequip();
                  }
               }
            }
         }

         result.attackSkills = attackSkills;
         // Armor entries are 9 bytes: the id, the active flag (written from applied), then the
         // quantity.
         int armorCount = dis.readInt();
         Armor[] armors = null;
         if (armorCount > 0) {
            armors = new Armor[armorCount];

            for(int i = 0; i < armors.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               int quantity = dis.readInt();
               if (id == -1) {
                  armors[i] = null;
               } else {
                  armors[i] = ResourceManager.getArmor(id);
                  if (active) {
                     // The saved active flag is restored through equip or unequip with a null
                     // Combatant rather than assigned directly.
                     armors[i].equip(null);
                  } else {
                     armors[i].unequip(null);
                  }

                  // Quantity is assigned after equip or unequip, so the saved value stands
                  // whatever those calls changed.
                  armors[i].quantity = quantity;
               }
            }
         }

         result.armors = armors;
         // Item entries are 10 bytes: the id, the active flag written from selected, the timing
         // flag written from hasTiming, then the quantity.
         int itemCount = dis.readInt();
         Consumable[] items = null;
         if (itemCount > 0) {
            items = new Consumable[itemCount];

            for(int i = 0; i < items.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               boolean timing = dis.readBoolean();
               int quantity = dis.readInt();
               if (id == -1) {
                  items[i] = null;
               } else {
                  // The saved timing flag goes into getItem instead of being set afterwards;
                  // quantity is restored last.
                  items[i] = ResourceManager.getItem(id, timing);
                  if (active) {
                     // The flag came from the item's selected field and maps to activate when true
                     // and deactivate when false.
                     items[i].activate();
                  } else {
                     items[i].deactivate();
                  }

                  items[i].quantity = quantity;
               }
            }
         }

         result.items = items;
         // Spell entries use the attack skill layout: 5 bytes of id and equipped flag.
         int spellCount = dis.readInt();
         Spell[] spells = null;
         if (spellCount > 0) {
            spells = new Spell[spellCount];

            for(int i = 0; i < spells.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               if (id == -1) {
                  spells[i] = null;
               } else {
                  spells[i] = ResourceManager.getSpell(id);
                  if (active) {
                     spells[i].equip();
                  } else {
                     spells[i].unequip();
                  }
               }
            }
         }

         result.spells = spells;
         // Weapon entries are 9 bytes: the id, the equipped flag, then the amount. The flag is
         // restored by apply or remove with a null argument, and the amount is set last.
         int weaponCount = dis.readInt();
         Weapon[] weapons = null;
         if (weaponCount > 0) {
            weapons = new Weapon[weaponCount];

            for(int i = 0; i < weapons.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               int amount = dis.readInt();
               if (id == -1) {
                  weapons[i] = null;
               } else {
                  weapons[i] = ResourceManager.getWeapon(id);
                  if (active) {
                     weapons[i].apply(null);
                  } else {
                     weapons[i].remove(null);
                  }

                  weapons[i].amount = amount;
               }
            }
         }

         result.weapons = weapons;
         // Idol entries are only the 4-byte id; no flag or count is stored.
         int idolCount = dis.readInt();
         Idol[] idols = null;
         if (idolCount > 0) {
            idols = new Idol[idolCount];

            for(int i = 0; i < idols.length; ++i) {
               int id = dis.readInt();
               if (id == -1) {
                  idols[i] = null;
               } else {
                  idols[i] = ResourceManager.getIdol(id);
               }
            }
         }

         result.idols = idols;
         // Stats layout is the name as UTF, then 22 ints. The same order is used for stats,
         // savedStats and both Stats writers, so a field added to one must be added to all four.
         result.stats = new Stats();
         // readUTF consumes a 2-byte length and then that many bytes, so a six-letter ASCII name
         // takes 8 bytes ahead of the 88 bytes of ints.
         result.stats.name = dis.readUTF();
         result.stats.classId = dis.readInt();
         result.stats.job = dis.readInt();
         result.stats.level = dis.readInt();
         result.stats.experience = dis.readInt();
         result.stats.gold = dis.readInt();
         result.stats.baseMp = dis.readInt();
         result.stats.baseAtk = dis.readInt();
         result.stats.baseDef = dis.readInt();
         result.stats.maxHpBase = dis.readInt();
         result.stats.hp = dis.readInt();
         result.stats.maxMpBase = dis.readInt();
         result.stats.mp = dis.readInt();
         result.stats.maxSpBase = dis.readInt();
         result.stats.sp = dis.readInt();
         result.stats.upgradeCountA = dis.readInt();
         result.stats.upgradeCountB = dis.readInt();
         result.stats.strength = dis.readInt();
         result.stats.intelligence = dis.readInt();
         result.stats.dexterity = dis.readInt();
         result.stats.armor = dis.readInt();
         result.stats.resistance = dis.readInt();
         result.stats.power = dis.readInt();
         // From here on the reads follow saveGame's writes from player, each into the field of the
         // same name.
         result.phase = dis.readInt();
         // readLong takes 8 bytes, matching saveGame's writeLong for seed.
         result.seed = dis.readLong();
         result.mainQuest = dis.readInt();
         result.mainQuestStage = dis.readInt();
         result.sideQuest = dis.readInt();
         result.sideQuestStage = dis.readInt();
         // Holds noteIds from saveGame. Unlike the other lists, any nonzero count is taken as a
         // length, so a negative one throws into the catch below.
         int noteIdCount = dis.readInt();
         if (noteIdCount != 0) {
            result.noteIds = new int[noteIdCount];

            for(int i = 0; i < noteIdCount; ++i) {
               result.noteIds[i] = dis.readInt();
            }
         } else {
            result.noteIds = null;
         }

         // chapter and storyProgress come next, then GameCore.getElapsedTime() into elapsedTime and
         // player.startTime into startTime.
         result.chapter = dis.readInt();
         result.storyProgress = dis.readInt();
         result.elapsedTime = dis.readLong();
         result.startTime = dis.readLong();
         // These four bytes are removedCount, addedCount, elementType and tier, in that order.
         result.removedCount = dis.readByte();
         result.addedCount = dis.readByte();
         result.elementType = dis.readByte();
         result.tier = dis.readByte();
         result.shownTips = dis.readInt();
         // ownedIds land in ownedIds and learnedIds in learnedIds; a count of 0 leaves the field
         // unassigned.
         int ownedIdCount = dis.readInt();
         // Each owned id is one byte, so this list takes 4 + n bytes; three ids take 7.
         if (ownedIdCount > 0) {
            result.ownedIds = new byte[ownedIdCount];

            for(int i = 0; i < ownedIdCount; ++i) {
               result.ownedIds[i] = dis.readByte();
            }
         }

         int learnedIdCount = dis.readInt();
         if (learnedIdCount > 0) {
            result.learnedIds = new byte[learnedIdCount];

            for(int i = 0; i < learnedIdCount; ++i) {
               result.learnedIds[i] = dis.readByte();
            }
         }

         // The next four lists are savedWeapons, savedArmors, savedItems and savedIdols. They
         // use the same entry layouts as the first four lists of the same types.
         int savedWeaponCount = dis.readInt();
         Weapon[] savedWeapons = null;
         if (savedWeaponCount > 0) {
            savedWeapons = new Weapon[savedWeaponCount];

            for(int i = 0; i < savedWeapons.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               int amount = dis.readInt();
               if (id == -1) {
                  savedWeapons[i] = null;
               } else {
                  savedWeapons[i] = ResourceManager.getWeapon(id);
                  if (active) {
                     savedWeapons[i].apply(null);
                  } else {
                     savedWeapons[i].remove(null);
                  }

                  savedWeapons[i].amount = amount;
               }
            }
         }

         result.savedWeapons = savedWeapons;
         int savedArmorCount = dis.readInt();
         Armor[] savedArmors = null;
         if (savedArmorCount > 0) {
            savedArmors = new Armor[savedArmorCount];

            for(int i = 0; i < savedArmors.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               int quantity = dis.readInt();
               if (id == -1) {
                  savedArmors[i] = null;
               } else {
                  savedArmors[i] = ResourceManager.getArmor(id);
                  if (active) {
                     savedArmors[i].equip(null);
                  } else {
                     savedArmors[i].unequip(null);
                  }

                  savedArmors[i].quantity = quantity;
               }
            }
         }

         result.savedArmors = savedArmors;
         int savedItemCount = dis.readInt();
         Consumable[] savedItems = null;
         if (savedItemCount > 0) {
            savedItems = new Consumable[savedItemCount];

            for(int i = 0; i < savedItems.length; ++i) {
               int id = dis.readInt();
               boolean active = dis.readBoolean();
               boolean timing = dis.readBoolean();
               int quantity = dis.readInt();
               if (id == -1) {
                  savedItems[i] = null;
               } else {
                  savedItems[i] = ResourceManager.getItem(id, timing);
                  if (active) {
                     savedItems[i].activate();
                  } else {
                     savedItems[i].deactivate();
                  }

                  savedItems[i].quantity = quantity;
               }
            }
         }

         result.savedItems = savedItems;
         int savedIdolCount = dis.readInt();
         Idol[] savedIdols = null;
         if (savedIdolCount > 0) {
            savedIdols = new Idol[savedIdolCount];

            for(int i = 0; i < savedIdols.length; ++i) {
               int id = dis.readInt();
               if (id == -1) {
                  savedIdols[i] = null;
               } else {
                  savedIdols[i] = ResourceManager.getIdol(id);
               }
            }
         }

         result.savedIdols = savedIdols;
         // savedGold, then the transformed flag, which decides whether the optional block below
         // is in the stream.
         result.savedGold = dis.readInt();
         result.transformed = dis.readBoolean();
         // Only when the flag is true does the stream carry savedAttackSkills, savedSpells and
         // savedStats. Otherwise the next int is already previousPhase, read into previousPhase.
         if (result.transformed) {
            // The block has no length prefix of its own. Its end is found only by reading each
            // part in turn, so it must match saveGame's branch on the same flag exactly.
            int savedAttackSkillCount = dis.readInt();
            AttackSkill[] savedAttackSkills = null;
            if (savedAttackSkillCount > 0) {
               savedAttackSkills = new AttackSkill[savedAttackSkillCount];

               for(int i = 0; i < savedAttackSkills.length; ++i) {
                  int id = dis.readInt();
                  boolean active = dis.readBoolean();
                  if (id == -1) {
                     savedAttackSkills[i] = null;
                  } else {
                     savedAttackSkills[i] = ResourceManager.getAttackSkill(id);
                     if (active) {
                        savedAttackSkills[i].equip();
                     } else {
                        savedAttackSkills[i].unequip();
                     }
                  }
               }
            }

            result.savedAttackSkills = savedAttackSkills;
            int savedSpellCount = dis.readInt();
            Spell[] savedSpells = null;
            if (savedSpellCount > 0) {
               savedSpells = new Spell[savedSpellCount];

               for(int i = 0; i < savedSpells.length; ++i) {
                  int id = dis.readInt();
                  boolean active = dis.readBoolean();
                  if (id == -1) {
                     savedSpells[i] = null;
                  } else {
                     savedSpells[i] = ResourceManager.getSpell(id);
                     if (active) {
                        savedSpells[i].equip();
                     } else {
                        savedSpells[i].unequip();
                     }
                  }
               }
            }

            result.savedSpells = savedSpells;
            // savedStats uses the same name-then-22-ints layout as stats.
            result.savedStats = new Stats();
            result.savedStats.name = dis.readUTF();
            result.savedStats.classId = dis.readInt();
            result.savedStats.job = dis.readInt();
            result.savedStats.level = dis.readInt();
            result.savedStats.experience = dis.readInt();
            result.savedStats.gold = dis.readInt();
            result.savedStats.baseMp = dis.readInt();
            result.savedStats.baseAtk = dis.readInt();
            result.savedStats.baseDef = dis.readInt();
            result.savedStats.maxHpBase = dis.readInt();
            result.savedStats.hp = dis.readInt();
            result.savedStats.maxMpBase = dis.readInt();
            result.savedStats.mp = dis.readInt();
            result.savedStats.maxSpBase = dis.readInt();
            result.savedStats.sp = dis.readInt();
            result.savedStats.upgradeCountA = dis.readInt();
            result.savedStats.upgradeCountB = dis.readInt();
            result.savedStats.strength = dis.readInt();
            result.savedStats.intelligence = dis.readInt();
            result.savedStats.dexterity = dis.readInt();
            result.savedStats.armor = dis.readInt();
            result.savedStats.resistance = dis.readInt();
            result.savedStats.power = dis.readInt();
         } else {
            // With transformed false, savedStats is null whatever the block would have held.
            result.savedStats = null;
         }

         // previousPhase is read on both branches as the record's last field; bytes after it, if
         // any, are left unread without error.
         result.previousPhase = dis.readInt();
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
    * Writes GameCore.player as one record in exactly the order loadGame reads it. The store is
    * deleted and recreated first, so the new record is the last one, which loadGame reads.
    * IOException is swallowed, and RecordStoreException is rethrown unchecked.
    */
   public static void saveGame(int slot) {
      try {
         // Failure here is ignored, for example when the slot has never been saved.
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
            // Both titles end with GameCore.getElapsedTimeText() after a fixed prefix. writeUTF
            // puts a 2-byte length in front, which lets readSaveTitle stop after the title.
            dos.writeUTF("\u81ea\u52a8\u5b58\u6863 - " + GameCore.getElapsedTimeText());
         } else {
            dos.writeUTF("\u7ae0\u8282 " + GameCore.player.chapter + " - " + GameCore.getElapsedTimeText());
         }

         AttackSkill[] attackSkills = GameCore.player.attackSkills;
         // A null list is written as count 0, the same as an empty one, and loadGame reads both
         // back as null.
         if (attackSkills == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(attackSkills.length);

            for(int i = 0; i < attackSkills.length; ++i) {
               if (attackSkills[i] != null) {
                  dos.writeInt(attackSkills[i].id);
                  dos.writeBoolean(attackSkills[i].equipped);
               } else {
                  // A null element keeps its position as id -1 with a false flag, so the entry
                  // stays 5 bytes and the count stays the array length. Real ids must not be -1,
                  // because loadGame reads that value as null.
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
               }
            }
         }

         Armor[] armors = GameCore.player.armors;
         if (armors == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(armors.length);

            for(int i = 0; i < armors.length; ++i) {
               if (armors[i] != null) {
                  dos.writeInt(armors[i].id);
                  // Armor's flag is taken from applied; loadGame turns it back into an equip or
                  // unequip call.
                  dos.writeBoolean(armors[i].applied);
                  dos.writeInt(armors[i].quantity);
               } else {
                  // The placeholder fills all 9 bytes (-1, false, quantity 0), so the entries
                  // after it stay aligned.
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
                  dos.writeInt(0);
               }
            }
         }

         Consumable[] items = GameCore.player.items;
         if (items == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(items.length);

            for(int i = 0; i < items.length; ++i) {
               if (items[i] != null) {
                  dos.writeInt(items[i].id);
                  // Item flags are selected and then hasTiming; loadGame passes the second one to
                  // getItem.
                  dos.writeBoolean(items[i].selected);
                  dos.writeBoolean(items[i].hasTiming);
                  dos.writeInt(items[i].quantity);
               } else {
                  // The placeholder is 10 bytes, matching a real item entry.
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
                  dos.writeBoolean(false);
                  dos.writeInt(0);
               }
            }
         }

         Spell[] spells = GameCore.player.spells;
         if (spells == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(spells.length);

            for(int i = 0; i < spells.length; ++i) {
               if (spells[i] != null) {
                  dos.writeInt(spells[i].id);
                  dos.writeBoolean(spells[i].equipped);
               } else {
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
               }
            }
         }

         Weapon[] weapons = GameCore.player.weapons;
         if (weapons == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(weapons.length);

            for(int i = 0; i < weapons.length; ++i) {
               if (weapons[i] != null) {
                  dos.writeInt(weapons[i].id);
                  // Weapon entries are written as the equipped flag and then the amount, which
                  // loadGame reads in that order.
                  dos.writeBoolean(weapons[i].equipped);
                  dos.writeInt(weapons[i].amount);
               } else {
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
                  dos.writeInt(0);
               }
            }
         }

         Idol[] idols = GameCore.player.idols;
         if (idols == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(idols.length);

            for(int i = 0; i < idols.length; ++i) {
               if (idols[i] != null) {
                  dos.writeInt(idols[i].id);
               } else {
                  // Idols carry only an id, so the placeholder is the single int -1.
                  dos.writeInt(-1);
               }
            }
         }

         Stats stats = GameCore.player.stats;
         // The name is followed by 22 ints, 88 bytes, in a fixed order that loadGame and the
         // savedStats writer below repeat.
         dos.writeUTF(stats.name);
         dos.writeInt(stats.classId);
         dos.writeInt(stats.job);
         dos.writeInt(stats.level);
         dos.writeInt(stats.experience);
         dos.writeInt(stats.gold);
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
         // From phase on, each value comes straight from a player field in loadGame's order; seed
         // and the two times are the only longs.
         dos.writeInt(GameCore.player.phase);
         dos.writeLong(GameCore.player.seed);
         dos.writeInt(GameCore.player.mainQuest);
         dos.writeInt(GameCore.player.mainQuestStage);
         dos.writeInt(GameCore.player.sideQuest);
         dos.writeInt(GameCore.player.sideQuestStage);
         // A null noteIds writes count 0, and loadGame stores null for 0, so an empty array also
         // loads as null.
         if (GameCore.player.noteIds != null) {
            dos.writeInt(GameCore.player.noteIds.length);

            for(int i = 0; i < GameCore.player.noteIds.length; ++i) {
               dos.writeInt(GameCore.player.noteIds[i]);
            }
         } else {
            dos.writeInt(0);
         }

         dos.writeInt(GameCore.player.chapter);
         dos.writeInt(GameCore.player.storyProgress);
         // The elapsed time is taken from GameCore.getElapsedTime() at save time, not from a
         // player field.
         dos.writeLong(GameCore.getElapsedTime());
         dos.writeLong(GameCore.player.startTime);
         // writeByte keeps only the low 8 bits and readByte is signed, so a count of 130 comes
         // back as -126.
         dos.writeByte(GameCore.player.removedCount);
         dos.writeByte(GameCore.player.addedCount);
         dos.writeByte(GameCore.player.elementType);
         dos.writeByte(GameCore.player.tier);
         dos.writeInt(GameCore.player.shownTips);
         // Byte ids cost one byte each after their 4-byte count.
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

         Weapon[] savedWeapons = GameCore.player.savedWeapons;
         if (savedWeapons == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(savedWeapons.length);

            for(int i = 0; i < savedWeapons.length; ++i) {
               if (savedWeapons[i] != null) {
                  dos.writeInt(savedWeapons[i].id);
                  dos.writeBoolean(savedWeapons[i].equipped);
                  dos.writeInt(savedWeapons[i].amount);
               } else {
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
                  dos.writeInt(0);
               }
            }
         }

         Armor[] savedArmors = GameCore.player.savedArmors;
         if (savedArmors == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(savedArmors.length);

            for(int i = 0; i < savedArmors.length; ++i) {
               if (savedArmors[i] != null) {
                  dos.writeInt(savedArmors[i].id);
                  dos.writeBoolean(savedArmors[i].applied);
                  dos.writeInt(savedArmors[i].quantity);
               } else {
                  dos.writeInt(-1);
                  dos.writeBoolean(false);
                  dos.writeInt(0);
               }
            }
         }

         Consumable[] savedItems = GameCore.player.savedItems;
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

         Idol[] savedIdols = GameCore.player.savedIdols;
         if (savedIdols == null) {
            dos.writeInt(0);
         } else {
            dos.writeInt(savedIdols.length);

            for(int i = 0; i < savedIdols.length; ++i) {
               if (savedIdols[i] != null) {
                  dos.writeInt(savedIdols[i].id);
               } else {
                  dos.writeInt(-1);
               }
            }
         }

         dos.writeInt(GameCore.player.savedGold);
         // The flag is written before the optional block so that loadGame knows whether to read
         // it.
         dos.writeBoolean(GameCore.player.transformed);
         if (GameCore.player.transformed) {
            AttackSkill[] savedAttackSkills = GameCore.player.savedAttackSkills;
            if (savedAttackSkills == null) {
               dos.writeInt(0);
            } else {
               dos.writeInt(savedAttackSkills.length);

               for(int i = 0; i < savedAttackSkills.length; ++i) {
                  if (savedAttackSkills[i] != null) {
                     dos.writeInt(savedAttackSkills[i].id);
                     dos.writeBoolean(savedAttackSkills[i].equipped);
                  } else {
                     dos.writeInt(-1);
                     dos.writeBoolean(false);
                  }
               }
            }

            Spell[] savedSpells = GameCore.player.savedSpells;
            if (savedSpells == null) {
               dos.writeInt(0);
            } else {
               dos.writeInt(savedSpells.length);

               for(int i = 0; i < savedSpells.length; ++i) {
                  if (savedSpells[i] != null) {
                     dos.writeInt(savedSpells[i].id);
                     dos.writeBoolean(savedSpells[i].equipped);
                  } else {
                     dos.writeInt(-1);
                     dos.writeBoolean(false);
                  }
               }
            }

            Stats savedStats = GameCore.player.savedStats;
            // Same layout as stats above: the name, then the 22 ints in the same order.
            dos.writeUTF(savedStats.name);
            dos.writeInt(savedStats.classId);
            dos.writeInt(savedStats.job);
            dos.writeInt(savedStats.level);
            dos.writeInt(savedStats.experience);
            dos.writeInt(savedStats.gold);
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

         // previousPhase is written on both branches, as the record's last field.
         dos.writeInt(GameCore.player.previousPhase);
         dos.close();
         bos.close();
         // The record is added only after every field is written, so a failure partway through
         // adds nothing.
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
