package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import org.junit.Test;

/** The equipment and inventory screen (state 3), opened from map tab 2 item 2, driven with keys. */
public class EquipmentScreenTest {

	private static Object map;

	private static boolean flag(Object owner, String field) throws Exception {
		return ((Boolean) Phone.getOf(owner, field)).booleanValue();
	}

	/** Moves the selection of the list the scene shows to the entry with the given id. */
	private static Object select(Object list, int id) throws Exception {
		// At most 30 presses, so an id the list does not hold fails at the assertion below.
		for (int i = 0; i < 30 && Phone.num(Phone.call(list, "getSelected", new Object[0]), "id") != id; i++) {
			Phone.key(Phone.DOWN);
		}
		Object entry = Phone.call(list, "getSelected", new Object[0]);
		assertEquals(id, Phone.num(entry, "id"));
		return entry;
	}

	/**
	 * Answers null when no entry has the id, as for a potion stack that is used up.
	 */
	private static Object entry(Object[] entries, int id) throws Exception {
		for (int i = 0; i < entries.length; i++) {
			if (Phone.num(entries[i], "id") == id) {
				return entries[i];
			}
		}
		return null;
	}

	@Test
	public void equipRemoveAndUse() throws Exception {
		Phone.newGame();
		map = Phone.storyToMap();
		Phone.fireTo(map, 0);
		// place 3 = a reward: armour 1 (a power bonus of 2) and potion 0
		for (int i = 0; i < 3; i++) {
			Phone.key(Phone.DOWN);
		}
		Phone.key(Phone.FIRE);
		// The reward page, then back to the place list.
		Phone.fireTo(map, 13);
		Phone.fireTo(map, 0);
		// The tip is dismissed after each RIGHT, so the next RIGHT moves the tab again.
		while (Phone.num(map, "screen") != 2) {
			Phone.key(Phone.RIGHT);
			Phone.tip(map);
		}
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE); // tab 2 item 2
		Phone.waitState(3, 10000);

		Object shop = Phone.scene();
		Object list = Phone.getOf(shop, "list");
		Object player = Phone.get("GameCore.player");
		Object stats = Phone.getOf(player, "stats");
		// At most six presses to reach category 1.
		for (int i = 0; i < 6 && Phone.num(shop, "category") != 1; i++) {
			Phone.key(Phone.RIGHT); // to the armour
		}
		Object worn = entry((Object[]) Phone.getOf(player, "armors"), 0);
		assertTrue(flag(worn, "applied"));
		Object armour = select(list, 1);
		// Read before equipping, so the armour's bonus of 2 shows as power + 2.
		int power = ((Integer) Phone.call(stats, "getPower", new Object[0])).intValue();
		assertFalse(flag(armour, "applied"));
		Phone.key(Phone.FIRE);
		assertTrue(flag(armour, "applied"));
		assertFalse(flag(worn, "applied")); // one armour per slot type
		assertEquals(power + 2, ((Integer) Phone.call(stats, "getPower", new Object[0])).intValue());
		// FIRE on applied armour takes it off, and the power goes back.
		Phone.key(Phone.FIRE);
		assertFalse(flag(armour, "applied"));
		assertEquals(power, ((Integer) Phone.call(stats, "getPower", new Object[0])).intValue());

		// a potion used outside battle heals, and is used up
		Phone.key(Phone.RIGHT); // items
		assertEquals(2, Phone.num(shop, "category"));
		Object potion = select(list, 0);
		int held = Phone.num(potion, "quantity");
		// With hp at 1, any heal shows as hp > 1.
		Phone.call(stats, "setHp", new Object[] { new Integer(1) });
		Phone.key(Phone.FIRE);
		assertTrue(Phone.num(stats, "hp") > 1);
		Object left = entry((Object[]) Phone.getOf(player, "items"), 0);
		// A used-up stack leaves the list, so a missing entry counts as 0 held.
		assertEquals(held - 1, left == null ? 0 : Phone.num(left, "quantity"));

		// a scroll (it runs over turns) is refused here and kept
		Phone.key(Phone.DOWN);
		Object scroll = Phone.call(list, "getSelected", new Object[0]);
		assertTrue(flag(scroll, "hasTiming"));
		int hp = Phone.num(stats, "hp");
		// The number of item kinds held, to show the refused scroll is not taken away.
		int kinds = ((Object[]) Phone.getOf(player, "items")).length;
		Phone.key(Phone.FIRE);
		assertNotNull(Phone.getOf(shop, "infoBox")); // "Cannot be used here."
		assertEquals(1, Phone.num(scroll, "quantity"));
		assertEquals(kinds, ((Object[]) Phone.getOf(player, "items")).length);
		assertEquals(hp, Phone.num(stats, "hp"));
		Phone.key(Phone.RSK); // closes the message
		// The second RSK leaves for the map, state 4.
		Phone.key(Phone.RSK);
		Phone.waitState(4, 10000);
	}
}
