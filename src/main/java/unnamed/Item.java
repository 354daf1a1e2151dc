package unnamed;

public final class Item extends Item2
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

    public final Item copy(boolean keepAmount)
    {
        // Constructor argument order differs from the field order: strength, armor, resistance,
        // intelligence and dexterity are passed in that order, matching the constructor's
        // parameters, so reordering either side silently swaps bonuses.
        Item item = new Item(id, super.name, super.descr, iconIndex, level, buy, damageFactor, magicFactor, minLevel, minSkill, powerBonus, strengthBonus, armorBonus, resistanceBonus, intelligenceBonus, dexterityBonus, twoHanded, rarity);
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
    public final String describe(LanguageStrings start)
    {
        String description = "";
        // The getClass call on the localizer has no effect on the result; its only visible effect
        // is a NullPointerException when start is null.
        start.getClass();
        // Each item id maps to its own text id offset by 141, for example id 5 reads text 146.
        String temp = start.getString(id + 141);
        // The per-item text is added only when longer than one character, so an empty or
        // one-character entry is skipped.
        if (temp.length() > 1)
            description = (new StringBuffer()).append(description).append("\n").append(temp).append("\n").toString();
        description = (new StringBuffer()).append(description).append("\n").toString();
        if (twoHanded)
        {
            StringBuffer stringbuffer = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer.append(start.getString(209)).append("\n\n").toString();
        }
        StringBuffer stringbuffer1 = (new StringBuffer()).append(description);
        start.getClass();
        description = stringbuffer1.append(start.getString(208)).append(" ").append(damageFactor).append("\n").toString();
        stringbuffer1 = (new StringBuffer()).append(description);
        start.getClass();
        description = stringbuffer1.append(start.getString(207)).append(" ").append(magicFactor).append("\n").toString();
        // Only these three ids receive the extra line from text 210.
        if (super.id == 10 || super.id == 11 || super.id == 25)
        {
            StringBuffer stringbuffer2 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer2.append(start.getString(210)).append("\n").toString();
        }
        // Positive bonuses get an explicit plus sign, negatives already carry their minus, and
        // zero bonuses produce no line.
        if (powerBonus > 0)
        {
            StringBuffer stringbuffer3 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer3.append(start.getString(199)).append(": +").append(powerBonus).append("\n").toString();
        } else
        if (powerBonus < 0)
        {
            StringBuffer stringbuffer4 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer4.append(start.getString(199)).append(": ").append(powerBonus).append("\n").toString();
        }
        if (resistanceBonus > 0)
        {
            StringBuffer stringbuffer5 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer5.append(start.getString(198)).append(": +").append(resistanceBonus).append("\n").toString();
        } else
        if (resistanceBonus < 0)
        {
            StringBuffer stringbuffer6 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer6.append(start.getString(198)).append(": ").append(resistanceBonus).append("\n").toString();
        }
        if (armorBonus > 0)
        {
            StringBuffer stringbuffer7 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer7.append(start.getString(200)).append(": +").append(armorBonus).append("\n").toString();
        } else
        if (armorBonus < 0)
        {
            StringBuffer stringbuffer8 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer8.append(start.getString(200)).append(": ").append(armorBonus).append("\n").toString();
        }
        if (strengthBonus > 0)
        {
            StringBuffer stringbuffer9 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer9.append(start.getString(201)).append(": +").append(strengthBonus).append("\n").toString();
        } else
        if (strengthBonus < 0)
        {
            StringBuffer stringbuffer10 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer10.append(start.getString(201)).append(": ").append(strengthBonus).append("\n").toString();
        }
        if (dexterityBonus > 0)
        {
            StringBuffer stringbuffer11 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer11.append(start.getString(202)).append(": +").append(dexterityBonus).append("\n").toString();
        } else
        if (dexterityBonus < 0)
        {
            StringBuffer stringbuffer12 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer12.append(start.getString(202)).append(": ").append(dexterityBonus).append("\n").toString();
        }
        if (intelligenceBonus > 0)
        {
            StringBuffer stringbuffer13 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer13.append(start.getString(203)).append(": +").append(intelligenceBonus).append("\n").toString();
        } else
        if (intelligenceBonus < 0)
        {
            StringBuffer stringbuffer14 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer14.append(start.getString(203)).append(": ").append(intelligenceBonus).append("\n").toString();
        }
        start.getClass();
        // The level line is always written; the minimum level and skill lines follow only when
        // above zero.
        description = (new StringBuffer()).append(description).append(start.getString(187)).append(" ").append(super.level).append("\n").toString();
        if (minLevel > 0)
        {
            StringBuffer stringbuffer15 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer15.append(start.getString(188)).append(" ").append(minLevel).append("\n").toString();
        }
        if (minSkill > 0)
        {
            StringBuffer stringbuffer16 = (new StringBuffer()).append(description);
            start.getClass();
            description = stringbuffer16.append(start.getString(189)).append(" ").append(minSkill).append("\n").toString();
        }
        return description;
    }

    public Item(int id, String name, String descr, int icon, int level, int price, int damageFactor, int magicFactor, int minLevel, int minSkill, int power, int strength, int armor, int resistance, int intelligence, int dexterity, boolean twoHanded, int value)
    {
        // The fixed arguments passed to the superclass are the same for every equipment item; only
        // id, name, descr, level, price and icon vary.
        super(id, name, descr, 0, level, price, false, 0, icon, 0, -1);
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
        rarity = value;
        // A new item always starts as a single unit.
        amount = 1;
    }
}
