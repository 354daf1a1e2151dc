/*
 * Item is the abstract base for a catalogue entry: identity, text, type, level, price, use cost,
 * icon, equip slot and group. Subclasses must supply calcDamage from an attacker, a target and a
 * base damage. describe returns an empty string unless it is overridden, and toString builds a
 * multi-line dump for inspection.
 */
package unnamed;

public abstract class Item {
    public int id;
    public String name;
    public String descr;
    public int type;
    public int level;
    public int buy;
    public boolean active;
    public int useCost;
    public int iconIndex;
    public int equipSlot;
    public int groupId;

    public Item(int id, String name, String descr, int type, int level, int buy,
          boolean active, int useCost, int iconIndex, int equipSlot, int groupId) {
        // Every argument is stored unchanged; no value is checked or clamped.
        this.id = id;
        this.name = name;
        this.descr = descr;
        this.type = type;
        this.level = level;
        this.buy = buy;
        this.active = active;
        this.iconIndex = iconIndex;
        this.useCost = useCost;
        this.equipSlot = equipSlot;
        this.groupId = groupId;
    }

    public abstract int calcDamage(Combatant attacker, Combatant target, int baseDamage);

    public String describe(LanguageStrings localizer) {
        return "";
    }

    /**
     * A type with no case, such as 5, prints an empty type name. equipSlot and groupId are left
     * out of the dump.
     */
    public String toString() {
        String typeName = "";
        switch (type) {
            case 0: typeName = "Weapon"; break;
            case 1: typeName = "Armor"; break;
            case 2: typeName = "Item"; break;
            case 3: typeName = "Attack-Skill"; break;
            case 4: typeName = "Magic"; break;
            case 6: typeName = "Idol"; break;
        }
        String result = "-------------------------------------------\n";
        result = result + "id:            " + id + "\n";
        result = result + "name:          " + name + "\n";
        result = result + "descr:         " + descr + "\n";
        result = result + "type:          " + typeName + "\n";
        result = result + "level:         " + level + "\n";
        result = result + "buy:           " + buy + "\n";
        result = result + "active:        " + active + "\n";
        result = result + "cost (use):    " + useCost + "\n";
        result = result + "icon index:    " + iconIndex + "\n";
        return result;
    }
}
