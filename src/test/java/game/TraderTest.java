package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import harness.Phone;

import org.junit.Test;

/** The trader (state 5), opened by the map place with node action 0, driven with keys. */
public class TraderTest {

	/**
	 * Sums the amount of each weapon, so buying one already held still counts as +1.
	 */
	private static int skillCount(Object player) throws Exception {
		Object[] skills = (Object[]) Phone.getOf(player, "weapons");
		int count = 0;
		for (int i = 0; i < skills.length; i++) {
			count += Phone.num(skills[i], "amount");
		}
		return count;
	}

	@Test
	public void buyingTakesThePriceAndIsRefusedWithoutTheGold() throws Exception {
		Phone.newGame();
		Object map = Phone.storyToMap();
		Phone.fireTo(map, 0); // main quest page, tips, to the place list
		assertEquals(0, ((int[]) Phone.getOf(map, "selection"))[0]); // place 0: the trader (action 0)
		Phone.key(Phone.FIRE);
		Phone.waitState(5, 10000);

		Object trader = Phone.scene();
		Object player = Phone.get("GameCore.player");
		Object stats = Phone.getOf(player, "stats");
		Phone.key(Phone.DOWN); // weapon 1
		Object offer = Phone.call(Phone.getOf(trader, "list"), "getSelected", new Object[0]);
		assertEquals(1, Phone.num(offer, "id"));
		// Price and gold are read before buying, so the check holds whatever the starting gold is.
		int price = Phone.num(offer, "buy");
		int gold = Phone.num(stats, "gold");
		int held = skillCount(player);
		Phone.key(Phone.FIRE);
		assertEquals(gold - price, Phone.num(stats, "gold"));
		assertEquals(held + 1, skillCount(player));
		assertNotNull(Phone.getOf(trader, "infoBox")); // "Bought."
		Phone.key(Phone.FIRE);
		assertNull(Phone.getOf(trader, "infoBox"));

		// without the gold: nothing taken, nothing added, "Not enough gold."
		Phone.set(stats, "gold", new Integer(price - 1));
		Phone.key(Phone.FIRE);
		assertEquals(price - 1, Phone.num(stats, "gold"));
		assertEquals(held + 1, skillCount(player));
		assertNotNull(Phone.getOf(trader, "infoBox"));
		// The first RSK closes the message; the second leaves the trader for the map, state 4.
		Phone.key(Phone.RSK);
		Phone.key(Phone.RSK);
		Phone.waitState(4, 10000);
	}
}
