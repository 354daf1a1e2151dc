/*
 * Defines a castable spell on top of Item. calcDamage checks that the caster can pay, deducts the
 * energy and health costs, restarts the cooldown, and then either queues a self-heal or resolves
 * an attack, returning an int result code. Stat changes are a separate pair of calls: applyEffects
 * and undoEffects touch the same caster and target fields in opposite directions, so they must be
 * paired with the same two combatants to balance. describe builds the localised info text, isReady
 * and tickCooldown track the turn cooldown, and copy makes a fresh instance.
 */
package unnamed;

/**
 * Magic spell built on Item. It holds stat bonuses and penalties that applyEffects adds and
 * undoEffects removes after duration turns.
 */
public final class Spell extends Item {
    public boolean equipped;
    public int power;
    private int accuracy;
    public int auxValue;
    public int auxType;
    public int healthCost;
    public int powerBonus;
    public int armorBonus;
    public int resistanceBonus;
    /**
     * Effects on the opponent: applyEffects and undoEffects act on them only when they are
     * negative, while describe lists either sign.
     */
    private int enemyPowerBonus;
    private int enemyArmorBonus;
    private int powerBoost;
    private int levelModifier;
    private int healBoost;
    /**
     * A value of 0 or less means no healing. From 1 to 10000 it is a flat self-heal that
     * calcDamage queues with no attack. Above 10000 the excess is a percentage of dealt damage
     * drained back to the caster.
     */
    private int healAmount;
    private boolean stunsTarget;
    private boolean grantsMagicProtection;
    public int duration;
    public int spellLevel;
    public int prerequisiteId;
    private byte cooldown;
    private byte cooldownLength;

    public Spell(int id, String name, String description, int imageIndex, int type, int subType, int level, int prerequisiteId, int power, int accuracy, int cost, int healthCost, int powerBonus, int resistanceBonus, int enemyPowerBonus, int enemyArmorBonus, int powerBoost, boolean stunsTarget, boolean grantsMagicProtection, int healAmount, int duration, int cooldownLength, int spellLevel, int auxValue, int auxType, int armorBonus, int levelModifier, int healBoost) {

        // Every instance passes the fixed arguments 4, 0 and true to Item.
        super(id, name, description, 4, level, 0, true, cost, imageIndex, type, subType);
        this.accuracy = accuracy;
        this.power = power;
        this.prerequisiteId = prerequisiteId;
        this.healthCost = healthCost;
        this.powerBonus = powerBonus;
        this.armorBonus = armorBonus;
        this.resistanceBonus = resistanceBonus;
        this.enemyPowerBonus = enemyPowerBonus;
        this.enemyArmorBonus = enemyArmorBonus;
        this.powerBoost = powerBoost;
        this.levelModifier = levelModifier;
        this.healBoost = healBoost;
        this.stunsTarget = stunsTarget;
        this.duration = duration;
        this.auxValue = auxValue;
        this.auxType = auxType;
        this.grantsMagicProtection = grantsMagicProtection;
        this.healAmount = healAmount;
        this.spellLevel = spellLevel;
        // Narrowed to a byte, so only values from -128 to 127 keep their value.
        this.cooldownLength = (byte)cooldownLength;
        // A new instance starts ready to cast; calcDamage reloads the cooldown each time the costs
        // are paid.
        this.cooldown = 0;
    }

    public final void equip() {
        this.equipped = true;
    }

    public final void unequip() {
        this.equipped = false;
    }

    public final String describe(String header, LanguageStrings strings) {
        String text = "";
        // Label 171 replaces 170 only when duration is exactly 1.
        String turnsLabel = strings.getString(170);
        if(this.duration == 1) {
            turnsLabel = strings.getString(171);
        }

        // A header of zero or one character is left out entirely.
        if(header.length() > 1) {
            text = text + "\n" + header + "\n\n";
        }

        text = text + this.name + " Lvl " + this.spellLevel + "\n--------------\n";
        if(this.power > 0) {
            text = text + strings.getString(207) + " " + this.power + "\n";
        }

        text = text + strings.getString(192) + " ";
        // An accuracy of exactly 1000 is shown as text 193 instead of a number; rollHit shows when
        // such a value always hits.
        if(this.accuracy != 1000) {
            text = text + this.accuracy + "\n";
        } else {
            text = text + strings.getString(193) + "\n";
        }

        text = text + strings.getString(205) + " " + this.useCost + "\n";
        if(this.healBoost > 0) {
            text = text + strings.getString(182) + " " + this.healBoost + " (" + this.duration + " " + turnsLabel + ")\n";
        }

        if(this.powerBoost > 0) {
            text = text + strings.getString(207) + " " + this.powerBoost + " (" + this.duration + " " + turnsLabel + ")\n";
        }

        if(this.levelModifier > 0) {
            text = text + strings.getString(186) + " " + this.levelModifier + " (" + this.duration + " " + turnsLabel + ")\n";
        }

        if(this.levelModifier < 0) {
            text = text + strings.getString(180) + " " + Math.abs(this.levelModifier) + " (" + this.duration + " " + turnsLabel + ")\n";
        }

        if(this.stunsTarget) {
            text = text + strings.getString(195) + " (" + this.duration + " " + turnsLabel + ")\n";
        }

        if(this.grantsMagicProtection) {
            text = text + strings.getString(196) + " (" + this.duration + " " + turnsLabel + ")\n";
        }

        // Positive bonuses get an explicit plus sign; negative ones already print their own minus.
        if(this.resistanceBonus > 0) {
            text = text + strings.getString(198) + ": +" + this.resistanceBonus + " (" + this.duration + " " + turnsLabel + ")\n";
        } else if(this.resistanceBonus < 0) {
            text = text + strings.getString(198) + ": " + this.resistanceBonus + " (" + this.duration + " " + turnsLabel + ")\n";
        }

        if(this.powerBonus > 0) {
            text = text + strings.getString(199) + ": +" + this.powerBonus + " (" + this.duration + " " + turnsLabel + ")\n";
        } else if(this.powerBonus < 0) {
            text = text + strings.getString(199) + ": " + this.powerBonus + " (" + this.duration + " " + turnsLabel + ")\n";
        }

        if(this.armorBonus > 0) {
            text = text + strings.getString(200) + ": +" + this.armorBonus + " (" + this.duration + " " + turnsLabel + ")\n";
        } else if(this.armorBonus < 0) {
            text = text + strings.getString(200) + ": " + this.armorBonus + " (" + this.duration + " " + turnsLabel + ")\n";
        }

        if(this.enemyPowerBonus > 0) {
            text = text + strings.getString(204) + " ";
            text = text + strings.getString(199) + ": +" + this.enemyPowerBonus + " (" + this.duration + " " + turnsLabel + ")\n";
        } else if(this.enemyPowerBonus < 0) {
            text = text + strings.getString(204) + " ";
            text = text + strings.getString(199) + ": " + this.enemyPowerBonus + " (" + this.duration + " " + turnsLabel + ")\n";
        }

        if(this.enemyArmorBonus > 0) {
            text = text + strings.getString(204) + " ";
            text = text + strings.getString(200) + ": +" + this.enemyArmorBonus + " (" + this.duration + " " + turnsLabel + ")\n";
        } else if(this.enemyArmorBonus < 0) {
            text = text + strings.getString(204) + " ";
            text = text + strings.getString(200) + ": " + this.enemyArmorBonus + " (" + this.duration + " " + turnsLabel + ")\n";
        }

        if(this.healAmount > 0) {
            // Above 10000 the value is a drain percentage, not a heal, so a fixed text replaces
            // the number.
            if(this.healAmount > 10000) {
                text = text + strings.getString(211) + "\n";
            } else {
                text = text + strings.getString(182) + " " + this.healAmount + "\n";
            }
        }

        if(this.level > 0) {
            text = text + strings.getString(187) + " " + this.level + "\n";
        }

        return text;
    }

    private boolean rollHit(Combatant target) {
        // The hit chance in percent is accuracy * 100 / (2 * target power + 100), truncated.
        // Accuracy 80 against power 25 gives 8000 / 150 = 53, a 53% chance. Accuracy 1000 gives at
        // least 100, a sure hit, while the target's power is 450 or lower.
        return GameCore.random.nextInt(100) < this.accuracy * 100 / (target.stats.getPower() * 2 + 100);
    }

    private int computeDamage(Combatant caster, Combatant target) {
        // Scales the caster's computeDefense value by power / 10, then divides by the target's
        // magic protection before the caster's own roll. For example, 30 * 20 / 10 = 60, divided
        // by a protection of 2, gives 30, or 60 if the doubling rule below applies.
        int damage = caster.computeDefense() * this.power / 10;
        damage /= target.getMagicProtection();
        if(target.rank == 6 && (caster.getCurrentWeapon().id == 11 || caster.getCurrentWeapon().id == 25)) {
            damage *= 2;
        }

        damage = caster.rollDamage(damage);
        return damage;
    }

    /**
     * All checks run before any cost is taken, so a refused cast (codes 9, 2 and 6) changes
     * nothing. Once past them, energy, health and the cooldown are spent even if the attack then
     * misses.
     */
    public final int calcDamage(Combatant caster, Combatant target, int mode) {
        if(caster.silenceTurns > 0) {
            return 9;
        } else if(caster.getEnergy() < this.useCost) {
            return 2;
        } else if(caster.getHealth() < this.healthCost) {
            return 6;
        } else if(caster.silenceTurns > 0) {
            return 8;
        } else {
            caster.reduceEnergy(this.useCost);
            caster.reduceHealth(this.healthCost);
            this.cooldown = this.cooldownLength;
            // A flat heal is stored as a negative pending value on the caster, the opposite sign
            // from damage written to a target. It returns 0 without touching the target.
            if(this.healAmount > 0 && this.healAmount <= 10000) {
                caster.pendingHealth = -this.healAmount;
                return 0;
            } else if(mode == 1) {
                return 1;
            } else if((mode != -1 || !this.rollHit(target)) && mode == -1 && target.stunTurns <= 0) {
                return 1;
            } else {
                int damage = this.computeDamage(caster, target);
                // Only one of the two quartering rules can apply. Casters of unit type 6 or 9 are
                // checked against fire protection, and all other casters against magic protection.
                if(target.magicProtectionTurns > 0 && caster.rank != 6 && caster.rank != 9) {
                    // For example, 40 damage becomes 10; because of integer division, damage under
                    // 4 drops to 0.
                    damage /= 4;
                }

                if((caster.rank == 6 || caster.rank == 9) && target.fireProtectionTurns > 0) {
                    damage /= 4;
                }

                target.pendingHealth = damage;
                int drained;
                // values above 10000 drain a percentage of the dealt damage back to the caster
                if(this.healAmount > 10000) {
                    // With a value of 10025 and 80 damage, the drain is 80 * 25 / 100 = 20, capped
                    // at the target's current health.
                    drained = damage * (this.healAmount - 10000) / 100;
                    if(drained > target.getHealth()) {
                        drained = target.getHealth();
                    }

                    caster.pendingHealth = -drained;
                }

                // Lethality is judged against current health minus this damage, so a finishing
                // blow returns 7 rather than 4; otherwise 4 means positive damage and 0 means
                // none.
                if(target.getHealth() - damage <= 0) {
                    return 7;
                } else {
                    return damage > 0?4:0;
                }
            }
        }
    }

    /**
     * A negative prerequisiteId means no prerequisite. Otherwise the caster must have the spell
     * with that id equipped.
     */
    public final boolean canBeUsedBy(Combatant caster) {
        return this.level <= caster.getCharacterLevel() && (this.prerequisiteId < 0 || caster.hasEquipped(this.prerequisiteId, 4));
    }

    /**
     * Mirrors applyEffects field by field but calls no addEffect, and it sets stun and magic
     * protection to -1 rather than subtracting. Each call subtracts the bonuses again, so it must
     * run once per applyEffects.
     */
    public final void undoEffects(Combatant caster, Combatant target) {
        if(this.powerBonus > 0) {
            caster.stats.removePowerBonus(this.powerBonus);
            caster.powerModifier -= this.powerBonus;
        }

        if(this.armorBonus > 0) {
            caster.stats.removeArmorBonus(this.armorBonus);
            caster.armorModifier -= this.armorBonus;
        }

        if(this.resistanceBonus > 0) {
            caster.stats.removeResistanceBonus(this.resistanceBonus);
            caster.resistanceModifier -= this.resistanceBonus;
        }

        if(this.enemyPowerBonus < 0) {
            target.stats.addPowerBonus(Math.abs(this.enemyPowerBonus));
            // enemyPowerBonus is negative here, so subtracting it raises the modifier back and
            // undoes the drop applyEffects made.
            target.powerModifier -= this.enemyPowerBonus;
        }

        if(this.enemyArmorBonus < 0) {
            target.stats.addArmorBonus(Math.abs(this.enemyArmorBonus));
            target.armorModifier -= this.enemyArmorBonus;
        }

        if(this.powerBoost > 0) {
            caster.damageDealt -= this.powerBoost;
        }

        if(this.healBoost > 0) {
            caster.maxHealth -= this.healBoost;
        }

        if(this.levelModifier > 0) {
            caster.damageTaken -= this.levelModifier;
        } else if(this.levelModifier < 0) {
            // levelModifier is negative here, so adding it takes back what applyEffects added: a
            // value of -3 adds 3 to comboCount on apply and removes 3 on undo.
            caster.comboCount += this.levelModifier;
        }

        if(this.stunsTarget) {
            // Resets the stun to -1, while applying sets it to 1.
            target.stunTurns = -1;
        }

        if(this.grantsMagicProtection) {
            caster.setMagicProtectionTurns(-1);
        }

    }

    public final void applyEffects(Combatant caster, Combatant target) {
        if(this.powerBonus > 0) {
            caster.stats.addPowerBonus(this.powerBonus);
            caster.powerModifier += this.powerBonus;
            // addEffect receives the running modifier total, not this spell's bonus: with
            // powerModifier at 5, a bonus of 10 reports 15.
            caster.addEffect(3, caster.powerModifier);
        }

        if(this.armorBonus > 0) {
            caster.stats.addArmorBonus(this.armorBonus);
            caster.armorModifier += this.armorBonus;
            caster.addEffect(4, caster.armorModifier);
        }

        if(this.resistanceBonus > 0) {
            caster.stats.addResistanceBonus(this.resistanceBonus);
            caster.resistanceModifier += this.resistanceBonus;
            caster.addEffect(5, caster.resistanceModifier);
        }

        if(this.enemyPowerBonus < 0) {
            // The negative enemy value is negated into a positive reduction for the stats, while
            // the modifier takes it with its sign.
            target.stats.removePowerBonus(-this.enemyPowerBonus);
            target.powerModifier += this.enemyPowerBonus;
            target.addEffect(3, target.powerModifier);
        }

        if(this.enemyArmorBonus < 0) {
            target.stats.removeArmorBonus(-this.enemyArmorBonus);
            target.armorModifier += this.enemyArmorBonus;
            target.addEffect(4, target.armorModifier);
        }

        if(this.powerBoost > 0) {
            // powerBoost, levelModifier and healBoost change plain combatant fields and add no
            // addEffect entry.
            caster.damageDealt += this.powerBoost;
        }

        if(this.levelModifier > 0) {
            caster.damageTaken += this.levelModifier;
        } else if(this.levelModifier < 0) {
            caster.comboCount -= this.levelModifier;
        }

        if(this.healBoost > 0) {
            caster.maxHealth += this.healBoost;
        }

        if(this.stunsTarget) {
            target.stunTurns = 1;
        }

        if(this.grantsMagicProtection) {
            caster.setMagicProtectionTurns(1);
        }

    }

    /**
     * Builds a fresh instance from the same definition, so the copy starts with no cooldown and is
     * unequipped.
     */
    public final Spell copy() {
        return new Spell(this.id, this.name, this.descr, this.iconIndex, this.equipSlot, this.groupId, this.level, this.prerequisiteId, this.power, this.accuracy, this.useCost, this.healthCost, this.powerBonus, this.resistanceBonus, this.enemyPowerBonus, this.enemyArmorBonus, this.powerBoost, this.stunsTarget, this.grantsMagicProtection, this.healAmount, this.duration, this.cooldownLength, this.spellLevel, this.auxValue, this.auxType, this.armorBonus, this.levelModifier, this.healBoost);
    }

    public final boolean isReady() {
        return this.cooldown == 0;
    }

    /**
     * Stops at zero, so extra ticks while the spell is ready have no effect and isReady stays
     * true.
     */
    public final void tickCooldown() {
        if(this.cooldown > 0) {
            --this.cooldown;
        }

    }
}
