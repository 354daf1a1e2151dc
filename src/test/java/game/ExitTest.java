package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import org.junit.Test;

public class ExitTest {

	/** Options set on the title menu are saved; exit saves them too and ends the MIDlet; the next start reads them. */
	@Test
	public void optionsAreSavedOnChangeAndExitAndReadByTheNextStart() throws Exception {
		Phone.start(0);
		Object scene = Phone.scene();
		Class core = Phone.cls("GameCore");
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(5, ((Integer) Phone.getOf(scene, "screenState")).intValue());
		Phone.key(Phone.FIRE);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		// volume one step up, vibration off; each change saved: overwrite the fields and read the record back
		Phone.set(core, "musicVolume", new Byte((byte) 4));
		Phone.set(core, "vibrationEnabled", Boolean.TRUE);
		Phone.call(Phone.cls("SaveSlots"), "loadOptions", new Object[0]);
		// The saved record holds volume 1 and vibration off, not the values just written to the
		// fields.
		assertEquals(new Byte((byte) 1), Phone.getOf(core, "musicVolume"));
		assertEquals(Boolean.FALSE, Phone.getOf(core, "vibrationEnabled"));
		Phone.key(Phone.RSK);

		// a value not saved yet: exit must save it
		Phone.set(core, "musicVolume", new Byte((byte) 3));
		Phone.key(Phone.RSK);
		assertEquals(10, ((Integer) Phone.getOf(scene, "screenState")).intValue());
		// On screen 10, LSK ends the MIDlet.
		Phone.key(Phone.LSK);
		assertTrue(((Boolean) Phone.getOf(Phone.midlet(), "destroyed")).booleanValue());

		Phone.restart(0);
		assertEquals(new Byte((byte) 3), Phone.get("GameCore.musicVolume"));
		assertEquals(Boolean.FALSE, Phone.get("GameCore.vibrationEnabled"));
	}
}
