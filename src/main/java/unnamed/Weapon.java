package unnamed;

/**
 * An equipment item with six stat bonuses, damage and magic factors, and level and skill
 * requirements. amount counts the units in a stack.
 */
public final class Weapon extends Item
{

    public boolean equipped;
    public int amount;
    public int damageFactor;
    public int magicFactor;
    private int powerBonus;
    private int resistanceBonus;
    private int armorBonus;
    private int strengthBonus;
    private int dexterityBonus;
    private int intelligenceBonus;
    private int minLevel;
    private int minSkill;
    public boolean twoHanded;
    public int rarity;

    /**
     * The constructor never sets equipped, so a copy always starts unequipped, whatever this
     * item's state.
     */
    public final Weapon copy(boolean keepAmount)
    {
        // Constructor argument order differs from the field order: strength, armor, resistance,
        // intelligence and dexterity are passed in that order, matching the constructor's
        // parameters, so reordering either side silently swaps bonuses.
        Weapon item = new Weapon(id, super.name, super.descr, iconIndex, level, buy, damageFactor, magicFactor, minLevel, minSkill, powerBonus, strengthBonus, armorBonus, resistanceBonus, intelligenceBonus, dexterityBonus, twoHanded, rarity);
        // With keepAmount false the copy is a single unit, so a stack can be split off without
        // duplicating its count.
        if (keepAmount)
            item.amount = amount;
        else
            item.amount = 1;
        return item;
    }

    public final int calcDamage(Combatant attacker, Combatant defender, int skill)
    {
        return 0;
    }

    /**
     * Super's level is treated as a power requirement; all three checks must pass and each is
     * inclusive.
     */
    public final boolean meetsRequirements(Combatant combatant)
    {
        // minSkill is compared with stats.job. A requirement of 0 passes for any value of 0 or
        // more.
        return combatant.stats.level >= minLevel && combatant.stats.job >= minSkill && combatant.stats.power >= super.level;
    }

    /**
     * Undoes apply with the mirrored call for each bonus; a zero bonus makes no call, and equipped
     * is cleared even when the combatant is null.
     */
    public final void remove(Combatant combatant)
    {
        if (combatant != null)
        {
            // A negative bonus is handed over by its size; apply and remove must keep mirroring
            // each other for the pair to cancel out.
            if (powerBonus > 0)
                combatant.stats.removePowerBonus(powerBonus);
            else
            if (powerBonus < 0)
                combatant.stats.addPowerBonus(-powerBonus);
            // The bonuses are undone in the same order apply uses: power, resistance, armor,
            // strength, dexterity, intelligence.
            if (resistanceBonus > 0)
                combatant.stats.removeResistanceBonus(resistanceBonus);
            else
            if (resistanceBonus < 0)
                combatant.stats.addResistanceBonus(-resistanceBonus);
            if (armorBonus > 0)
                combatant.stats.removeArmorBonus(armorBonus);
            else
            if (armorBonus < 0)
                combatant.stats.addArmorBonus(-armorBonus);
            if (strengthBonus > 0)
                combatant.stats.removeStrengthBonus(strengthBonus);
            else
            if (strengthBonus < 0)
                combatant.stats.addStrengthBonus(-strengthBonus);
            if (dexterityBonus > 0)
                combatant.stats.removeDexterityBonus(dexterityBonus);
            else
            if (dexterityBonus < 0)
                combatant.stats.addDexterityBonus(-dexterityBonus);
            if (intelligenceBonus > 0)
                combatant.stats.removeIntelligenceBonus(intelligenceBonus);
            else
            if (intelligenceBonus < 0)
                combatant.stats.addIntelligenceBonus(-intelligenceBonus);
        }
        equipped = false;
    }

    /**
     * Adds each nonzero bonus to the combatant's stats and marks the item equipped even when the
     * combatant is null, so calling it twice without remove applies the bonuses twice.
     */
    public final void apply(Combatant combatant)
    {
        if (combatant != null)
        {
            // For example, a powerBonus of -3 calls removePowerBonus(3) here and addPowerBonus(3)
            // in remove, so the pair leaves the stat as it was.
            if (powerBonus > 0)
                combatant.stats.addPowerBonus(powerBonus);
            else
            if (powerBonus < 0)
                combatant.stats.removePowerBonus(-powerBonus);
            if (resistanceBonus > 0)
                combatant.stats.addResistanceBonus(resistanceBonus);
            else
            if (resistanceBonus < 0)
                combatant.stats.removeResistanceBonus(-resistanceBonus);
            if (armorBonus > 0)
                combatant.stats.addArmorBonus(armorBonus);
            else
            if (armorBonus < 0)
                combatant.stats.removeArmorBonus(-armorBonus);
            if (strengthBonus > 0)
                combatant.stats.addStrengthBonus(strengthBonus);
            else
            if (strengthBonus < 0)
                combatant.stats.removeStrengthBonus(-strengthBonus);
            if (dexterityBonus > 0)
                combatant.stats.addDexterityBonus(dexterityBonus);
            else
            if (dexterityBonus < 0)
                combatant.stats.removeDexterityBonus(-dexterityBonus);
            if (intelligenceBonus > 0)
                combatant.stats.addIntelligenceBonus(intelligenceBonus);
            else
            if (intelligenceBonus < 0)
                combatant.stats.removeIntelligenceBonus(-intelligenceBonus);
        }
        equipped = true;
    }

    /**
     * Builds the multi-line tooltip from localized text ids; the order of appends here is the
     * order shown to the player.
     */
    public final String describe(LanguageStrings strings)
    {
        String description = "";
        // Each item id maps to its own text id offset by 141, for example id 5 reads text 146.
        String flavor = strings.getString(id + 141);
        // The per-item text is added only when longer than one character, so an empty or
        // one-character entry is skipped.
        if (flavor.length() > 1)
            description = description + "\n" + flavor + "\n";
        // A blank line always separates the flavor text from the stats, so the result starts with
        // a newline even when the flavor is skipped.
        description = description + "\n";
        if (twoHanded)
        {
            // The two-handed note is followed by an empty line.
            description = description + strings.getString(209) + "\n\n";
        }
        // The damage and magic lines are written even when the factor is 0.
        description = description + strings.getString(208) + " " + damageFactor + "\n";
        description = description + strings.getString(207) + " " + magicFactor + "\n";
        // Only these three ids receive the extra line from text 210.
        if (super.id == 10 || super.id == 11 || super.id == 25)
        {
            description = description + strings.getString(210) + "\n";
        }
        // Positive bonuses get an explicit plus sign, negatives already carry their minus, and
        // zero bonuses produce no line.
        if (powerBonus > 0)
        {
            description = description + strings.getString(199) + ": +" + powerBonus + "\n";
        } else
        if (powerBonus < 0)
        {
            description = description + strings.getString(199) + ": " + powerBonus + "\n";
        }
        if (resistanceBonus > 0)
        {
            description = description + strings.getString(198) + ": +" + resistanceBonus + "\n";
        } else
        if (resistanceBonus < 0)
        {
            description = description + strings.getString(198) + ": " + resistanceBonus + "\n";
        }
        if (armorBonus > 0)
        {
            description = description + strings.getString(200) + ": +" + armorBonus + "\n";
        } else
        if (armorBonus < 0)
        {
            description = description + strings.getString(200) + ": " + armorBonus + "\n";
        }
        if (strengthBonus > 0)
        {
            description = description + strings.getString(201) + ": +" + strengthBonus + "\n";
        } else
        if (strengthBonus < 0)
        {
            description = description + strings.getString(201) + ": " + strengthBonus + "\n";
        }
        if (dexterityBonus > 0)
        {
            description = description + strings.getString(202) + ": +" + dexterityBonus + "\n";
        } else
        if (dexterityBonus < 0)
        {
            description = description + strings.getString(202) + ": " + dexterityBonus + "\n";
        }
        if (intelligenceBonus > 0)
        {
            description = description + strings.getString(203) + ": +" + intelligenceBonus + "\n";
        } else
        if (intelligenceBonus < 0)
        {
            description = description + strings.getString(203) + ": " + intelligenceBonus + "\n";
        }
        // The level line is always written; the minimum level and skill lines follow only when
        // above zero.
        description = description + strings.getString(187) + " " + super.level + "\n";
        if (minLevel > 0)
        {
            description = description + strings.getString(188) + " " + minLevel + "\n";
        }
        if (minSkill > 0)
        {
            description = description + strings.getString(189) + " " + minSkill + "\n";
        }
        return description;
    }

    public Weapon(int id, String name, String descr, int icon, int level, int price, int damageFactor, int magicFactor, int minLevel, int minSkill, int power, int strength, int armor, int resistance, int intelligence, int dexterity, boolean twoHanded, int value)
    {
        // The fixed arguments passed to the superclass are the same for every equipment item; only
        // id, name, descr, level, price and icon vary.
        super(id, name, descr, 0, level, price, false, 0, icon, 0, -1);
        // Bonuses are stored by name, so the order of these assignments does not matter. Only the
        // parameter order does.
        this.damageFactor = damageFactor;
        this.magicFactor = magicFactor;
        powerBonus = power;
        resistanceBonus = resistance;
        armorBonus = armor;
        strengthBonus = strength;
        dexterityBonus = dexterity;
        intelligenceBonus = intelligence;
        this.minLevel = minLevel;
        this.minSkill = minSkill;
        this.twoHanded = twoHanded;
        // rarity comes from the last parameter, value.
        rarity = value;
        // A new item always starts as a single unit.
        amount = 1;
    }
}
