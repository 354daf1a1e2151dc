/*
 * Holds the game's shared global state as static fields: platform handles (display, graphics,
 * MIDlet, sound player, random source), screen and controller objects, mode flags, the current
 * player Combatant and the ids of the selected character, opponent and map. It also keeps a
 * play-time clock in milliseconds, which callers advance with addElapsedTime and which formatTime
 * renders as hours and minutes. Saving, loading and exiting go through SaveSlots: loadGame
 * rebuilds the player from a GameState, saveGame and saveSettings delegate to it, and exit stores
 * options and stops sound before asking the MIDlet to quit.
 */
package unnamed;

import Main.MainMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameCore {
    public static boolean showFps;
    public static boolean gameStarted;
    public static byte musicVolume;
    public static boolean vibrationEnabled;
    public static TextBank textBank;
    public static ItemsStrings itemsStrings;
    public static Graphics graphics;
    public static int screenWidth;
    public static int screenHeight;
    public static SoundPlayer soundPlayer;
    public static Display display;
    public static MainMIDlet midlet;
    public static Random random;
    public static boolean exitRequested;
    public static SceneUpdater sceneUpdater;
    public static GameScreen gameScreen;
    public static GameController gameController;
    /**
     * Nine groups of text resource paths; the first holds three entries and every other group
     * holds four, so an inner index must be checked against the length of its own row.
     */
    public static final String mapTextFiles[][] = new String[][] {
        new String[] {
            "/data/text/map_01_01.txt", "/data/text/map_01_02.txt", "/data/text/map_01_03.txt"
        }, new String[] {
            "/data/text/map_02_01.txt", "/data/text/map_02_02.txt", "/data/text/map_02_03.txt", "/data/text/map_02_04.txt"
        }, new String[] {
            "/data/text/map_03_01.txt", "/data/text/map_03_02.txt", "/data/text/map_03_03.txt", "/data/text/map_03_04.txt"
        }, new String[] {
            "/data/text/map_03_01.txt", "/data/text/map_03_02.txt", "/data/text/map_03_03.txt", "/data/text/map_03_04.txt"
        }, new String[] {
            "/data/text/map_04_01.txt", "/data/text/map_04_02.txt", "/data/text/map_04_03.txt", "/data/text/map_04_04.txt"
        }, new String[] {
            "/data/text/map_05_01.txt", "/data/text/map_05_02.txt", "/data/text/map_05_03.txt", "/data/text/map_05_04.txt"
        }, new String[] {
            "/data/text/map_06_01.txt", "/data/text/map_06_02.txt", "/data/text/map_06_03.txt", "/data/text/map_06_04.txt"
        }, new String[] {
            "/data/text/map_07_01.txt", "/data/text/map_07_02.txt", "/data/text/map_07_03.txt", "/data/text/map_07_04.txt"
        }, new String[] {
            "/data/text/map_08_01.txt", "/data/text/map_08_02.txt", "/data/text/map_08_03.txt", "/data/text/map_08_04.txt"
        }
    };
    /**
     * Starting character model and weapon ids; loadGame overwrites both with 15 and 42 before it
     * builds the player.
     */
    public static int characterId = 14;
    public static int characterWeaponId = 40;
    public static int opponentModelId = 8;
    public static int opponentId;
    public static int mapId;
    public static int previousScreen;
    public static String characterName = "";
    public static String message;
    public static Combatant player;
    public static EntityData currentLocation;
    public static boolean inBattle;
    public static boolean inMenu;
    public static boolean inDialog;
    public static int opponentWeaponId;
    public static MapEvent battleEvent;
    public static boolean mapLoaded;
    public static boolean keysLocked;
    public static boolean redrawAll;
    public static boolean tutorialDone;
    public static boolean storyShown;
    public static boolean loadRequested;
    public static boolean arenaMode;
    public static boolean cheatsEnabled;
    public static boolean tampered;
    public static boolean musicFailed;
    public static boolean previewReady;
    public static boolean levelChanged;
    public static boolean hasArmors;
    public static boolean hasItems;
    public static boolean hasWeapons;
    public static boolean hasIdols;
    public static int iconId;
    public static int currentEvent;
    public static int startMode;
    /**
     * Play time in milliseconds, the unit formatTime expects; it is set from a save in loadGame
     * and otherwise advanced through addElapsedTime.
     */
    private static long elapsedTime;

    public static long getElapsedTime()
    {
        return elapsedTime;
    }

    static {
        showFps = false;
        gameStarted = false;
        musicVolume = 0;
        vibrationEnabled = true;
        exitRequested = false;
        opponentWeaponId = -1;
        opponentId = -1;
        mapId = 98;
        previousScreen = -1;
        inBattle = false;
        inMenu = false;
    }

    /**
     * Saves are flushed before the MIDlet stops. The sound player may not have been created
     * yet, so it is checked for null first.
     */
    public static void exit()
    {
        SaveSlots.saveOptions();
        if(soundPlayer != null)
        {
            soundPlayer.stopAll();
        }
        midlet.exit();
    }

    public static void setElapsedTime(long time)
    {
        elapsedTime = time;
    }

    public static void addElapsedTime(long delta)
    {
        // The delta is added with no clamping, so a negative delta lowers the clock.
        elapsedTime += delta;
    }

    // formats a duration in milliseconds as hours:minutes
    public static String formatTime(long time)
    {
        int minutes = (int)(time / 60000L % 60L);
        int hours = (int)(time / 3600000L % 24L);
        String minutesText = minutes < 10 ? "0" + minutes : "" + minutes;
        // Adds back the whole days removed by the modulo, so hours never wrap at 24. For
        // 90,061,000 ms, minutes = 1501 % 60 = 1 and hours = 25 % 24 = 1; adding 1 day * 24 gives
        // 25, so the result is "25:01". Leftover seconds are dropped.
        hours += (int)(time / 3600000L / 24L) * 24;
        String hoursText = hours < 10 ? "0" + hours : "" + hours;
        return hoursText + ":" + minutesText;
    }

    public static String getElapsedTimeText()
    {
        return formatTime(elapsedTime);
    }

    /**
     * Returns false when SaveSlots.loadGame throws or yields null, and player is then left
     * untouched. On success a new Combatant replaces player, and every saved field is copied onto
     * it, including the play-time clock.
     */
    public static boolean loadGame(int slot)
    {
        boolean loaded = true;

        GameState state;
        try
        {
            state = SaveSlots.loadGame(slot);
        }
        catch(Exception e)
        {
        	state = null;
        }

        if(state != null)
        {
            // A loaded game always uses this fixed character model and weapon stage.
            characterId = 15;
            characterWeaponId = 42;
            player = new Combatant(-1, characterId, characterWeaponId, 2);
            // A new Stats object is built from the saved values, using the getters for power,
            // strength, dexterity, intelligence, armor and resistance, so the player does not
            // share the GameState's stats instance.
            player.stats = new Stats(state.stats.name, state.stats.classId, state.stats.job, state.stats.level, state.stats.experience, state.stats.gold, state.stats.baseMp, state.stats.baseAtk, state.stats.baseDef, state.stats.hp, state.stats.mp, state.stats.sp, state.stats.upgradeCountA, state.stats.upgradeCountB, state.stats.getPower(), state.stats.getStrength(), state.stats.getDexterity(), state.stats.getIntelligence(), state.stats.getArmor(), state.stats.getResistance());
            player.changePhase(state.phase);
            player.previousPhase = state.previousPhase;
            player.setItems(state.items);
            player.setAttackSkills(state.attackSkills);
            player.setSpells(state.spells);
            player.setArmors(state.armors);
            player.setWeapons(state.weapons);
            player.setIdols(state.idols);
            player.seed = state.seed;
            player.mainQuest = state.mainQuest;
            player.mainQuestStage = state.mainQuestStage;
            player.sideQuest = state.sideQuest;
            player.sideQuestStage = state.sideQuestStage;
            player.noteIds = state.noteIds;
            player.setCharacterLevel(state.stats.level);
            player.chapter = state.chapter;
            player.storyProgress = state.storyProgress;
            player.shownTips = state.shownTips;
            player.elementType = state.elementType;
            player.tier = state.tier;
            player.removedCount = state.removedCount;
            player.addedCount = state.addedCount;
            player.startTime = state.startTime;
            setElapsedTime(state.elapsedTime);
            int index;
            // Owned and learned ids are re-added one at a time through the player's own methods; a
            // null array in the save is skipped rather than treated as an error.
            if(state.ownedIds != null)
            {
                index = 0;

                while(index < state.ownedIds.length)
                {
                    player.addOwned(state.ownedIds[index]);
                    ++index;
                }
            }

            if(state.learnedIds != null)
            {
                index = 0;

                while(index < state.learnedIds.length)
                {
                    player.addLearned(state.learnedIds[index]);
                    ++index;
                }
            }

            player.savedArmors = state.savedArmors;
            player.savedWeapons = state.savedWeapons;
            player.savedItems = state.savedItems;
            player.savedIdols = state.savedIdols;
            player.savedGold = state.savedGold;
            player.setTransformed(state.transformed);
            // The saved attack skills, spells and stats are restored only when the transformed flag was
            // saved. HP is then reapplied after setTransformed.
            if(state.transformed)
            {
                player.savedAttackSkills = state.savedAttackSkills;
                player.savedSpells = state.savedSpells;
                player.savedStats = state.savedStats;
                player.stats.setHp(state.stats.hp);
            }
        }
        else
        {
            loaded = false;
        }

        return loaded;
    }

    /**
     * Any exception from SaveSlots is caught and reported as false; true means the call returned
     * normally.
     */
    public static boolean saveGame(int slot)
    {
        try
        {
            SaveSlots.saveGame(slot);
        }
        catch(Exception e)
        {
            return false;
        }

        return true;
    }

    /**
     * Stores options only, the same step exit performs first; game progress is written by
     * saveGame.
     */
    public static void saveSettings()
    {
        SaveSlots.saveOptions();
    }
}
