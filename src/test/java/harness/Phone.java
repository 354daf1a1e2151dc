package harness;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game inside MicroEmulator (Headless, in this JVM, so that its MIDlet class loader finds
 * the resources) behind the splash, and reaches the game's classes, as that loader holds them,
 * by reflection. One game per JVM: surefire forks a JVM per test class.
 */
public final class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;

	private static MIDlet midlet;

	private Phone() {
	}

	/** Starts the game once and waits until the controller runs the given state. */
	public static synchronized void start(int state) throws Exception {
		if (midlet == null) {
			Headless.main(new String[] { "--propertiesjad", "Program.jad", BehindSplash.class.getName() });
			midlet = MIDletBridge.getCurrentMIDlet();
		}
		waitState(state, 20000);
	}

	public static MIDlet midlet() {
		return midlet;
	}

	public static Class cls(String name) throws Exception {
		return Class.forName(name.indexOf('.') < 0 ? "unnamed." + name : name, true, midlet.getClass().getClassLoader());
	}

	/** Reads a dotted path: a class name, then fields, e.g. "GameCore.player.stats". */
	public static Object get(String path) throws Exception {
		String[] p = path.split("\\.");
		Class c = cls(p[0]);
		Object o = null;
		for (int i = 1; i < p.length; i++) {
			Field f = field(o == null ? c : o.getClass(), p[i]);
			o = f.get(o);
		}
		return o;
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		Class c = owner instanceof Class ? (Class) owner : owner.getClass();
		field(c, name).set(owner instanceof Class ? null : owner, value);
	}

	public static Object getOf(Object owner, String name) throws Exception {
		Class c = owner instanceof Class ? (Class) owner : owner.getClass();
		return field(c, name).get(owner instanceof Class ? null : owner);
	}

	public static Object call(Object owner, String name, Object[] args) throws Exception {
		Class c = owner instanceof Class ? (Class) owner : owner.getClass();
		for (Class k = c; k != null; k = k.getSuperclass()) {
			Method[] ms = k.getDeclaredMethods();
			for (int i = 0; i < ms.length; i++) {
				if (ms[i].getName().equals(name) && ms[i].getParameterTypes().length == args.length) {
					ms[i].setAccessible(true);
					// a method handle, not Method.invoke: after 15 calls the JDK would define a generated
					// accessor in the MIDlet class loader, which cannot load it (IllegalAccessError)
					MethodHandle h = MethodHandles.lookup().unreflect(ms[i]);
					if (!Modifier.isStatic(ms[i].getModifiers())) {
						h = h.bindTo(owner);
					}
					try {
						return h.invokeWithArguments(args);
					} catch (Exception | Error e) {
						throw e;
					} catch (Throwable t) {
						throw new RuntimeException(t);
					}
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Field field(Class c, String name) throws Exception {
		for (Class k = c; k != null; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(c.getName() + "." + name);
	}

	public static Object controller() throws Exception {
		return get("GameCore.gameController");
	}

	public static int state() throws Exception {
		Object c = controller();
		return c == null ? -2 : ((Integer) getOf(c, "currentState")).intValue();
	}

	/** The scene the controller runs, once it has finished loading it. */
	public static Object scene() throws Exception {
		return getOf(controller(), "currentScene");
	}

	public static void waitState(int state, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Object c = controller();
			if (c != null && state() == state && ((Number) getOf(c, "phase")).intValue() == 0) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("state " + state + " not reached; at " + state());
	}

	/** Presses and releases a key on the current screen, as the phone's key events reach it. */
	public static void key(int code) throws Exception {
		Object canvas = Display.getDisplay(midlet).getCurrent();
		call(canvas, "keyPressed", new Object[] { new Integer(code) });
		Thread.sleep(80);
		call(canvas, "keyReleased", new Object[] { new Integer(code) });
		Thread.sleep(250);
	}

	public static void sleep(long ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	/** Sets up a fight against the orc as the map does before a random encounter, and starts it. */
	public static void startMapFight() throws Exception {
		Class core = cls("GameCore");
		set(core, "opponentId", new Integer(1));
		set(core, "characterName", "Orc");
		set(core, "mapId", new Integer(117));
		set(core, "battleEvent", null);
		call(controller(), "setState", new Object[] { new Integer(2) });
	}

	public static int num(Object owner, String field) throws Exception {
		return ((Number) getOf(owner, field)).intValue();
	}

	/**
	 * From the story of a new game, what the story's skip does after the tutorial (StoryScreen:
	 * progress 4, state 4); answers the map scene.
	 */
	public static Object storyToMap() throws Exception {
		set(get("GameCore.player"), "storyProgress", new Integer(4));
		call(controller(), "setState", new Object[] { new Integer(4) });
		waitState(4, 20000);
		return scene();
	}

	/** Starts the game and, from the title menu with no autosave, a new game: its story (state 6). */
	public static void newGame() throws Exception {
		start(0);
		sleep(400); // the title menu takes selects 200 ms after it starts
		key(FIRE);
		waitState(6, 10000);
	}

	/** Closes the map's open tip box, as its FIRE does. */
	public static void tip(Object map) throws Exception {
		if (((Boolean) getOf(map, "tipShowing")).booleanValue()) {
			key(FIRE);
		}
	}

	/** FIRE through dialog, reward pages and tips until the map shows the given screen. */
	public static void fireTo(Object map, int screen) throws Exception {
		for (int i = 0; i < 12 && num(map, "screen") != screen; i++) {
			tip(map);
			key(FIRE);
		}
		tip(map);
		if (num(map, "screen") != screen) {
			throw new AssertionError("map screen " + screen + " not reached; at " + num(map, "screen"));
		}
	}

	/** Starts the MIDlet again in this JVM (new class loader, same record stores), as the next start. */
	public static synchronized void restart(int state) throws Exception {
		Field f = org.microemu.app.Common.class.getDeclaredField("instance");
		f.setAccessible(true);
		((org.microemu.app.Common) f.get(null)).initMIDlet(true);
		f = MIDletBridge.class.getDeclaredField("currentMIDlet"); // this thread still holds the old context
		f.setAccessible(true);
		midlet = (MIDlet) f.get(null);
		waitState(state, 20000);
	}
}
