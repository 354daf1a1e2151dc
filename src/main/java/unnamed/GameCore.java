package unnamed;

import Main.MainMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Process-wide static state for the MIDlet. It holds screens, the player and the save slot
 * helpers.
 */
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
    public static int characterId = 14;
    public static int characterLevel = 40;
    public static int opponentStatA = 8;
    public static int opponentId;
    public static int mapId;
    public static int previousScreen;
    public static String characterName = "";
    public static String message;
    public static Combatant player;
    public static EntityData entityData;
    public static boolean inBattle;
    public static boolean inMenu;
    public static boolean inDialog;
    public static int opponentStatB;
    public static ActorData actorData;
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
    public static boolean hasSpells;
    public static boolean hasItems;
    public static boolean hasSkills;
    public static boolean hasEffects;
    public static int iconId;
    public static int currentEvent;
    public static int startMode;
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
        opponentStatB = -1;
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
        elapsedTime += delta;
    }

    // formats a duration in milliseconds as hours:minutes
    public static String formatTime(long time)
    {
        // Hours are not wrapped at 24, because whole days are added back. For example, 90061000 ms
        // gives "25:01". Both parts are padded to two digits.
        int minutes = (int)(time / 60000L % 60L);
        int hours = (int)(time / 3600000L % 24L);
        String minutesText = minutes < 10 ? "0" + minutes : "" + minutes;
        hours += (int)(time / 3600000L / 24L) * 24;
        String hoursText = hours < 10 ? "0" + hours : "" + hours;
        String result;
        result = hoursText + ":" + minutesText;


        return result;
    }

    public static String getElapsedTimeText()
    {
        return formatTime(elapsedTime);
    }

    /**
     * Any exception while reading the slot is treated as an empty slot. In that case the method
     * returns false and leaves player untouched.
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
            characterLevel = 42;
            player = new Combatant(-1, characterId, characterLevel, 2);
            // Stats are rebuilt first, because later steps such as setCharacterLevel and setHp act
            // on them.
            player.stats = new Stats(state.player.name, state.player.classId, state.player.job, state.player.level, state.player.experience, state.player.baseHp, state.player.baseMp, state.player.baseAtk, state.player.baseDef, state.player.hp, state.player.mp, state.player.sp, state.player.upgradeCountA, state.player.upgradeCountB, state.player.getPower(), state.player.getStrength(), state.player.getDexterity(), state.player.getIntelligence(), state.player.getArmor(), state.player.getResistance());
            player.changePhase(state.score);
            player.previousPhase = state.level;
            player.setItems(state.sprites);
            player.setSoldiers(state.blocks);
            player.setArchers(state.tiles);
            player.setSpells(state.enemies);
            player.setSkills(state.effects);
            player.setStatuses(state.triggers);
            player.seed = state.elapsed;
            player.cooldownC = state.width;
            player.cooldownD = state.height;
            player.cooldownA = state.cellSize;
            player.cooldownB = state.frameCount;
            player.targetIds = state.scores;
            player.setCharacterLevel(state.player.level);
            player.cooldownE = state.cursor;
            player.cooldownF = state.offsetX;
            player.sequence = state.offsetY;
            player.elementType = state.musicTrack;
            player.tier = state.fadeMode;
            player.removedCount = state.speedLevel;
            player.addedCount = state.difficulty;
            player.startTime = state.lastUpdate;
            setElapsedTime(state.startTime);
            int index;
            // A null owned list or learned list is skipped, so older or partial saves still load.
            if(state.recordBuffer != null)
            {
                index = 0;

                while(index < state.recordBuffer.length)
                {
                    player.addOwned(state.recordBuffer[index]);
                    ++index;
                }
            }

            if(state.saveData != null)
            {
                index = 0;

                while(index < state.saveData.length)
                {
                    player.addLearned(state.saveData[index]);
                    ++index;
                }
            }

            player.savedSpells = state.walls;
            player.savedSkills = state.pickups;
            player.savedItems = state.bullets;
            player.savedStatuses = state.portals;
            player.savedEnergy = state.retries;
            player.setTransformed(state.gameOver);
            // The saved soldiers, archers and stats are restored only when the gameOver flag was
            // saved. HP is then reapplied after setTransformed.
            if(state.gameOver)
            {
                player.savedSoldiers = state.bonusBlocks;
                player.savedArchers = state.bonusTiles;
                player.savedStats = state.camera;
                player.stats.setHp(state.player.hp);
            }
        }
        else
        {
            loaded = false;
        }

        return loaded;
    }

    /**
     * Writes the current game to the slot. Any exception becomes false.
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

    public static void saveSettings()
    {
        SaveSlots.saveOptions();
    }
}
