package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import harness.Phone;

import org.junit.Test;

/** The licence entry of the title menu (screens 23 to 25): a wrong activation code is refused. */
public class LicenceTest {

	private static int screen() throws Exception {
		return ((Integer) Phone.getOf(Phone.scene(), "screenState")).intValue();
	}

	private static void cursorTo(int row) throws Exception {
		while (((int[]) Phone.getOf(Phone.scene(), "menuCursors"))[screen()] != row) {
			Phone.key(Phone.DOWN);
		}
	}

	private static void assertLicenceEntry() throws Exception {
		Object menu = Phone.scene();
		assertFalse(((Boolean) Phone.getOf(menu, "codeMatched")).booleanValue());
		assertEquals(5, ((Integer) Phone.getOf(menu, "optionalSlot")).intValue());
		assertEquals("Activate licence", ((String[]) Phone.getOf(menu, "menuItems"))[5]);
	}

	@Test
	public void wrongCodeIsRefusedAndTheEntryStays() throws Exception {
		Phone.start(0);
		assertLicenceEntry();
		cursorTo(5);
		Phone.key(Phone.FIRE);
		assertEquals(23, screen());
		// no code requested yet: entering one is refused
		cursorTo(1);
		Phone.key(Phone.FIRE);
		assertEquals(25, screen());
		Phone.key(Phone.FIRE);
		assertEquals(23, screen());

		// the request, as "get activation code" stores it before it opens the (not real) page
		Class licence = Phone.cls("LicenseCheck");
		Phone.call(licence, "reset", new Object[0]);
		String code = (String) Phone.call(licence, "getCode", new Object[0]);
		Phone.key(Phone.FIRE);
		assertEquals(24, screen());
		Phone.key('1');
		Phone.key('2'); // character 12: a check character is never below 0x100
		assertEquals("12", Phone.getOf(Phone.scene(), "codeInput"));
		Phone.key(Phone.FIRE);
		assertEquals(25, screen()); // "Wrong activation code."
		assertEquals('\u0000', ((Character) Phone.getOf(licence, "expectedChar")).charValue());
		Phone.key(Phone.FIRE);
		assertEquals(23, screen());
		Phone.key(Phone.RSK);
		assertEquals(0, screen());
		assertLicenceEntry();

		// the next start reads the stored request: same code, still not activated
		Phone.restart(0);
		licence = Phone.cls("LicenseCheck");
		assertEquals(code, Phone.call(licence, "getCode", new Object[0]));
		assertEquals('\u0000', ((Character) Phone.getOf(licence, "expectedChar")).charValue());
		assertLicenceEntry();
	}
}
