/*
 * Exercises the settings screen and also holds the static helpers that the other screen tests
 * import. all and collect gather components of a type by walking the tree depth first through
 * Panel children. find picks the first match by its text, and field finds a text field by the
 * label beside it. tap, key, type and sync act on the display thread through h.run. setUp opens
 * the settings screen, and tab switches tabs by selecting in the TabSet's first child. The tests
 * change units, sugars, rounding, time offsets and coefficients, then check User or what other
 * screens show.
 */
package org.drarerel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.CheckBox;
import unnamed.ChoiceGroup;
import unnamed.DoseCalculator;
import unnamed.EditField;
import unnamed.Key;
import unnamed.LabelItem;
import unnamed.ListItem;
import unnamed.ModelEntry;
import unnamed.Panel;
import unnamed.RadioItem;
import unnamed.Sample;
import unnamed.Spacing;
import unnamed.TabSet;
import unnamed.Timer2;
import unnamed.User;

public class SettingsScreenTest {
	private MidletHarness h;
	private User user;

	// ---- helpers over the toolkit's objects, shared by the screen tests of this part

	static <T> List<T> all(Key root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T> void collect(Key k, Class<T> type, List<T> found) {
		if (type.isInstance(k)) {
			found.add(type.cast(k));
		}
		// Only a Panel is descended into; any other component is a leaf.
		if (k instanceof Panel) {
			for (int i = 0; i < ((Panel) k).getComponentCount(); i++) {
				collect(((Panel) k).getComponentAt(i), type, found);
			}
		}
	}

	static <T extends Key> T find(Key root, Class<T> type, String text) {
		for (T k : all(root, type)) {
			// Text is read only from LabelItem and EditField. Any other type yields null, so it
			// can match only when text is null, which returns the first component of the type.
			String t = k instanceof LabelItem ? ((LabelItem) k).getText() : k instanceof EditField
					? ((EditField) k).getText() : null;
			if (text == null || text.equals(t)) {
				return k;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " '" + text + "'");
	}

	/** A tap on a button, radio, check box or combo box. */
	static void tap(MidletHarness h, final Key k) {
		h.run(new Runnable() {
			public void run() {
				k.pointerPressed(0, 0);
				k.pointerReleased(0, 0);
			}
		});
	}

	/** A key press on a component (MicroEmulator codes: -3 left, -4 right, -5 fire). */
	static void key(MidletHarness h, final Key k, final int code) {
		h.run(new Runnable() {
			public void run() {
				k.keyPressed(code);
				k.keyReleased(code);
			}
		});
	}

	/** Types the text into a field and presses fire on it. */
	static void type(MidletHarness h, final Timer2 field, final String text) {
		h.run(new Runnable() {
			public void run() {
				field.setText(text);
				field.keyPressed(-5);
			}
		});
	}

	/** The text field beside a label (rows made by Digits.createLabeledRow). */
	static Timer2 field(Key root, String label) {
		// A labelled row is a Panel with exactly two children, a LabelItem first. Its second child
		// is cast to Timer2, so a row of another shape with the same label would throw
		// ClassCastException.
		for (Panel row : all(root, Panel.class)) {
			if (row.getComponentCount() == 2 && row.getComponentAt(0) instanceof LabelItem
					&& label.equals(((LabelItem) row.getComponentAt(0)).getText())) {
				return (Timer2) row.getComponentAt(1);
			}
		}
		throw new AssertionError("no field '" + label + "'");
	}

	/** Waits until the display thread has done what was queued before. */
	static void sync(MidletHarness h) {
		h.run(new Runnable() {
			public void run() {
			}
		});
	}

	private void tab(final int index) {
		// With null text, find returns the first TabSet in the tree.
		final TabSet tabs = find(h.current(), TabSet.class, null);
		h.run(new Runnable() {
			public void run() {
				((ListItem) tabs.getComponentAt(0)).setSelectedIndex(index);
			}
		});
	}

	private static String shown(float stored, boolean mmol, boolean plasma) {
		// Mirrors how the screen shows a stored value: it converts the value to the chosen units
		// and rounds to one decimal. For example, a stored 5.5 shown in mg/dl for whole blood
		// gives "99.0".
		return "" + unnamed.Digits.format(new DoseCalculator(stored).getDisplayValue(mmol, plasma), 1);
	}

	@Before
	public void setUp() {
		h = MidletHarness.start();
		user = h.midlet().getUser();
		h.choose("Настройки");
		h.waitForTitle("Настройки");
	}

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void unitsChangeTheShownSugarsAndTheMenu() {
		tap(h, find(h.current(), RadioItem.class, "мг/дл"));
		assertFalse(user.isMmolUnits());
		// After the switch to mg/dl, the max field shows the stored maximum in mg/dl.
		assertEquals(shown(user.getMax(), false, false), field(h.current(), "СКmax").getText());
		tap(h, find(h.current(), RadioItem.class, "плазма"));
		assertTrue(user.isPlasmaCalibrated());
		assertEquals(shown(user.getDefaultTargetSugar(), false, true), field(h.current(), "СКцель").getText());

		h.choose("Гл. меню");
		h.waitForTitle("DCJ mobile");
		h.choose("Меню");
		h.waitForTitle("Меню");
		// After '#' on the menu's first NumericKeyFieldA, the first NumericKeyListA must show the
		// current sugar in mg/dl plasma units, within 0.1.
		key(h, all(h.current(), NumericKeyFieldA.class).get(0), '#');
		float shownInMenu = Float.parseFloat(all(h.current(), NumericKeyListA.class).get(0).getText());
		assertEquals(new DoseCalculator(user.getCurrentSugar()).getDisplayValue(false, true), shownInMenu, 0.1f);
	}

	@Test
	public void editedSugarsAreStoredAndClearResetsTheMenuToTarget() {
		type(h, field(h.current(), "СКцель"), "7.2");
		type(h, field(h.current(), "СКmin"), "3.5");
		type(h, field(h.current(), "СКmax"), "11");
		assertEquals(7.2f, user.getDefaultTargetSugar(), 0.01f);
		assertEquals(3.5f, user.getMin(), 0.01f);
		assertEquals(11f, user.getMax(), 0.01f);

		h.choose("Гл. меню");
		h.waitForTitle("DCJ mobile");
		h.choose("Меню");
		h.waitForTitle("Меню");
		// Clearing the menu resets both the current and the target sugar to the default target
		// typed above, 7.2.
		h.choose("Очистить");
		h.waitForTitle("Меню");
		sync(h);
		assertEquals(7.2f, user.getCurrentSugar(), 0.01f);
		assertEquals(7.2f, user.getTargetSugar(), 0.01f);
	}

	@Test
	public void roundingInformationAndMinimizingAreStored() {
		tab(1);
		ChoiceGroup rounding = find(h.current(), ChoiceGroup.class, null);
		assertEquals(2, user.getDoseRounding());
		// One step right raises the stored rounding from 2 to 3.
		key(h, rounding, -4);
		assertEquals(3, user.getDoseRounding());
		// These radio labels begin with a space; the two choices store info modes 1 and 3.
		tap(h, find(h.current(), RadioItem.class, " ХЕ"));
		assertEquals(1, user.getProductInfoMode());
		tap(h, find(h.current(), RadioItem.class, " Доза"));
		assertEquals(3, user.getProductInfoMode());
		tab(3);
		tap(h, find(h.current(), CheckBox.class, "поддерживается"));
		assertTrue(user.isMinimizeEnabled());
	}

	@Test
	public void timeListsStoreOffsetsAndNewDiaryRecordsTakeTheOffset() {
		tab(2);
		List<ChoiceGroup> lists = all(h.current(), ChoiceGroup.class);
		// The first list shows the current hour moved by the diary offset. The step avoids moving
		// past index 23, so the stored offset is exactly +1 or -1. For example, with the list at
		// 23 the key goes left to 22 and stores -1.
		int step = lists.get(0).getSelectedIndex() < 23 ? 1 : -1;
		key(h, lists.get(0), step > 0 ? -4 : -3);
		assertEquals(step, user.getDiaryHours());
		// Two steps right on the second list give a time zone of 2 hours from a start of 0.
		key(h, lists.get(1), -4);
		key(h, lists.get(1), -4);
		assertEquals(2, user.getTimeZoneHours());

		h.choose("Гл. меню");
		h.waitForTitle("DCJ mobile");
		h.choose("Дневник");
		h.waitForTitle("Дневник");
		long now = System.currentTimeMillis();
		h.choose("Новый СК");
		h.waitForTitle("Новое событие");
		h.choose("Да");
		h.waitForTitle("Дневник");
		sync(h);
		ModelEntry entry = (ModelEntry) h.midlet().getDiary().elementAt(0);
		// The new diary record is stamped with the current time moved by the offset, step ×
		// 3600000 ms, within one minute.
		assertTrue(Math.abs(now + step * 3600000L - entry.getTimestamp()) < 60000L);

		// an offset that carries the hour past midnight wraps round the list
		int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
		// The offset is chosen to carry the hour past midnight. At hour 9 the offset -12 gives (9
		// − 12 + 24) % 24 = 21, and at hour 15 the offset 11 gives 26 % 24 = 2.
		user.setDiaryHours(hour < 12 ? -12 : 11);
		h.choose("Гл. меню");
		h.waitForTitle("DCJ mobile");
		h.choose("Настройки");
		h.waitForTitle("Настройки");
		tab(2);
		assertEquals((hour + user.getDiaryHours() + 24) % 24,
				all(h.current(), ChoiceGroup.class).get(0).getSelectedIndex());
	}

	@Test
	public void timeCalcTakesTheCoefficientsOfTheCurrentSample() {
		Spacing factors = new Spacing();
		factors.setScale(3.3f);
		factors.setOffset(0.7f);
		factors.setSensitivity(2.6f);
		// A sample holding these coefficients is added. Ticking time calculation must copy all
		// three into User.getFactors().
		h.midlet().getSamples().addElement(new Sample(0, factors));
		tab(1);
		CheckBox timeCalc = find(h.current(), CheckBox.class, "рассчитывать по времени");
		tap(h, timeCalc);
		assertTrue(user.isTimeCalc());
		assertEquals(3.3f, user.getFactors().getScale(), 0.001f);
		assertEquals(0.7f, user.getFactors().getOffset(), 0.001f);
		assertEquals(2.6f, user.getFactors().getSensitivity(), 0.001f);
	}
}
