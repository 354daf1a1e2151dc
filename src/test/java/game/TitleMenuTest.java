package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The title menu (GameMenuScreen, state 0), driven with keys; one game for the class, steps in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest {

	/**
	 * Reads the current screen's index; menuCursors holds one cursor per screen.
	 */
	private static int screen() throws Exception {
		return ((Integer) Phone.getOf(Phone.scene(), "screenState")).intValue();
	}

	private static int cursor() throws Exception {
		return ((int[]) Phone.getOf(Phone.scene(), "menuCursors"))[screen()];
	}

	/**
	 * The row must be reachable by pressing DOWN, or this never returns.
	 */
	private static void cursorTo(int row) throws Exception {
		while (cursor() != row) {
			Phone.key(Phone.DOWN);
		}
	}

	private static int num(String path) throws Exception {
		return ((Number) Phone.get(path)).intValue();
	}

	/** Back to the title from where the game is; selects work 200 ms after the menu starts. */
	private static void toTitle() throws Exception {
		Phone.call(Phone.controller(), "setState", new Object[] { new Integer(0) });
		Phone.waitState(0, 10000);
		Phone.sleep(250);
	}

	@Test
	public void a_optionsHelpAndAbout() throws Exception {
		Phone.start(0);
		assertEquals(0, screen());

		// options: volume cycles over the levels (4 = off), vibration toggles
		cursorTo(1);
		Phone.key(Phone.FIRE);
		assertEquals(5, screen());
		int volume = num("GameCore.musicVolume");
		Phone.key(Phone.FIRE);
		// The volume wraps over 0 to 4.
		assertEquals((volume + 1) % 5, num("GameCore.musicVolume"));
		boolean vibration = ((Boolean) Phone.get("GameCore.vibrationEnabled")).booleanValue();
		Phone.key(Phone.DOWN);
		Phone.key(Phone.LSK);
		assertEquals(!vibration, ((Boolean) Phone.get("GameCore.vibrationEnabled")).booleanValue());
		Phone.key(Phone.RSK);
		assertEquals(0, screen());

		// help: the text menu, one text, scrolled down and up, back twice
		cursorTo(2);
		Phone.key(Phone.FIRE);
		assertEquals(6, screen());
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(18, screen());
		Object box = Phone.getOf(Phone.scene(), "messagePopup");
		// The text is longer than the box, so the box can scroll.
		Phone.call(box, "setText", new Object[] { "a long help text that takes more lines than the box can show at once. a long help text that takes more lines than the box can show at once. a long help text that takes more lines than the box can show at once." });
		Phone.key(Phone.DOWN);
		assertEquals(1, ((Integer) Phone.getOf(box, "scrollOffset")).intValue());
		// Scrolling the text moves the box and leaves the help menu's own cursor at 1.
		assertEquals(1, ((int[]) Phone.getOf(Phone.scene(), "menuCursors"))[6]);
		Phone.key(Phone.UP);
		assertEquals(0, ((Integer) Phone.getOf(box, "scrollOffset")).intValue());
		Phone.key(Phone.RSK);
		assertEquals(6, screen());
		Phone.key(Phone.RSK);
		assertEquals(0, screen());

		// about
		cursorTo(3);
		Phone.key(Phone.FIRE);
		assertEquals(7, screen());
		Properties jad = new Properties();
		// The version is read from Program.jad in the working directory.
		try (FileInputStream in = new FileInputStream("Program.jad")) {
			jad.load(in);
		}
		String about = (String) Phone.getOf(Phone.getOf(Phone.scene(), "messagePopup"), "text");
		assertTrue(about, about.endsWith("v" + jad.getProperty("MIDlet-Version")));
		Phone.key(Phone.RSK);
		assertEquals(0, screen());
	}

	@Test
	public void b_newGameContinueAndLoad() throws Exception {
		// no autosave: Play starts a new game at once, in the story
		cursorTo(0);
		Phone.key(Phone.FIRE);
		Phone.waitState(6, 10000);
		assertEquals(0, num("GameCore.player.storyProgress"));
		Object stats = Phone.get("GameCore.player.stats");
		// Slot 5 holds 55 experience and slots 4 and 0 hold 44, so the loaded value shows which
		// slot each path read.
		Phone.set(stats, "experience", new Integer(55));
		assertTrue(((Boolean) Phone.call(Phone.cls("GameCore"), "saveGame", new Object[] { new Integer(5) })).booleanValue());
		Phone.set(stats, "experience", new Integer(44));
		assertTrue(((Boolean) Phone.call(Phone.cls("GameCore"), "saveGame", new Object[] { new Integer(4) })).booleanValue());
		assertTrue(((Boolean) Phone.call(Phone.cls("GameCore"), "saveGame", new Object[] { new Integer(0) })).booleanValue());

		// '1' leaves the early story for the title; with an autosave Play opens the game menu
		Phone.key('1');
		Phone.waitState(0, 10000);
		Phone.sleep(250);
		Phone.key(Phone.FIRE);
		assertEquals(3, screen());
		cursorTo(2);
		Phone.key(Phone.FIRE);
		Phone.waitState(4, 20000);
		// Continue loads the save holding 55.
		assertEquals(55, num("GameCore.player.stats.experience"));

		// load: the slot list skips the empty slots 1-3 between slot 0 and the autosave in slot 4
		toTitle();
		Phone.key(Phone.FIRE);
		assertEquals(3, screen());
		cursorTo(1);
		Phone.key(Phone.FIRE);
		assertEquals(8, screen());
		assertEquals(0, cursor());
		Phone.key(Phone.DOWN);
		// DOWN goes from slot 0 straight to 4; UP goes back.
		assertEquals(4, cursor());
		Phone.key(Phone.UP);
		assertEquals(0, cursor());
		Phone.key(Phone.FIRE);
		Phone.waitState(4, 20000);
		// Slot 0 holds 44.
		assertEquals(44, num("GameCore.player.stats.experience"));
	}

	@Test
	public void c_exit() throws Exception {
		toTitle();
		Phone.key(Phone.RSK);
		// RSK opens the exit screen 10; LSK there confirms and destroys the MIDlet.
		assertEquals(10, screen());
		Phone.key(Phone.LSK);
		assertTrue(((Boolean) Phone.getOf(Phone.midlet(), "destroyed")).booleanValue());
	}
}
