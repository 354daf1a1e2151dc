package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import harness.Phone;

import org.junit.Test;

/** The level-up points (state 8), opened from map tab 2 item 1, driven with keys. */
public class LevelPointsTest {

	@Test
	public void pointsGoToTheChosenStatUntilNoneAreLeft() throws Exception {
		Phone.newGame();
		Object map = Phone.storyToMap();
		for (int i = 0; i < 12 && Phone.num(map, "screen") != 2; i++) {
			// At most 12 presses: FIRE dismisses a tip or a page past screen 2, RIGHT moves to the
			// next tab.
			Phone.key(((Boolean) Phone.getOf(map, "tipShowing")).booleanValue() || Phone.num(map, "screen") > 2 ? Phone.FIRE : Phone.RIGHT);
		}
		assertEquals(2, Phone.num(map, "screen"));
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE); // tab 2 item 1
		Phone.waitState(8, 10000);

		Object scene = Phone.scene();
		Object stats = Phone.get("GameCore.player.stats");
		int strength = Phone.num(stats, "strength");
		int dexterity = Phone.num(stats, "dexterity");
		// a new hero has no points: refused
		assertEquals(0, Phone.num(stats, "upgradeCountA") + Phone.num(stats, "upgradeCountB"));
		Phone.key(Phone.FIRE);
		assertNotNull(Phone.getOf(scene, "infoBox")); // "No points left."
		assertEquals(strength, Phone.num(stats, "strength"));
		// FIRE closes the message.
		Phone.key(Phone.FIRE);
		assertNull(Phone.getOf(scene, "infoBox"));

		// a level up (as a fight's experience gives it) brings one point A and one point B
		Phone.call(stats, "gainExp", new Object[] { new Integer(((Integer) Phone.call(stats, "getExpNeeded", new Object[0])).intValue() - Phone.num(stats, "experience")) });
		assertEquals(1, Phone.num(stats, "upgradeCountA"));
		assertEquals(1, Phone.num(stats, "upgradeCountB"));
		Phone.key(Phone.FIRE); // strength, from A
		assertEquals(strength + 1, Phone.num(stats, "strength"));
		assertEquals(0, Phone.num(stats, "upgradeCountA"));
		assertEquals(1, Phone.num(stats, "upgradeCountB"));
		Phone.key(Phone.DOWN);
		Phone.key(Phone.LSK); // dexterity, from B
		assertEquals(dexterity + 1, Phone.num(stats, "dexterity"));
		assertEquals(0, Phone.num(stats, "upgradeCountB"));
		// Both counts are 0 now, so the stat is refused again.
		Phone.key(Phone.FIRE);
		assertNotNull(Phone.getOf(scene, "infoBox"));
		assertEquals(dexterity + 1, Phone.num(stats, "dexterity"));
		assertEquals(0, Phone.num(stats, "upgradeCountA") + Phone.num(stats, "upgradeCountB"));
		Phone.key(Phone.FIRE);
		Phone.key(Phone.RSK);
		Phone.waitState(4, 10000);
	}
}
