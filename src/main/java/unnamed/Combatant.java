/*
 * Holds one fighter's battle and inventory state. Combat code reads and writes its counters
 * directly. A turn runs through tryPlay, which checks an action and queues it, then performTurn,
 * which has the queue head compute its outcome against opponent and picks animations and a sound
 * id, then applyPendingChanges, which applies the accumulated hp, sp and mp reductions and starts
 * any lasting action. Lasting actions are kept as type, id and turns triples until
 * tickScheduledEvents reverts them, while tickEffects ages the floating display effects each frame
 * and stops the action sound. Weapons, armour and consumables stack by id, idols are unique per
 * id, and saveState, restoreState and setTransformed stash and rebuild this inventory.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

/**
 * Most collections start null rather than empty. The add methods create them on first use, and the
 * remove methods set them back to null when the last entry goes, so readers check for null before
 * iterating.
 */
public final class Combatant {

    public int shownTips;
    public Stats stats;
    public CharacterSprite renderer;
    public Sprite sprite;
    public Idol[] idols;
    public Consumable[] items;
    public AttackSkill[] attackSkills;
    public Spell[] spells;
    public Weapon[] weapons;
    public Armor[] armors;
    /**
     * Holds up to 5 Items queued by tryPlay. A successful performTurn leaves the head in place,
     * and applyPendingChanges then reads that same head with firstElement.
     */
    public Vector actionQueue;
    /**
     * These cursors index filtered lists, not the raw arrays: attackSkillIndex and spellIndex
     * index the equipped-and-active lists from getAvailableAttackSkills and getAvailableSpells,
     * and itemIndex indexes the list from getReadyItems.
     */
    private int attackSkillIndex;
    private int spellIndex;
    private int itemIndex;
    /**
     * weaponIndex and armorIndex only cache where the equipped entry was last found.
     * getCurrentWeapon and getCurrentArmor recheck the bounds and the flag before trusting them.
     */
    private int weaponIndex;
    private int armorIndex;
    public Combatant opponent;
    /**
     * damageDealt, damageTaken, comboCount and maxHealth are compared across the two combatants in
     * syncWithOpponent. resetBattle zeroes damageDealt and damageTaken but not comboCount.
     */
    public int damageDealt;
    public int damageTaken;
    public int comboCount;
    public int maxHealth;
    /**
     * Turn counts for states. setSilenceTurns and the three protection setters write -1 into the
     * states they exclude.
     */
    public int stunTurns;
    public int silenceTurns;
    public int blockTurns;
    public int meleeProtectionTurns;
    public int magicProtectionTurns;
    public int fireProtectionTurns;
    public int armorModifier;
    public int powerModifier;
    public int resistanceModifier;
    /**
     * Amounts to subtract at the next applyPendingChanges. A positive value lowers hp, sp or mp
     * there, and each field returns to 0 once applied.
     */
    public int pendingHealth;
    private int pendingEnergy;
    private int pendingShield;
    /**
     * Starts false, and this class only ever sets it to true afterwards: in syncWithOpponent when
     * hp reaches 0 or below, and on the opponent when a performTurn result is 7.
     */
    public boolean needsRefresh;
    private int lastAnimation;
    /**
     * phase starts at 1. changePhase copies it into previousPhase before overwriting it.
     */
    public int phase;
    public int previousPhase;
    public int turnCount;
    /**
     * Multiplies the character level in rollLoot, and must be above 0 for slots 1 and 2 of the
     * loot to be rolled there.
     */
    public int fury;
    private int kind;
    public int rank;
    private int stage;
    public long seed;
    /**
     * The quest fields start at -1 in the constructor.
     */
    public int sideQuestStage;
    public int sideQuest;
    public int mainQuest;
    public int mainQuestStage;
    public int chapter;
    public int storyProgress;
    public byte elementType;
    public byte tier;
    public long startTime;
    /**
     * addWeapon and addArmor bump removedCount and addedCount together, once per id the first time
     * that id is recorded.
     */
    public byte removedCount;
    public byte addedCount;
    public int[] noteIds;
    /**
     * Triples of type, id and remaining turns for lasting effects. scheduleEvent builds them,
     * tickScheduledEvents counts them down, and the field is null when there are none.
     */
    private int[] scheduledEvents;
    /**
     * Aged and pruned by tickEffects, and emptied by resetBattle.
     */
    public Vector pendingEffects;
    /**
     * performTurn sets attackedThisTurn on result 1, and rollDamage sets damagedThisTurn on a
     * doubled roll. applyPendingChanges turns each flag into one effect and clears it.
     */
    private boolean attackedThisTurn;
    private boolean damagedThisTurn;
    /**
     * A lasting action chosen by performTurn. applyPendingChanges schedules and applies it, then
     * clears this field.
     */
    private Item pendingAction;
    public int maxLife;
    public boolean leveledUp;
    /**
     * The value returned by pickActionFrame; -1 means there is nothing to stop. tickEffects
     * compares it with actionTimer, which performTurn sets to 600.
     */
    private int activeSoundId;
    private int actionTimer;
    public boolean transformed;
    /**
     * saveState fills savedWeapons, savedArmors, savedItems, savedIdols and savedGold, and
     * restoreState clears them. savedStats, savedAttackSkills and savedSpells are used only by
     * setTransformed.
     */
    public Weapon[] savedWeapons;
    public Armor[] savedArmors;
    public Consumable[] savedItems;
    public Idol[] savedIdols;
    public int savedGold;
    public Stats savedStats;
    public AttackSkill[] savedAttackSkills;
    public Spell[] savedSpells;
    /**
     * Ids narrowed to bytes. addArmor feeds learnedIds and addWeapon feeds ownedIds, each only
     * after a membership check.
     */
    public byte[] learnedIds;
    public byte[] ownedIds;
    public int lastActionTime;
    // Integrity values; every method does nothing when its value differs from SplashCanvas.keyWords
    public static int guardA = 29717;
    public static int guardB = 61144;
    public static int guardC = 48498;
    public static int guardD = 58209;

    /**
     * Sets only identity, the two vectors and sentinel values. stats, renderer and every inventory
     * stay null, so stats must be assigned before any method that reads it.
     */
    public Combatant(final int kind, final int rank, final int stage, final int maxLife) {
        this.kind = kind;
        this.rank = rank;
        this.stage = stage;
        this.maxLife = maxLife;
        this.actionQueue = new Vector();
        this.attackSkillIndex = 0;
        this.spellIndex = 0;
        this.itemIndex = 0;
        this.needsRefresh = false;
        this.phase = 1;
        this.sideQuestStage = -1;
        this.sideQuest = -1;
        this.mainQuest = -1;
        this.mainQuestStage = -1;
        this.pendingEffects = new Vector();
        this.activeSoundId = -1;
    }

    /**
     * Applies a random swing of up to 20 percent either way, then a chance of doubling. For
     * example, base 50 with variance -10 gives 50 + (-500 / 100) = 45. When the swing truncates to
     * zero, as with base 4 and variance 12 (48 / 100 = 0), one draw in three moves the damage by 1
     * in the swing's direction instead, so base 4 can become 5.
     */
    public final int rollDamage(final int baseDamage) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return 0;
        int damage = baseDamage;
        // Zero stays zero and skips every random draw, including the doubling check.
        if (baseDamage == 0) {
            return 0;
        }
        // nextInt(21) gives 0 to 20, and a coin flip makes it negative. A variance of 0 counts as
        // non-negative, so in the small-swing case it adds 1.
        int variance = GameCore.random.nextInt(21);
        if (GameCore.random.nextInt(2) == 0) {
            variance = -variance;
        }
        if (Math.abs(damage * variance / 100) < 1 && GameCore.random.nextInt(3) == 0) {
            if (variance < 0) {
                --damage;
            } else {
                ++damage;
            }
        } else {
            damage += damage * variance / 100;
        }
        // The doubling chance is the power stat read as a percent: power 100 or more always
        // doubles, and 0 or less never does.
        if (GameCore.random.nextInt(100) < this.stats.getPower()) {
            damage *= 2;
            this.damagedThisTurn = true;
        }
        return damage;
    }

    // Effects are stored as triples: effect id, value, age
    public final void addEffect(final int effectId, final int value) {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        // Effect 0 carries hp changes in applyPendingChanges and syncWithOpponent. A negative
        // value on the player therefore vibrates the device for 100 ms when vibration is enabled.
        if (effectId == 0 && value < 0 && GameCore.player == this && GameCore.vibrationEnabled) {
            GameCore.display.vibrate(100);
        }
        this.pendingEffects.addElement(new Integer(effectId));
        this.pendingEffects.addElement(new Integer(value));
        this.pendingEffects.addElement(new Integer(400));
    }

    /**
     * Ticks the cooldown of every attack skill and spell held, once per call, so the caller
     * decides how often cooldowns advance. Entries are assumed non-null.
     */
    public final void updateSprites() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        if (this.attackSkills != null) {
            for (int i = 0; i < this.attackSkills.length; ++i) {
                this.attackSkills[i].tickCooldown();
            }
        }
        if (this.spells != null) {
            for (int i = 0; i < this.spells.length; ++i) {
                this.spells[i].tickCooldown();
            }
        }
    }

    /**
     * Frame update. Each display effect ages by deltaTime shifted right by 4, so 50 ms adds 3. Ids
     * 3 to 5 are removed after 121 age units and all others after 61.
     */
    public final void tickEffects(final int deltaTime) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        this.actionTimer -= deltaTime;
        // After performTurn sets the timer to 600 ms, the action sound is stopped once the timer
        // runs out. It is not stopped when the volume is off (4) or there is no sound player.
        if (this.actionTimer < 0 && this.activeSoundId != -1) {
            if (GameCore.musicVolume != 4 && GameCore.soundPlayer != null) {
                GameCore.soundPlayer.stop(this.activeSoundId);
            }
            this.activeSoundId = -1;
        }
        // First pass: ages every triple. The age sits at offset 2, so i steps through those slots
        // only.
        for (int i = 2; i < this.pendingEffects.size(); i += 3) {
            this.pendingEffects.setElementAt(new Integer(((Integer) this.pendingEffects.elementAt(i)).intValue() + (deltaTime >> 4)), i);
        }
        int i = 2;
        // Second pass: removes expired triples in place. i advances only when nothing was removed,
        // because removing the three elements at i - 2 shifts the next triple into the same slots.
        while (i < this.pendingEffects.size()) {
            boolean remove = false;
            switch ((Integer) this.pendingEffects.elementAt(i - 2)) {
                case 3:
                case 4:
                case 5:
                    if (((Integer) this.pendingEffects.elementAt(i)).intValue() > 520) {
                        remove = true;
                    }
                    break;
                default:
                    if (((Integer) this.pendingEffects.elementAt(i)).intValue() > 460) {
                        remove = true;
                    }
                    break;
            }
            if (remove) {
                // Three removals at the same index take the id, the value and the age in turn.
                this.pendingEffects.removeElementAt(i - 2);
                this.pendingEffects.removeElementAt(i - 2);
                this.pendingEffects.removeElementAt(i - 2);
            } else {
                i += 3;
            }
        }
    }

    /**
     * Kinds -1, 33 and 34 are always rebuilt, with rank and stage derived from the current weapon
     * and armour. Other kinds rebuild only when no renderer exists and otherwise just update it.
     * Always returns 0.
     */
    public final int refreshRenderer() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return 0;
        boolean changed = this.renderer == null;
        if (this.kind == -1 || this.kind == 33 || this.kind == 34) {
            changed = true;
            // This call matters for its side effect: getCurrentWeapon caches the equipped index,
            // or applies weapons[0] when none is equipped, before the rank is chosen.
            this.getCurrentWeapon();
            // setTransformed sets the flag before swapping stats, so a rebuild after transforming
            // uses rank 10 and stage -1 whatever is held.
            if (this.transformed) {
                this.rank = 10;
                this.stage = -1;
            } else {
                // When magicFactor exceeds damageFactor, ranks 16, 18 and 20 are used; otherwise 15, 17
                // and 19. Within each set the choice follows the armour's slot type (none or other, 1,
                // 2).
                if (this.getCurrentWeapon().magicFactor > this.getCurrentWeapon().damageFactor) {
                    if (this.getCurrentArmor() == null) {
                        this.rank = 16;
                    } else {
                        switch (this.getCurrentArmor().slotType) {
                            case 1:
                                this.rank = 18;
                                break;
                            case 2:
                                this.rank = 20;
                                break;
                            default:
                                this.rank = 16;
                                break;
                        }
                    }
                } else if (this.getCurrentArmor() != null) {
                    switch (this.getCurrentArmor().slotType) {
                        case 1:
                            this.rank = 17;
                            break;
                        case 2:
                            this.rank = 19;
                            break;
                        default:
                            this.rank = 15;
                            break;
                    }
                } else {
                    this.rank = 15;
                }
                // stage follows the current weapon's rarity, so changing weapons changes the
                // sprite built below.
                this.stage = this.getCurrentWeapon().rarity;
            }
        }
        // The old renderer is released before it is replaced so its resources are freed. When
        // nothing changed, the existing renderer is only updated.
        if (changed || this.renderer == null) {
            if (this.renderer != null) {
                this.renderer.release();
            }
            this.renderer = null;
            this.renderer = new CharacterSprite(this.kind, this.rank, this.stage);
        } else if (this.renderer != null) {
            this.renderer.update();
        }
        return 0;
    }

    /**
     * Scales armor by the weapon's damageFactor in tenths. For example, armor 12 with damageFactor 15
     * gives 12 * 15 / 10 = 18. With no weapon the factor is 10, so armor is returned unchanged.
     */
    public final int computeAttackPower() {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return 0;
        return this.stats.getArmor() * this.getWeaponDamage() / 10;
    }

    /**
     * Same scaling as computeAttackPower, using the weapon's magicFactor. The default factor 10 means no
     * change.
     */
    public final int computeDefense() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return 0;
        return this.stats.getResistance() * this.getWeaponMagic() / 10;
    }

    /**
     * Reads getHitRate from stats; no mp value is involved.
     */
    public final int getCurrentMana() {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return 0;
        return this.stats.getHitRate();
    }

    /**
     * Reading through getCurrentArmor can equip armors[0] on this combatant when none is applied,
     * so this getter may change bonuses. Without any armour it reports 10.
     */
    public final int getMeleeProtection() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return 0;
        if (this.getCurrentArmor() == null) {
            return 10;
        }
        return this.getCurrentArmor().meleeProtection;
    }

    /**
     * Same lookup as getMeleeProtection, reading magicProtection instead.
     */
    public final int getMagicProtection() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return 0;
        if (this.getCurrentArmor() == null) {
            return 10;
        }
        return this.getCurrentArmor().magicProtection;
    }

    /**
     * Supplies the tenths factor for computeAttackPower. Like the other weapon getters, it may
     * apply weapons[0] through getCurrentWeapon.
     */
    private int getWeaponDamage() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return 0;
        if (this.getCurrentWeapon() == null) {
            return 10;
        }
        return this.getCurrentWeapon().damageFactor;
    }

    private int getWeaponMagic() {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return 0;
        if (this.getCurrentWeapon() == null) {
            return 10;
        }
        return this.getCurrentWeapon().magicFactor;
    }

    /**
     * Checks run in a fixed order and the first failure wins. The result is 5 when there is no
     * action or it is not ready, 2 when sp is short, 3 when mp is short, 4 when silenced or
     * blocked, 1 when the queue already holds 5 actions, and 0 when the action is queued.
     * Failures 2, 3 and 4 also show a matching effect.
     */
    public final int tryPlay(final Item item) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return 0;
        if (item == null) {
            return 5;
        }
        // Readiness is checked before cost, so an action still on cooldown fails with 5 and shows
        // no effect.
        if (item.type == 3 && !((AttackSkill) item).isReady()) {
            return 5;
        }
        if (item.type == 4 && !((Spell) item).isReady()) {
            return 5;
        }
        // Attack skills are checked against sp and spells against mp. Only the balance is compared
        // here; nothing is deducted.
        if (item.type == 3 && this.stats.sp < item.useCost) {
            this.addEffect(8, 0);
            return 2;
        }
        if (item.type == 4 && this.stats.mp < item.useCost) {
            this.addEffect(9, 0);
            return 3;
        }
        // Silence stops only spells and block stops only attack skills, so consumables (type 2)
        // pass both checks.
        if (item.type == 4 && this.silenceTurns > 0) {
            this.addEffect(11, 0);
            return 4;
        }
        if (item.type == 3 && this.blockTurns > 0) {
            this.addEffect(12, 0);
            return 4;
        }
        // Consumables leave the inventory when queued, not when performed. A stack above 1 goes
        // through consume(), and the last unit removes the entry that has the same hasTiming flag.
        // removeQueued does not give the item back.
        if (this.actionQueue.size() < 5) {
            this.actionQueue.addElement(item);
            if (item.type == 2) {
                if (((Consumable) item).quantity > 1) {
                    ((Consumable) item).consume();
                } else {
                    this.removeItem(item.id, ((Consumable) item).hasTiming);
                }
            }
            return 0;
        }
        return 1;
    }

    /**
     * Adds the amount of every stacked weapon and subtracts 4. For example, stacks of 2 and 3 give
     * 1, and no weapons gives -4. Entries are assumed non-null.
     */
    public final int getExtraWeaponCount() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return 0;
        int count = 0;
        if (this.weapons != null) {
            for (int i = 0; i < this.weapons.length; ++i) {
                count += this.weapons[i].amount;
            }
        }
        return count - 4;
    }

    /**
     * Sums armour quantities minus 3. With no armour the result is -3.
     */
    public final int getExtraArmorCount() {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return 0;
        int count = 0;
        if (this.armors != null) {
            for (int i = 0; i < this.armors.length; ++i) {
                count += this.armors[i].quantity;
            }
        }
        return count - 3;
    }

    /**
     * Sums consumable quantities minus 7. Entries are assumed non-null here, unlike in the item
     * filters below.
     */
    public final int getExtraItemCount() {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return 0;
        int count = 0;
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                count += this.items[i].quantity;
            }
        }
        return count - 7;
    }

    /**
     * Counts idol entries, which addIdol never duplicates, minus 5. No idols gives -5.
     */
    public final int getExtraIdolCount() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return 0;
        int count = 0;
        if (this.idols != null) {
            count = this.idols.length;
        }
        return count - 5;
    }

    /**
     * Prepares for a new fight: pending reductions, damage tallies and modifiers return to 0, and
     * mp and sp refill while hp is left as it is. Scheduled events are dropped without their
     * revert step running, and display effects are cleared. comboCount, the state turn counts and
     * the action queue are left untouched.
     */
    public final void resetBattle() {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        this.pendingHealth = (this.damageDealt = 0);
        this.pendingShield = (this.damageTaken = 0);
        this.pendingEnergy = 0;
        this.powerModifier = 0;
        this.resistanceModifier = (this.armorModifier = 0);
        this.stats.setMp(this.stats.getMaxMp());
        this.stats.setSp(this.stats.getMaxSp());
        this.scheduledEvents = null;
        if (this.pendingEffects != null) {
            this.pendingEffects.removeAllElements();
        }
    }

    /**
     * Only an empty queue is guarded, so index must lie within the queue. A removed consumable is
     * not returned to the inventory.
     */
    public final void removeQueued(final int index) {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        if (this.actionQueue.size() > 0) {
            this.actionQueue.removeElementAt(index);
        }
    }

    public final void clearQueue() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        this.actionQueue.removeAllElements();
    }

    /**
     * Counts matches first so the result array has exactly the right size, then fills it in
     * inventory order. Returns null, not an empty array, when nothing qualifies. The item cursor
     * indexes this list.
     */
    public final Consumable[] getReadyItems() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return null;
        if (this.items == null) {
            return null;
        }
        int count = 0;
        for (int i = 0; i < this.items.length; ++i) {
            // A ready item must be type 2, selected and active; null slots are skipped.
            if (this.items[i] != null && this.items[i].type == 2 && this.items[i].selected && this.items[i].active) {
                ++count;
            }
        }
        if (count == 0) {
            return null;
        }
        final Consumable[] result = new Consumable[count];
        count = 0;
        for (int i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null && this.items[i].type == 2 && this.items[i].selected && this.items[i].active) {
                result[count] = this.items[i];
                ++count;
            }
        }
        return result;
    }

    /**
     * Returns an empty array, not null, when attackSkills exist but none is equipped. Entries are
     * assumed non-null.
     */
    public final AttackSkill[] getReadyAttackSkills() {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return null;
        AttackSkill[] result = null;
        if (this.attackSkills != null) {
            int count = 0;
            for (int i = 0; i < this.attackSkills.length; ++i) {
                if (this.attackSkills[i].equipped) {
                    ++count;
                }
            }
            result = new AttackSkill[count];
            count = 0;
            for (int i = 0; i < this.attackSkills.length; ++i) {
                if (this.attackSkills[i].equipped) {
                    result[count] = this.attackSkills[i];
                    ++count;
                }
            }
        }
        return result;
    }

    /**
     * Mirrors getReadyAttackSkills: keeps equipped spells only, returns an empty array when none
     * are equipped, and returns null only when spells is null.
     */
    public final Spell[] getReadySpells() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return null;
        Spell[] result = null;
        if (this.spells != null) {
            int count = 0;
            for (int i = 0; i < this.spells.length; ++i) {
                if (this.spells[i].equipped) {
                    ++count;
                }
            }
            result = new Spell[count];
            count = 0;
            for (int i = 0; i < this.spells.length; ++i) {
                if (this.spells[i].equipped) {
                    result[count] = this.spells[i];
                    ++count;
                }
            }
        }
        return result;
    }

    /**
     * Unlike getReadyItems, this ignores type and the active flag and keeps only selected entries.
     * It returns an empty array rather than null when items exist but none is selected.
     */
    public final Consumable[] getActiveItems() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return null;
        Consumable[] result = null;
        if (this.items != null) {
            int count = 0;
            for (int i = 0; i < this.items.length; ++i) {
                if (this.items[i] != null && this.items[i].selected) {
                    ++count;
                }
            }
            result = new Consumable[count];
            count = 0;
            for (int i = 0; i < this.items.length; ++i) {
                if (this.items[i] != null && this.items[i].selected) {
                    result[count] = this.items[i];
                    ++count;
                }
            }
        }
        return result;
    }

    /**
     * Totals quantity across entries whose kind is 0 or 1. Other kinds and null slots add nothing,
     * and with no items the total is 0.
     */
    public final int sumItemValues() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return 0;
        int total = 0;
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                if (this.items[i] != null && (this.items[i].kind == 0 || this.items[i].kind == 1)) {
                    total += this.items[i].quantity;
                }
            }
        }
        return total;
    }

    /**
     * Looks only at untimed entries (hasTiming false) and tests one entry's quantity at a time.
     * addItem keeps one entry per id and timing flag, so for inventories built that way this is
     * the whole count: quantity 3 passes minAmount 2 or 3 but not 4.
     */
    public final boolean hasItem(final int id, final int minAmount) {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return false;
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                if (this.items[i] != null && !this.items[i].hasTiming && this.items[i].id == id && this.items[i].quantity >= minAmount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same check as hasItem, against entries whose hasTiming flag is set.
     */
    public final boolean hasUsedItem(final int id, final int minAmount) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return false;
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                if (this.items[i] != null && this.items[i].hasTiming && this.items[i].id == id && this.items[i].quantity >= minAmount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Idols are never stacked, so presence of the id is all that is checked.
     */
    public final boolean hasSummon(final int id) {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return false;
        if (this.idols != null) {
            for (int i = 0; i < this.idols.length; ++i) {
                if (this.idols[i] != null && this.idols[i].id == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Item type 4 searches spells and item type 3 searches attackSkills. Any other type returns
     * false.
     */
    public final boolean hasEquipped(final int id, final int itemType) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return false;
        switch (itemType) {
            case 4:
                if (this.spells != null) {
                    for (int i = 0; i < this.spells.length; ++i) {
                        if (this.spells[i] != null && this.spells[i].id == id && this.spells[i].equipped) {
                            return true;
                        }
                    }
                    break;
                }
                break;
            case 3:
                if (this.attackSkills != null) {
                    for (int i = 0; i < this.attackSkills.length; ++i) {
                        if (this.attackSkills[i] != null && this.attackSkills[i].id == id && this.attackSkills[i].equipped) {
                            return true;
                        }
                    }
                    break;
                }
                break;
        }
        return false;
    }

    /**
     * Requires both equipped and active, unlike getReadyAttackSkills, and returns null rather than
     * an empty array when none qualify. The selection cursors and getSelectedAttackSkill work on
     * this list.
     */
    private AttackSkill[] getAvailableAttackSkills() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return null;
        if (this.attackSkills == null) {
            return null;
        }
        int count = 0;
        for (int i = 0; i < this.attackSkills.length; ++i) {
            if (this.attackSkills[i].equipped && this.attackSkills[i].active) {
                ++count;
            }
        }
        if (count == 0) {
            return null;
        }
        final AttackSkill[] result = new AttackSkill[count];
        count = 0;
        for (int i = 0; i < this.attackSkills.length; ++i) {
            if (this.attackSkills[i].equipped && this.attackSkills[i].active) {
                result[count] = this.attackSkills[i];
                ++count;
            }
        }
        return result;
    }

    /**
     * Same filter and null rule as getAvailableAttackSkills, applied to spells.
     */
    public final Spell[] getAvailableSpells() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return null;
        if (this.spells == null) {
            return null;
        }
        int count = 0;
        for (int i = 0; i < this.spells.length; ++i) {
            if (this.spells[i].equipped && this.spells[i].active) {
                ++count;
            }
        }
        if (count == 0) {
            return null;
        }
        final Spell[] result = new Spell[count];
        count = 0;
        for (int i = 0; i < this.spells.length; ++i) {
            if (this.spells[i].equipped && this.spells[i].active) {
                result[count] = this.spells[i];
                ++count;
            }
        }
        return result;
    }

    /**
     * Prefers the cached index. Otherwise it caches the first equipped weapon. If none is equipped,
     * weapons[0] is applied to this combatant and returned, so a non-null array always yields a
     * weapon.
     */
    public final Weapon getCurrentWeapon() {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return null;
        if (this.weapons == null) {
            return null;
        }
        // The cached index is bounds-checked because removeWeapon can shrink the array under it.
        if (this.weaponIndex < this.weapons.length && this.weapons[this.weaponIndex] != null && this.weapons[this.weaponIndex].equipped) {
            return this.weapons[this.weaponIndex];
        }
        // The first equipped entry wins and becomes the new cache. Entries are assumed non-null.
        for (int i = 0; i < this.weapons.length; ++i) {
            if (this.weapons[i].equipped) {
                this.weaponIndex = i;
                return this.weapons[i];
            }
        }
        this.weapons[0].apply(this);
        return this.weapons[0];
    }

    /**
     * Same fallback as getCurrentWeapon: the cached index, then the first equipped armour, then
     * armors[0] applied and returned.
     */
    public final Armor getCurrentArmor() {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return null;
        if (this.armors == null) {
            return null;
        }
        // Armour uses its applied flag where weapons use equipped.
        if (this.armorIndex < this.armors.length && this.armors[this.armorIndex] != null && this.armors[this.armorIndex].applied) {
            return this.armors[this.armorIndex];
        }
        for (int i = 0; i < this.armors.length; ++i) {
            if (this.armors[i].applied) {
                this.armorIndex = i;
                return this.armors[i];
            }
        }
        this.armors[0].equip(this);
        return this.armors[0];
    }

    /**
     * Keeps noteIds free of repeats, in insertion order. A repeated id is ignored and a new id
     * grows the array by one copy: notes {4, 9} plus 9 stay {4, 9}, while plus 2 they become {4,
     * 9, 2}.
     */
    public final void addNote(final int id) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        if (this.noteIds == null) {
            this.noteIds = new int[1];
            this.noteIds[0] = id;
            return;
        }
        boolean exists = false;
        for (int i = 0; i < this.noteIds.length && !exists; ++i) {
            if (this.noteIds[i] == id) {
                exists = true;
            }
        }
        if (!exists) {
            final int[] newNoteIds = new int[this.noteIds.length + 1];
            System.arraycopy(this.noteIds, 0, newNoteIds, 0, this.noteIds.length);
            newNoteIds[this.noteIds.length] = id;
            this.noteIds = newNoteIds;
        }
    }

    /**
     * Accumulates without applying. applyPendingChanges later subtracts the total from hp: two
     * calls with 12 give 24, removed in one step and shown as effect 0 with -24.
     */
    public final void addPendingHealth(final int value) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        this.pendingHealth += value;
    }

    /**
     * Accumulated mp reduction, shown as effect 1 when applied.
     */
    public final void addPendingEnergy(final int value) {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        this.pendingEnergy += value;
    }

    /**
     * Accumulated sp reduction, shown as effect 2 when applied.
     */
    public final void addPendingShield(final int value) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        this.pendingShield += value;
    }

    public final void clearNotes() {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        this.noteIds = null;
    }

    public final void addWeapon(final Weapon item) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        // Only two-handed weapons whose id is not yet in ownedIds are recorded. hasOwned and
        // addOwned use the same byte narrowing, so the check and the record agree.
        if (item.twoHanded && !this.hasOwned((byte) item.id)) {
            this.addOwned((byte) item.id);
            ++this.addedCount;
            ++this.removedCount;
        }
        // The stored entry is a copy. An id already held only has its amount raised, and only the
        // very first weapon of an empty list is applied on adding.
        final Weapon copy = item.copy(false);
        if (this.weapons == null) {
            this.weapons = new Weapon[1];
            copy.apply(this);
            this.weapons[0] = copy;
            return;
        }
        // The stacking key is the id alone. The existing entry keeps its own state and only gains
        // one amount.
        boolean found = false;
        for (int i = 0; i < this.weapons.length; ++i) {
            if (this.weapons[i].id == copy.id) {
                ++this.weapons[i].amount;
                found = true;
                break;
            }
        }
        // A new id is appended without apply being called, so the equipped weapon stays as it was.
        if (!found) {
            final Weapon[] newArray = new Weapon[this.weapons.length + 1];
            System.arraycopy(this.weapons, 0, newArray, 0, this.weapons.length);
            newArray[this.weapons.length] = copy;
            this.weapons = newArray;
        }
    }

    public final void addArmor(final Armor armour) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        // Only the first time a learnable armour id is seen is it recorded and both counters
        // bumped. The id is narrowed to a byte.
        if (armour.showHeader && !this.hasLearned((byte) armour.id)) {
            this.addLearned((byte) armour.id);
            ++this.addedCount;
            ++this.removedCount;
        }
        // The list stores the object returned by copy(false), not the caller's armour. Only the
        // first armour of an empty list is equipped here; later ones only stack or append.
        final Armor copy = armour.copy(false);
        if (this.armors == null) {
            this.armors = new Armor[1];
            this.armors[0] = copy;
            this.armors[0].equip(this);
            return;
        }
        boolean found = false;
        for (int i = 0; i < this.armors.length; ++i) {
            if (this.armors[i].id == copy.id) {
                ++this.armors[i].quantity;
                found = true;
                break;
            }
        }
        if (!found) {
            final Armor[] newArray = new Armor[this.armors.length + 1];
            System.arraycopy(this.armors, 0, newArray, 0, this.armors.length);
            newArray[this.armors.length] = copy;
            this.armors = newArray;
        }
    }

    /**
     * Consumables stack by id and hasTiming together, so timed and untimed items with one id sit
     * in separate entries. activate is called on the copy and on any stack it joins, and nothing
     * is applied to the combatant.
     */
    public final void addItem(final Consumable item) {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        final Consumable copy = item.copy(false);
        copy.activate();
        if (this.items == null) {
            this.items = new Consumable[1];
            this.items[0] = copy;
            return;
        }
        boolean found = false;
        for (int i = 0; i < this.items.length; ++i) {
            if (this.items[i].id == copy.id && this.items[i].hasTiming == copy.hasTiming) {
                ++this.items[i].quantity;
                this.items[i].activate();
                found = true;
                break;
            }
        }
        if (!found) {
            final Consumable[] newArray = new Consumable[this.items.length + 1];
            System.arraycopy(this.items, 0, newArray, 0, this.items.length);
            newArray[this.items.length] = copy;
            this.items = newArray;
        }
    }

    /**
     * Idols are stored by reference and never stacked. A repeated id is ignored, so bonuses are
     * applied once per id held.
     */
    public final void addIdol(final Idol idol) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        if (this.idols == null) {
            this.idols = new Idol[1];
            this.idols[0] = idol;
            idol.applyBonuses(this);
            return;
        }
        boolean found = false;
        for (int i = 0; i < this.idols.length; ++i) {
            if (this.idols[i].id == idol.id) {
                found = true;
                break;
            }
        }
        if (!found) {
            // Bonuses are applied before the array grows.
            idol.applyBonuses(this);
            final Idol[] newArray = new Idol[this.idols.length + 1];
            System.arraycopy(this.idols, 0, newArray, 0, this.idols.length);
            newArray[this.idols.length] = idol;
            this.idols = newArray;
        }
    }

    /**
     * Removes the bonuses of the first idol with this id and drops that entry. The two copies skip
     * the removed slot: with 4 idols and index 1, element 0 is copied, then elements 2 and 3 move
     * to slots 1 and 2. Removing the only idol sets the array to null.
     */
    public final void removeIdol(final int id) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        if (this.idols == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < this.idols.length && index == -1; ++i) {
            if (this.idols[i].id == id) {
                index = i;
            }
        }
        if (index != -1) {
            if (this.idols.length == 1) {
                this.idols[0].removeBonuses(this);
                this.idols = null;
            } else {
                this.idols[index].removeBonuses(this);
                final Idol[] newArray = new Idol[this.idols.length - 1];
                System.arraycopy(this.idols, 0, newArray, 0, index);
                System.arraycopy(this.idols, index + 1, newArray, index, this.idols.length - index - 1);
                this.idols = newArray;
            }
        }
    }

    /**
     * Removes one unit of the armour with this id. The entry is dropped at quantity 1, and the
     * array becomes null when its only entry goes.
     */
    public final void removeArmor(final int id) {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        if (this.armors == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < this.armors.length && index == -1; ++i) {
            if (this.armors[i].id == id) {
                index = i;
                // Removing the last copy of an equipped armour moves the equip to the first other
                // entry, so a remaining armour stays applied. The removed armour's effects are
                // undone first.
                if (this.armors[i].applied && this.armors[i].quantity == 1 && this.armors.length > 1) {
                    this.armors[i].unequip(this);
                    for (int j = 0; j < this.armors.length; ++j) {
                        if (j != index) {
                            // armorIndex is only a hint. After the array shrinks it may point at
                            // another entry, and getCurrentArmor then rescans by the applied flag.
                            this.armorIndex = j;
                            this.armors[j].equip(this);
                            break;
                        }
                    }
                }
            }
        }
        if (index != -1) {
            if (this.armors[index].quantity > 1) {
                --this.armors[index].quantity;
            } else if (this.armors.length == 1) {
                this.armors = null;
            } else {
                final Armor[] newArray = new Armor[this.armors.length - 1];
                System.arraycopy(this.armors, 0, newArray, 0, index);
                System.arraycopy(this.armors, index + 1, newArray, index, this.armors.length - index - 1);
                this.armors = newArray;
            }
        }
    }

    /**
     * Removes one unit of the weapon with this id. The entry is dropped at amount 1, and the array
     * becomes null when its only entry goes.
     */
    public final void removeWeapon(final int id) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        if (this.weapons == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < this.weapons.length && index == -1; ++i) {
            if (this.weapons[i].id == id) {
                index = i;
                // Mirrors removeArmor: the last copy of an equipped weapon hands the equip to the
                // first other entry.
                if (this.weapons[i].equipped && this.weapons[i].amount == 1 && this.weapons.length > 1) {
                    this.weapons[i].remove(this);
                    for (int j = 0; j < this.weapons.length; ++j) {
                        if (j != index) {
                            this.weaponIndex = j;
                            this.weapons[j].apply(this);
                            break;
                        }
                    }
                }
            }
        }
        if (index != -1) {
            if (this.weapons[index].amount > 1) {
                --this.weapons[index].amount;
            } else if (this.weapons.length == 1) {
                this.weapons = null;
            } else {
                final Weapon[] newArray = new Weapon[this.weapons.length - 1];
                System.arraycopy(this.weapons, 0, newArray, 0, index);
                System.arraycopy(this.weapons, index + 1, newArray, index, this.weapons.length - index - 1);
                this.weapons = newArray;
            }
        }
    }

    /**
     * used selects the stack by its hasTiming flag, the same split addItem makes. itemIndex is
     * checked against the new ready list only when an entry is dropped, and reset to 0 if it falls
     * outside.
     */
    public final void removeItem(final int id, final boolean used) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        if (this.items == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < this.items.length && index == -1; ++i) {
            if (this.items[i].id == id && used == this.items[i].hasTiming) {
                index = i;
            }
        }
        if (index != -1) {
            if (this.items[index].quantity > 1) {
                --this.items[index].quantity;
            } else if (this.items.length == 1) {
                this.items = null;
            } else {
                final Consumable[] newArray = new Consumable[this.items.length - 1];
                System.arraycopy(this.items, 0, newArray, 0, index);
                System.arraycopy(this.items, index + 1, newArray, index, this.items.length - index - 1);
                this.items = newArray;
                if (this.getReadyItems() == null || this.itemIndex >= this.getReadyItems().length) {
                    this.itemIndex = 0;
                }
            }
        }
    }

    /**
     * Appends without checking for duplicates; addArmor tests hasLearned before calling this.
     */
    public final void addLearned(final byte id) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        if (this.learnedIds == null) {
            this.learnedIds = new byte[1];
            this.learnedIds[0] = id;
            return;
        }
        final byte[] newArray = new byte[this.learnedIds.length + 1];
        System.arraycopy(this.learnedIds, 0, newArray, 0, this.learnedIds.length);
        newArray[this.learnedIds.length] = id;
        this.learnedIds = newArray;
    }

    public final boolean hasLearned(final byte id) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return false;
        if (this.learnedIds == null) {
            return false;
        }
        for (int i = 0; i < this.learnedIds.length; ++i) {
            if (this.learnedIds[i] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends without checking. addWeapon tests hasOwned first.
     */
    public final void addOwned(final byte id) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        if (this.ownedIds == null) {
            this.ownedIds = new byte[1];
            this.ownedIds[0] = id;
            return;
        }
        final byte[] newArray = new byte[this.ownedIds.length + 1];
        System.arraycopy(this.ownedIds, 0, newArray, 0, this.ownedIds.length);
        newArray[this.ownedIds.length] = id;
        this.ownedIds = newArray;
    }

    public final boolean hasOwned(final byte id) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return false;
        if (this.ownedIds == null) {
            return false;
        }
        for (int i = 0; i < this.ownedIds.length; ++i) {
            if (this.ownedIds[i] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stored attackSkill is a duplicate. It is refreshed only when the source was equipped.
     */
    public final void addAttackSkill(final AttackSkill attackSkill) {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        final AttackSkill duplicate = attackSkill.copy();
        if (attackSkill.equipped) {
            duplicate.equip();
        }
        // Ids are not checked, so the same skill added twice appears twice.
        if (this.attackSkills == null) {
            this.attackSkills = new AttackSkill[1];
            this.attackSkills[0] = duplicate;
            return;
        }
        final AttackSkill[] newArray = new AttackSkill[this.attackSkills.length + 1];
        System.arraycopy(this.attackSkills, 0, newArray, 0, this.attackSkills.length);
        newArray[this.attackSkills.length] = duplicate;
        this.attackSkills = newArray;
    }

    /**
     * Replaces the first attackSkill whose id equals the slot argument. Nothing happens when the list
     * is null or no id matches. The duplicate is made before these checks.
     */
    public final void replaceAttackSkill(final int slot, final AttackSkill attackSkill) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        final AttackSkill duplicate = attackSkill.copy();
        if (attackSkill.equipped) {
            duplicate.equip();
        }
        if (this.attackSkills == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < this.attackSkills.length && index == -1; ++i) {
            if (this.attackSkills[i].id == slot) {
                index = i;
            }
        }
        if (index != -1) {
            this.attackSkills[index] = duplicate;
        }
    }

    /**
     * Same matching rule as replaceAttackSkill: the first spell with that id is replaced, otherwise
     * nothing changes.
     */
    public final void replaceSpell(final int slot, final Spell spell) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        final Spell duplicate = spell.copy();
        if (spell.equipped) {
            duplicate.equip();
        }
        if (this.spells == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < this.spells.length && index == -1; ++i) {
            if (this.spells[i].id == slot) {
                index = i;
            }
        }
        if (index != -1) {
            this.spells[index] = duplicate;
        }
    }

    /**
     * Appends a copy, equipped when the source was. Repeated ids are not merged, and a null list
     * is created with one entry.
     */
    public final void addSpell(final Spell spell) {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        final Spell duplicate = spell.copy();
        if (spell.equipped) {
            duplicate.equip();
        }
        if (this.spells == null) {
            this.spells = new Spell[1];
            this.spells[0] = duplicate;
            return;
        }
        final Spell[] newArray = new Spell[this.spells.length + 1];
        System.arraycopy(this.spells, 0, newArray, 0, this.spells.length);
        newArray[this.spells.length] = duplicate;
        this.spells = newArray;
    }

    /**
     * The array is stored by reference. Equipped armors are applied to GameCore.player, not
     * necessarily to this combatant.
     */
    public final void setArmors(final Armor[] armors) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        this.armors = armors;
        if (armors == null) {
            return;
        }
        for (int i = 0; i < armors.length; ++i) {
            if (armors[i].applied) {
                armors[i].equip(GameCore.player);
            }
        }
    }

    /**
     * The array is stored by reference, and equipped weapons are applied to GameCore.player.
     */
    public final void setWeapons(final Weapon[] weapons) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        this.weapons = weapons;
        if (weapons == null) {
            return;
        }
        for (int i = 0; i < weapons.length; ++i) {
            if (weapons[i].equipped) {
                weapons[i].apply(GameCore.player);
            }
        }
    }

    /**
     * Unlike setArmors and setWeapons, items are copied one by one, so later changes to the source
     * do not affect this combatant.
     */
    public final void setItems(final Consumable[] source) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        this.items = null;
        if (source != null) {
            this.items = new Consumable[source.length];
            for (int i = 0; i < this.items.length; ++i) {
                this.items[i] = source[i].copy(true);
            }
        }
    }

    /**
     * Stored by reference. Every idol applies its bonuses, whether or not the same ids were
     * applied before.
     */
    public final void setIdols(final Idol[] idols) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        this.idols = idols;
        if (this.idols == null) {
            return;
        }
        for (int i = 0; i < this.idols.length; ++i) {
            this.idols[i].applyBonuses(this);
        }
    }

    /**
     * Each attack skill is duplicated. Only equipped sources are refreshed.
     */
    public final void setAttackSkills(final AttackSkill[] source) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        this.attackSkills = null;
        if (source != null) {
            this.attackSkills = new AttackSkill[source.length];
            for (int i = 0; i < this.attackSkills.length; ++i) {
                this.attackSkills[i] = source[i].copy();
                if (source[i].equipped) {
                    this.attackSkills[i].equip();
                }
            }
        }
    }

    /**
     * Replaces spells with copies of source, equipping each copy whose source was equipped. A null
     * source leaves spells null.
     */
    public final void setSpells(final Spell[] source) {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        this.spells = null;
        if (source != null) {
            this.spells = new Spell[source.length];
            for (int i = 0; i < this.spells.length; ++i) {
                this.spells[i] = source[i].copy();
                if (source[i].equipped) {
                    this.spells[i].equip();
                }
            }
        }
    }

    public final int getHealth() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return 0;
        return this.stats.hp;
    }

    public final int getFullHealth() {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return 0;
        return this.stats.getMaxHp();
    }

    public final int getEnergy() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return 0;
        return this.stats.mp;
    }

    public final int getMaxEnergy() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return 0;
        return this.stats.getMaxMp();
    }

    public final int getShield() {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return 0;
        return this.stats.sp;
    }

    public final int getMaxShield() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return 0;
        return this.stats.getMaxSp();
    }

    public final int getUpgradeCountA() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return 0;
        return this.stats.upgradeCountA;
    }

    /**
     * No lower bound is applied here; the caller decides whether the amount can be afforded.
     */
    public final void reduceUpgradeCountA(final int amount) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        this.stats.upgradeCountA -= amount;
    }

    public final int getUpgradeCountB() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return 0;
        return this.stats.upgradeCountB;
    }

    public final void reduceUpgradeCountB(final int amount) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        this.stats.upgradeCountB -= amount;
    }

    public final int getCharacterLevel() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return 0;
        return this.stats.level;
    }

    public final void setCharacterLevel(final int level) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        this.stats.level = level;
    }

    /**
     * Keeps one step of history: from phase 1, changePhase(3) leaves previousPhase 1 and phase 3,
     * and the next call overwrites previousPhase again.
     */
    public final void changePhase(final int phase) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        this.previousPhase = this.phase;
        this.phase = phase;
    }

    public final void setGold(final int gold) {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        this.stats.gold = gold;
    }

    /**
     * These helpers add to the current value through the Stats setters, so a negative amount
     * lowers the value.
     */
    private void restoreHealth(final int amount) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        this.stats.setHp(this.stats.hp + amount);
    }

    private void restoreEnergy(final int amount) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        this.stats.setMp(this.stats.mp + amount);
    }

    private void restoreShield(final int amount) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        this.stats.setSp(this.stats.sp + amount);
    }

    /**
     * Subtracts through setHp. applyPendingChanges calls this with the pending total.
     */
    public final void reduceHealth(final int amount) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        this.stats.setHp(this.stats.hp - amount);
    }

    public final void reduceEnergy(final int amount) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        this.stats.setMp(this.stats.mp - amount);
    }

    public final void reduceShield(final int amount) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        this.stats.setSp(this.stats.sp - amount);
    }

    /**
     * Forwards to renderer.setSide; the renderer must exist.
     */
    public final void setRenderSpeed(final int speed) {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        this.renderer.setSide(speed);
    }

    /**
     * Returns the negation of renderer.idle.
     */
    public final boolean isRenderFinished() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return false;
        return !this.renderer.idle;
    }

    public final void startAnimation() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        this.renderer.setAnimation(6, -1);
    }

    /**
     * Adds the intelligence value to mp. boostShield adds dexterity to sp and boostHealth adds the
     * static base value from Stats to hp, each through the private restore helpers.
     */
    public final void boostEnergy() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        this.restoreEnergy(this.stats.getIntelligenceValue());
    }

    public final void boostShield() {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        this.restoreShield(this.stats.getDexterityValue());
    }

    public final void boostHealth() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        this.restoreHealth(Stats.getBaseValue());
    }

    /**
     * A positive silence clears block turns to -1, so the two states never run together.
     */
    public final void setSilenceTurns(final int turns) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        if (turns > 0) {
            this.blockTurns = -1;
        }
        this.silenceTurns = turns;
    }

    /**
     * Magic, melee and fire protection exclude one another. Setting one marks the other two as -1.
     */
    public final void setMeleeProtectionTurns(final int turns) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        this.fireProtectionTurns = (this.magicProtectionTurns = -1);
        this.meleeProtectionTurns = turns;
    }

    public final void setMagicProtectionTurns(final int turns) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        this.fireProtectionTurns = (this.meleeProtectionTurns = -1);
        this.magicProtectionTurns = turns;
    }

    public final void setFireProtectionTurns(final int turns) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        this.magicProtectionTurns = (this.meleeProtectionTurns = -1);
        this.fireProtectionTurns = turns;
    }

    /**
     * Releases and then drops the renderer. refreshRenderer builds a new one whenever this field
     * is null.
     */
    public final void releaseRenderer() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        if (this.renderer != null) {
            this.renderer.release();
        }
        this.renderer = null;
    }

    /**
     * applyPendingChanges, performTurn and syncWithOpponent read opponent, so it must be set again
     * before they run.
     */
    public final void clearOpponent() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        this.opponent = null;
    }

    /**
     * Tears the combatant down: stats, renderer, every inventory, both vectors, opponent and the
     * stored id arrays are nulled. addEffect, performTurn, tryPlay and every stat method then need
     * these rebuilt before use. Array slots are cleared before each array is dropped.
     */
    public final void reset() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        this.pendingAction = null;
        if (this.renderer != null) {
            this.renderer.release();
        }
        this.renderer = null;
        this.stats = null;
        this.sprite = null;
        if (this.idols != null) {
            for (int i = 0; i < this.idols.length; ++i) {
                if (this.idols[i] != null) {
                    this.idols[i] = null;
                }
            }
        }
        this.idols = null;
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                if (this.items[i] != null) {
                    this.items[i] = null;
                }
            }
        }
        this.items = null;
        if (this.attackSkills != null) {
            for (int i = 0; i < this.attackSkills.length; ++i) {
                if (this.attackSkills[i] != null) {
                    this.attackSkills[i] = null;
                }
            }
        }
        this.attackSkills = null;
        if (this.spells != null) {
            for (int i = 0; i < this.spells.length; ++i) {
                if (this.spells[i] != null) {
                    this.spells[i] = null;
                }
            }
        }
        this.spells = null;
        if (this.weapons != null) {
            for (int i = 0; i < this.weapons.length; ++i) {
                if (this.weapons[i] != null) {
                    this.weapons[i] = null;
                }
            }
        }
        this.weapons = null;
        if (this.armors != null) {
            for (int i = 0; i < this.armors.length; ++i) {
                if (this.armors[i] != null) {
                    this.armors[i] = null;
                }
            }
        }
        this.armors = null;
        if (this.actionQueue != null) {
            this.actionQueue.removeAllElements();
        }
        this.actionQueue = null;
        if (this.pendingEffects != null) {
            this.pendingEffects.removeAllElements();
        }
        this.pendingEffects = null;
        this.opponent = null;
        this.noteIds = null;
        this.scheduledEvents = null;
    }

    // Scheduled events are stored as triples: type, id, remaining turns
    public final void applyScheduledEvents() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        // Runs the revert step of every scheduled event now, without removing entries or changing
        // their turns. Consumables are fetched with a second argument of true, the flag
        // restoreState passes as hasTiming. Unknown types are skipped.
        if (this.scheduledEvents != null) {
            for (int i = 0; i < this.scheduledEvents.length; i += 3) {
                switch (this.scheduledEvents[i]) {
                    case 3:
                        ResourceManager.getAttackSkill(this.scheduledEvents[i + 1]).revertEffects(this, this.opponent);
                        break;
                    case 4:
                        ResourceManager.getSpell(this.scheduledEvents[i + 1]).undoEffects(this, this.opponent);
                        break;
                    case 2:
                        ResourceManager.getItem(this.scheduledEvents[i + 1], true).unapplyTo(this);
                        break;
                }
            }
        }
    }

    /**
     * Counts every event down by one turn; those that fall below 0 are reverted and removed. An
     * event scheduled with delay 1 survives the first tick at 0 and is reverted on the second. For
     * example, [3,7,1, 4,2,0] becomes [3,7,0] once spell 2's effects are undone.
     */
    public final void tickScheduledEvents() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        int expired = 0;
        if (this.scheduledEvents != null) {
            for (int i = 0; i < this.scheduledEvents.length; i += 3) {
                --this.scheduledEvents[i + 2];
                if (this.scheduledEvents[i + 2] < 0) {
                    ++expired;
                }
            }
            if (expired > 0) {
                int[] newArray;
                // When every triple has expired, the array becomes null. The copy loop then takes
                // only the revert branch, so nothing is written into it.
                if (expired * 3 >= this.scheduledEvents.length) {
                    newArray = null;
                } else {
                    newArray = new int[this.scheduledEvents.length - 3 * expired];
                }
                // expired is reused from here on as the write offset into the new array.
                expired = 0;
                for (int i = 0; i < this.scheduledEvents.length; i += 3) {
                    if (this.scheduledEvents[i + 2] >= 0) {
                        newArray[expired] = this.scheduledEvents[i];
                        newArray[expired + 1] = this.scheduledEvents[i + 1];
                        newArray[expired + 2] = this.scheduledEvents[i + 2];
                        expired += 3;
                    } else {
                        switch (this.scheduledEvents[i]) {
                            case 3:
                                ResourceManager.getAttackSkill(this.scheduledEvents[i + 1]).revertEffects(this, this.opponent);
                                continue;
                            case 4:
                                ResourceManager.getSpell(this.scheduledEvents[i + 1]).undoEffects(this, this.opponent);
                                continue;
                            case 2:
                                ResourceManager.getItem(this.scheduledEvents[i + 1], true).unapplyTo(this);
                                continue;
                        }
                    }
                }
                this.scheduledEvents = newArray;
            }
        }
    }

    /**
     * Applies the gaps between this combatant's tallies and the opponent's. maxHealth minus
     * opponent.damageDealt is added to hp and shown as effect 0, and damageTaken minus
     * opponent.comboCount is added to sp and shown as effect 2. For example, maxHealth 30 against
     * damageDealt 45 adds -15 hp, and for the player addEffect also vibrates.
     */
    public final void syncWithOpponent() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        if (this.maxHealth - this.opponent.damageDealt != 0) {
            this.addEffect(0, this.maxHealth - this.opponent.damageDealt);
            this.restoreHealth(this.maxHealth - this.opponent.damageDealt);
            // Reaching 0 or below plays animation 4 and sets needsRefresh, the same pair
            // performTurn uses on the opponent for result 7.
            if (this.getHealth() <= 0) {
                this.renderer.setAnimation(4, -1);
                this.needsRefresh = true;
            }
        }
        if (this.damageTaken - this.opponent.comboCount != 0) {
            this.addEffect(2, this.damageTaken - this.opponent.comboCount);
            this.restoreShield(this.damageTaken - this.opponent.comboCount);
        }
    }

    /**
     * Refills hp, mp and sp to their maxima. Unlike resetBattle, it also refills hp and leaves
     * pending values and modifiers alone.
     */
    public final void restoreStats() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        this.stats.setHp(this.stats.getMaxHp());
        this.stats.setMp(this.stats.getMaxMp());
        this.stats.setSp(this.stats.getMaxSp());
    }

    /**
     * Transforming stashes stats, attackSkills and spells, then loads the stats of character 20 with
     * a single equipped attack skill, number 2. Turning it off restores the stash and refills hp.
     * Nothing is restored when no stash exists.
     */
    public final void setTransformed(final boolean transformed) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        // The flag is set before the stats swap, and refreshRenderer reads it to choose rank 10.
        this.transformed = transformed;
        if (this.transformed) {
            this.savedStats = this.stats;
            this.savedSpells = this.spells;
            this.savedAttackSkills = this.attackSkills;
            this.spells = null;
            this.attackSkills = null;
            // Loads character 20 from the characters file and keeps only its stats object.
            this.stats = DataLoader.loadOpponent(20, "/data/text/characters.txt").stats;
            // attackSkills was just set to null, so addAttackSkill builds a fresh one-entry list.
            // The cursor is then reset and that entry equipped.
            this.addAttackSkill(ResourceManager.getAttackSkill(2));
            this.attackSkillIndex = 0;
            this.attackSkills[0].equip();
        } else if (this.savedStats != null) {
            // The stash fields keep their references after this restore.
            this.stats = this.savedStats;
            this.stats.setHp(this.stats.getMaxHp());
            this.attackSkills = this.savedAttackSkills;
            this.spells = this.savedSpells;
        }
    }

    /**
     * Moves weapons, items and armors aside and strips every idol, removing its bonuses. gold
     * is parked in savedGold and set to 0, then hp is refilled against the new maximum.
     */
    public final void saveState() {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        this.savedWeapons = this.weapons;
        this.weapons = null;
        this.savedItems = this.items;
        this.items = null;
        this.savedArmors = this.armors;
        this.armors = null;
        // savedIdols keeps the original array: removeIdol either builds a new array or sets the
        // field to null, never writing into the saved one. Each removal takes that idol's bonuses
        // off.
        this.savedIdols = this.idols;
        // removeIdol sets the array to null when the last entry goes, which ends this loop.
        while (this.idols != null) {
            this.removeIdol(this.idols[0].id);
        }
        this.savedGold = this.stats.gold;
        this.stats.gold = 0;
        this.stats.setHp(this.stats.getMaxHp());
    }

    /**
     * Entries are rebuilt through the add methods one unit at a time, so stacking, ownership
     * records and bonuses are reapplied. For example, a saved amount of 3 calls addWeapon three
     * times.
     */
    public final void restoreState() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        if (this.savedWeapons != null) {
            for (int i = 0; i < this.savedWeapons.length; ++i) {
                for (int j = 0; j < this.savedWeapons[i].amount; ++j) {
                    // Entries are rebuilt from ResourceManager lookups by id, so only ids and
                    // counts carry over from the saved entries.
                    this.addWeapon(ResourceManager.getWeapon(this.savedWeapons[i].id));
                }
            }
        }
        if (this.savedArmors != null) {
            for (int i = 0; i < this.savedArmors.length; ++i) {
                for (int j = 0; j < this.savedArmors[i].quantity; ++j) {
                    this.addArmor(ResourceManager.getArmor(this.savedArmors[i].id));
                }
            }
        }
        if (this.savedItems != null) {
            for (int i = 0; i < this.savedItems.length; ++i) {
                for (int j = 0; j < this.savedItems[i].quantity; ++j) {
                    // Each item passes its hasTiming flag, so timed and untimed stacks are rebuilt
                    // separately.
                    this.addItem(ResourceManager.getItem(this.savedItems[i].id, this.savedItems[i].hasTiming));
                }
            }
        }
        if (this.savedIdols != null) {
            for (int i = 0; i < this.savedIdols.length; ++i) {
                // Idols are added once per saved entry, and addIdol reapplies each idol's bonuses.
                this.addIdol(ResourceManager.getIdol(this.savedIdols[i].id));
            }
        }
        this.savedWeapons = null;
        this.savedArmors = null;
        this.savedItems = null;
        this.savedIdols = null;
        // Adds the parked gold back and zeroes the parking field, so calling this twice does not
        // add it twice.
        this.stats.gold += this.savedGold;
        this.savedGold = 0;
    }

    /**
     * Registers a lasting effect for delay turns; a delay of 0 or less is ignored. When the same
     * type and id is already listed, its effects are reverted and its turns reset instead of a
     * second triple being added. For example, spell id 6 (type 4) listed with 1 turn and scheduled
     * again with 3 is undone once and then holds 3 turns.
     */
    private void scheduleEvent(final int type, final int id, final int delay) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        if (delay > 0) {
            if (this.scheduledEvents == null) {
                this.scheduledEvents = new int[3];
                this.scheduledEvents[0] = type;
                this.scheduledEvents[1] = id;
                this.scheduledEvents[2] = delay;
                return;
            }
            boolean found = false;
            // found ends the loop, so only the first matching triple is touched.
            for (int i = 0; i < this.scheduledEvents.length && !found; i += 3) {
                if (this.scheduledEvents[i] == type && this.scheduledEvents[i + 1] == id) {
                    found = true;
                    if (type == 3) {
                        ResourceManager.getAttackSkill(this.scheduledEvents[i + 1]).revertEffects(this, this.opponent);
                    } else if (type == 4) {
                        ResourceManager.getSpell(this.scheduledEvents[i + 1]).undoEffects(this, this.opponent);
                    } else if (type == 2) {
                        ResourceManager.getItem(this.scheduledEvents[i + 1], true).unapplyTo(this);
                    }
                    this.scheduledEvents[i + 2] = delay;
                }
            }
            if (!found) {
                final int[] newArray = new int[this.scheduledEvents.length + 3];
                System.arraycopy(this.scheduledEvents, 0, newArray, 0, this.scheduledEvents.length);
                newArray[this.scheduledEvents.length] = type;
                newArray[this.scheduledEvents.length + 1] = id;
                newArray[this.scheduledEvents.length + 2] = delay;
                this.scheduledEvents = newArray;
            }
        }
    }

    /**
     * Runs after performTurn. Pending hp, sp and mp totals are subtracted and shown as negative
     * effects 0, 2 and 1, the turn flags become effects 6 and 15, and a lasting action saved by
     * performTurn is scheduled and applied. The effects applied come from the head of actionQueue,
     * so the head must still be the action performTurn handled.
     */
    public final void applyPendingChanges() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        if (this.pendingHealth != 0) {
            this.reduceHealth(this.pendingHealth);
            this.addEffect(0, -this.pendingHealth);
            this.pendingHealth = 0;
        }
        if (this.pendingShield != 0) {
            this.reduceShield(this.pendingShield);
            this.addEffect(2, -this.pendingShield);
            this.pendingShield = 0;
        }
        if (this.pendingEnergy != 0) {
            this.reduceEnergy(this.pendingEnergy);
            this.addEffect(1, -this.pendingEnergy);
            this.pendingEnergy = 0;
        }
        if (this.attackedThisTurn) {
            this.attackedThisTurn = false;
            this.addEffect(6, 0);
        }
        if (this.damagedThisTurn) {
            this.damagedThisTurn = false;
            this.addEffect(15, 0);
        }
        if (this.pendingAction != null) {
            switch (this.pendingAction.type) {
                case 3:
                    // A type 3 action with an id from 6 to 8 is skipped while the opponent's
                    // stunTurns is above 0.
                    if (this.pendingAction.id < 6 || this.pendingAction.id > 8 || this.opponent.stunTurns <= 0) {
                        this.scheduleEvent(3, this.pendingAction.id, ((AttackSkill) this.pendingAction).duration);
                        ((AttackSkill) this.actionQueue.firstElement()).applyEffects(this, this.opponent);
                        break;
                    }
                    break;
                case 2:
                    this.scheduleEvent(2, this.pendingAction.id, ((Consumable) this.pendingAction).timeLimit);
                    ((Consumable) this.actionQueue.firstElement()).applyTo(this);
                    break;
                case 4:
                    this.scheduleEvent(4, this.pendingAction.id, ((Spell) this.pendingAction).duration);
                    ((Spell) this.actionQueue.firstElement()).applyEffects(this, this.opponent);
                    break;
            }
            // pendingAction is cleared even when the stunned-opponent case skipped it.
            this.pendingAction = null;
        }
    }

    /**
     * Runs the head of actionQueue against opponent; calcDamage gets blockedIndex when avoid is
     * true and -1 otherwise. Results 3, 2, 9 and 10 show effects 8, 9, 11 and 12, the ones tryPlay
     * uses for short sp, short mp, silence and block, and drop the head. Any other result shows
     * effect 16, keeps the head for applyPendingChanges and plays animations. An empty queue
     * returns 1.
     */
    public final int performTurn(final boolean avoid, final int blockedIndex) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return 0;
        // Resetting the sound id here means tickEffects never stops the previous sound; only the
        // one chosen below is tracked.
        this.actionTimer = 600;
        this.activeSoundId = -1;
        if (this.actionQueue.size() == 0) {
            return 1;
        }
        int result;
        if (!avoid) {
            result = ((Item) this.actionQueue.firstElement()).calcDamage(this, this.opponent, -1);
        } else {
            result = ((Item) this.actionQueue.firstElement()).calcDamage(this, this.opponent, blockedIndex);
        }
        switch (result) {
            case 3:
                this.addEffect(8, 0);
                this.actionQueue.removeElementAt(0);
                return result;
            case 2:
                this.addEffect(9, 0);
                this.actionQueue.removeElementAt(0);
                return result;
            case 9:
                this.addEffect(11, 0);
                this.actionQueue.removeElementAt(0);
                return result;
            case 10:
                this.addEffect(12, 0);
                this.actionQueue.removeElementAt(0);
                return result;
            default: {
                this.addEffect(16, 0);
                // Only results 0, 4 and 5 can leave a lasting action. It is kept when its duration
                // or timeLimit is above 0, for applyPendingChanges to schedule.
                if (result == 0 || result == 4 || result == 5) {
                    switch (((Item) this.actionQueue.firstElement()).type) {
                        case 3:
                            if (((AttackSkill) this.actionQueue.firstElement()).duration > 0) {
                                this.pendingAction = (Item) this.actionQueue.firstElement();
                                break;
                            }
                            break;
                        case 2:
                            if (((Consumable) this.actionQueue.firstElement()).timeLimit > 0) {
                                this.pendingAction = (Item) this.actionQueue.firstElement();
                                break;
                            }
                            break;
                        case 4:
                            if (((Spell) this.actionQueue.firstElement()).duration > 0) {
                                this.pendingAction = (Item) this.actionQueue.firstElement();
                                break;
                            }
                            break;
                    }
                }
                // The action's equipSlot picks this combatant's animation, and its groupId is
                // passed as the second argument.
                this.lastAnimation = ((Item) this.actionQueue.firstElement()).equipSlot;
                this.renderer.setAnimation(this.lastAnimation, ((Item) this.actionQueue.firstElement()).groupId);
                this.actionQueue.firstElement();
                int opponentSkillId = -1;
                // The opponent's weapon id feeds pickActionFrame, or -1 when the opponent holds no
                // weapon. The call on this combatant's own weapon can still apply weapons[0].
                if (this.getCurrentWeapon() != null) {
                    this.getCurrentWeapon();
                }
                if (this.opponent.getCurrentWeapon() != null) {
                    opponentSkillId = this.opponent.getCurrentWeapon().id;
                }
                // The result becomes activeSoundId, which tickEffects passes to soundPlayer.stop
                // once actionTimer runs out. The last argument is true only for a consumable with
                // hasTiming set.
                this.activeSoundId = pickActionFrame(((Item) this.actionQueue.firstElement()).type, ((Item) this.actionQueue.firstElement()).id, result, this.rank, this.opponent.rank, opponentSkillId, ((Item) this.actionQueue.firstElement()).type == 2 && ((Consumable) this.actionQueue.firstElement()).hasTiming);
                // Opponent reactions: result 1 plays animation 5 and flags attackedThisTurn,
                // result 4 plays 3 (for spells result 5 does too), and result 7 plays 4 and sets
                // the opponent's needsRefresh. Consumables have no reaction to result 1.
                switch (((Item) this.actionQueue.firstElement()).type) {
                    case 3:
                        switch (result) {
                            case 1:
                                this.opponent.renderer.setAnimation(5, 204);
                                this.attackedThisTurn = true;
                                break;
                            case 4:
                                this.opponent.renderer.setAnimation(3, 204);
                                break;
                            case 7:
                                this.opponent.renderer.setAnimation(4, 204);
                                this.opponent.needsRefresh = true;
                                break;
                        }
                        break;
                    case 4:
                        switch (result) {
                            case 1:
                                this.opponent.renderer.setAnimation(5, 204);
                                this.attackedThisTurn = true;
                                break;
                            case 4:
                            case 5:
                                this.opponent.renderer.setAnimation(3, 204);
                                break;
                            case 7:
                                this.opponent.renderer.setAnimation(4, 204);
                                this.opponent.needsRefresh = true;
                                break;
                        }
                        break;
                    case 2:
                        switch (result) {
                            case 4:
                                this.opponent.renderer.setAnimation(3, 204);
                                break;
                            case 7:
                                this.opponent.renderer.setAnimation(4, 204);
                                this.opponent.needsRefresh = true;
                                break;
                        }
                        break;
                }
                // Results 11 and 12 add effects 14 and 13 on top of effect 16.
                switch (result) {
                    case 11:
                        this.addEffect(14, 0);
                        break;
                    case 12:
                        this.addEffect(13, 0);
                        break;
                }
                return result;
            }
        }
    }

    /**
     * Chooses the value stored as activeSoundId, or -1 for none. Attack skills with ids 15 to 23
     * give 13 and rank 9 gives 14; otherwise the outcome and the ranks pick a random range, so
     * rank 16 on result 1 gives 9 to 11. Spells map groups of ids to 12 to 15, and consumables
     * give 13 when timed or when their id is listed.
     */
    private int pickActionFrame(final int actionType, final int actionId, final int damageType, final int playerRank, final int opponentRank, final int opponentSkillId, final boolean isConsumable) {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return 0;
        int frame = -1;
        switch (actionType) {
            case 3:
                if (actionId >= 15 && actionId <= 23) {
                    return 13;
                }
                if (playerRank == 9) {
                    return 14;
                }
                switch (damageType) {
                    case 1:
                        switch (playerRank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 7:
                                // Both sides need a magic rank for the 4 to 8 range. The skill id
                                // -1 never equals 5, so ranks 15 to 20 count as magic here.
                                if (isMagicType(opponentRank, -1) && isMagicType(this.rank, -1)) {
                                    frame = 4 + GameCore.random.nextInt(5);
                                    break;
                                }
                                frame = GameCore.random.nextInt(4);
                                break;
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                                frame = 9 + GameCore.random.nextInt(3);
                                break;
                            default:
                                frame = GameCore.random.nextInt(4);
                                break;
                        }
                        break;
                    case 4:
                    case 7:
                        // On results 4 and 7, the 4 to 8 range needs an attacker of magic rank
                        // facing an opponent of ranged rank. Ranks 17 to 20 stop counting as
                        // ranged when the opponent's weapon id is 5.
                        if (isMagicType(playerRank, -1) && isRangedType(opponentRank, opponentSkillId)) {
                            frame = 4 + GameCore.random.nextInt(5);
                            break;
                        }
                        frame = GameCore.random.nextInt(4);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                if (isConsumable) {
                    return 13;
                }
                switch (actionId) {
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        return 13;
                    default:
                        // Unlisted consumables return -1 and zero the timer, so no sound is
                        // tracked for them.
                        this.actionTimer = 0;
                        break;
                }
                break;
            case 4:
                switch (actionId) {
                    case 0:
                    case 1:
                    case 2:
                        frame = 15;
                        break;
                    case 3:
                    case 4:
                    case 5:
                        frame = 12;
                        break;
                    case 6:
                    case 7:
                    case 8:
                        frame = 12;
                        break;
                    case 12:
                    case 13:
                    case 14:
                        frame = 13;
                        break;
                    case 15:
                    case 16:
                    case 17:
                        frame = 13;
                        break;
                    case 21:
                    case 22:
                    case 23:
                        frame = 13;
                        break;
                    case 9:
                    case 10:
                    case 11:
                        frame = 14;
                        break;
                    case 18:
                    case 19:
                    case 20:
                        frame = 14;
                        break;
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        frame = 14;
                        break;
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                        frame = 12;
                        break;
                    default:
                        break;
                }
                // Every spell zeroes actionTimer, listed or not. With deltaTime above 0, the next
                // tickEffects stops its sound.
                this.actionTimer = 0;
                break;
            default:
                break;
        }
        return frame;
    }

    /**
     * The first argument is ignored; index goes to renderer.getAnimation.
     */
    public final int getFrameIndex(final int unused, final int index) {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return 0;
        return this.renderer.getAnimation(index);
    }

    /**
     * Fills three slots: slot 0 starts at 0 and slots 1 and 2 at -1. With 60 percent chance, slot
     * 0 becomes fury times level plus a random 0 to that same product, so fury 2 at level 5 gives
     * 10 to 20. Slots 1 and 2 are set only when fury is above 0 and a 35 percent roll succeeds.
     */
    public final int[] rollLoot() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return null;
        final int[] loot = new int[3];
        loot[0] = 0;
        for (int i = 1; i < loot.length; ++i) {
            loot[i] = -1;
        }
        if (GameCore.random.nextInt(100) < 60) {
            loot[0] = this.fury * this.getCharacterLevel() + GameCore.random.nextInt(this.fury * this.getCharacterLevel() + 1);
        }
        if (this.fury > 0 && GameCore.random.nextInt(100) < 35) {
            final int dropRoll = GameCore.random.nextInt(100);
            // Of dropRoll, 0 to 9 sets slot 1 to 1, 10 to 19 sets it to 0, and 20 to 99 sets it to
            // 2. The level 6 split reads the player's level, not this combatant's, and below level
            // 6 the first case is a coin flip between 1 and 0.
            if (dropRoll < 10) {
                loot[1] = 1;
                if (GameCore.player.getCharacterLevel() >= 6) {
                    loot[2] = 3;
                } else if (GameCore.random.nextInt(2) <= 0) {
                    loot[2] = 1;
                } else {
                    loot[2] = 0;
                }
            } else if (dropRoll < 20) {
                loot[1] = 0;
                if (GameCore.player.getCharacterLevel() >= 6) {
                    loot[2] = 2;
                } else {
                    loot[2] = 0;
                }
            } else {
                loot[1] = 2;
                // Draw 0 gives 4 and draw 1 gives 2, while draws 2 and 3 give 0, so half of these
                // drops put 0 in slot 2.
                switch (GameCore.random.nextInt(4)) {
                    case 1:
                        loot[2] = 2;
                        break;
                    case 0:
                        loot[2] = 4;
                        break;
                    default:
                        loot[2] = 0;
                        break;
                }
            }
        }
        return loot;
    }

    /**
     * animationId is ignored. The renderer is updated and then drawn, in that order.
     */
    public final void refreshAnimation(final int animationId) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        this.renderer.update();
        this.renderer.draw();
    }

    /**
     * Returns all three cursors to the first entry of their lists.
     */
    public final void resetSelection() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        this.itemIndex = 0;
        this.spellIndex = 0;
        this.attackSkillIndex = 0;
    }

    /**
     * Moves forward through getReadyItems and wraps to 0 past the end or when nothing is ready;
     * with 3 ready items, index 2 becomes 0.
     */
    public final void selectNextItem() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        ++this.itemIndex;
        if (this.getReadyItems() == null || this.itemIndex >= this.getReadyItems().length) {
            this.itemIndex = 0;
        }
    }

    /**
     * Wraps to the last ready item. With none ready the index stays -1, and getSelectedItem then
     * returns null.
     */
    public final void selectPrevItem() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        --this.itemIndex;
        if (this.itemIndex < 0 && this.getReadyItems() != null) {
            this.itemIndex = this.getReadyItems().length - 1;
        }
    }

    /**
     * Same wrapping as selectNextItem, over the equipped-and-active attack skills.
     */
    public final void selectNextAttackSkill() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        ++this.attackSkillIndex;
        if (this.getAvailableAttackSkills() == null || this.attackSkillIndex >= this.getAvailableAttackSkills().length) {
            this.attackSkillIndex = 0;
        }
    }

    /**
     * Wraps to the last available attack skill. With none available the index stays negative.
     */
    public final void selectPrevAttackSkill() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        --this.attackSkillIndex;
        if (this.attackSkillIndex < 0 && this.getAvailableAttackSkills() != null) {
            this.attackSkillIndex = this.getAvailableAttackSkills().length - 1;
        }
    }

    /**
     * Same wrapping over the equipped-and-active spells.
     */
    public final void selectNextSpell() {
        if (Combatant.guardD != SplashCanvas.keyWords[17]) return;
        ++this.spellIndex;
        if (this.getAvailableSpells() == null || this.spellIndex >= this.getAvailableSpells().length) {
            this.spellIndex = 0;
        }
    }

    /**
     * Wraps to the last available spell. With none available the index stays negative.
     */
    public final void selectPrevSpell() {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return;
        --this.spellIndex;
        if (this.spellIndex < 0 && this.getAvailableSpells() != null) {
            this.spellIndex = this.getAvailableSpells().length - 1;
        }
    }

    /**
     * Calls equip on every attack skill held; entries are assumed non-null.
     */
    public final void equipAllAttackSkills() {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return;
        if (this.attackSkills == null) {
            return;
        }
        for (int i = 0; i < this.attackSkills.length; ++i) {
            this.attackSkills[i].equip();
        }
    }

    public final void equipAllSpells() {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return;
        if (this.spells == null) {
            return;
        }
        for (int i = 0; i < this.spells.length; ++i) {
            this.spells[i].equip();
        }
    }

    /**
     * Ranks 2, 4, 5 and 7 are always ranged, and ranks 17 to 20 are unless skillId is 5. Rank 3
     * counts as magic in isMagicType but not as ranged.
     */
    private static boolean isRangedType(final int type, final int skillId) {
        if (Combatant.guardA != SplashCanvas.keyWords[14]) return false;
        switch (type) {
            case 17:
            case 18:
            case 19:
            case 20:
                if (skillId == 5) {
                    return false;
                }
                return true;
            case 4:
            case 5:
            case 7:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * Ranks 2, 3, 4, 5 and 7 are always magic, and ranks 15 to 20 are unless skillId is 5.
     * pickActionFrame always passes -1 here, so that exception never applies.
     */
    private static boolean isMagicType(final int type, final int skillId) {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return false;
        switch (type) {
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                if (skillId == 5) {
                    return false;
                }
                return true;
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                return true;
            default:
                return false;
        }
    }

    /**
     * Indexes the available list with the current selection. An index outside that list, left
     * by a shrunken list or by selectPrevAttackSkill with none available, gives null.
     */
    public final AttackSkill getSelectedAttackSkill() {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return null;
        AttackSkill[] attackSkills;
        if ((attackSkills = this.getAvailableAttackSkills()) != null && this.attackSkillIndex >= 0 && this.attackSkillIndex < attackSkills.length) {
            return attackSkills[this.attackSkillIndex];
        }
        return null;
    }

    /**
     * Like getSelectedAttackSkill, over getAvailableSpells; a cursor outside the list yields null.
     */
    public final Spell getSelectedSpell() {
        if (Combatant.guardC != SplashCanvas.keyWords[16]) return null;
        Spell[] spells;
        if ((spells = this.getAvailableSpells()) != null && this.spellIndex >= 0 && this.spellIndex < spells.length) {
            return spells[this.spellIndex];
        }
        return null;
    }

    /**
     * Reads from getReadyItems, the list the item cursor wraps over. Returns null when nothing is
     * ready or the cursor lies outside the list.
     */
    public final Consumable getSelectedItem() {
        if (Combatant.guardB != SplashCanvas.keyWords[15]) return null;
        Consumable[] readyItems;
        if ((readyItems = this.getReadyItems()) != null && this.itemIndex >= 0 && this.itemIndex < readyItems.length) {
            return readyItems[this.itemIndex];
        }
        return null;
    }
}
