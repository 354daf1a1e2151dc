package unnamed;

/**
 * Plain public holder of game fields with no behaviour of its own; every field is read and written
 * directly by other classes, so any invariant between fields is kept by the callers alone.
 */
public final class GameState {
    public long elapsedTime;
    public Stats
             player;
    public AttackSkill[]
             soldiers;
    public Spell[]
             archers;
    public Consumable[]
             items;
    public Armor[]
             spells;
    public Weapon[]
             skills;
    public Idol[]
             statuses;
    public int phase;
    public int previousPhase;
    public int cooldownC;
    public int cooldownD;
    public int cooldownA;
    public int cooldownB;
    public int cooldownE;
    public int cooldownF;
    public int sequence;
    public byte tier;
    public byte elementType;
    public byte addedCount;
    public byte removedCount;
    public long startTime;
    public long seed;
    public int[] targetIds;
    public Consumable[] savedItems;
    public Armor[] savedSpells;
    public Weapon[] savedSkills;
    public Idol[] savedStatuses;
    public int savedEnergy;
    public boolean transformed;
    public AttackSkill[] savedSoldiers;
    public Spell[] savedArchers;
    public Stats savedStats;
    public byte[] learnedIds;
    public byte[] ownedIds;
}
