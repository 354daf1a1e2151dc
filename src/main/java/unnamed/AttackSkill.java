/*
 * Holds one combat skill: its costs, the stat changes it makes to user and target, and its per-use
 * state. meetsRequirements gates use by level and prerequisite. calcDamage checks and charges the
 * costs, then rolls, computes and queues damage, and returns a numeric result code. applyEffects
 * and revertEffects add and remove the same deltas, so a revert is only correct after an apply
 * with the same attacker and target. describe builds the tooltip from the same fields, and copy
 * rebuilds a fresh instance through the constructor.
 */
package unnamed;

/**
 * Skill definition held as an item; carries the costs it charges, the stat deltas it applies to
 * user and target, and per-use state (equipped, cooldown).
 */
public final class AttackSkill extends Item {
	public boolean equipped;

	public int attackPower;
	/**
	 * Scaled against the target's power in rollHit; describe prints a fixed word instead of the
	 * number when it is exactly 1000.
	 */
	private int hitChance;
	public int extraB;
	public int extraC;
	public int energyCost;
	public int healthCost;
	public int powerDelta;
	public int armorDelta;
	/**
	 * Like targetArmorDelta, this changes the target only when negative, in both applyEffects and
	 * revertEffects.
	 */
	private int targetPowerDelta;
	private int targetArmorDelta;
	private int dealtDelta;
	/**
	 * Positive values go to the attacker's damageTaken; negative ones raise comboCount by their
	 * size instead.
	 */
	private int takenDelta;
	private int maxHealthDelta;
	private boolean stunsTarget;
	private boolean silencesTarget;
	private boolean grantsMagicProtection;
	/**
	 * Drain only triggers above 10000, and the excess is the percent of damage drained; for
	 * example, 10050 drains 50% of the hit.
	 */
	private int drainPercent;

	public int duration;
	public int range;

	public int prerequisiteId;

	private byte flag;
	/**
	 * isReady is true only at zero; tickCooldown lowers it one step at a time and stops at zero.
	 */
	private byte cooldownLeft;

	/**
	 * Parameter order must stay in step with copy, which passes the fields back by position.
	 */
	public AttackSkill(int id,
			String name,
			String description,
			int icon,
			int slot,
			int type,
			int minLevel,
			int prerequisiteId,
			int power,
			int hitChance,
			int shieldCost,
			int healthCost,
			int energyCost,
			int powerBonus,
			int armorBonus,
			int targetPowerBonus,
			int targetArmorBonus,
			int damageDealt,
			int damageTaken,
			int maxHealth,
			boolean stuns,
			boolean silences,
			boolean protects,
			int drain,
			int duration,
			int flag,
			int range,
			int extraB,
			int extraC) {

		// Item gets the fixed value 3 in the slot that meetsRequirements also passes to
		// hasEquipped, and shieldCost becomes the inherited useCost.
		super(id, name, description, 3, minLevel, 0, true,
				shieldCost, icon, slot, type);

		this.hitChance = hitChance;
		this.attackPower = power;
		this.prerequisiteId = prerequisiteId;
		this.healthCost = healthCost;
		this.energyCost = energyCost;
		this.powerDelta = powerBonus;
		this.armorDelta = armorBonus;
		this.targetPowerDelta = targetPowerBonus;
		this.targetArmorDelta = targetArmorBonus;
		this.dealtDelta = damageDealt;
		this.takenDelta = damageTaken;
		this.maxHealthDelta = maxHealth;
		this.stunsTarget = stuns;
		this.silencesTarget = silences;

		this.duration = duration;
		this.extraB = extraB;
		this.extraC = extraC;
		this.grantsMagicProtection = protects;
		this.drainPercent = drain;

		this.range = range;

		this.flag = (byte) flag;
		this.cooldownLeft = 0;
	}

	/**
	 * Requires character level at least the skill level; a negative prerequisiteId disables the
	 * prerequisite check.
	 */
	public final boolean meetsRequirements(Combatant user) {
		// Both checks must pass; for example, a level 5 skill fails for a level 4 character
		// whatever the prerequisite.
		if (super.level <= user.getCharacterLevel()
				&& (prerequisiteId < 0 || user.hasEquipped(prerequisiteId, 3)))
			return true;
		else
			return false;
	}

	public final void equip() {
		equipped = true;
	}

	public final void unequip() {
		equipped = false;
	}

	/**
	 * Hits if a roll of 0..99 is below hitChance*100/(2*power+100), integer-divided. With
	 * hitChance 80, a target with power 0 gives 80%, and one with power 50 gives 8000/200 = 40%.
	 */
	private boolean rollHit(Combatant target) {
		if (GameCore.random.nextInt(100) < (this.hitChance * 100)
				/ (target.stats.getPower() * 2 + 100))
			return true;
		else
			return false;
	}

	private int computeDamage(Combatant attacker, Combatant target) {
		// attackPower works in tenths and melee protection divides the result, all in integers:
		// attack 30 with attackPower 20 gives 60, which protection 2 cuts to 30.
		int dmg = attacker.computeAttackPower() * this.attackPower / 10
				/ target.getMeleeProtection();

		// The doubling happens before rollDamage, so the random step works on the doubled value.
		if (target.rank == 6) {
			if (attacker.getCurrentWeapon().id == 10
					|| attacker.getCurrentWeapon().id == 25) {
				dmg *= 2;
			}
		}
		dmg = attacker.rollDamage(dmg);
		return dmg;
	}

	/**
	 * Returns a result code. It gives 10 while the attacker has blockTurns; 3, 2 or 6 when shield,
	 * energy or health falls short; 1 for mode 1 or a miss; 7 when the hit would be lethal; 4 for
	 * damage; and 0 for none. Every cost check runs before any charge, so a refused use costs
	 * nothing.
	 */
	public final int calcDamage(Combatant attacker, Combatant target, int mode) {
		if (attacker.blockTurns > 0)
			return 10;

		if (attacker.getShield() < super.useCost)
			return 3;

		if (attacker.getEnergy() < energyCost)
			return 2;

		// Uses <, so health exactly equal to healthCost passes and the charge may take it to zero.
		if (attacker.getHealth() < healthCost)
			return 6;

		if (super.useCost > 0)
			attacker.reduceShield(super.useCost);

		if (healthCost > 0)
			attacker.reduceHealth(healthCost);

		if (energyCost > 0)
			attacker.reduceEnergy(energyCost);

		// Mode 1 pays the costs but deals no damage; any mode other than 1 and -1 skips the hit
		// roll and always hits.
		if (mode == 1)
			return 1;

		// In mode -1 the hit only fails when the roll misses and the target's stunTurns is also at or
		// below zero.
		if (mode == -1)
			if (!rollHit(target) && target.stunTurns <= 0)
				return 1;

		int dmg = computeDamage(attacker, target);

		// Rank 9 attackers ignore melee protection but are cut by fire protection instead; either
		// case quarters the damage, so 40 becomes 10.
		if (target.meleeProtectionTurns > 0 && attacker.rank != 9)
			dmg /= 4;

		if (attacker.rank == 9 && target.fireProtectionTurns > 0)
			dmg /= 4;

		// The lethal check below subtracts dmg from getHealth itself rather than relying on this
		// call.
		target.addPendingHealth(dmg);

		if (this.drainPercent > 10000) {
			// Example: dmg 40 with drainPercent 10050 gives 40*50/100 = 20, capped at the target's
			// health. The result replaces any earlier pendingHealth on the attacker rather than
			// adding to it.
			int drained = dmg * (this.drainPercent - 10000) / 100;
			if (drained > target.getHealth())
				drained = target.getHealth();
			attacker.pendingHealth = -drained;
		}

		// Tested before the dmg > 0 check, so a target already at zero health yields 7 even for
		// zero damage.
		if (target.getHealth() - dmg <= 0)
			return 7;

		if (dmg > 0)
			return 4;
		else
			return 0;
	}

	/**
	 * Builds the tooltip text; every effect line repeats the duration plus a unit word,
	 * singular when duration is 1.
	 */
	public final String describe(String unitName, LanguageStrings loc) {
		String result = "";
		String countUnit = loc.getString(170);

		if (duration == 1) {
			countUnit = loc.getString(171);
		}

		// The name header is skipped for an empty or one-character unitName.
		if (unitName.length() > 1)
			result += "\n" + unitName + "\n\n";

		result += name + " ";
		result += loc.getString(190);
		result += " " + range + "\n--------------\n";

		// Shares string 208 with the damage-dealt bonus line below.
		if (this.attackPower > 0) {
			result += loc.getString(208);
			result += " " + this.attackPower + "\n";
		}
		result += loc.getString(192);
		result += " ";
		if (this.hitChance != 1000)
			result += this.hitChance + "\n";
		else {
			result += loc.getString(193) + "\n";
		}

		result += loc.getString(205);
		result += " " + super.useCost + "\n";

		if (this.maxHealthDelta > 0) {
			result += loc.getString(182);
			result += " " + this.maxHealthDelta + " (";
			result += duration + " " + countUnit + ")\n";
		}

		if (this.dealtDelta > 0) {
			result += loc.getString(208);
			result += " " + this.dealtDelta + " (";
			result += duration + " " + countUnit + ")\n";
		}

		if (this.takenDelta > 0) {
			result += loc.getString(186) + this.takenDelta + " (";
			result += duration + " " + countUnit + ")\n";
		}

		// Negative takenDelta uses its own label and prints the absolute value, so -15 shows as
		// 15.
		if (this.takenDelta < 0) {
			result += loc.getString(180);
			result += " " + Math.abs(this.takenDelta) + " (";
			result += duration + " " + countUnit + ")\n";
		}

		if (this.stunsTarget) {
			result += loc.getString(195) + " (";
			result += duration + " " + countUnit + ")\n";
		}

		if (this.silencesTarget) {
			result += loc.getString(206) + " (";
			result += duration + " " + countUnit + ")\n";
		}

		if (this.grantsMagicProtection) {
			result += loc.getString(197) + " (";
			result += duration + " " + countUnit + ")\n";
		}

		// Positive values get an explicit '+'; negative ones already carry their '-'.
		if (this.powerDelta > 0) {
			result += loc.getString(199) + ": +" + this.powerDelta + " (";
			result += duration + " " + countUnit + ")\n";
		} else if (this.powerDelta < 0) {
			result += loc.getString(199) + ": " + this.powerDelta + " (";
			result += duration + " " + countUnit + ")\n";
		}

		if (this.armorDelta > 0) {
			result += loc.getString(200) + ": +" + this.armorDelta
					+ " (";
			result += duration + " " + countUnit + ")\n";
		} else if (this.armorDelta < 0) {
			result += loc.getString(200) + ": " + this.armorDelta + " (";
			result += duration + " " + countUnit + ")\n";
		}

		if (this.targetPowerDelta > 0) {
			result += loc.getString(204) + " ";
			result += loc.getString(199) + ": +" + this.targetPowerDelta
					+ " (";
			result += duration + " " + countUnit + ")\n";
		} else if (this.targetPowerDelta < 0) {
			result += loc.getString(204) + " ";
			result += loc.getString(199) + ": " + this.targetPowerDelta
					+ " (";
			result += duration + " " + countUnit + ")\n";
		}

		if (this.targetArmorDelta > 0) {
			result += loc.getString(204) + " ";
			result += loc.getString(200) + ": +" + this.targetArmorDelta
					+ " (";
			result += duration + " " + countUnit + ")\n";
		} else if (this.targetArmorDelta < 0) {
			result += loc.getString(204) + " ";
			result += loc.getString(200) + ": " + this.targetArmorDelta
					+ " (";
			result += duration + " " + countUnit + ")\n";
		}

		if (super.level > 0) {
			result += loc.getString(187);
			result += " " + super.level + "\n";
		}

		return result;
	}

	/**
	 * Mirrors applyEffects branch for branch, so one revert undoes one apply. Unlike applyEffects,
	 * it records nothing through addEffect. Stun, silence and magic protection are set to -1
	 * rather than counted down.
	 */
	public final void revertEffects(Combatant attacker, Combatant target) {
		if (powerDelta != 0) {
			attacker.stats.removePowerBonus(powerDelta);
			attacker.powerModifier -= powerDelta;
		}
		if (armorDelta != 0) {
			attacker.stats.removeArmorBonus(armorDelta);
			attacker.armorModifier -= armorDelta;
		}

		if (targetPowerDelta < 0) {
			target.stats.addPowerBonus(Math.abs(targetPowerDelta));
			// Subtracting the negative delta raises the modifier back; for example, -5 adds 5.
			target.powerModifier -= targetPowerDelta;
		}

		if (targetArmorDelta < 0) {
			target.stats.addArmorBonus(Math.abs(targetArmorDelta));
			target.armorModifier -= targetArmorDelta;
		}

		if (dealtDelta > 0)
			attacker.damageDealt -= dealtDelta;

		if (takenDelta > 0)
			attacker.damageTaken -= takenDelta;
		else if (takenDelta < 0)
			attacker.comboCount += takenDelta;

		if (maxHealthDelta > 0)
			attacker.maxHealth -= maxHealthDelta;

		if (stunsTarget)
			target.stunTurns = -1;

		if (silencesTarget)
			target.setSilenceTurns(-1);

		if (grantsMagicProtection)
			attacker.setMagicProtectionTurns(-1);
	}

	/**
	 * Each changed power or armour total is also recorded through addEffect with type 3 or
	 * 4.
	 */
	public final void applyEffects(Combatant attacker, Combatant target) {
		if (powerDelta != 0) {
			attacker.stats.addPowerBonus(powerDelta);
			attacker.powerModifier += powerDelta;
			attacker.addEffect(3, attacker.powerModifier);
		}
		if (armorDelta != 0) {
			attacker.stats.addArmorBonus(armorDelta);
			attacker.armorModifier += armorDelta;
			attacker.addEffect(4, attacker.armorModifier);
		}

		if (targetPowerDelta < 0) {
			// removePowerBonus gets the size, while the modifier moves by the signed value: -5
			// removes 5 and lowers powerModifier by 5.
			target.stats.removePowerBonus(Math.abs(targetPowerDelta));
			target.powerModifier += targetPowerDelta;
			target.addEffect(3, target.powerModifier);
		}

		if (targetArmorDelta < 0) {
			target.stats.removeArmorBonus(Math.abs(targetArmorDelta));
			target.armorModifier += targetArmorDelta;
			target.addEffect(4, target.armorModifier);
		}

		if (dealtDelta > 0)
			attacker.damageDealt += dealtDelta;

		if (takenDelta > 0)
			attacker.damageTaken += takenDelta;
		else if (takenDelta < 0)
			attacker.comboCount -= takenDelta;

		if (maxHealthDelta > 0)
			attacker.maxHealth += maxHealthDelta;

		// Assigns 1 rather than adding. A positive stunTurns also stops mode -1 in calcDamage from
		// counting a miss.
		if (stunsTarget)
			target.stunTurns = 1;

		if (silencesTarget)
			target.setSilenceTurns(1);

		if (grantsMagicProtection)
			attacker.setMagicProtectionTurns(1);
	}

	/**
	 * Fresh instance from the same definition; equipped and cooldown state are not carried over.
	 */
	public final AttackSkill copy() {
		// useCost fills the shieldCost position and level fills the minLevel one, so the rebuilt
		// Item gets the same values.
		return new AttackSkill(
				id,
				name,
				descr,
				iconIndex,
				equipSlot,
				groupId,
				level,
				prerequisiteId,
				attackPower,
				hitChance,
				useCost,
				healthCost,
				energyCost,
				powerDelta,
				armorDelta,
				targetPowerDelta,
				targetArmorDelta,
				dealtDelta,
				takenDelta,
				maxHealthDelta,
				stunsTarget,
				silencesTarget,
				grantsMagicProtection,
				drainPercent,
				duration,
				flag,
				range,
				extraB,
				extraC);
	}

	public final boolean isReady() {
		if (cooldownLeft == 0)
			return true;
		else
			return false;
	}

	public final void tickCooldown() {
		if (cooldownLeft > 0)
			cooldownLeft--;
	}
}
