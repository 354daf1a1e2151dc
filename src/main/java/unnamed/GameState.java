/*
 * Holds game progress as plain public fields with no behaviour. These are timing and seed values,
 * stats, arrays of skills, spells and equipment, quest, chapter and story counters, and byte id
 * lists. The saved fields make up a second set of stats, inventory, skills and gold beside the
 * live ones, and nothing here copies between the two sets.
 */
package unnamed;

public final class GameState {
    public long elapsedTime;
    public Stats
             stats;
    public AttackSkill[]
             attackSkills;
    public Spell[]
             spells;
    public Consumable[]
             items;
    public Armor[]
             armors;
    public Weapon[]
             weapons;
    public Idol[]
             idols;
    public int phase;
    public int previousPhase;
    public int mainQuest;
    public int mainQuestStage;
    public int sideQuest;
    public int sideQuestStage;
    public int chapter;
    public int storyProgress;
    public int shownTips;
    public byte tier;
    public byte elementType;
    public byte addedCount;
    public byte removedCount;
    public long startTime;
    public long seed;
    public int[] noteIds;
    public Consumable[] savedItems;
    public Armor[] savedArmors;
    public Weapon[] savedWeapons;
    public Idol[] savedIdols;
    public int savedGold;
    public boolean transformed;
    public AttackSkill[] savedAttackSkills;
    public Spell[] savedSpells;
    public Stats savedStats;
    public byte[] learnedIds;
    public byte[] ownedIds;
}
