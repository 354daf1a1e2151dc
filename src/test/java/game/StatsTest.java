package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Stats;

/** Stats' experience rule: pure logic, so the class is used directly. */
public class StatsTest {

	@Test
	public void experienceCrossingThresholdsRaisesLevelsAndRefillsPools() {
		// the new game's hero
		Stats s = new Stats("Bryn", 0, 0, 1, 0, 200, 0, 0, 0, -1, -1, -1, 0, 0, 5, 5, 5, 5, 5, 5);
		// 149 experience leaves the hero one short of the level-2 threshold of 150.
		s.gainExp(149);
		assertEquals(1, s.level);
		// Hp and mp are lowered so the refill at level-up can be seen.
		s.setHp(10);
		s.setMp(3);
		s.gainExp(1);
		assertEquals(2, s.level);
		assertEquals(150, s.experience);
		// One level gives one of each upgrade count.
		assertEquals(1, s.upgradeCountA);
		assertEquals(1, s.upgradeCountB);
		assertEquals(s.getMaxHp(), s.hp);
		assertEquals(s.getMaxMp(), s.mp);
		// thresholds double (300 at level 2, 600 at 3); one gain may cross several, experience is kept
		s.gainExp(450);
		assertEquals(4, s.level);
		assertEquals(600, s.experience);
		assertEquals(1200, s.getExpNeeded());
		// Three levels gained in all give three A counts.
		assertEquals(3, s.upgradeCountA);
	}
}
