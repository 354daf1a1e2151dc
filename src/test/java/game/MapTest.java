package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The world map (state 4) with keys: places, travel, map view, quests, sound, save, load, quit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTest {

	/**
	 * The tests run in name order on one running MIDlet: the first call starts a new game, later
	 * calls wait for the map and take the current scene.
	 */
	private static Object map() throws Exception {
		if (Phone.midlet() == null) {
			Phone.newGame(); // the player is set up by the title menu
			return Phone.storyToMap();
		}
		Phone.waitState(4, 20000);
		return Phone.scene();
	}

	private static int screen() throws Exception {
		// Goes through map() each time, so it follows whichever scene is current.
		return ((Integer) Phone.getOf(map(), "screen")).intValue();
	}

	/**
	 * Through Number, because fields such as musicVolume are held as Byte.
	 */
	private static int intOf(String path) throws Exception {
		return ((Number) Phone.get(path)).intValue();
	}

	/** On tab 0, moves the cursor to the place with the given list index and selects it. */
	private static void place(int index) throws Exception {
		assertEquals(0, screen());
		int[] sel = (int[]) Phone.getOf(map(), "selection");
		// sel is read once; the loop counts on the scene updating this same array as keys are
		// pressed.
		for (int i = 0; i < 30 && sel[0] != index; i++) {
			Phone.key(sel[0] < index ? Phone.DOWN : Phone.UP);
		}
		assertEquals(index, sel[0]);
		Phone.key(Phone.FIRE);
		Phone.tip(map());
	}

	private static void tab(int n) throws Exception {
		for (int i = 0; i < 10 && screen() != n; i++) {
			Phone.key(Phone.RIGHT);
			Phone.tip(map());
		}
		assertEquals(n, screen());
	}

	private static void item(int index) throws Exception {
		int s = screen();
		int[] sel = (int[]) Phone.getOf(map(), "selection");
		for (int i = 0; i < 30 && sel[s] != index; i++) {
			Phone.key(sel[s] < index ? Phone.DOWN : Phone.UP);
		}
		assertEquals(index, sel[s]);
		Phone.key(Phone.FIRE);
		Phone.tip(map());
	}

	@Test
	public void a_placesRunTheirEvents() throws Exception {
		map();
		Phone.fireTo(map(), 0); // from the main quest page to the place list
		// place 2 = a dialog (type 3)
		place(2);
		assertEquals(21, screen());
		assertTrue(Phone.getOf(map(), "dialogText") != null);
		Phone.fireTo(map(), 0);
		// place 3 = a reward (type 4): 10 gold, items
		int gold = intOf("GameCore.player.stats.gold");
		place(3);
		assertEquals(gold + 10, intOf("GameCore.player.stats.gold"));
		Phone.fireTo(map(), 13); // the reward page follows the dialog
		Phone.fireTo(map(), 0);
		// place 1 = rest (type 1) heals
		Object stats = Phone.get("GameCore.player.stats");
		// hp set to 1, so resting back to the maximum shows.
		Phone.call(stats, "setHp", new Object[] { new Integer(1) });
		place(1);
		assertEquals(15, screen());
		assertEquals(((Integer) Phone.call(stats, "getMaxHp", new Object[0])).intValue(), intOf("GameCore.player.stats.hp"));
		Phone.fireTo(map(), 0);
		// place 4 = a quest offer (type 5), accepted with LSK once read
		assertEquals(-1, intOf("GameCore.player.sideQuest"));
		place(4);
		assertEquals(22, screen());
		// FIRE pages the message until it is finished (at most 10 pages); only then does LSK
		// accept.
		for (int i = 0; i < 10 && !((Boolean) Phone.getOf(Phone.getOf(map(), "messageBox"), "finished")).booleanValue(); i++) {
			Phone.key(Phone.FIRE);
		}
		Phone.key(Phone.LSK);
		Phone.tip(map());
		assertEquals(16, screen());
		assertEquals(0, intOf("GameCore.player.sideQuest"));
		Phone.fireTo(map(), 0);
	}

	@Test
	public void ab_fleeingWhereTheHeroStandsOpensTheRoutes() throws Exception {
		map();
		// a new game stands on node 1 and came from node 1: fleeing walks nowhere (no division by a 0 px walk)
		assertEquals(intOf("GameCore.player.phase"), intOf("GameCore.player.previousPhase"));
		// Each flight adds one to stats.baseDef, which this test reads as the count of flights.
		int flights = intOf("GameCore.player.stats.baseDef");
		place(8); // an enemy camp (type 9)
		assertEquals(10, screen());
		Phone.key(Phone.RSK);
		// Screen 17 lasts while the flight plays; wait up to 2 s for it to end.
		for (int i = 0; i < 20 && screen() == 17; i++) {
			Phone.sleep(100);
		}
		Phone.tip(map());
		assertEquals(14, screen());
		assertEquals(flights + 1, intOf("GameCore.player.stats.baseDef"));
		// Still node 1: the hero fled to where he stood.
		assertEquals(1, intOf("GameCore.player.phase"));
		Phone.key(Phone.RSK);
		Phone.tip(map());
		assertEquals(0, screen());
	}

	@Test
	public void b_travelPicksARouteAndWalksThere() throws Exception {
		map();
		assertEquals(1, intOf("GameCore.player.phase"));
		Phone.key(Phone.RSK); // travel from a tab
		if (((Boolean) Phone.getOf(map(), "inventoryPrompt")).booleanValue()) {
			Phone.key(Phone.RSK); // RSK past the inventory prompt opens the routes
		}
		Phone.tip(map());
		assertEquals(14, screen());
		Object world = Phone.getOf(map(), "mapRenderer");
		assertEquals(12, ((Integer) Phone.getOf(world, "targetLocationId")).intValue());
		Phone.key(Phone.RIGHT);
		assertEquals(13, ((Integer) Phone.getOf(world, "targetLocationId")).intValue());
		Phone.key(Phone.LEFT);
		assertEquals(12, ((Integer) Phone.getOf(world, "targetLocationId")).intValue());
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		// The walk takes time; wait up to 6 s for the arrival.
		for (int i = 0; i < 60 && intOf("GameCore.player.phase") != 13; i++) {
			Phone.sleep(100);
		}
		assertEquals(13, intOf("GameCore.player.phase"));
		assertEquals(1, intOf("GameCore.player.previousPhase"));
		Phone.sleep(300);
		Phone.tip(map());
		assertEquals(14, screen()); // nothing happens at the ford: the routes open again
		Phone.key(Phone.RSK);
		Phone.tip(map());
		assertEquals(0, screen());
	}

	@Test
	public void c_mapViewPansWhileAnArrowIsHeld() throws Exception {
		map();
		tab(1);
		item(1);
		assertEquals(18, screen());
		Object world = Phone.getOf(map(), "mapRenderer");
		int x = ((Integer) Phone.getOf(world, "viewFixedX")).intValue();
		int y = ((Integer) Phone.getOf(world, "viewFixedY")).intValue();
		Object canvas = Display.getDisplay(Phone.midlet()).getCurrent();
		// Pans left only when x > 0, so the view always has room to move.
		int arrow = x > 0 ? Phone.LEFT : Phone.RIGHT;
		// Separate press and release calls hold the key for 400 ms, so the view pans while it is
		// down.
		Phone.call(canvas, "keyPressed", new Object[] { new Integer(arrow) });
		Phone.sleep(400);
		Phone.call(canvas, "keyReleased", new Object[] { new Integer(arrow) });
		Phone.sleep(100);
		int x2 = ((Integer) Phone.getOf(world, "viewFixedX")).intValue();
		assertTrue("view x " + x + " -> " + x2, arrow == Phone.LEFT ? x2 < x : x2 > x);
		Phone.sleep(200);
		assertEquals(x2, ((Integer) Phone.getOf(world, "viewFixedX")).intValue()); // stops on release
		assertEquals(y, ((Integer) Phone.getOf(world, "viewFixedY")).intValue());
		Phone.key(Phone.RSK);
		assertEquals(1, screen());
	}

	@Test
	public void d_questPages() throws Exception {
		map();
		tab(3);
		// Needs the side quest that a_ accepted, so it depends on the name order.
		item(1); // the side quest taken in a_
		assertEquals(16, screen());
		Phone.key(Phone.FIRE);
		assertEquals(3, screen());
		item(0);
		assertEquals(20, screen());
		Phone.key(Phone.FIRE);
		assertEquals(3, screen());
		item(2);
		assertEquals(23, screen());
		Phone.key(Phone.FIRE);
		assertEquals(3, screen());
	}

	@Test
	public void e_soundTogglesVolumeAndVibration() throws Exception {
		map();
		tab(4);
		item(2);
		assertEquals(5, screen());
		int volume = intOf("GameCore.musicVolume");
		boolean vibration = ((Boolean) Phone.get("GameCore.vibrationEnabled")).booleanValue();
		Phone.key(Phone.FIRE);
		// The volume runs 0 to 4, so 4 wraps to 0.
		assertEquals((volume + 1) % 5, intOf("GameCore.musicVolume"));
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(!vibration, ((Boolean) Phone.get("GameCore.vibrationEnabled")).booleanValue());
		Phone.key(Phone.RSK);
		assertEquals(4, screen());
	}

	@Test
	public void f_saveThenLoadRestoresTheGame() throws Exception {
		map();
		tab(4);
		// with no save in any slot (the autosave in slot 4 removed) the load list opens on its last slot
		Phone.call(Phone.cls("javax.microedition.rms.RecordStore"), "deleteRecordStore", new Object[] { Phone.get("SaveSlots.gameStoreName") + "4" });
		String[] before = (String[]) Phone.call(Phone.cls("SaveSlots"), "getSaveTitles", new Object[0]);
		for (int i = 0; i < before.length; i++) {
			assertEquals("---- ----", before[i]);
		}
		int[] sel = (int[]) Phone.getOf(map(), "selection");
		item(0);
		assertEquals(6, screen());
		// With no save, the load list opens on its last slot, 4.
		assertEquals(4, sel[6]);
		Phone.key(Phone.RSK);
		assertEquals(4, screen());
		item(1); // save
		assertEquals(7, screen());
		item(1); // slot 1
		assertEquals(8, screen());
		item(0); // yes
		assertEquals(25, screen());
		String[] after = (String[]) Phone.call(Phone.cls("SaveSlots"), "getSaveTitles", new Object[0]);
		assertFalse("---- ----".equals(after[1]));
		// Gold is read after the save, to compare with what the load restores.
		int gold = intOf("GameCore.player.stats.gold");
		Phone.key(Phone.FIRE); // the notice returns to the slot list
		assertEquals(7, screen());
		Phone.key(Phone.RSK);
		assertEquals(4, screen());
		// the game moves on, then the save is loaded back
		Phone.set(Phone.get("GameCore.player.stats"), "gold", new Integer(gold + 500));
		Object before2 = Phone.get("GameCore.player");
		item(0); // load
		assertEquals(6, screen());
		// down from slot 1 steps over the empty slots after it and stays on the list; up comes back
		assertEquals(1, sel[6]);
		Phone.key(Phone.DOWN);
		assertEquals(4, sel[6]);
		Phone.key(Phone.UP);
		assertEquals(1, sel[6]);
		item(1);
		assertEquals(8, screen());
		item(0);
		map();
		// Loading builds a new player object.
		assertTrue(before2 != Phone.get("GameCore.player"));
		assertEquals(gold, intOf("GameCore.player.stats.gold"));
		// Phase 13 comes from the walk in b_, sideQuest 0 from a_.
		assertEquals(13, intOf("GameCore.player.phase"));
		assertEquals(0, intOf("GameCore.player.sideQuest"));
	}

	@Test
	public void g_quitSavesSlotFiveAndShowsTheTitle() throws Exception {
		map();
		Phone.fireTo(map(), 0);
		assertFalse(((Boolean) Phone.call(Phone.cls("SaveSlots"), "hasSlotFiveSave", new Object[0])).booleanValue());
		tab(4);
		item(3);
		assertEquals(8, screen());
		Phone.key(Phone.FIRE); // yes (the cursor starts there)
		Phone.waitState(0, 10000);
		assertTrue(((Boolean) Phone.call(Phone.cls("SaveSlots"), "hasSlotFiveSave", new Object[0])).booleanValue());
	}

	@Test
	public void h_anEncounterPlaceStartsTheFight() throws Exception {
		Phone.waitState(0, 10000);
		// what the title menu's continue does
		assertTrue(((Boolean) Phone.call(Phone.cls("GameCore"), "loadGame", new Object[] { new Integer(5) })).booleanValue());
		Phone.call(Phone.controller(), "setState", new Object[] { new Integer(4) });
		map();
		Phone.fireTo(map(), 0);
		Phone.key(Phone.RSK); // back to the start
		if (((Boolean) Phone.getOf(map(), "inventoryPrompt")).booleanValue()) {
			Phone.key(Phone.RSK);
		}
		Phone.tip(map());
		Phone.key(Phone.FIRE);
		// Wait up to 6 s for the walk back to node 1.
		for (int i = 0; i < 60 && intOf("GameCore.player.phase") != 1; i++) {
			Phone.sleep(100);
		}
		assertEquals(1, intOf("GameCore.player.phase"));
		Phone.sleep(300);
		Phone.tip(map());
		Phone.key(Phone.RSK);
		Phone.tip(map());
		place(6); // an encounter (type 7)
		assertEquals(9, screen());
		Phone.key(Phone.FIRE); // fight
		Phone.waitState(2, 10000);
	}

	/** At the ford (one route, back to node 1) with the routes open, the route cursor wraps from its last entry. */
	@Test
	public void bb_routeCursorWrapsFromTheLastRoute() throws Exception {
		// Runs after b_, at the ford, node 13.
		map();
		Phone.key(Phone.RSK);
		if (((Boolean) Phone.getOf(map(), "inventoryPrompt")).booleanValue()) {
			Phone.key(Phone.RSK);
		}
		Phone.tip(map());
		assertEquals(14, screen());
		Object world = Phone.getOf(map(), "mapRenderer");
		assertEquals(1, ((Vector) Phone.getOf(Phone.getOf(world, "currentLocation"), "neighbourIds")).size());
		// With one neighbour the last route is also the first, so the wrapped cursor stays on node
		// 1.
		Phone.call(world, "skipPathTo", new Object[] { new Integer(intOf("GameCore.player.previousPhase")) });
		assertEquals(1, ((Integer) Phone.getOf(world, "targetLocationId")).intValue());
		Phone.key(Phone.RSK);
		Phone.tip(map());
		assertEquals(0, screen());
	}
}
