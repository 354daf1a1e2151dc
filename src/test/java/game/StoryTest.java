package game;

import static org.junit.Assert.assertEquals;

import harness.Phone;

import org.junit.Test;

/** The story player (StoryScreen + Animator, state 6), driven with keys from a new game. */
public class StoryTest {

	private static int line() throws Exception {
		return ((Integer) Phone.getOf(Phone.getOf(Phone.scene(), "story"), "line")).intValue();
	}

	private static int progress() throws Exception {
		return ((Number) Phone.get("GameCore.player.storyProgress")).intValue();
	}

	/**
	 * Keys are sent only after a 250 ms pause past the state change.
	 */
	private static void story() throws Exception {
		Phone.waitState(6, 10000);
		Phone.sleep(250);
	}

	@Test
	public void advanceToTheTutorialThenSkipToTheMap() throws Exception {
		Phone.start(0);
		Phone.sleep(250);
		Phone.key(Phone.FIRE);
		story();
		assertEquals(0, progress());
		assertEquals(0, line());

		// FIRE and LSK each show the next line; after the last line of scene 0 comes the tutorial
		Phone.key(Phone.FIRE);
		assertEquals(1, line());
		Phone.key(Phone.LSK);
		assertEquals(2, line());
		// At most 20 presses, so a story that never ends fails in waitState instead of looping.
		for (int i = 0; i < 20 && Phone.state() == 6; i++) {
			Phone.key(Phone.FIRE);
		}
		Phone.waitState(7, 20000);
		assertEquals(1, progress());

		// scene 1 skipped: progress jumps to 4 and the map opens
		Phone.call(Phone.controller(), "setState", new Object[] { new Integer(6) });
		story();
		Phone.key(Phone.RSK);
		Phone.waitState(4, 20000);
		assertEquals(4, progress());

		// from progress 3 on, '1' no longer leaves the story for the title
		Phone.call(Phone.controller(), "setState", new Object[] { new Integer(6) });
		story();
		Phone.key('1');
		// At progress 4 the story stays open and keeps its first line.
		assertEquals(6, Phone.state());
		assertEquals(0, line());
	}
}
