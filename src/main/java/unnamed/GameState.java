package unnamed;

/**
 * Plain public holder of game fields with no behaviour of its own; every field is read and written
 * directly by other classes, so any invariant between fields is kept by the callers alone.
 */
public final class GameState {
    public long startTime;
    public Stats
             player;
    public AttackSkill[]
             blocks;
    public Spell[]
             tiles;
    public Consumable[]
             sprites;
    public Armor[]
             enemies;
    public Weapon[]
             effects;
    public Idol[]
             triggers;
    public int score;
    public int level;
    public int width;
    public int height;
    public int cellSize;
    public int frameCount;
    public int cursor;
    public int offsetX;
    public int offsetY;
    public byte fadeMode;
    public byte musicTrack;
    public byte difficulty;
    public byte speedLevel;
    public long lastUpdate;
    public long elapsed;
    public int[] scores;
    public Consumable[] bullets;
    public Armor[] walls;
    public Weapon[] pickups;
    public Idol[] portals;
    public int retries;
    public boolean gameOver;
    public AttackSkill[] bonusBlocks;
    public Spell[] bonusTiles;
    public Stats camera;
    public byte[] saveData;
    public byte[] recordBuffer;
}
