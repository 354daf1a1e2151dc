package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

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
			int c = rgb[i] & 0xFFFFFF, y = i / w;
			assertTrue(c == 0 || (y >= h / 2 - 4 && y <= h / 2 + 24));
			white += c == 0xFFFFFF ? 1 : 0;
		}
		assertTrue(white > 0);

		Phone.key(Phone.FIRE);
		assertFalse(((Boolean) Phone.getOf(Phone.controller(), "paused")).booleanValue());
		assertEquals(0, ((Integer) Phone.getOf(scene, "screenState")).intValue());
		assertFalse(cooldown.equals(Phone.getOf(scene, "inputCooldown")));
	}
}
