/*
 * Drives the coefficients screen of a program that is started fresh for each test, adding, editing
 * and deleting time-based factor entries through the screen's dialogs. Each dialog is filled
 * through SettingsScreenTest helpers and confirmed; the test then waits for the screen's title and
 * a sync before it reads the program's sample list, so the asserts see the finished command.
 */
package org.drarerel.mobile;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.LabelItem;
import unnamed.Sample;

public class CoefficientsScreenTest {
	private MidletHarness h;

	@Before
	public void setUp() {
		h = MidletHarness.start();
		open();
	}

	@After
	public void tearDown() {
		h.stop();
	}

	private void open() {
		h.choose("Коэффициенты");
		h.waitForTitle("Коэффициенты");
	}

	/** Fills the dialog of the command and confirms it. */
	private void edit(String command, String dialog, String time, String k1) {
		h.choose(command);
		h.waitForTitle(dialog);
		SettingsScreenTest.field(h.current(), "Время").setText(time);
		SettingsScreenTest.field(h.current(), "k1").setText(k1);
		h.choose("Да");
		h.waitForTitle("Коэффициенты");
		SettingsScreenTest.sync(h);
	}

	/** Puts the focus on a cell of the table, as moving to it does. */
	private void select(int row) {
		for (final LabelItem cell : SettingsScreenTest.all(h.current(), LabelItem.class)) {
			// Each cell carries its row number as the client property "row", which is an Object,
			// so the row is boxed before equals.
			if (new Integer(row).equals(cell.getClientProperty("row"))) {
				// Focus is requested on the display thread, and run waits until it is done, so the
				// next command acts on that row.
				h.run(new Runnable() {
					public void run() {
						cell.requestFocus();
					}
				});
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	private String times() {
		Vector samples = h.midlet().getSamples();
		String s = "";
		for (int i = 0; i < samples.size(); i++) {
			Sample sample = (Sample) samples.elementAt(i);
			// Lists the samples in their stored order as time=scale, so one string checks both the
			// sorting and the values.
			s += sample.getTimeText() + "=" + sample.getFactors().getScale() + " ";
		}
		return s.trim();
	}

	@Test
	public void addEditDeleteKeepOrderAndSurviveRestart() {
		edit("Добавить", "Новые коэфф.", "12:00", "1.5");
		edit("Добавить", "Новые коэфф.", "07:30", "2");
		edit("Добавить", "Новые коэфф.", "18:00", "1");
		// Entries added at 12:00, 07:30 and 18:00 are expected back in time order.
		assertEquals("07:30=2.0 12:00=1.5 18:00=1.0", times());
		SettingsScreenTest.find(h.current(), LabelItem.class, "07:30");

		select(0);
		// Moving row 0 from 07:30 to 20:15 sends it to the end, so row 1 afterwards is the 18:00
		// entry.
		edit("Изменить", "Изм. коэфф.", "20:15", "2.5");
		assertEquals("12:00=1.5 18:00=1.0 20:15=2.5", times());
		select(1);
		edit("Изменить", "Изм. коэфф.", "18:00", "0.8");
		assertEquals("12:00=1.5 18:00=0.8 20:15=2.5", times());

		// Row 0 is now 12:00, and that is the one deleted.
		select(0);
		h.choose("Удалить");
		h.waitForTitle("Удалить");
		h.choose("Да");
		h.waitForTitle("Коэффициенты");
		SettingsScreenTest.sync(h);
		assertEquals("18:00=0.8 20:15=2.5", times());
		SettingsScreenTest.find(h.current(), LabelItem.class, "20:15");

		// restart exits through the program's save path and relaunches on the same in-memory
		// store, so the two entries must come back from storage.
		h.restart();
		assertEquals("18:00=0.8 20:15=2.5", times());
		open();
		SettingsScreenTest.find(h.current(), LabelItem.class, "18:00");
	}

	@Test
	public void ceiShownInTheUnitsOfTheSettings() {
		edit("Добавить", "Новые коэфф.", "12:00", "1.5");
		// The unit is changed on the user object directly, and leaving through the main menu and
		// reopening makes the screen show the value in the new unit.
		h.midlet().getUser().setMmol(false);
		h.choose("Гл. меню");
		h.waitForTitle("DCJ mobile");
		open();
		SettingsScreenTest.find(h.current(), LabelItem.class, "36.0");
	}
}
