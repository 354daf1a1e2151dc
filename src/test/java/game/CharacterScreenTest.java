package game;

import static org.junit.Assert.assertEquals;

import harness.Phone;

import org.junit.Test;

/** The character screen (CharacterScreen, state 9), driven with keys, with the player of a new game. */
public class CharacterScreenTest {

	/**
	 * The fields read here are held as Integer.
	 */
	private static int field(Object o, String name) throws Exception {
		return ((Integer) Phone.getOf(o, name)).intValue();
	}

	@Test
	public void statsListScrollsAndBackLeadsToTheMap() throws Exception {
		Phone.newGame();
		Phone.call(Phone.controller(), "setState", new Object[] { new Integer(9) });
		Phone.waitState(9, 10000);
		Phone.sleep(250);
		Object screen = Phone.scene();
		assertEquals(0, field(screen, "mode"));

		// LSK shows the stats list; UP/DOWN scroll it; RSK goes back to the model, then to the map
		Phone.key(Phone.LSK);
		assertEquals(1, field(screen, "mode"));
		Object list = Phone.getOf(screen, "optionList");
		String[] values = (String[]) Phone.getOf(list, "descriptions");
		assertEquals("1", values[0]);
		// all eight rows fit this screen; a window of five (a smaller screen) scrolls by rows and stops
		// when the last row is at the bottom
		Phone.set(list, "visibleRows", new Integer(5));
		for (int i = 0; i < 4; i++) {
			Phone.key(Phone.DOWN);
		}
		// Eight rows in a window of five allow at most 8 - 5 = 3 rows of offset, so the fourth
		// DOWN stays at 3.
		assertEquals(3, field(list, "scrollOffset"));
		Phone.key(Phone.UP);
		assertEquals(2, field(list, "scrollOffset"));
		Phone.key(Phone.RSK);
		assertEquals(0, field(screen, "mode"));
		Phone.key(Phone.RSK);
		Phone.waitState(4, 20000);

		// the map's character tab, first item, opens it again (after the map's queued pages)
		Phone.sleep(250);
		Object map = Phone.scene();
		// At most six presses: FIRE dismisses a tip or a page past screen 4, RIGHT moves to the
		// next tab.
		for (int i = 0; i < 6 && field(map, "screen") != 2; i++) {
			boolean page = field(map, "screen") > 4 || ((Boolean) Phone.getOf(map, "tipShowing")).booleanValue();
			Phone.key(page ? Phone.FIRE : Phone.RIGHT);
		}
		assertEquals(2, field(map, "screen"));
		Phone.key(Phone.FIRE);
		Phone.waitState(9, 10000);
	}
}
