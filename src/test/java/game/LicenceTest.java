package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The licence entry of the title menu (screens 23 to 25): a wrong activation code is refused; from
 * chapter 2 on, without activation, the map and the battle leave for the title menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LicenceTest {

	private static int screen() throws Exception {
		return ((Integer) Phone.getOf(Phone.scene(), "screenState")).intValue();
	}

	private static void cursorTo(int row) throws Exception {
		while (((int[]) Phone.getOf(Phone.scene(), "menuCursors"))[screen()] != row) {
			Phone.key(Phone.DOWN);
		}
	}

	private static void assertLicenceEntry() throws Exception {
		Object menu = Phone.scene();
		assertFalse(((Boolean) Phone.getOf(menu, "codeMatched")).booleanValue());
		assertEquals(5, ((Integer) Phone.getOf(menu, "optionalSlot")).intValue());
		assertEquals("Activate licence", ((String[]) Phone.getOf(menu, "menuItems"))[5]);
	}

	/** Each line that the box wrapped, drawn as FontRenderer.drawText advances, fits the box's text width. */
	private static void assertFitsItsBox(Object box) throws Exception {
		Graphics g = Image.createImage(176, 20).getGraphics();
		int width = Phone.num(box, "right") - Phone.num(box, "left") - 4 * Phone.num(Phone.cls("HudRenderer"), "cellPad");
		String[] lines = (String[]) Phone.getOf(box, "lines");
		assertTrue(lines.length > 1);
		for (int i = 0; i < lines.length; i++) {
			int drawn = 0;
			for (int c = 0; c < lines[i].length(); c++) {
				drawn += 1 + ((Integer) Phone.call(Phone.cls("BitmapFont"), "drawText", new Object[] { g, lines[i].substring(c, c + 1), new Integer(0), new Integer(0), new Integer(20) })).intValue();
			}
			assertTrue(lines[i] + ": " + drawn + " > " + width, drawn <= width);
		}
	}

	@Test
	public void a_wrongCodeIsRefusedAndTheEntryStays() throws Exception {
		Phone.start(0);
		assertLicenceEntry();
		cursorTo(5);
		Phone.key(Phone.FIRE);
		assertEquals(23, screen());
		// no code requested yet: entering one is refused
		cursorTo(1);
		Phone.key(Phone.FIRE);
		assertEquals(25, screen());
		assertFitsItsBox(Phone.getOf(Phone.scene(), "messagePopup"));
		Phone.key(Phone.FIRE);
		assertEquals(23, screen());

		// the request, as "get activation code" stores it before it opens the (not real) page
		Class licence = Phone.cls("LicenseCheck");
		Phone.call(licence, "reset", new Object[0]);
		String code = (String) Phone.call(licence, "getCode", new Object[0]);
		Phone.key(Phone.FIRE);
		assertEquals(24, screen());
		Phone.key('1');
		Phone.key('2'); // character 12: a check character is never below 0x100
		assertEquals("12", Phone.getOf(Phone.scene(), "codeInput"));
		Phone.key(Phone.FIRE);
		assertEquals(25, screen()); // "Wrong activation code."
		assertEquals('\u0000', ((Character) Phone.getOf(licence, "expectedChar")).charValue());
		Phone.key(Phone.FIRE);
		assertEquals(23, screen());
		Phone.key(Phone.RSK);
		assertEquals(0, screen());
		assertLicenceEntry();

		// the next start reads the stored request: same code, still not activated
		Phone.restart(0);
		licence = Phone.cls("LicenseCheck");
		assertEquals(code, Phone.call(licence, "getCode", new Object[0]));
		assertEquals('\u0000', ((Character) Phone.getOf(licence, "expectedChar")).charValue());
		assertLicenceEntry();
	}

	/** The title menu shows the licence notice (44) once: GameCore.tampered, set by the re-check, is spent. */
	private static void assertTamperNotice() throws Exception {
		Phone.waitState(0, 20000);
		Phone.sleep(250);
		Object menu = Phone.scene();
		assertEquals(25, screen());
		Object strings = Phone.getOf(menu, "strings");
		assertEquals(Phone.call(strings, "getString", new Object[] { new Integer(44) }),
				Phone.getOf(Phone.getOf(menu, "messagePopup"), "text"));
		assertFalse(((Boolean) Phone.get("GameCore.tampered")).booleanValue());
		Phone.key(Phone.FIRE);
		assertEquals(0, screen());
	}

	private static int mapScreen(Object map) throws Exception {
		return ((Integer) Phone.getOf(map, "screen")).intValue();
	}

	private static boolean tip(Object map) throws Exception {
		return ((Boolean) Phone.getOf(map, "tipShowing")).booleanValue();
	}

	/** A new game from the title menu, moved on to chapter 2 (the chapter field advanceLevel raises). */
	private static Object chapterTwo() throws Exception {
		Phone.key(Phone.FIRE); // play -> new game -> story
		Phone.waitState(6, 10000);
		Object player = Phone.get("GameCore.player");
		Phone.set(player, "chapter", new Integer(2));
		return player;
	}

	@Test
	public void b_fromChapterTwoTheMapAndTheBattleLeaveWithoutActivation() throws Exception {
		Phone.waitState(0, 10000);
		Phone.sleep(250);
		Object player = chapterTwo();
		Object map = Phone.storyToMap();
		// FIRE past the quest page and tips; RSK on the place list (and past the inventory prompt)
		// opens the routes; FIRE there walks to node 2
		for (int i = 0; i < 8 && (mapScreen(map) != 14 || tip(map)); i++) {
			boolean prompt = ((Boolean) Phone.getOf(map, "inventoryPrompt")).booleanValue();
			Phone.key(!tip(map) && (mapScreen(map) == 0 || prompt) ? Phone.RSK : Phone.FIRE);
		}
		assertEquals(14, mapScreen(map));
		Phone.key(Phone.FIRE);
		assertTamperNotice();
		assertEquals(1, ((Number) Phone.getOf(player, "phase")).intValue()); // the node was not entered

		// a map fight in chapter 2, set up as the map does before an encounter
		chapterTwo();
		Phone.startMapFight();
		assertTamperNotice();
	}
}
