/*
 * Holds an idol item's six stat bonuses and applies them to a combatant's stats, takes them off
 * again, and builds its tooltip text. applyBonuses and removeBonuses use the same positive-only
 * test, so a removal matches the earlier application. describe reads every label through the
 * localizer passed in.
 */
package unnamed;

public final class Idol extends Item {
    private int powerBonus;
    private int resistanceBonus;
    private int armorBonus;
    private int strengthBonus;
    private int dexterityBonus;
    private int intelligenceBonus;

    /**
     * Only the six stat arguments are stored. The rest of the item data goes to Item.
     */
    public Idol(int itemId, String name, String descr, int iconIndex, int level, int buy,
              int power, int resistance, int armor, int strength, int dexterity,
              int intelligence, int bonusAcc, int bonusEvd, boolean twoHanded) {
        // Type is always 6, which Item.toString names "Idol"; equip slot and group are both -1.
        super(itemId, name, descr, 6, level, buy, true, 0, iconIndex, -1, -1);
        this.powerBonus = power;
        this.resistanceBonus = resistance;
        this.armorBonus = armor;
        this.strengthBonus = strength;
        this.dexterityBonus = dexterity;
        this.intelligenceBonus = intelligence;
    }

    /**
     * Always returns 0, whatever the attacker, target or base damage.
     */
    public final int calcDamage(Combatant attacker, Combatant target, int baseDamage) {
        return 0;
    }

    /**
     * Bonuses of zero or below are skipped, so a negative bonus never lowers a stat here.
     */
    public final void applyBonuses(Combatant combatant) {
        if (powerBonus > 0) combatant.stats.addPowerBonus(powerBonus);
        if (resistanceBonus > 0) combatant.stats.addResistanceBonus(resistanceBonus);
        if (armorBonus > 0) combatant.stats.addArmorBonus(armorBonus);
        if (strengthBonus > 0) combatant.stats.addStrengthBonus(strengthBonus);
        if (dexterityBonus > 0) combatant.stats.addDexterityBonus(dexterityBonus);
        if (intelligenceBonus > 0) combatant.stats.addIntelligenceBonus(intelligenceBonus);
    }

    /**
     * Uses the same positive-only checks as applyBonuses, so calling it after applyBonuses undoes
     * exactly the bonuses that were added.
     */
    public final void removeBonuses(Combatant combatant) {
        if (powerBonus > 0) combatant.stats.removePowerBonus(powerBonus);
        if (resistanceBonus > 0) combatant.stats.removeResistanceBonus(resistanceBonus);
        if (armorBonus > 0) combatant.stats.removeArmorBonus(armorBonus);
        if (strengthBonus > 0) combatant.stats.removeStrengthBonus(strengthBonus);
        if (dexterityBonus > 0) combatant.stats.removeDexterityBonus(dexterityBonus);
        if (intelligenceBonus > 0) combatant.stats.removeIntelligenceBonus(intelligenceBonus);
    }

    /**
     * Builds the tooltip in this order: optional item text, header, nonzero stat lines, then the
     * level line. For example, power 3 and armor -2 give one line with "+3" and one line with "-2"
     * (the minus comes from the number itself). A bonus of zero adds no line.
     */
    public final String describe(LanguageStrings localizer) {
        String tooltip = "";
        String extraText;
        // The item's own text is at string 54 + id, so id 3 reads string 57. It is added only when
        // it is longer than one character, so an empty or one-character entry adds nothing.
        if ((extraText = localizer.getString(54 + id)).length() > 1) {
            tooltip = tooltip + "\n" + extraText + "\n";
        }
        tooltip = tooltip + "\n" + localizer.getString(209) + "\n\n";
        if (powerBonus > 0) {
            tooltip = tooltip + localizer.getString(199) + ": +" + powerBonus + "\n";
        } else if (powerBonus < 0) {
            tooltip = tooltip + localizer.getString(199) + ": " + powerBonus + "\n";
        }
        if (resistanceBonus > 0) {
            tooltip = tooltip + localizer.getString(198) + ": +" + resistanceBonus + "\n";
        } else if (resistanceBonus < 0) {
            tooltip = tooltip + localizer.getString(198) + ": " + resistanceBonus + "\n";
        }
        if (armorBonus > 0) {
            tooltip = tooltip + localizer.getString(200) + ": +" + armorBonus + "\n";
        } else if (armorBonus < 0) {
            tooltip = tooltip + localizer.getString(200) + ": " + armorBonus + "\n";
        }
        if (strengthBonus > 0) {
            tooltip = tooltip + localizer.getString(201) + ": +" + strengthBonus + "\n";
        } else if (strengthBonus < 0) {
            tooltip = tooltip + localizer.getString(201) + ": " + strengthBonus + "\n";
        }
        if (dexterityBonus > 0) {
            tooltip = tooltip + localizer.getString(202) + ": +" + dexterityBonus + "\n";
        } else if (dexterityBonus < 0) {
            tooltip = tooltip + localizer.getString(202) + ": " + dexterityBonus + "\n";
        }
        if (intelligenceBonus > 0) {
            tooltip = tooltip + localizer.getString(203) + ": +" + intelligenceBonus + "\n";
        } else if (intelligenceBonus < 0) {
            tooltip = tooltip + localizer.getString(203) + ": " + intelligenceBonus + "\n";
        }
        // The level line appears only for levels above 1.
        if (level > 1) {
            tooltip = tooltip + localizer.getString(187) + " " + level + "\n";
        }
        return tooltip;
    }
}
