package unnamed;

/**
 * An equippable item that adds fixed stat bonuses to a combatant while worn and lists them in its
 * tooltip.
 */
public final class EquipItem extends Item2 {
    private int hpBonus;
    private int mpBonus;
    private int strBonus;
    private int defBonus;
    private int agiBonus;
    private int intBonus;

    public EquipItem(int itemId, String name, String descr, int iconIndex, int level, int buy,
              int bonusHp, int bonusMp, int bonusStr, int bonusDef, int bonusAgi,
              int bonusInt, int bonusAcc, int bonusEvd, boolean twoHanded) {
        // Type is always 6, which Item2.toString names "Idol"; equip slot and group are both -1.
        super(itemId, name, descr, 6, level, buy, true, 0, iconIndex, -1, -1);
        this.hpBonus = bonusHp;
        this.mpBonus = bonusMp;
        this.strBonus = bonusStr;
        this.defBonus = bonusDef;
        this.agiBonus = bonusAgi;
        this.intBonus = bonusInt;
    }

    /**
     * Equipment deals no damage of its own, so this always returns 0 whatever the inputs.
     */
    public final int calcDamage(Combatant attacker, Combatant target, int baseDamage) {
        return 0;
    }

    /**
     * Only positive bonuses are applied, so a negative bonus shown in the tooltip never changes
     * the stats.
     */
    public final void applyBonuses(Combatant combatant) {
        if (hpBonus > 0) combatant.stats.addPowerBonus(hpBonus);
        if (mpBonus > 0) combatant.stats.addResistanceBonus(mpBonus);
        if (strBonus > 0) combatant.stats.addArmorBonus(strBonus);
        if (defBonus > 0) combatant.stats.addStrengthBonus(defBonus);
        if (agiBonus > 0) combatant.stats.addDexterityBonus(agiBonus);
        if (intBonus > 0) combatant.stats.addIntelligenceBonus(intBonus);
    }

    /**
     * Mirrors applyBonuses with the same positive-only tests, so calling it after applyBonuses
     * restores the stats exactly.
     */
    public final void removeBonuses(Combatant combatant) {
        if (hpBonus > 0) combatant.stats.removePowerBonus(hpBonus);
        if (mpBonus > 0) combatant.stats.removeResistanceBonus(mpBonus);
        if (strBonus > 0) combatant.stats.removeArmorBonus(strBonus);
        if (defBonus > 0) combatant.stats.removeStrengthBonus(defBonus);
        if (agiBonus > 0) combatant.stats.removeDexterityBonus(agiBonus);
        if (intBonus > 0) combatant.stats.removeIntelligenceBonus(intBonus);
    }

    /**
     * Builds the tooltip: an optional extra text, a header line, then one line per nonzero bonus
     * and a level line.
     */
    public final String describe(LanguageStrings localizer) {
        String tooltip = "";
        String extraText;
        // The extra text lives at string 54 plus the item id; a result of one character or less is
        // treated as absent.
        if ((extraText = localizer.getString(54 + id)).length() > 1) {
            tooltip = tooltip + "\n" + extraText + "\n";
        }
        tooltip = tooltip + "\n" + localizer.getString(209) + "\n\n";
        // Positive values get an explicit "+", while negative values already print their own minus
        // sign.
        if (hpBonus > 0) {
            tooltip = tooltip + localizer.getString(199) + ": +" + hpBonus + "\n";
        } else if (hpBonus < 0) {
            tooltip = tooltip + localizer.getString(199) + ": " + hpBonus + "\n";
        }
        if (mpBonus > 0) {
            tooltip = tooltip + localizer.getString(198) + ": +" + mpBonus + "\n";
        } else if (mpBonus < 0) {
            tooltip = tooltip + localizer.getString(198) + ": " + mpBonus + "\n";
        }
        if (strBonus > 0) {
            tooltip = tooltip + localizer.getString(200) + ": +" + strBonus + "\n";
        } else if (strBonus < 0) {
            tooltip = tooltip + localizer.getString(200) + ": " + strBonus + "\n";
        }
        if (defBonus > 0) {
            tooltip = tooltip + localizer.getString(201) + ": +" + defBonus + "\n";
        } else if (defBonus < 0) {
            tooltip = tooltip + localizer.getString(201) + ": " + defBonus + "\n";
        }
        if (agiBonus > 0) {
            tooltip = tooltip + localizer.getString(202) + ": +" + agiBonus + "\n";
        } else if (agiBonus < 0) {
            tooltip = tooltip + localizer.getString(202) + ": " + agiBonus + "\n";
        }
        if (intBonus > 0) {
            tooltip = tooltip + localizer.getString(203) + ": +" + intBonus + "\n";
        } else if (intBonus < 0) {
            tooltip = tooltip + localizer.getString(203) + ": " + intBonus + "\n";
        }
        // Level 1 is left out; the level line only appears from level 2 upward.
        if (level > 1) {
            tooltip = tooltip + localizer.getString(187) + " " + level + "\n";
        }
        return tooltip;
    }
}
