package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The first tutorial battle (BattleScene, state 7), reached from the opening story and played with keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TutorialTest {

	private static int intOf(Object o, String f) throws Exception {
		return ((Number) Phone.getOf(o, f)).intValue();
	}

	private static boolean is(Object o, String f) throws Exception {
		return ((Boolean) Phone.getOf(o, f)).booleanValue();
	}

	/** Waits until the tutorial message on screen may be confirmed or played past. */
	private static void waitMessage(Object scene) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (intOf(scene, "messageTimer") <= intOf(scene, "messageDelay") && System.currentTimeMillis() < end) {
			Phone.sleep(50);
		}
		Phone.sleep(100);
	}

	/** Moves the selection (RIGHT: next tab, DOWN: next entry) until the selected action has that id. */
	private static void select(Object scene, int id, boolean attackTab) throws Exception {
		for (int tabs = 0; tabs < 3; tabs++) {
			if ((intOf(scene, "category") == 0) == attackTab) {
				for (int i = 0; i < 30; i++) {
					Object item = Phone.getOf(scene, "selectedItem");
					if (item != null && intOf(item, "id") == id) {
						return;
					}
					Phone.key(Phone.DOWN);
				}
			}
			Phone.key(Phone.RIGHT);
		}
		throw new AssertionError("no action " + id);
	}

	/** Pause menu (RSK): restart and quit ask first; a restarted tutorial keeps no confirmation open. */
	@Test
	public void pauseMenuRestartsAndQuits() throws Exception {
		Phone.newGame();
		Phone.key(Phone.RSK);
		Phone.waitState(7, 20000);
		Phone.sleep(300);
		Object scene = Phone.scene();
		for (int entry = 2; entry <= 5; entry += 3) { // 2 restart, 5 quit
			Phone.key(Phone.RSK);
			assertTrue("paused", is(scene, "paused"));
			while (intOf(scene, "menuIndex") != entry) {
				Phone.key(Phone.DOWN);
			}
			Phone.key(Phone.FIRE);
			assertTrue("asks first", is(scene, "confirmOpen"));
			Phone.key(Phone.LSK);
			Phone.waitState(entry == 2 ? 7 : 0, 20000);
			Phone.sleep(300);
		}
	}

	@Test
	public void tutorialRunsThroughItsStepsToTheStory() throws Exception {
		Phone.newGame(); // story, progress 0
		Phone.key(Phone.RSK); // skip the opening story -> tutorial
		Phone.waitState(7, 20000);
		assertEquals(1, intOf(Phone.get("GameCore.player"), "storyProgress"));
		Object scene = Phone.scene();
		assertEquals(0, intOf(scene, "tutorialMode"));
		Object enemy = Phone.getOf(scene, "enemy");
		assertEquals(26, intOf(enemy, "kind"));

		long end = System.currentTimeMillis() + 150000;
		int lastStep = -1;
		while (Phone.state() == 7 && System.currentTimeMillis() < end) {
			waitMessage(scene);
			int step = intOf(scene, "tutorialStep");
			assertFalse("warning at step " + step, is(scene, "warningShown"));
			assertTrue("steps go forward", step >= lastStep);
			lastStep = step;
			if (is(scene, "battleOver")) {
				Phone.key(Phone.LSK);
			} else if (step == 1 || step == 2 || step == 7) {
				// the guided plays: attack 0, attack 3, then action 4 from another tab; LSK puts the message away
				Phone.key(Phone.LSK);
				select(scene, step == 1 ? 0 : step == 2 ? 3 : 4, step != 7);
				Phone.key(Phone.FIRE);
				assertEquals(step + 1, intOf(scene, "tutorialStep"));
			} else if (step < 11) {
				Phone.key(Phone.LSK);
			} else {
				// free fight with the attack tab until one side falls
				if (is(scene, "messageShown")) {
					Phone.key(Phone.LSK);
				}
				for (int i = 0; i < 3 && intOf(scene, "category") != 0; i++) {
					Phone.key(Phone.RIGHT);
				}
				Phone.key(Phone.FIRE);
			}
		}
		Phone.waitState(6, 20000);
		assertEquals(12, lastStep);
		assertTrue("the tutorial enemy lost", is(enemy, "needsRefresh"));
	}
}
