package unnamed;

// Usable item in one of two forms: timed block/silence/poison effects with stat flags, or health/energy/shield changes for user and target.

public final class Consumable extends Item
{
	public int mpBonus;
	public int attackBonus;
	public int hpBonus;
	public int defenseBonus;
	public boolean selected;
	public boolean hasTiming;
	public int primaryTime;
	public int secondaryTime;
	public int tertiaryTime;
	public int speedBonus;
	public int quantity;
	public int kind;
	public int timeLimit;
	private int usage;
	public int mainPower;
	public int subPower;
	public int lastPower;
	public int mainRange;
	public int subRange;
	public int lastRange;
	private int restoreMode;
	
	/**
	 * Timed form. Parameters arrive as silence then block, but block goes to primaryTime and
	 * silence to secondaryTime. copy passes them back in that same order.
	 */
	public Consumable(int id, String name, String descr, int iconIndex, int equipSlot, int groupId, int level, int buy, int silence, int block, int hp, int mp, int attack, int defense, int speed, int poison) {
		super(id, name, descr, 2, level, buy, true, 0, iconIndex, equipSlot, groupId);
		kind = 0;
		quantity = 1;
		usage = 0;
		primaryTime = block;
		secondaryTime = silence;
		tertiaryTime = poison;
		speedBonus = speed;
		hpBonus = hp;
		mpBonus = mp;
		attackBonus = attack;
		defenseBonus = defense;
		mainPower = 0;
		subPower = 0;
		lastPower = 0;
		mainRange = 0;
		subRange = 0;
		lastRange = 0;
		restoreMode = 0;
		// When several timers are positive, the last check wins: poison over silence over block.
		// Example: block 2, silence 3, poison 0 gives timeLimit 3.
		if (block > 0) {
			timeLimit = block;
		}
		
		if (silence > 0) {
			timeLimit = silence;
		}
		
		if (poison > 0) {
			timeLimit = poison;
		}
		
		hasTiming = true;
	}
		
	/**
	 * Power and range form. The item is flagged usable only when kind is neither -1 nor 2.
	 */
	public Consumable(int id, String name, String descr, int iconIndex, int equipSlot, int groupId, int level, int buy, int mainPower, int subPower, int lastPower, int mainRange, int subRange, int lastRange, int kind, int restoreMode, int reserved) {
		super(id, name, descr, 2, level, buy, kind != -1 && kind != 2, 0, iconIndex, equipSlot, groupId);
		this.kind = kind;
		quantity = 1;
		usage = 0;
		this.mainPower = mainPower;
		this.subPower = subPower;
		this.lastPower = lastPower;
		this.mainRange = mainRange;
		this.subRange = subRange;
		this.lastRange = lastRange;
		this.restoreMode = restoreMode;
		primaryTime = 0;
		secondaryTime = 0;
		tertiaryTime = 0;
		mpBonus = 0;
		attackBonus = 0;
		defenseBonus = 0;
		speedBonus = 0;
		hasTiming = false;
	}
	
	private static void resetAgent(Combatant combatant) {
		combatant.setFrozenTurns(0);
		combatant.energy = 0;
	}

	/**
	 * Returns 7 once pending health has reached maximum health, otherwise 4.
	 */
	private static int resolveTime(Combatant combatant) {
		return combatant.pendingHealth >= combatant.getMaxHealth() ? 7 : 4;
	}
	
	/**
	 * Each positive timer sets its status to -1. Timers of zero or below leave the combatant
	 * untouched.
	 */
	public final void unapplyTo(Combatant combatant) {
		if (primaryTime > 0) {
			combatant.setBlockTurns(-1);
		}
		
		if (secondaryTime > 0) {
			combatant.setSilenceTurns(-1);
		}
		
		if (tertiaryTime > 0) {
			combatant.setPoisonTurns(-1);
		}

	}


	public final void applyTo(Combatant combatant) {
		if (primaryTime > 0) {
			combatant.setBlockTurns(primaryTime);
		}
		
		if (secondaryTime > 0) {
			combatant.setSilenceTurns(secondaryTime);
		}
		
		if (tertiaryTime > 0) {
			combatant.setPoisonTurns(tertiaryTime);
		}

	}

			
	/**
	 * The steps run in a fixed order: status reset, energy, timer clearing, then exactly one
	 * transfer branch. Every step except the final self-cost branch dereferences target. So target
	 * may be null only when no bonus is positive, no timer is negative and every range is zero or
	 * below.
	 */
	public final int calcDamage(Combatant attacker, Combatant target, int damage) {
		
		if (mpBonus > 0 || attackBonus > 0 || hpBonus > 0 || defenseBonus > 0 || speedBonus > 0) {
			// This runs before the speed step, so a positive speedBonus overrides the energy
			// zeroed here.
			resetAgent(target);
		}
		
		if (restoreMode > 0) {
			attacker.setTransformed(true);
			attacker.lastActionTime = 0;
		}

		if (speedBonus < 0) {
			attacker.energy = 0;
		} else if (speedBonus > 0) {
			target.energy = speedBonus;
		}

		// A negative timer clears that status on the target instead of applying it.
		if (primaryTime < 0) {
			target.setBlockTurns(0);
		}
		
		if (secondaryTime < 0) {
			target.setSilenceTurns(0);
		}
		
		if (tertiaryTime < 0) {
			target.setPoisonTurns(0);
		}
		

		// Only the first range paired with a non-zero power is used, and later pairs are ignored.
		if (mainRange > 0 && mainPower != 0) {
			if (mainRange < target.getMaxHealth()) {
				attacker.addPendingHealth(-mainRange);
			} else {
				attacker.addPendingHealth(-target.getMaxHealth());
			}
			
			target.addPendingHealth(mainRange);
			return resolveTime(target);
		} else if (subRange > 0 && subPower != 0) {
			// The attacker gives up at most the target's current energy, while the target gains
			// the full range. Example: target energy 5 and subRange 8 give the attacker -5 and the
			// target +8.
			if (target.getEnergy() < subRange) {
				attacker.addPendingEnergy(-target.getEnergy());
			} else {
				attacker.addPendingEnergy(-subRange);
			}
			
			target.addPendingEnergy(subRange);
			return resolveTime(target);
		} else if (lastRange > 0 && lastPower != 0) {
			if (target.getShield() < lastRange) {
				attacker.addPendingShield(-target.getShield());
			} else {
				attacker.addPendingShield(-lastRange);
			}
				
			target.addPendingShield(lastRange);
			return resolveTime(target);
		} else {
			// Health and energy trade on the attacker. When the health cost reaches maximum
			// health, both amounts are capped at maximum health minus 1.
			if (mainPower < 0 && subPower > 0) {
				if (attacker.getMaxHealth() > mainPower * -1) {
					attacker.addPendingHealth(-mainPower);
					attacker.addPendingEnergy(-subPower);
				} else {
					attacker.addPendingHealth(attacker.getMaxHealth() - 1);
					attacker.addPendingEnergy(-(attacker.getMaxHealth() - 1));
				}
			}

			if (subPower < 0 && mainPower > 0) {
				if (attacker.getEnergy() < subPower * -1) {
					attacker.addPendingHealth(-attacker.getEnergy());
					attacker.addPendingEnergy(subPower * -1);
				} else {
					attacker.addPendingHealth(-mainPower);
					attacker.addPendingEnergy(subPower * -1);
				}
			}

			if (mainRange > 0) {
				target.addPendingHealth(mainRange);
				return resolveTime(target);
			} else if (subRange > 0) {
				target.addPendingEnergy(subRange);
				return resolveTime(target);
			} else if (lastRange > 0) {
				target.addPendingShield(lastRange);
				return resolveTime(target);
			} else {
				// 1111 stands for "all of it"
				if (mainPower > 0) {
					if (mainPower == 1111) {
						attacker.pendingHealth = -attacker.getFullHealth();
					} else {
						attacker.pendingHealth = -mainPower;
					}
				}
				
				if (subPower > 0) {
					if (subPower == 1111) {
						attacker.addPendingEnergy(-attacker.getMaxEnergy());
					} else {
						attacker.addPendingEnergy(-subPower);
					}
				}
				
				if (lastPower > 0) {
					if (lastPower == 1111) {
						attacker.addPendingShield(-attacker.getMaxShield());
					} else {
						attacker.addPendingShield(-lastPower);
					}
				}

				// With no target, the attacker's pending changes are applied at once. With a
				// target they stay pending.
				if (target == null) {
					attacker.applyPendingChanges();
				}
				
				return 0;
			}
		}
	}
		
	public final void activate() {
		selected = true;
		usage++;
	}
	
	public final void deactivate() {
		selected = false;
		usage = 0;
	}
	
	public final void consume() {
		--quantity;
	}
	
	/**
	 * The copy is rebuilt through the constructor matching hasTiming. It is returned already
	 * activated, so selected is true and usage is 1.
	 */
	public final Consumable copy(boolean keepQuantity) {
		Consumable result;
		if (hasTiming) {
			result = new Consumable(id, super.name, super.descr, iconIndex, equipSlot, groupId, level, buy, secondaryTime, primaryTime, hpBonus, mpBonus, attackBonus, defenseBonus, speedBonus, tertiaryTime);
		} else {			
			result = new Consumable(id, super.name, super.descr, iconIndex, equipSlot, groupId, level, buy, mainPower, subPower, lastPower, mainRange, subRange, lastRange, kind, restoreMode, 0);
		}
		
		if (keepQuantity) {
			result.quantity = quantity;
			
		} else {
			result.quantity = 1;
		}
		
		result.activate();
		return result;
	}	
	
	public final String describe(LanguageStrings strings) {
		String header = "";
		
		String flavor;
		// Flavor text is looked up at 129 + id for timed items and at 73 + id otherwise. Text of
		// one character or less is dropped.
		if (hasTiming) {
			flavor = strings.getString(129 + id);
		} else {
			flavor = strings.getString(73 + id);
		}
		
		if (flavor.length() > 1) {
			header = header + "\n" + flavor + "\n";
		}
		
		String text = header + "\n";
		
		if (primaryTime > 0) {
			text = text + strings.getString(167) + " 75% " + " (" + primaryTime + " "; text = text + strings.getString(170) + ")\n";
		}
		
		if (secondaryTime > 0) {
			text = text + strings.getString(168) + " 75% " + " (" + secondaryTime + " "; text = text + strings.getString(170) + ")\n";
		}
		
		if (tertiaryTime > 0) {
			text = text + strings.getString(169) + " 75% " + " (" + tertiaryTime + " "; text = text + strings.getString(170) + ")\n";
		}
		
		if (mainRange > 0 && mainPower != 0) {
			text = text + strings.getString(172) + " " + mainRange + "\n";
		}
		
		if (subRange > 0 && subPower != 0) {
			text = text + strings.getString(173) + " " + subRange + "\n";
		}

		if (lastRange > 0 && lastPower != 0) {
			text = text + strings.getString(174) + " " + lastRange + "\n";
		}
		
		if (mainPower > 0 && subPower < 0) {
			text = text + strings.getString(175) + " " + "+" + mainPower; text = text + strings.getString(176) + "/" + subPower; text = text + strings.getString(177) + "\n";
		}

		if (subPower > 0 && mainPower < 0) {
			text = text + strings.getString(175) + " " + "+" + subPower; text = text + strings.getString(177) + "/" + mainPower; text = text + strings.getString(176) + "\n";
		}

		if (mainRange > 0) {
			text = text + strings.getString(178) + " " + mainRange + "\n";
		}
		
		if (subRange > 0) {
			text = text + strings.getString(179) + " " + subRange + "\n";
		}
		
		if (lastRange > 0) {
			text = text + strings.getString(180) + " " + lastRange + "\n";
		}

		if (mainPower > 0) {
			if (mainPower == 1111) {
				text = text + strings.getString(181) + "\n";
			} else {
				text = text + strings.getString(182) + " " + mainPower + "\n";
			}
		}
		
		if (subPower > 0) {
			if (subPower == 1111) {
				text = text + strings.getString(183) + "\n";
			} else {
				text = text + strings.getString(184) + " " + subPower + "\n";
			}
		}
		
		if (lastPower > 0) {
			if (lastPower == 1111) {
				text = text + strings.getString(185) + "\n";
			} else {
				text = text + strings.getString(186) + " " + lastPower + "\n";
			}
		}
		
		// Level is listed only when it is above 1.
		if (level > 1) {
			text = text + strings.getString(187) + " " + level + "\n";
		}
		
		return text;
	}
}
