/*
 * Models an equippable item with two protection values, six signed stat bonuses and level and rank
 * requirements. equip pushes each non-zero bonus into the combatant's stats, and unequip takes the
 * same amounts back; applied records which of the two ran last. canEquip checks the requirements
 * against the combatant's stats. copy rebuilds the item through the constructor, and describe
 * turns the same fields into localized text.
 */
package unnamed;

// Equippable item that adds stat bonuses while equipped and has stat requirements.
public final class Armor extends Item
{
	/**
	 * Neither protection value touches the combatant's stats here; both only appear in describe
	 * and are carried over by copy.
	 */
	public int magicProtection;
	public int meleeProtection;
	/**
	 * Each bonus is signed: a positive value raises its stat on equip, a negative one lowers it,
	 * and zero is skipped both in equip and in describe.
	 */
	private int powerBonus;
	private int resistanceBonus;
	private int armorBonus;
	private int strengthBonus;
	private int dexterityBonus;
	private int intelligenceBonus;
	/**
	 * Both requirements are compared in canEquip against stats.level and stats.job. describe
	 * prints them only when they are above zero.
	 */
	private int requiredLevel;
	private int requiredRank;
	public boolean showHeader;
	public boolean applied;
	/**
	 * Only stored and passed back through copy in this class.
	 */
	public byte slotType;
	/**
	 * Starts at 1 for every new item. copy either carries it over or resets it to 1.
	 */
	public int quantity;
	
	/**
	 * The bonuses arrive in another order than the fields: power, strength, armor, resistance,
	 * intelligence, dexterity. copy passes the fields back in this same order.
	 */
	public Armor(int baseId, String name, String desc, int icon, int level, int cost, int meleeProtection, int magicProtection, int requiredLevel, int requiredRank, int power, int strength, int armor, int resistance, int intelligence, int dexterity, boolean showHeader, byte slotType) {
		// The fixed arguments are 1 where Consumable passes 2, false where Consumable passes its
		// computed flag, and -1 where Consumable passes groupId.
		super(baseId, name, desc, 1, level, cost, false, 0, icon, 0, -1);
		this.magicProtection = magicProtection;
		this.meleeProtection = meleeProtection;
		powerBonus = power;
		resistanceBonus = resistance;
		armorBonus = armor;
		strengthBonus = strength;
		dexterityBonus = dexterity;
		intelligenceBonus = intelligence;
		this.requiredLevel = requiredLevel;
		this.requiredRank = requiredRank;
		this.showHeader = showHeader;
		this.slotType = slotType;
		quantity = 1;
	}
	
	/**
	 * A negative bonus lowers its stat by its size. applied is set even when
	 * combatant is null.
	 */
	public final void equip(Combatant combatant) {
		// A null combatant changes no stats but still ends with applied set.
		if (combatant != null) {
			if (powerBonus > 0) {
				combatant.stats.addPowerBonus(powerBonus);
			} else if (powerBonus < 0) {
				// The remove call takes the magnitude, so a bonus of -3 calls removePowerBonus(3).
				// The same pattern repeats for each stat below.
				combatant.stats.removePowerBonus(-powerBonus);
			}
			
			if (resistanceBonus > 0) {
				combatant.stats.addResistanceBonus(resistanceBonus);
			} else if (resistanceBonus < 0) {
				combatant.stats.removeResistanceBonus(-resistanceBonus);
			}
			
			if (armorBonus > 0) {
				combatant.stats.addArmorBonus(armorBonus);
			} else if (armorBonus < 0) {
				combatant.stats.removeArmorBonus(-armorBonus);
			}
			
			if (strengthBonus > 0) {
				combatant.stats.addStrengthBonus(strengthBonus);
			} else if (strengthBonus < 0) {
				combatant.stats.removeStrengthBonus(-strengthBonus);
			}
			
			if (dexterityBonus > 0) {
				combatant.stats.addDexterityBonus(dexterityBonus);
			} else if (dexterityBonus < 0) {
				combatant.stats.removeDexterityBonus(-dexterityBonus);
			}
			
			if (intelligenceBonus > 0) {
				combatant.stats.addIntelligenceBonus(intelligenceBonus);
			} else if (intelligenceBonus < 0) {
				combatant.stats.removeIntelligenceBonus(-intelligenceBonus);
			}
		}
		// Tracks only which method ran last. Calling equip twice adds the bonuses twice, because
		// nothing here checks this flag first.
		applied = true;
	}
	
	/**
	 * This mirrors equip branch for branch, calling the opposite method with the same size. An
	 * equip followed by an unequip hands each stat the same amount both ways.
	 */
	public final void unequip(Combatant combatant) {
		if (combatant != null) {
			if (powerBonus > 0) { combatant.stats.removePowerBonus(powerBonus); } else if (powerBonus < 0) { combatant.stats.addPowerBonus(-powerBonus); }
			if (resistanceBonus > 0) { combatant.stats.removeResistanceBonus(resistanceBonus); } else if (resistanceBonus < 0) { combatant.stats.addResistanceBonus(-resistanceBonus); }
			if (armorBonus > 0) { combatant.stats.removeArmorBonus(armorBonus); } else if (armorBonus < 0) { combatant.stats.addArmorBonus(-armorBonus); }
			if (strengthBonus > 0) { combatant.stats.removeStrengthBonus(strengthBonus); } else if (strengthBonus < 0) { combatant.stats.addStrengthBonus(-strengthBonus); }
			if (dexterityBonus > 0) { combatant.stats.removeDexterityBonus(dexterityBonus); } else if (dexterityBonus < 0) { combatant.stats.addDexterityBonus(-dexterityBonus); }
			if (intelligenceBonus > 0) { combatant.stats.removeIntelligenceBonus(intelligenceBonus); } else if (intelligenceBonus < 0) { combatant.stats.addIntelligenceBonus(-intelligenceBonus); }
		}
		applied = false;
	}

	/**
	 * All three thresholds must be met, and item level is checked against the player's power.
	 * Unlike equip, this requires a non-null player.
	 */
	public final boolean canEquip(Combatant combatant) {
		// The third test compares the combatant's power with the inherited item level. Example: an
		// item of level 10 with requiredLevel 5 is refused for a level 8 player whose power is 9.
		if (combatant.stats.level < requiredLevel || combatant.stats.job < requiredRank || combatant.stats.power < level) { return false; }
		return true;
	}

	/**
	 * Armor adds no damage of its own and returns 0 for any arguments.
	 */
	public final int calcDamage(Combatant attacker, Combatant target, int damage) {
		return 0;
	}
	
	public final Armor copy(boolean keepQuantity) {
		// The bonuses are reordered to match the constructor's power, strength, armor, resistance,
		// intelligence, dexterity order. applied is not passed, so every copy starts with applied
		// false.
		Armor result = new Armor(id, super.name, super.descr, iconIndex, level, buy, meleeProtection, magicProtection, requiredLevel, requiredRank, powerBonus, strengthBonus, armorBonus, resistanceBonus, intelligenceBonus, dexterityBonus, showHeader, slotType);
		// Without keepQuantity the copy counts as a single item, whatever the source holds.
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
		// The flavor text is looked up with the item's own id and shown only when it is longer
		// than one character, so an empty or one-character entry adds no header.
		if ((flavor = strings.getString(id)).length() > 1) {
			header = header + "\n" + flavor + "\n";
		}	
			
		// A blank line always separates the header, or the empty start, from the stats below.
		String s = header + "\n";
		
		if (showHeader) {
			s = s + strings.getString(209) + "\n\n";
		}
		
		s = s + strings.getString(168) + " " + meleeProtection + "\n";
		s = s + strings.getString(167) + " " + magicProtection + "\n";
		
		// Only positive values get an explicit plus, because a negative value prints its own
		// minus. Example: 4 prints ": +4" and -2 prints ": -2".
		if (powerBonus > 0) {
			s = s + strings.getString(199) + ": " + "+" + powerBonus + "\n";
		} else if (powerBonus < 0) {
			s = s + strings.getString(199) + ": " + powerBonus + "\n";
		}

		if (resistanceBonus > 0) {
			s = s + strings.getString(198) + ": " + "+" + resistanceBonus + "\n";
		} else if (resistanceBonus < 0) {
			s = s + strings.getString(198) + ": " + resistanceBonus + "\n";
		}
		
		if (armorBonus > 0) {
			s = s + strings.getString(200) + ": " + "+" + armorBonus + "\n";
		} else if (armorBonus < 0) {
			s = s + strings.getString(200) + ": " + armorBonus + "\n";
		}
		
		if (strengthBonus > 0) {
			s = s + strings.getString(201) + ": " + "+" + strengthBonus + "\n";
		} else if (strengthBonus < 0) {
			s = s + strings.getString(201) + ": " + strengthBonus + "\n";
		}
		
		if (dexterityBonus > 0) {
			s = s + strings.getString(202) + ": " + "+" + dexterityBonus + "\n";
		} else if (dexterityBonus < 0) {
			s = s + strings.getString(202) + ": " + dexterityBonus + "\n";
		}
		
		if (intelligenceBonus > 0) {
			s = s + strings.getString(203) + ": " + "+" + intelligenceBonus + "\n";
		} else if (intelligenceBonus < 0) {
			s = s + strings.getString(203) + ": " + intelligenceBonus + "\n";
		}
		
		// The item level line is always printed here, unlike Consumable, which prints it only
		// above 1.
		s = s + strings.getString(187) + " " + level + "\n";
		
		// A requirement of zero or less adds no line.
		if (requiredLevel > 0) {
			s = s + strings.getString(188) + " " + requiredLevel + "\n";
		}
		
		if (requiredRank > 0) {
			s = s + strings.getString(189) + " " + requiredRank + "\n";
		}
		
		
		return s;
	}
}
