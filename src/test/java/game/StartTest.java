package game;

import static org.junit.Assert.assertEquals;

import harness.Phone;

import org.junit.Test;

public class StartTest {

	@Test
	public void loadsAndReachesTheTitleMenu() throws Exception {
		Phone.start(0);
		assertEquals(0, Phone.state());
	}
}
