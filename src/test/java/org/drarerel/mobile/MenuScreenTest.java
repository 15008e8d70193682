/*
 * Tests the menu screen on a program started for each test with bread and butter ticked into the
 * menu. Tests type into the row weight fields and the factor and sugar fields, then check the
 * totals the form shows. Those totals are read from the form's private label fields by reflection
 * after a sync, and key presses are sent on the display thread and followed by a sync. Other tests
 * cover dose rounding, row removal, making a product from the menu, writing a diary record and the
 * reminder timer.
 */
package org.drarerel.mobile;

import static org.drarerel.mobile.SettingsScreenTest.all;
import static org.drarerel.mobile.SettingsScreenTest.tap;
import static org.drarerel.mobile.SettingsScreenTest.sync;
import static org.drarerel.mobile.SettingsScreenTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.Button;
import unnamed.CellItem;
import unnamed.LabelItem;
import unnamed.ModelEntry;
import unnamed.NumberField;
import unnamed.SortableItem;
import unnamed.Timer2;
import unnamed.User;

public class MenuScreenTest {
	private MidletHarness h;
	private User user;
	private SortableItem bread, butter;

	@Before
	public void setUp() {
		h = MidletHarness.start();
		user = h.midlet().getUser();
		// per 100 g: P 8, F 2, C 50, GI 50; default factors k1 1, k2 0, ХЕ 10, ЦЕИ 2
		bread = tick(new SortableItem("Хлеб", 8, 2, 50, 50, 100, false, 0, 0));
		butter = tick(new SortableItem("Масло", 1, 80, 1, 0, 100, false, 0, 0));
		openMenu();
	}

	@After
	public void tearDown() {
		h.stop();
	}

	/**
	 * A product is ticked by putting it in the product list, marking it active and adding it to
	 * the menu; the removal test expects the active flag to be cleared again.
	 */
	private SortableItem tick(SortableItem p) {
		h.midlet().getProds().addElement(p);
		p.setActive(true);
		h.midlet().addProductToMenu(p);
		return p;
	}

	private void openMenu() {
		if (!h.current().getTitle().equals("DCJ mobile")) {
			h.choose("Гл. меню");
			h.waitForTitle("DCJ mobile");
		}
		h.choose("Меню");
		h.waitForTitle("Меню");
	}

	private ProductMenuForm form() throws Exception {
		Field f = DCJmobile.class.getDeclaredField("screens");
		f.setAccessible(true);
		// The menu form is the entry at index 1 of the program's private screens array.
		return (ProductMenuForm) ((Object[]) f.get(h.midlet()))[1];
	}

	private String shown(String name) throws Exception {
		Field f = ProductMenuForm.class.getDeclaredField(name);
		f.setAccessible(true);
		sync(h);
		return ((LabelItem) f.get(form())).getText();
	}

	private InputPanel row(int i) {
		return all(h.current(), InputPanel.class).get(i);
	}

	private void focus(final int i) {
		h.run(new Runnable() {
			public void run() {
				row(i).weightField.requestFocus();
			}
		});
	}

	private void key(final Timer2 f, final int code) {
		// Sent with fire, not run, because a key such as '*' may move to another screen.
		h.fire(new Runnable() {
			public void run() {
				f.keyPressed(code);
			}
		});
		sync(h);
	}

	/** The touch arrow of the panel shown (an icon, no text). */
	private Button arrow() {
		// The arrow is found as the first Button that has an icon; buttons without one are tapped
		// as text buttons elsewhere.
		for (Button b : all(h.current(), Button.class)) {
			if (b.getIcon() != null) {
				return b;
			}
		}
		throw new AssertionError("no arrow");
	}

	private void answer(String dialog, String cmd) {
		h.waitForTitle(dialog);
		h.choose(cmd);
		h.waitForTitle("Меню");
		sync(h);
	}

	@Test
	public void weightsFillTheRowsTheSummaryAndTheTitle() throws Exception {
		assertEquals(2, all(h.current(), InputPanel.class).size());
		assertEquals("Хлеб", row(0).label.getText());
		// The weight is typed as an expression, 152+6*18 = 260 g; bread then has 20.8 g protein,
		// 5.2 g fat and 130 g carbs, and with k1 1 and 10 g per unit the dose is 13.0, shown as
		// 6.5 in each of the two part totals.
		type(h, row(0).weightField, "152+6*18");
		type(h, row(1).weightField, "0");
		assertEquals(260f, ((CellItem) h.midlet().getMenu().elementAt(0)).getWeight(), 0.01f);
		assertEquals("20.8-5.2-130.0", row(0).summaryField.getText());
		assertEquals("6.5", shown("bdTotalField"));
		assertEquals("6.5", shown("mdTotalField"));
		assertEquals("13.0", shown("totalField"));
		assertEquals("Меню", h.current().getTitle());
		// The summary column follows the dose unit: 1 shows 130 g of carbs as 13.0 units, and 2
		// shows 650 kcal (8*4+2*9+50*4 = 250 per 100 g, times 2.6).
		user.setDoseUnit(1);
		type(h, row(0).weightField, "260");
		assertEquals("13.0", row(0).summaryField.getText());
		user.setDoseUnit(2);
		type(h, row(0).weightField, "260");
		assertEquals("650", row(0).summaryField.getText());
		// Clearing a weight marks the menu as changed, which appears as " *" after the title.
		h.run(new Runnable() {
			public void run() {
				row(1).weightField.setText("");
			}
		});
		sync(h);
		assertEquals("Меню *", h.current().getTitle());
		// Tapping the text buttons is expected to lead to the products screen.
		for (Button b : all(h.current(), Button.class)) {
			if (b.getIcon() == null) {
				tap(h, b);
			}
		}
		h.waitForTitle("Продукты");
	}

	@Test
	public void coefficientsAndSugarsChangeTheDose() throws Exception {
		// 100 g of bread is 50 g of carbs, so 5 units and a dose of 5.0 with k1 1; k1 2.00 doubles
		// it to 10.0, 20 g per unit halves it to 5.0, and k2 1.00 brings it to 5.5.
		type(h, row(0).weightField, "100");
		type(h, row(1).weightField, "0");
		assertEquals("5.0", shown("totalField"));
		NumberField k1 = all(h.current(), NumericKeyFieldA.class).get(0);
		List<NumericKeyFieldB> k2xe = all(h.current(), NumericKeyFieldB.class);
		type(h, k1, "2.00");
		assertEquals("10.0", shown("totalField"));
		type(h, k2xe.get(1), "20.0");
		assertEquals("5.0", shown("totalField"));
		type(h, k2xe.get(0), "1.00");
		assertEquals("5.5", shown("totalField"));
		// '#' on a field switches the panel shown below the rows between factor fields and sugar
		// fields; tapping the arrow toggles the same panel.
		key(k1, '#');
		Timer2 c1 = all(h.current(), NumericKeyListA.class).get(0);
		type(h, c1, "10");
		assertEquals("7.5", shown("totalField"));
		type(h, all(h.current(), NumericKeyListC.class).get(0), "4");
		assertEquals("6.5", shown("totalField"));
		// With sugars entered the title ends in " Д".
		assertTrue(h.current().getTitle().endsWith(" Д"));
		key(c1, '#');
		assertEquals(1, all(h.current(), NumericKeyFieldA.class).size());
		assertEquals(0, all(h.current(), NumericKeyListA.class).size());
		key(row(0).weightField, '#');
		assertEquals(1, all(h.current(), NumericKeyListA.class).size());
		tap(h, arrow());
		assertEquals(0, all(h.current(), NumericKeyListA.class).size());
		tap(h, arrow());
		assertEquals(1, all(h.current(), NumericKeyListA.class).size());
		// '*' on the sugar field leaves for the products screen.
		key(c1, '*');
		h.waitForTitle("Продукты");
	}

	@Test
	public void aSteepDropOfTheTargetIsWarnedAndYesSoftensIt() throws Exception {
		// After the sugar panel is shown, the second sugar is set to 5 and the first to 12 before
		// the key press; the drop is expected to raise a warning, and Да sets the target, and the
		// second field, to 7.0.
		key(all(h.current(), NumericKeyFieldA.class).get(0), '#');
		final Timer2 c1 = ProductMenuForm.getBdInputItem(form());
		final Timer2 c2 = ProductMenuForm.getMdInputItem(form());
		type(h, c2, "5");
		h.fire(new Runnable() {
			public void run() {
				c1.setText("12");
				c1.keyPressed(-5);
			}
		});
		answer("Предупреждение", "Да");
		assertEquals(7f, user.getTargetSugar(), 0.01f);
		assertEquals("7.0", c2.getText());
	}

	@Test
	public void roundDoseChangesTheWeightToTheStep() throws Exception {
		// 103 g of bread gives 51.5 g of carbs, a dose of 5.15; with bread focused, the rounding
		// dialog answered Да moves the weight to 110 g for a dose of 5.5. With the butter row at 0
		// g, the dialog is answered Ok and the total stays 5.5.
		type(h, row(0).weightField, "103");
		type(h, row(1).weightField, "0");
		focus(0);
		h.choose("Округл. дозу");
		answer("Округление", "Да");
		assertEquals(110f, Digits_parse(row(0).weightField), 0.01f);
		assertEquals("5.5", shown("totalField"));
		focus(1);
		h.choose("Округл. дозу");
		answer("Округление", "Ok");
		assertEquals("5.5", shown("totalField"));
	}

	private static float Digits_parse(Timer2 f) {
		return unnamed.Digits.parseField(f, 0);
	}

	@Test
	public void removeOldRemoveProductAndClear() throws Exception {
		h.choose("Гл. меню");
		h.waitForTitle("DCJ mobile");
		// A row without a ticked product is put straight into the menu vector; after
		// shouldRefreshMenu and reopening, the form is expected to show three rows.
		h.midlet().getMenu().addElement(new CellItem("Суп", 3, 2, 10, 40, 250, -1));
		h.midlet().shouldRefreshMenu();
		openMenu();
		assertEquals(3, all(h.current(), InputPanel.class).size());
		// Убр. старые is expected to drop that extra row and keep the two ticked products.
		h.choose("Убр. старые");
		sync(h);
		assertEquals(2, h.midlet().getMenu().size());
		assertEquals(2, all(h.current(), InputPanel.class).size());
		focus(0);
		// Removing the focused bread row also unticks bread; Очистить then empties the menu and
		// unticks butter.
		h.choose("Убр. прод.");
		sync(h);
		assertEquals(1, all(h.current(), InputPanel.class).size());
		assertEquals("Масло", row(0).label.getText());
		assertFalse(bread.isActive());
		assertTrue(butter.isActive());
		h.choose("Очистить");
		sync(h);
		assertEquals(0, h.midlet().getMenu().size());
		assertEquals(0, all(h.current(), InputPanel.class).size());
		assertFalse(butter.isActive());
	}

	@Test
	public void newProductIsMadeFromTheMenu() throws Exception {
		// The new product made from 200 g of bread and 0 g of butter is expected to have weight
		// 100 and 50 as getThird, the carbs of bread per 100 g.
		type(h, row(0).weightField, "200");
		type(h, row(1).weightField, "0");
		int before = h.midlet().getProds().size();
		h.choose("Нов. прод.");
		answer("Новый продукт", "Да");
		Vector prods = h.midlet().getProds();
		assertEquals(before + 1, prods.size());
		SortableItem made = null;
		for (int i = 0; i < prods.size(); i++) {
			if ("Новый продукт".equals(((SortableItem) prods.elementAt(i)).getLabel())) {
				made = (SortableItem) prods.elementAt(i);
			}
		}
		assertEquals(100f, made.getWeight(), 0.01f);
		assertEquals(50f, made.getThird(), 0.01f);
	}

	@Test
	public void addRecordPutsTheMenuInTheDiary() throws Exception {
		// 100 g of bread gives a record with dose 5; both menu rows are saved as food rows, the
		// first one being bread linked to the record by its item id.
		type(h, row(0).weightField, "100");
		int recs = h.midlet().getDiaryRecs().size();
		h.choose("Доб. запись");
		answer("Новое событие", "Да");
		Vector diary = h.midlet().getDiary();
		ModelEntry rec = (ModelEntry) diary.elementAt(diary.size() - 1);
		assertEquals(5f, rec.getWeight(), 0.01f);
		assertEquals(recs + 2, h.midlet().getDiaryRecs().size());
		CellItem food = (CellItem) h.midlet().getDiaryRecs().elementAt(recs);
		assertEquals(rec.getItemId(), food.getState());
		assertEquals("Хлеб", food.getLabel());
	}

	@Test
	public void timerSetsAndZeroCancelsTheReminder() throws Exception {
		// Ten minutes must store now plus 600000 ms, checked to within 5 s, and the menu title
		// then ends in " t"; 0 cancels the reminder.
		alarm("10", true);
		assertEquals(System.currentTimeMillis() + 600000, user.getAlarmTime(), 5000);
		h.choose("Меню");
		h.waitForTitle("Меню");
		assertTrue(h.current().getTitle().endsWith(" t"));
		alarm("0", false);
		alarm("10", true);
		h.choose("Меню");
		h.waitForTitle("Меню");
		// an emptied field counts as zero
		alarm("", false);
	}

	private void alarm(final String minutes, boolean set) {
		h.choose("Таймер");
		h.waitForTitle("Таймер");
		h.run(new Runnable() {
			public void run() {
				// The value is set on the display thread; since Да is chosen without waiting, the
				// loop below polls up to 100 times, 50 ms apart, for the expected alarm state.
				all(h.current(), NumberField.class).get(0).setValue(minutes);
			}
		});
		h.choose("Да");
		for (int i = 0; i < 100 && user.isAlarmSet() != set; i++) {
			MidletHarness.sleep(50);
		}
		assertEquals(set, user.isAlarmSet());
		sync(h);
	}
}
