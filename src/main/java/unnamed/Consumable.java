/*
 * Models a usable item that one of two constructors builds in one of two forms, and hasTiming
 * records which one, so that copy can choose the matching constructor. The timed form carries
 * protection turn counts, stun and four bonuses. applyTo and unapplyTo write those turn counts
 * onto a combatant. The other form carries power and damage values, which calcDamage moves as
 * pending health, energy and shield between attacker and target. calcDamage returns 7 or 4 from
 * damageResult, or 0 when nothing reached the target. activate, deactivate and consume track
 * selection, a use counter and quantity, and describe renders whichever fields are set.
 */
package unnamed;

// Usable item in one of two forms: timed magic, melee and fire protection with stat flags, or health/energy/shield changes for user and target.

public final class Consumable extends Item
{
	/**
	 * The four bonuses are set only by the timed form. calcDamage never adds them to any stat; a
	 * positive one only triggers the silence and stun reset on the target.
	 */
	public int mpBonus;
	public int attackBonus;
	public int hpBonus;
	public int defenseBonus;
	public boolean selected;
	public boolean hasTiming;
	public int magicProtectionTurns;
	public int meleeProtectionTurns;
	public int fireProtectionTurns;
	/**
	 * In calcDamage a positive value stuns the target for that many turns, and a negative value
	 * clears the attacker's own stun.
	 */
	public int stunTurns;
	public int quantity;
	/**
	 * The timed form always uses 0. In the other form the value decides the usable flag and is
	 * passed back unchanged by copy.
	 */
	public int kind;
	/**
	 * Set only by the timed form, and left at 0 when none of the three protections is positive.
	 */
	public int timeLimit;
	/**
	 * Counts activate calls since the last deactivate.
	 */
	private int usage;
	/**
	 * The power values act on the attacker and the damage values on the target. A damage value
	 * counts as paired when the power of the same resource is non-zero.
	 */
	public int hpPower;
	public int mpPower;
	public int spPower;
	public int hpDamage;
	public int mpDamage;
	public int spDamage;
	/**
	 * In calcDamage a positive value marks the attacker as transformed and resets its
	 * lastActionTime, whichever transfer branch follows.
	 */
	private int restoreMode;
	
	/**
	 * Timed form. Melee protection arrives before magic protection; copy passes them back in that
	 * same order.
	 */
	public Consumable(int id, String name, String descr, int iconIndex, int equipSlot, int groupId, int level, int buy, int meleeProtection, int magicProtection, int hp, int mp, int attack, int defense, int stun, int fireProtection) {
		// In this form the usable flag passed to Item is always true.
		super(id, name, descr, 2, level, buy, true, 0, iconIndex, equipSlot, groupId);
		kind = 0;
		quantity = 1;
		usage = 0;
		magicProtectionTurns = magicProtection;
		meleeProtectionTurns = meleeProtection;
		fireProtectionTurns = fireProtection;
		stunTurns = stun;
		hpBonus = hp;
		mpBonus = mp;
		attackBonus = attack;
		defenseBonus = defense;
		hpPower = 0;
		mpPower = 0;
		spPower = 0;
		hpDamage = 0;
		mpDamage = 0;
		spDamage = 0;
		restoreMode = 0;
		// When several timers are positive, the last check wins: fire over melee over magic
		// protection. Example: magic 2, melee 3, fire 0 gives timeLimit 3.
		if (magicProtection > 0) {
			timeLimit = magicProtection;
		}
		
		if (meleeProtection > 0) {
			timeLimit = meleeProtection;
		}
		
		if (fireProtection > 0) {
			timeLimit = fireProtection;
		}
		
		// copy and describe rely on this flag to tell the two forms apart.
		hasTiming = true;
	}
		
	/**
	 * Power and damage form. The item is flagged usable only when kind is neither -1 nor 2.
	 */
	public Consumable(int id, String name, String descr, int iconIndex, int equipSlot, int groupId, int level, int buy, int hpPower, int mpPower, int spPower, int hpDamage, int mpDamage, int spDamage, int kind, int restoreMode, int reserved) {
		// Example: kind 0 or 1 yields a usable item; kind -1 or 2 does not.
		super(id, name, descr, 2, level, buy, kind != -1 && kind != 2, 0, iconIndex, equipSlot, groupId);
		this.kind = kind;
		quantity = 1;
		usage = 0;
		this.hpPower = hpPower;
		this.mpPower = mpPower;
		this.spPower = spPower;
		this.hpDamage = hpDamage;
		this.mpDamage = mpDamage;
		this.spDamage = spDamage;
		this.restoreMode = restoreMode;
		magicProtectionTurns = 0;
		meleeProtectionTurns = 0;
		fireProtectionTurns = 0;
		mpBonus = 0;
		attackBonus = 0;
		defenseBonus = 0;
		stunTurns = 0;
		// The timed fields are zeroed so applyTo, unapplyTo and the timer steps of calcDamage do
		// nothing for this form.
		hasTiming = false;
	}
	
	private static void clearSilenceAndStun(Combatant combatant) {
		combatant.setSilenceTurns(0);
		combatant.stunTurns = 0;
	}

	private static int damageResult(Combatant combatant) {
		// Returns 7 once the combatant's pending health has reached its current health, and 4
		// otherwise. Example: pending 30 against health 30 gives 7, and pending 10 gives 4.
		return combatant.pendingHealth >= combatant.getHealth() ? 7 : 4;
	}
	
	/**
	 * Only timers that are positive on the item are touched, and each gets -1. calcDamage instead
	 * writes 0 for timers that are negative on the item.
	 */
	public final void unapplyTo(Combatant combatant) {
		if (magicProtectionTurns > 0) {
			combatant.setMagicProtectionTurns(-1);
		}
		
		if (meleeProtectionTurns > 0) {
			combatant.setMeleeProtectionTurns(-1);
		}
		
		if (fireProtectionTurns > 0) {
			combatant.setFireProtectionTurns(-1);
		}

	}


	/**
	 * Copies each positive turn count onto the combatant. Zero or negative counts leave its
	 * existing timers alone.
	 */
	public final void applyTo(Combatant combatant) {
		if (magicProtectionTurns > 0) {
			combatant.setMagicProtectionTurns(magicProtectionTurns);
		}
		
		if (meleeProtectionTurns > 0) {
			combatant.setMeleeProtectionTurns(meleeProtectionTurns);
		}
		
		if (fireProtectionTurns > 0) {
			combatant.setFireProtectionTurns(fireProtectionTurns);
		}

	}

			
	/**
	 * The steps run in a fixed order: status reset, stun, timer clearing, then exactly one
	 * transfer branch. Every step except the final self-cost branch dereferences target. So target
	 * may be null only when no bonus is positive, no timer is negative and every damage is zero or
	 * below.
	 */
	public final int calcDamage(Combatant attacker, Combatant target, int damage) {
		
		// The bonuses only decide whether the reset runs; their size does not matter here.
		if (mpBonus > 0 || attackBonus > 0 || hpBonus > 0 || defenseBonus > 0 || stunTurns > 0) {
			// This runs before the stun step, so a positive stunTurns overrides the stun
			// zeroed here.
			clearSilenceAndStun(target);
		}
		
		// This acts on the attacker before any branch below chooses a transfer.
		if (restoreMode > 0) {
			attacker.setTransformed(true);
			attacker.lastActionTime = 0;
		}

		// The sign picks the subject: a negative value clears the attacker's stun, a positive one
		// sets the target's.
		if (stunTurns < 0) {
			attacker.stunTurns = 0;
		} else if (stunTurns > 0) {
			target.stunTurns = stunTurns;
		}

		// A negative timer on the item clears the target's matching protection to 0, whatever its
		// size.
		if (magicProtectionTurns < 0) {
			target.setMagicProtectionTurns(0);
		}
		
		if (meleeProtectionTurns < 0) {
			target.setMeleeProtectionTurns(0);
		}
		
		if (fireProtectionTurns < 0) {
			target.setFireProtectionTurns(0);
		}
		

		// Only the first damage paired with a non-zero power is used, and later pairs are ignored.
		if (hpDamage > 0 && hpPower != 0) {
			// The attacker's loss is capped at the target's current health, but the target gains
			// the full amount. Example: hpDamage 20 against target health 12 gives the attacker
			// -12 and the target +20.
			if (hpDamage < target.getHealth()) {
				attacker.addPendingHealth(-hpDamage);
			} else {
				attacker.addPendingHealth(-target.getHealth());
			}
			
			target.addPendingHealth(hpDamage);
			return damageResult(target);
		} else if (mpDamage > 0 && mpPower != 0) {
			// The attacker gives up at most the target's current energy, while the target gains
			// the full damage. Example: target energy 5 and mpDamage 8 give the attacker -5 and the
			// target +8.
			if (target.getEnergy() < mpDamage) {
				attacker.addPendingEnergy(-target.getEnergy());
			} else {
				attacker.addPendingEnergy(-mpDamage);
			}
			
			target.addPendingEnergy(mpDamage);
			return damageResult(target);
		} else if (spDamage > 0 && spPower != 0) {
			// Shield follows the same capping as energy, using the target's current shield.
			if (target.getShield() < spDamage) {
				attacker.addPendingShield(-target.getShield());
			} else {
				attacker.addPendingShield(-spDamage);
			}
				
			target.addPendingShield(spDamage);
			return damageResult(target);
		} else {
			// These self-cost steps run before the unpaired damage branches, so they apply even
			// when one of those returns. Example: hpPower -10, mpPower 5 and attacker health 30
			// call addPendingHealth(10) and addPendingEnergy(-5).
			if (hpPower < 0 && mpPower > 0) {
				if (attacker.getHealth() > hpPower * -1) {
					attacker.addPendingHealth(-hpPower);
					attacker.addPendingEnergy(-mpPower);
				} else {
					attacker.addPendingHealth(attacker.getHealth() - 1);
					attacker.addPendingEnergy(-(attacker.getHealth() - 1));
				}
			}

			// Example: mpPower -6, hpPower 4 and attacker energy 10 take the else branch, calling
			// addPendingHealth(-4) and addPendingEnergy(6).
			if (mpPower < 0 && hpPower > 0) {
				if (attacker.getEnergy() < mpPower * -1) {
					attacker.addPendingHealth(-attacker.getEnergy());
					attacker.addPendingEnergy(mpPower * -1);
				} else {
					attacker.addPendingHealth(-hpPower);
					attacker.addPendingEnergy(mpPower * -1);
				}
			}

			// Reached only when no damage value is paired with a non-zero power, so the damage
			// goes to the target without any matching cost to the attacker. Example: hpDamage 15
			// with hpPower 0 adds 15 to the target's pending health.
			if (hpDamage > 0) {
				target.addPendingHealth(hpDamage);
				return damageResult(target);
			} else if (mpDamage > 0) {
				target.addPendingEnergy(mpDamage);
				return damageResult(target);
			} else if (spDamage > 0) {
				target.addPendingShield(spDamage);
				return damageResult(target);
			} else {
				// 1111 stands for "all of it"
				if (hpPower > 0) {
					if (hpPower == 1111) {
						// Health overwrites any pending health already set on the attacker, while
						// energy and shield below add to theirs.
						attacker.pendingHealth = -attacker.getFullHealth();
					} else {
						attacker.pendingHealth = -hpPower;
					}
				}
				
				if (mpPower > 0) {
					if (mpPower == 1111) {
						attacker.addPendingEnergy(-attacker.getMaxEnergy());
					} else {
						attacker.addPendingEnergy(-mpPower);
					}
				}
				
				if (spPower > 0) {
					if (spPower == 1111) {
						attacker.addPendingShield(-attacker.getMaxShield());
					} else {
						attacker.addPendingShield(-spPower);
					}
				}

				// With no target the attacker's pending changes are applied at once. Otherwise
				// they stay pending and 0 is still returned.
				if (target == null) {
					attacker.applyPendingChanges();
				}
				
				return 0;
			}
		}
	}
		
	/**
	 * Each call raises usage, so repeated activation without deactivate keeps counting.
	 */
	public final void activate() {
		selected = true;
		usage++;
	}
	
	/**
	 * Clears the selection and the use counter together.
	 */
	public final void deactivate() {
		selected = false;
		usage = 0;
	}
	
	/**
	 * Changes only quantity; the selection flag and usage are left as they are.
	 */
	public final void consume() {
		--quantity;
	}
	
	public final Consumable copy(boolean keepQuantity) {
		Consumable result;
		if (hasTiming) {
			// The timed form passes melee before magic protection, matching the constructor. The
			// other form passes 0 for the last argument.
			result = new Consumable(id, super.name, super.descr, iconIndex, equipSlot, groupId, level, buy, meleeProtectionTurns, magicProtectionTurns, hpBonus, mpBonus, attackBonus, defenseBonus, stunTurns, fireProtectionTurns);
		} else {			
			result = new Consumable(id, super.name, super.descr, iconIndex, equipSlot, groupId, level, buy, hpPower, mpPower, spPower, hpDamage, mpDamage, spDamage, kind, restoreMode, 0);
		}
		
		if (keepQuantity) {
			result.quantity = quantity;
			
		} else {
			result.quantity = 1;
		}
		
		// Every copy comes back already selected, with usage 1.
		result.activate();
		return result;
	}	
	
	public final String describe(LanguageStrings strings) {
		String header = "";
		
		String flavor;
		if (hasTiming) {
			// The flavor text id depends on the form: 129 is added to id for the timed form and 73
			// for the other.
			flavor = strings.getString(129 + id);
		} else {
			flavor = strings.getString(73 + id);
		}
		
		if (flavor.length() > 1) {
			header = header + "\n" + flavor + "\n";
		}
		
		String text = header + "\n";
		
		// Each protection line prints a fixed 75% with the turn count in brackets.
		if (magicProtectionTurns > 0) {
			text = text + strings.getString(167) + " 75% " + " (" + magicProtectionTurns + " "; text = text + strings.getString(170) + ")\n";
		}
		
		if (meleeProtectionTurns > 0) {
			text = text + strings.getString(168) + " 75% " + " (" + meleeProtectionTurns + " "; text = text + strings.getString(170) + ")\n";
		}
		
		if (fireProtectionTurns > 0) {
			text = text + strings.getString(169) + " 75% " + " (" + fireProtectionTurns + " "; text = text + strings.getString(170) + ")\n";
		}
		
		// A paired damage prints this line and also the plain damage line further down. Example:
		// hpDamage 8 with hpPower 1 gives two lines for health.
		if (hpDamage > 0 && hpPower != 0) {
			text = text + strings.getString(172) + " " + hpDamage + "\n";
		}
		
		if (mpDamage > 0 && mpPower != 0) {
			text = text + strings.getString(173) + " " + mpDamage + "\n";
		}

		if (spDamage > 0 && spPower != 0) {
			text = text + strings.getString(174) + " " + spDamage + "\n";
		}
		
		// Example: hpPower 5 and mpPower -3 print "+5", then "/-3", each followed by its resource
		// label. The positive power also gets its own line below.
		if (hpPower > 0 && mpPower < 0) {
			text = text + strings.getString(175) + " " + "+" + hpPower; text = text + strings.getString(176) + "/" + mpPower; text = text + strings.getString(177) + "\n";
		}

		if (mpPower > 0 && hpPower < 0) {
			text = text + strings.getString(175) + " " + "+" + mpPower; text = text + strings.getString(177) + "/" + hpPower; text = text + strings.getString(176) + "\n";
		}

		if (hpDamage > 0) {
			text = text + strings.getString(178) + " " + hpDamage + "\n";
		}
		
		if (mpDamage > 0) {
			text = text + strings.getString(179) + " " + mpDamage + "\n";
		}
		
		if (spDamage > 0) {
			text = text + strings.getString(180) + " " + spDamage + "\n";
		}

		// The 1111 marker swaps the numeric line for a separate string with no number.
		if (hpPower > 0) {
			if (hpPower == 1111) {
				text = text + strings.getString(181) + "\n";
			} else {
				text = text + strings.getString(182) + " " + hpPower + "\n";
			}
		}
		
		if (mpPower > 0) {
			if (mpPower == 1111) {
				text = text + strings.getString(183) + "\n";
			} else {
				text = text + strings.getString(184) + " " + mpPower + "\n";
			}
		}
		
		if (spPower > 0) {
			if (spPower == 1111) {
				text = text + strings.getString(185) + "\n";
			} else {
				text = text + strings.getString(186) + " " + spPower + "\n";
			}
		}
		
		// Level 1 or lower is not printed.
		if (level > 1) {
			text = text + strings.getString(187) + " " + level + "\n";
		}
		
		return text;
	}
}
