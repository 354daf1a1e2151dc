package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.util.Arrays;

import org.microemu.app.util.MIDletResourceLoader;

import org.junit.BeforeClass;
import org.junit.Test;

/** The game model inside the started game: save/load, equipment bonuses, string tables. */
public class ModelTest {

	/**
	 * A string table entry equal to this marker, or null, counts as a text that failed to load.
	 */
	private static final String ERR = "<ERROR|LANG>";

	/**
	 * One new game serves every test in the class, so each test reads its starting values instead
	 * of assuming fixed ones.
	 */
	@BeforeClass
	public static void newGame() throws Exception {
		Phone.newGame();
	}

	private static Object res(String method, Object[] args) throws Exception {
		return Phone.call(Phone.cls("ResourceManager"), method, args);
	}

	/**
	 * The getter must return an Integer; any other return type fails the cast.
	 */
	private static int stat(Object stats, String getter) throws Exception {
		return ((Integer) Phone.call(stats, getter, new Object[0])).intValue();
	}

	/**
	 * Renders an array as "[id/f1/f2 ... ]", e.g. "[0/a 1/b ]" for two entries and one field. A
	 * null array renders as "[]", the same as an empty one.
	 */
	private static String list(Object arr, String[] fields) throws Exception {
		StringBuffer b = new StringBuffer("[");
		for (int i = 0; arr != null && i < Array.getLength(arr); i++) {
			Object e = Array.get(arr, i);
			b.append(Phone.getOf(e, "id"));
			for (int f = 0; f < fields.length; f++) {
				b.append('/').append(Phone.getOf(e, fields[f]));
			}
			b.append(' ');
		}
		return b.append(']').toString();
	}

	/**
	 * Holds raw fields and derived getters. The getters include equipment bonuses, so equal
	 * snapshots also mean the loaded equipment gives the same bonuses. Lists are compared as
	 * strings, so entry order must survive the load too.
	 */
	private static String snapshot(Object p) throws Exception {
		Object s = Phone.getOf(p, "stats");
		StringBuffer b = new StringBuffer();
		String[] f = { "name", "level", "experience", "hp", "mp", "sp", "upgradeCountA", "upgradeCountB" };
		for (int i = 0; i < f.length; i++) {
			b.append(f[i]).append('=').append(Phone.getOf(s, f[i])).append(' ');
		}
		String[] g = { "getMaxHp", "getMaxMp", "getPower", "getArmor", "getResistance", "getStrength", "getDexterity", "getIntelligence" };
		for (int i = 0; i < g.length; i++) {
			b.append(g[i]).append('=').append(stat(s, g[i])).append(' ');
		}
		b.append("\nweapons ").append(list(Phone.getOf(p, "weapons"), new String[] { "equipped", "amount" }));
		b.append("\narmours ").append(list(Phone.getOf(p, "armors"), new String[] { "applied", "quantity" }));
		b.append("\nitems ").append(list(Phone.getOf(p, "items"), new String[] { "selected", "hasTiming", "quantity" }));
		b.append("\nattacks ").append(list(Phone.getOf(p, "attackSkills"), new String[] { "equipped" }));
		b.append("\nmagic ").append(list(Phone.getOf(p, "spells"), new String[] { "equipped" }));
		b.append("\nchapter ").append(Phone.getOf(p, "chapter")).append(" story ").append(Phone.getOf(p, "storyProgress"));
		return b.toString();
	}

	@Test
	public void savedGameLoadsBackWithTheSameStatsInventoryAndEquipment() throws Exception {
		Object p = Phone.get("GameCore.player");
		Object stats = Phone.getOf(p, "stats");
		Phone.call(p, "addWeapon", new Object[] { res("getWeapon", new Object[] { new Integer(1) }) });
		Phone.call(p, "addArmor", new Object[] { res("getArmor", new Object[] { new Integer(1) }) });
		Phone.call(p, "addItem", new Object[] { res("getItem", new Object[] { new Integer(1), Boolean.FALSE }) });
		// wear weapon 1 and armour 1 instead of the starting ones
		Object[] weapons = (Object[]) Phone.getOf(p, "weapons");
		// Index 0 is taken as the worn starting weapon and the last entry as the one just added.
		Phone.call(weapons[0], "remove", new Object[] { p });
		Phone.call(weapons[weapons.length - 1], "apply", new Object[] { p });
		Object[] armours = (Object[]) Phone.getOf(p, "armors");
		Phone.call(armours[0], "unequip", new Object[] { p });
		Phone.call(armours[armours.length - 1], "equip", new Object[] { p });
		// With the new hero's 150 threshold (see StatsTest), 200 experience raises the level, so
		// level and upgrade counts are saved with values that are not their defaults.
		Phone.call(stats, "gainExp", new Object[] { new Integer(200) });
		// Hp below max shows up if the load refills or recomputes hp.
		Phone.call(stats, "setHp", new Object[] { new Integer(stat(stats, "getMaxHp") - 7) });

		String before = snapshot(p);
		assertTrue(((Boolean) Phone.call(Phone.cls("GameCore"), "saveGame", new Object[] { new Integer(1) })).booleanValue());
		assertTrue(((Boolean) Phone.call(Phone.cls("GameCore"), "loadGame", new Object[] { new Integer(1) })).booleanValue());
		Object loaded = Phone.get("GameCore.player");
		// loadGame must replace the player, so the snapshot below reads restored data, not the
		// same object.
		assertNotSame(p, loaded);
		assertEquals(before, snapshot(loaded));
	}

	@Test
	public void equipmentBonusesComeOnWithEquipAndOffWithUnequip() throws Exception {
		Object p = Phone.get("GameCore.player");
		Object s = Phone.getOf(p, "stats");
		int power = stat(s, "getPower"), str = stat(s, "getStrength"), armor = stat(s, "getArmor");
		int res = stat(s, "getResistance"), maxHp = stat(s, "getMaxHp");

		// weapon 1: power +3, strength +2, armour +1
		Object weapon = res("getWeapon", new Object[] { new Integer(1) });
		Phone.call(weapon, "apply", new Object[] { p });
		assertEquals(power + 3, stat(s, "getPower"));
		assertEquals(str + 2, stat(s, "getStrength"));
		assertEquals(armor + 1, stat(s, "getArmor"));
		// Max hp rises by 30 with the weapon's 2 strength points.
		assertEquals(maxHp + 30, stat(s, "getMaxHp"));
		// Hp at the raised max makes remove bring hp back down to the old max.
		Phone.call(s, "setHp", new Object[] { new Integer(maxHp + 30) });
		Phone.call(weapon, "remove", new Object[] { p });
		assertEquals(power, stat(s, "getPower"));
		assertEquals(str, stat(s, "getStrength"));
		assertEquals(armor, stat(s, "getArmor"));
		assertEquals(maxHp, ((Integer) Phone.getOf(s, "hp")).intValue()); // the strength hp goes with it

		// armour 1: power +2, armour +4, resistance +1
		Object armour = res("getArmor", new Object[] { new Integer(1) });
		Phone.call(armour, "equip", new Object[] { p });
		assertEquals(power + 2, stat(s, "getPower"));
		assertEquals(armor + 4, stat(s, "getArmor"));
		assertEquals(res + 1, stat(s, "getResistance"));
		Phone.call(armour, "unequip", new Object[] { p });
		assertEquals(power, stat(s, "getPower"));
		assertEquals(armor, stat(s, "getArmor"));
		assertEquals(res, stat(s, "getResistance"));
	}

	/**
	 * Every entry must be non-null and differ from ERR; a failure names the table and the index.
	 */
	private static void assertTexts(Object table, String field, String what) throws Exception {
		Object[] texts = (Object[]) Phone.getOf(table, field);
		for (int i = 0; i < texts.length; i++) {
			assertTrue(what + " " + i, texts[i] != null && !ERR.equals(texts[i]));
		}
	}

	/** A method handle: reflective constructors stop working in the MIDlet loader after 15 calls. */
	private static Object make(String cls, int arg) throws Throwable {
		// publicLookup reaches only a public class with a public constructor taking one int.
		return MethodHandles.publicLookup().findConstructor(Phone.cls(cls), MethodType.methodType(void.class, int.class)).invoke(arg);
	}

	@Test
	public void stringTablesReadTheirTexts() throws Throwable {
		// newInstance needs a public no-argument constructor.
		Object menu = Phone.cls("ModMenuStrings").newInstance();
		assertTexts(menu, "strings", "ModMenu");
		assertTrue(((String) Phone.call(menu, "getString", new Object[] { new Integer(0) })).length() > 0);
		for (int ch = 1; ch <= 9; ch++) {
			Object chapter = make("TextBundle", ch);
			assertTexts(chapter, "strings", "Chapter" + ch);
		}
		Object p = Phone.get("GameCore.player");
		Object story = Phone.getOf(p, "storyProgress");
		try {
			// storyProgress is set one below each cut's number before that cut is built. The
			// finally puts the old value back for the other tests sharing this game.
			for (int progress = 0; progress < 24; progress++) {
				Phone.set(p, "storyProgress", new Integer(progress));
				Object cut = make("LangStrings", progress + 1);
				assertTexts(cut, "lines", "Cut" + (progress + 1));
			}
		} finally {
			Phone.set(p, "storyProgress", story);
		}
	}

	/** Hands out resources as a phone's jar stream may: available() and each read give at most 8 bytes. */
	private static final class InPieces extends ClassLoader {
		InPieces(ClassLoader parent) {
			super(parent);
		}

		public InputStream getResourceAsStream(String name) {
			// A missing resource stays null instead of being wrapped.
			InputStream in = getParent().getResourceAsStream(name);
			return in == null ? null : new FilterInputStream(in) {
				public int available() throws IOException {
					// A loader that sizes its buffer from available() gets at most 8 here.
					return Math.min(8, super.available());
				}

				public int read(byte[] b, int off, int len) throws IOException {
					// A read gives at most 8 bytes even when more are asked for, so a loader must
					// keep reading until -1.
					return super.read(b, off, Math.min(8, len));
				}
			};
		}
	}

	/**
	 * Three loaders, with results made comparable by equals: arrays become strings, and a missing
	 * image gives a null width.
	 */
	private static Object[] loads() throws Exception {
		Object image = Phone.call(Phone.cls("ImageLoader"), "loadImage", new Object[] { "/data/interface/R176x220/m_map_places.png" });
		return new Object[] { image == null ? null : Phone.call(image, "getWidth", new Object[0]),
				Arrays.toString((int[]) Phone.call(Phone.cls("DataLoader"), "loadMap", new Object[] { "/data/text/cam_20.txt" })),
				Arrays.toString((byte[]) Phone.call(Phone.cls("ResourceReader"), "readResourceBytes", new Object[] { "/data/3d/high/fx_warcry.mbac" })) };
	}

	@Test
	public void loadersReadWholeFiles() throws Throwable {
		// a cut file holds its own count of lines, whatever cut the story is at
		Object p = Phone.get("GameCore.player");
		Object story = Phone.getOf(p, "storyProgress");
		Phone.set(p, "storyProgress", new Integer(0));
		try {
			Object cut = make("LangStrings", 3);
			assertTexts(cut, "lines", "Cut3");
			// A cut file gives exactly its own three lines while storyProgress is 0.
			assertEquals(3, ((Object[]) Phone.getOf(cut, "lines")).length);
		} finally {
			Phone.set(p, "storyProgress", story);
		}

		// a map file that ends with a line break
		assertEquals("[-1, 0, 0, 0, 1000, 0, 0, 0]",
				Arrays.toString((int[]) Phone.call(Phone.cls("DataLoader"), "loadMap", new Object[] { "/data/text/cam_newline.txt" })));

		// resources whose streams come in short pieces load as they do whole
		Object[] whole = loads();
		ClassLoader loader = MIDletResourceLoader.classLoader;
		// The loader is static. The finally restores it so later tests read whole streams.
		MIDletResourceLoader.classLoader = new InPieces(loader);
		try {
			assertEquals(Arrays.asList(whole), Arrays.asList(loads()));
		} finally {
			MIDletResourceLoader.classLoader = loader;
		}
	}
}
