package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Each test starts the phone at the title state 0.
 */
public class StartTest {

	@Test
	public void loadsAndReachesTheTitleMenu() throws Exception {
		Phone.start(0);
		assertEquals(0, Phone.state());
	}

	@Test
	public void systemPauseShowsThePauseFrameAndFireResumes() throws Exception {
		Phone.start(0);
		Object canvas = Display.getDisplay(Phone.midlet()).getCurrent();
		Object scene = Phone.scene();
		Phone.call(canvas, "hideNotify", new Object[0]);
		// Once paused, the input cooldown sampled here must not change over the next 200 ms.
		Phone.sleep(100);
		Object cooldown = Phone.getOf(scene, "inputCooldown");
		Phone.sleep(200);
		assertTrue(((Boolean) Phone.getOf(Phone.controller(), "paused")).booleanValue());
		assertEquals(cooldown, Phone.getOf(scene, "inputCooldown"));
		// The pause frame: black, with only the white RESUME line at mid-height.
		Image frame = (Image) Phone.getOf(canvas, "offscreenBuffer");
		int w = frame.getWidth(), h = frame.getHeight(), white = 0;
		int[] rgb = new int[w * h];
		frame.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; i++) {
			// The alpha byte is masked off. Non-black pixels may appear only in rows h/2-4 to
			// h/2+24, e.g. 106 to 134 when h is 220.
			int c = rgb[i] & 0xFFFFFF, y = i / w;
			assertTrue(c == 0 || (y >= h / 2 - 4 && y <= h / 2 + 24));
			white += c == 0xFFFFFF ? 1 : 0;
		}
		assertTrue(white > 0);

		Phone.key(Phone.FIRE);
		assertFalse(((Boolean) Phone.getOf(Phone.controller(), "paused")).booleanValue());
		assertEquals(0, ((Integer) Phone.getOf(scene, "screenState")).intValue());
		// After FIRE the cooldown moves again, away from its frozen value.
		assertFalse(cooldown.equals(Phone.getOf(scene, "inputCooldown")));
	}

	/** restart() while the game runs, then showCanvas: only the new thread ticks the new canvas. */
	@Test
	public void restartEndsTheOldGameThread() throws Exception {
		Phone.start(0);
		Object midlet = Phone.midlet(), controller = Phone.controller();
		// The old thread is captured before restart replaces it.
		Thread old = (Thread) Phone.getOf(midlet, "thread");
		Phone.call(midlet, "restart", new Object[0]);
		Phone.call(midlet, "showCanvas", new Object[0]);
		// Waits up to 100 × 100 ms for a new controller before waiting for the title.
		for (int i = 0; i < 100 && Phone.controller() == controller; i++) {
			Phone.sleep(100);
		}
		Phone.waitState(0, 20000);
		assertFalse(old.isAlive());
		assertTrue(((Thread) Phone.getOf(midlet, "thread")).isAlive());
	}

	/** Keys and a hidden screen while resources load, before the controller exists. */
	@Test
	public void keysAndPauseBeforeTheControllerAreDropped() throws Exception {
		Phone.start(0);
		// There are no assertions: the test fails only if one of these calls throws.
		Object canvas = Phone.cls("MainCanvas").getConstructors()[0].newInstance(new Object[] { Phone.midlet() });
		Phone.call(canvas, "keyPressed", new Object[] { new Integer(Phone.FIRE) });
		Phone.call(canvas, "keyReleased", new Object[] { new Integer(Phone.FIRE) });
		Phone.call(canvas, "hideNotify", new Object[0]);
	}

	/** Lists given new entries keep their selection and window inside them. */
	@Test
	public void listsGivenFewerEntriesStayInside() throws Exception {
		Phone.start(0);
		Object list = Phone.cls("OptionList").getConstructors()[0].newInstance(new Object[] { new Integer(0), new Integer(0), new Integer(45), new Integer(176), new Integer(10) });
		String[] eight = { "1", "2", "3", "4", "5", "6", "7", "8" };
		Phone.call(list, "setItems", new Object[] { eight, eight });
		Phone.set(list, "selectable", Boolean.TRUE);
		// Seven steps down through eight entries reach the last one and scroll the window.
		for (int i = 0; i < 7; i++) {
			Phone.call(list, "scrollDown", new Object[0]);
		}
		assertTrue(Phone.num(list, "scrollOffset") > 0);
		Phone.call(list, "setItems", new Object[] { new String[] { "a", "b" }, new String[] { "1", "2" } });
		// After the switch to two entries, the selection sits on the last of them once painted.
		Phone.call(list, "paint", new Object[] { Image.createImage(176, 220).getGraphics(), new Integer(0) });
		assertEquals(1, Phone.num(list, "selectedIndex"));

		Object widget = Phone.cls("Widget").getConstructors()[0].newInstance(new Object[] { new Integer(0), new Integer(0), new Integer(100), new Integer(176), new Integer(20), Boolean.FALSE });
		Phone.call(widget, "setItems", new Object[] { new Object[] { "a" }, Boolean.FALSE });
		Phone.call(widget, "removeSelected", new Object[0]);
		Phone.call(widget, "setItems", new Object[] { new Object[] { "b", "c" }, Boolean.TRUE });
		// A widget emptied by removeSelected and then given two entries has no selection.
		assertEquals(null, Phone.call(widget, "getSelected", new Object[0]));
	}
}
