/*
 * Drives the whole midlet through MidletHarness, which is started fresh in setUp and stopped in
 * tearDown for each test. Screens are reached with choose and confirmed with waitForTitle. Model
 * changes are made inside h.run, so they happen on the display thread. The restart tests check
 * that only what was written to storage survives a stop and start. The alarm tests rely on real
 * clock time and sleeps, so each takes a few seconds.
 */
package org.drarerel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.CellItem;
import unnamed.HistoryItem;
import unnamed.SortableItem;
import unnamed.Task;
import unnamed.WeightedScore;

public class MidletTest {
	private MidletHarness h;

	@Before
	public void setUp() {
		h = MidletHarness.start();
	}

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void eachScreenOpensFromMainScreenAndReturns() {
		// Each form title must equal its entry in FORM_NAMES. Returning with "Гл. меню" after
		// every form makes each choice start from the main screen.
		for (int i = 0; i < DCJmobile.FORM_NAMES.length; i++) {
			h.choose(DCJmobile.FORM_NAMES[i]);
			h.waitForTitle(DCJmobile.FORM_NAMES[i]);
			h.choose("Гл. меню");
			h.waitForTitle("DCJ mobile");
		}
	}

	@Test
	public void helpShowsAndReturns() {
		h.choose("Продукты");
		h.waitForTitle("Продукты");
		h.choose("Справка");
		// The help screen is a Task, the same type the alarm reminder is checked against further
		// down.
		assertTrue(h.waitForTitle("Справка") instanceof Task);
		h.choose("Ok");
		h.waitForTitle("Продукты");
	}

	@Test
	public void firstStartHasAGroup() {
		// Later tests take group 0 from this list, so a fresh start must already hold at least one
		// group.
		assertTrue(h.midlet().getGroups().size() > 0);
	}

	@Test
	public void productTickedBeforeExitIsInMenuAfterRestart() {
		final DCJmobile m = h.midlet();
		h.run(new Runnable() {
			public void run() {
				int group = ((HistoryItem) m.getGroups().elementAt(0)).getId();
				m.getProds().addElement(new SortableItem(new WeightedScore("Сыр", 1, 2, 3, 40, 100), group));
				SortableItem p = new SortableItem(new WeightedScore("Хлеб", 8, 1, 50, 70, 100), group);
				m.getProds().addElement(p);
				p.setActive(true);
				// Only the ticked product is added to the menu. After the restart the menu
				// therefore has one row, whose index equals that product's id and whose weight is
				// the 35 set on it.
				m.addProductToMenu(p);
				((CellItem) m.getMenu().elementAt(0)).setWeight(35);
				m.getUser().setLogin("ivan");
			}
		});
		// restart stops and starts the midlet, so the assertions below see only what was stored.
		h.restart();
		DCJmobile m2 = h.midlet();
		assertEquals(2, m2.getProds().size());
		// Products keep insertion order: cheese is at 0 and bread at 1.
		SortableItem p = (SortableItem) m2.getProds().elementAt(1);
		assertEquals("Хлеб", p.getLabel());
		assertTrue(p.isActive());
		assertEquals(1, m2.getMenu().size());
		CellItem row = (CellItem) m2.getMenu().elementAt(0);
		assertEquals(p.getId(), row.getIndex());
		assertEquals(35f, row.getWeight(), 0.001f);
		assertEquals("ivan", m2.getUser().getLogin());
	}

	@Test
	public void alarmCountsDownThenShowsReminder() {
		final DCJmobile m = h.midlet();
		h.run(new Runnable() {
			public void run() {
				// The alarm is due in 2.5 s. At the check after the 1.2 s sleep about 1.3 s
				// remain, so the countdown label must show the asserted prefix.
				m.getUser().setAlarmTime(System.currentTimeMillis() + 2500);
				m.getUser().setAlarmMessage("БД:1.5");
				m.enableAlarm(false);
			}
		});
		assertTrue(m.getUser().isAlarmSet());
		MidletHarness.sleep(1200);
		assertTrue(DCJmobile.getCountdownLabel(m).getText().startsWith("Осталось 00:0"));
		long end = System.currentTimeMillis() + 5000;
		// Polls every 50 ms for up to 5 s, well past the 2.5 s due time, before asserting that the
		// reminder is shown.
		while (!(h.current() instanceof Task) && System.currentTimeMillis() < end) {
			MidletHarness.sleep(50);
		}
		assertTrue(h.waitForTitle("Таймер") instanceof Task);
		// Once the alarm has fired, its flag is cleared and the midlet no longer holds a timer.
		assertFalse(m.getUser().isAlarmSet());
		assertNull(DCJmobile.getTimer(m));
		h.choose("Ok");
		assertEquals("Меню", h.waitForTitle("Меню").getTitle());
	}

	@Test
	public void cancelledAlarmNeverFires() {
		final DCJmobile m = h.midlet();
		h.run(new Runnable() {
			public void run() {
				m.getUser().setAlarmTime(System.currentTimeMillis() + 300);
				m.enableAlarm(true);
				m.cancelAlarm();
			}
		});
		// 800 ms is well past the 300 ms due time, so an alarm that had not been cancelled would
		// have fired by now.
		MidletHarness.sleep(800);
		assertFalse(m.getUser().isAlarmSet());
		assertFalse(h.current() instanceof Task);
	}
}
