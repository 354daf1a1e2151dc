package unnamed;

// Equippable item that adds stat bonuses while equipped and has stat requirements.
public final class Ability extends Item2
{
	public int mp;
	public int powerLevel;
	private int hpBonus;
	private int mpBonus;
	private int attackBonus;
	private int defenseBonus;
	private int speedBonus;
	private int luckBonus;
	private int requiredLevel;
	private int requiredRank;
	public boolean showHeader;
	public boolean applied;
	public byte slotType;
	public int quantity;
	
	/**
	 * Parameter names do not match their fields. attack and defense become requiredLevel and
	 * requiredRank, magic becomes defenseBonus, strength attackBonus, intelligence mpBonus,
	 * agility luckBonus and luck speedBonus. copy passes the fields back in this same order.
	 */
	public Ability(int baseId, String name, String desc, int icon, int level, int cost, int powerLevel, int mp, int attack, int defense, int hp, int magic, int strength, int intelligence, int agility, int luck, boolean showHeader, byte slotType) {
		super(baseId, name, desc, 1, level, cost, false, 0, icon, 0, -1);
		this.mp = mp;
		this.powerLevel = powerLevel;
		hpBonus = hp;
		mpBonus = intelligence;
		attackBonus = strength;
		defenseBonus = magic;
		speedBonus = luck;
		luckBonus = agility;
		requiredLevel = attack;
		requiredRank = defense;
		this.showHeader = showHeader;
		this.slotType = slotType;
		quantity = 1;
	}
	
	/**
	 * A negative bonus lowers its stat by its size. applied is set even when
	 * combatant is null.
	 */
	public final void equip(Combatant combatant) {
		if (combatant != null) {
			if (hpBonus > 0) {
				combatant.stats.addPowerBonus(hpBonus);
			} else if (hpBonus < 0) {
				combatant.stats.removePowerBonus(-hpBonus);
			}
			
			if (mpBonus > 0) {
				combatant.stats.addResistanceBonus(mpBonus);
			} else if (mpBonus < 0) {
				combatant.stats.removeResistanceBonus(-mpBonus);
			}
			
			if (attackBonus > 0) {
				combatant.stats.addArmorBonus(attackBonus);
			} else if (attackBonus < 0) {
				combatant.stats.removeArmorBonus(-attackBonus);
			}
			
			if (defenseBonus > 0) {
				combatant.stats.addStrengthBonus(defenseBonus);
			} else if (defenseBonus < 0) {
				combatant.stats.removeStrengthBonus(-defenseBonus);
			}
			
			if (speedBonus > 0) {
				combatant.stats.addDexterityBonus(speedBonus);
			} else if (speedBonus < 0) {
				combatant.stats.removeDexterityBonus(-speedBonus);
			}
			
			if (luckBonus > 0) {
				combatant.stats.addIntelligenceBonus(luckBonus);
			} else if (luckBonus < 0) {
				combatant.stats.removeIntelligenceBonus(-luckBonus);
			}
		}
		applied = true;
	}
	
	/**
	 * This mirrors equip branch for branch, calling the opposite method with the same size. An
	 * equip followed by an unequip hands each stat the same amount both ways.
	 */
	public final void unequip(Combatant _player) {
		if (_player != null) {
			if (hpBonus > 0) { _player.stats.removePowerBonus(hpBonus); } else if (hpBonus < 0) { _player.stats.addPowerBonus(-hpBonus); }
			if (mpBonus > 0) { _player.stats.removeResistanceBonus(mpBonus); } else if (mpBonus < 0) { _player.stats.addResistanceBonus(-mpBonus); }
			if (attackBonus > 0) { _player.stats.removeArmorBonus(attackBonus); } else if (attackBonus < 0) { _player.stats.addArmorBonus(-attackBonus); }
			if (defenseBonus > 0) { _player.stats.removeStrengthBonus(defenseBonus); } else if (defenseBonus < 0) { _player.stats.addStrengthBonus(-defenseBonus); }
			if (speedBonus > 0) { _player.stats.removeDexterityBonus(speedBonus); } else if (speedBonus < 0) { _player.stats.addDexterityBonus(-speedBonus); }
			if (luckBonus > 0) { _player.stats.removeIntelligenceBonus(luckBonus); } else if (luckBonus < 0) { _player.stats.addIntelligenceBonus(-luckBonus); }
		}
		applied = false;
	}

	/**
	 * All three thresholds must be met, and item level is checked against the player's power.
	 * Unlike equip, this requires a non-null player.
	 */
	public final boolean canEquip(Combatant _player) {
		if (_player.stats.level < requiredLevel || _player.stats.job < requiredRank || _player.stats.power < level) { return false; }
		return true;
	}

	/**
	 * Abilities always return 0 here.
	 */
	public final int calcDamage(Combatant attacker, Combatant target, int damage) {
		return 0;
	}
	
	/**
	 * Only constructor values and quantity carry over, so the copy starts with applied false.
	 */
	public final Ability copy(boolean keepQuantity) {
		Object scratch = null;
		
		Ability result = new Ability(id, super.name, super.descr, iconIndex, level, buy, powerLevel, mp, requiredLevel, requiredRank, hpBonus, defenseBonus, attackBonus, mpBonus, luckBonus, speedBonus, showHeader, slotType);
		if (keepQuantity) {
			result.quantity = quantity;
		} else {
			result.quantity = 1;
		}
		
		return result;
	}
	
	public final String describe(LanguageStrings strings) {
		String header = "";

		String flavor;
		strings.getClass(); 
		// Flavor text is keyed by the raw id, with no offset.
		if ((flavor = strings.getString(id)).length() > 1) {
			header = header + "\n" + flavor + "\n";
		}	
			
		String s = header + "\n";
		
		if (showHeader) {
			strings.getClass(); s = s + strings.getString(209) + "\n\n";
		}
		
		strings.getClass(); s = s + strings.getString(168) + " " + powerLevel + "\n";
		strings.getClass(); s = s + strings.getString(167) + " " + mp + "\n";
		
		if (hpBonus > 0) {
			strings.getClass(); s = s + strings.getString(199) + ": " + "+" + hpBonus + "\n";
		} else if (hpBonus < 0) {
			strings.getClass(); s = s + strings.getString(199) + ": " + hpBonus + "\n";
		}

		if (mpBonus > 0) {
			strings.getClass(); s = s + strings.getString(198) + ": " + "+" + mpBonus + "\n";
		} else if (mpBonus < 0) {
			strings.getClass(); s = s + strings.getString(198) + ": " + mpBonus + "\n";
		}
		
		if (attackBonus > 0) {
			strings.getClass(); s = s + strings.getString(200) + ": " + "+" + attackBonus + "\n";
		} else if (attackBonus < 0) {
			strings.getClass(); s = s + strings.getString(200) + ": " + attackBonus + "\n";
		}
		
		if (defenseBonus > 0) {
			strings.getClass(); s = s + strings.getString(201) + ": " + "+" + defenseBonus + "\n";
		} else if (defenseBonus < 0) {
			strings.getClass(); s = s + strings.getString(201) + ": " + defenseBonus + "\n";
		}
		
		if (speedBonus > 0) {
			strings.getClass(); s = s + strings.getString(202) + ": " + "+" + speedBonus + "\n";
		} else if (speedBonus < 0) {
			strings.getClass(); s = s + strings.getString(202) + ": " + speedBonus + "\n";
		}
		
		if (luckBonus > 0) {
			strings.getClass(); s = s + strings.getString(203) + ": " + "+" + luckBonus + "\n";
		} else if (luckBonus < 0) {
			strings.getClass(); s = s + strings.getString(203) + ": " + luckBonus + "\n";
		}
		
		// Level is always listed, but requirements only when they are above zero.
		strings.getClass(); s = s + strings.getString(187) + " " + level + "\n";
		
		if (requiredLevel > 0) {
			strings.getClass(); s = s + strings.getString(188) + " " + requiredLevel + "\n";
		}
		
		if (requiredRank > 0) {
			strings.getClass(); s = s + strings.getString(189) + " " + requiredRank + "\n";
		}
		
		
		return s;
	}
}
