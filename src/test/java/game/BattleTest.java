package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import java.lang.reflect.Array;
import java.util.Random;
import java.util.Vector;

import org.junit.Test;

/** A map fight (FightScreen, state 2) against the orc of characters.txt, driven with keys. */
public class BattleTest {

	/**
	 * Goes through Number because the fields read here may be held as byte, short or int.
	 */
	private static int intOf(Object o, String f) throws Exception {
		return ((Number) Phone.getOf(o, f)).intValue();
	}

	/**
	 * A list the player does not hold yet (null) counts as empty, so the loot sum below still
	 * works.
	 */
	private static int count(Object array) {
		return array == null ? 0 : ((Object[]) array).length;
	}

	@Test
	public void battleEndsWithAWinnerAndRewardsReachTheInventory() throws Exception {
		Phone.newGame();

		Object player = Phone.get("GameCore.player");
		Object stats = Phone.getOf(player, "stats");
		int gold = intOf(stats, "gold");
		int exp = intOf(stats, "experience");
		// Only the sum of the three counts is checked below, so which local holds which list does
		// not matter.
		int spells = count(Phone.getOf(player, "armors"));
		int skills = count(Phone.getOf(player, "weapons"));
		int items = count(Phone.getOf(player, "items"));

		Phone.startMapFight();
		Phone.waitState(2, 20000);
		Object battle = Phone.scene();
		// once loaded (the backdrop shuffle needs distinct draws), every roll answers 0:
		// hits land, the orc pays gold and drops loot
		Phone.set(Phone.cls("GameCore"), "random", new Random() {
			// Every Random method built on next, nextInt included, then answers its lowest value.
			protected int next(int bits) {
				return 0;
			}
		});
		Object opponent = Phone.getOf(battle, "opponent");
		// Kind 1 is the same orc the other tests load with loadOpponent(1, ...).
		assertEquals(1, intOf(opponent, "kind"));

		// RIGHT then LEFT must bring the tab cursor back to 0, so the FIRE presses below act on
		// the first tab.
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.LEFT);
		assertEquals(0, intOf(battle, "tabIndex"));
		// DOWN then UP likewise leaves the row cursor where it started.
		Phone.key(Phone.DOWN);
		Phone.key(Phone.UP);
		// Bounded to two minutes, so a fight that never ends fails at the assertion below instead
		// of hanging.
		long end = System.currentTimeMillis() + 120000;
		while (!((Boolean) Phone.getOf(battle, "finished")).booleanValue() && System.currentTimeMillis() < end) {
			Phone.key(Phone.FIRE);
		}
		assertTrue("battle finished", ((Boolean) Phone.getOf(battle, "finished")).booleanValue());
		// needsRefresh marks the loser: set on the orc, clear on the player.
		assertTrue("the orc lost", ((Boolean) Phone.getOf(opponent, "needsRefresh")).booleanValue());
		assertFalse("the player won", ((Boolean) Phone.getOf(player, "needsRefresh")).booleanValue());

		assertTrue("gold", intOf(stats, "gold") > gold);
		// Gold is only checked to grow, but this orc gives exactly 10 experience.
		assertEquals("experience", exp + 10, intOf(stats, "experience"));
		int gained = count(Phone.getOf(player, "armors")) + count(Phone.getOf(player, "weapons"))
				+ count(Phone.getOf(player, "items")) - spells - skills - items;
		assertEquals("loot", 1, gained);
		// After the fight the game returns to the map, state 4.
		Phone.waitState(4, 20000);
	}

	/** The AI passes over an action the opponent cannot pay for; tryPlay refuses such an action. */
	@Test
	public void enemyChoosesAnActionItCanAfford() throws Exception {
		// Reuses a MIDlet an earlier test left running; starts one only if there is none.
		if (Phone.midlet() == null) {
			Phone.start(0);
		}
		Object orc = Phone.call(Phone.cls("DataLoader"), "loadOpponent", new Object[] { new Integer(1), "/data/text/characters.txt" });
		Object free = Array.get(Phone.getOf(orc, "attackSkills"), 0);
		Object costly = Phone.call(free, "copy", new Object[0]);
		// One more than the orc's sp, so this copy can never be paid for.
		Phone.set(costly, "useCost", new Integer(intOf(Phone.getOf(orc, "stats"), "sp") + 1));
		Object soldiers = Array.newInstance(Phone.cls("AttackSkill"), 2);
		Array.set(soldiers, 0, costly);
		Array.set(soldiers, 1, free);
		Phone.set(orc, "attackSkills", soldiers);
		Class ai = Phone.cls("EnemyAi");
		final Thread me = Thread.currentThread();
		final int[] draws = { 0, 1 };
		Phone.set(Phone.cls("GameCore"), "random", new Random() {
			int next;

			public int nextInt(int bound) {
				// Only the test thread gets the scripted draws; game threads get real numbers and
				// use none of them. The % wraps, so the third draw is 0 again.
				return Thread.currentThread() == me ? draws[next++ % draws.length] : super.nextInt(bound);
			}
		});
		// first draw the costly attack, then the free one
		assertSame(free, Phone.call(ai, "chooseAction", new Object[] { orc, new Integer(5) }));

		// nothing affordable: the last draw comes back and tryPlay refuses it (sp short)
		Array.set(soldiers, 1, costly);
		// The draw counter goes on from 2, so this call sees 0, then 1, again.
		Object chosen = Phone.call(ai, "chooseAction", new Object[] { orc, new Integer(5) });
		assertSame(costly, chosen);
		// tryPlay answers 2 for an action the sp cannot cover, and queues nothing.
		assertEquals(2, ((Integer) Phone.call(orc, "tryPlay", new Object[] { chosen })).intValue());
		assertEquals(0, ((Vector) Phone.getOf(orc, "actionQueue")).size());
		// 0 is the answer for an action that is paid for and queued.
		assertEquals(0, ((Integer) Phone.call(orc, "tryPlay", new Object[] { free })).intValue());
		assertEquals(1, ((Vector) Phone.getOf(orc, "actionQueue")).size());
	}

	private static Object orc() throws Exception {
		if (Phone.midlet() == null) {
			Phone.start(0);
		}
		return Phone.call(Phone.cls("DataLoader"), "loadOpponent", new Object[] { new Integer(1), "/data/text/characters.txt" });
	}

	/**
	 * The array has the entry class as its type, so it can be stored in a field of that array type
	 * by reflection.
	 */
	private static Object one(String type, Object entry) throws Exception {
		Object list = Array.newInstance(Phone.cls(type), 1);
		Array.set(list, 0, entry);
		return list;
	}

	/**
	 * A selection left outside its list (the list shrank, or select-previous ran on none) selects
	 * nothing, and playing nothing queues nothing.
	 */
	@Test
	public void staleSelectionSelectsNothing() throws Exception {
		Object orc = orc();
		Object first = Phone.call(Array.get(Phone.getOf(orc, "attackSkills"), 0), "copy", new Object[0]);
		Object second = Phone.call(first, "copy", new Object[0]);
		Phone.call(first, "equip", new Object[0]);
		Phone.call(second, "equip", new Object[0]);
		Object soldiers = Array.newInstance(Phone.cls("AttackSkill"), 2);
		Array.set(soldiers, 0, first);
		Array.set(soldiers, 1, second);
		Phone.set(orc, "attackSkills", soldiers);
		Phone.call(orc, "selectNextAttackSkill", new Object[0]);
		Phone.call(second, "unequip", new Object[0]); // the list shrinks under the selection
		assertNull(Phone.call(orc, "getSelectedAttackSkill", new Object[0]));
		// tryPlay answers 5 for no action at all.
		assertEquals(5, ((Integer) Phone.call(orc, "tryPlay", new Object[] { null })).intValue());
		assertEquals(0, ((Vector) Phone.getOf(orc, "actionQueue")).size());

		Object spell = Phone.call(Phone.call(Phone.cls("ResourceManager"), "getSpell", new Object[] { new Integer(0) }), "copy", new Object[0]);
		Phone.set(orc, "spells", one("Spell", spell));
		Phone.call(orc, "selectPrevSpell", new Object[0]); // none equipped: the index stays at -1
		Phone.call(spell, "equip", new Object[0]);
		assertNull(Phone.call(orc, "getSelectedSpell", new Object[0]));

		Object potion = Phone.call(Phone.cls("ResourceManager"), "getItem", new Object[] { new Integer(0), Boolean.FALSE });
		Phone.set(orc, "items", one("Consumable", potion));
		// Deactivated first, so select-previous finds nothing to select and leaves the index at
		// -1.
		Phone.call(potion, "deactivate", new Object[0]);
		Phone.call(orc, "selectPrevItem", new Object[0]);
		Phone.call(potion, "activate", new Object[0]);
		assertNull(Phone.call(orc, "getSelectedItem", new Object[0]));
	}

	/**
	 * Spells keep all their figures when copied, start their cooldown when cast and undo only what
	 * they applied; a health drain gives the user what it takes.
	 */
	@Test
	public void spellsAndItemsActOnTheirOwnFigures() throws Exception {
		Object caster = orc();
		Object target = orc();
		Object menu0 = Phone.call(Phone.cls("ResourceManager"), "getSpell", new Object[] { new Integer(0) });
		Object spell = Phone.call(menu0, "copy", new Object[0]);
		// Each field gets its own nonzero value, so a copy that drops or swaps one fails below.
		Phone.set(spell, "armorBonus", new Integer(3));
		Phone.set(spell, "levelModifier", new Integer(2));
		Phone.set(spell, "healBoost", new Integer(4));
		// The field holds a byte, so the value is passed as a Byte.
		Phone.set(spell, "cooldownLength", new Byte((byte) 2));
		Object copy = Phone.call(spell, "copy", new Object[0]);
		assertEquals(3, intOf(copy, "armorBonus"));
		assertEquals(2, intOf(copy, "levelModifier"));
		assertEquals(4, intOf(copy, "healBoost"));

		assertEquals(1, ((Integer) Phone.call(copy, "calcDamage", new Object[] { caster, target, new Integer(1) })).intValue());
		// Not ready right after calcDamage: the cast has started the cooldown.
		assertFalse(((Boolean) Phone.call(copy, "isReady", new Object[0])).booleanValue());
		// Two ticks for a cooldownLength of 2 make it ready again.
		Phone.call(copy, "tickCooldown", new Object[0]);
		Phone.call(copy, "tickCooldown", new Object[0]);
		assertTrue(((Boolean) Phone.call(copy, "isReady", new Object[0])).booleanValue());

		// a negative self bonus is not applied, so it is not undone either
		Object weak = Phone.call(menu0, "copy", new Object[0]);
		Phone.set(weak, "powerBonus", new Integer(-5));
		Object stats = Phone.getOf(caster, "stats");
		int power = ((Integer) Phone.call(stats, "getPower", new Object[0])).intValue();
		Phone.call(weak, "applyEffects", new Object[] { caster, target });
		Phone.call(weak, "undoEffects", new Object[] { caster, target });
		assertEquals(power, ((Integer) Phone.call(stats, "getPower", new Object[0])).intValue());

		// a health drain wider than the target's health gives the user what the target has
		Object drain = Phone.call(Phone.cls("ResourceManager"), "getItem", new Object[] { new Integer(3), Boolean.FALSE });
		Phone.set(drain, "hpPower", new Integer(1));
		// 10 hp, less than the drain takes, so the target's health sets what the user gets.
		Phone.call(Phone.getOf(target, "stats"), "setHp", new Object[] { new Integer(10) });
		// Starts at 0, so the value read below comes from this drain only.
		Phone.set(caster, "pendingHealth", new Integer(0));
		// The two figures differ: the answer is 7, while pendingHealth moves by the target's whole
		// 10 hp.
		assertEquals(7, ((Integer) Phone.call(drain, "calcDamage", new Object[] { caster, target, new Integer(0) })).intValue());
		assertEquals(-10, intOf(caster, "pendingHealth"));
	}
}
