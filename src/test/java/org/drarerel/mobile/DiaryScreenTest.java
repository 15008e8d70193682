/*
 * Tests the diary screen on a program started for each test with a meal record at 12:00 and a
 * sugar record at 14:00 on one fixed day, the meal owning two food rows. Helpers open screens from
 * the main menu, select list rows on the display thread, fill a dialog's Timer2 fields in order
 * and confirm it, then wait until the command has finished. Row text is read by painting the list
 * and asking its cell factory for the row panel, which also checks that the row fits.
 */
package org.drarerel.mobile;

import static org.drarerel.mobile.SettingsScreenTest.all;
import static org.drarerel.mobile.SettingsScreenTest.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.Canvas;
import unnamed.CellItem;
import unnamed.LabelItem;
import unnamed.ListItem;
import unnamed.ModelEntry;
import unnamed.Panel;
import unnamed.SortableItem;
import unnamed.Spacing;
import unnamed.Timer2;
import unnamed.WeightedScore;

public class DiaryScreenTest {
	private MidletHarness h;
	private ModelEntry meal, sugar;

	@Before
	public void setUp() {
		h = MidletHarness.start();
		// The meal is built with its factors (scale 2), sugars 7 and 5 and a dose of 4.5, which
		// later tests expect to see in the menu and in the row text.
		meal = new ModelEntry(-1, at(12, 0), "обед", 7f, 5f, new Spacing(2f, 0.5f, 0f, 12f), 4.5f,
				new WeightedScore("", 8, 2, 50, 50, 100));
		sugar = new ModelEntry(-1, at(14, 0), "", 6f);
		h.midlet().getDiary().addElement(meal);
		h.midlet().getDiary().addElement(sugar);
		// Food rows are linked to their record by its item id through setState; deleting and
		// restarting both rely on this link.
		row("Хлеб", 80, meal.getItemId());
		row("Масло", 10, meal.getItemId());
		open("Дневник");
	}

	@After
	public void tearDown() {
		h.stop();
	}

	/**
	 * Seconds and milliseconds are cleared so that timestamps can be compared in whole minutes
	 * against what the dialogs set.
	 */
	private static long at(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, 10, hour, minute, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime().getTime();
	}

	private void row(String name, float weight, int record) {
		CellItem r = new CellItem(name, 8, 2, 50, 50, weight, -1);
		r.setState(record);
		h.midlet().getDiaryRecs().addElement(r);
	}

	private void open(String screen) {
		// Returns to the main menu first, unless it is already shown, because screens are opened
		// by its commands.
		if (!h.current().getTitle().equals("DCJ mobile")) {
			h.choose("Гл. меню");
			h.waitForTitle("DCJ mobile");
		}
		h.choose(screen);
		h.waitForTitle(screen);
	}

	private ListItem list() {
		return all(h.current(), ListItem.class).get(0);
	}

	// the two lines of row i joined, drawn on the display thread (the cell is shared with its
	// painting); each line must fit the list's width, and both lines the height the list paints rows with
	private String cell(final int i) {
		final String[] text = {""};
		h.run(new Runnable() {
			public void run() {
				// Painting first lays out the list, so the row panel gets the height the list
				// paints rows with before the size asserts run.
				list().paint(new Canvas(Image.createImage(list().getWidth(), list().getHeight()).getGraphics()));
				Panel row = (Panel) list().getFactory().createCell(list(), list().getModel()
						.getItem(i), i, false);
				assertTrue(row.getPreferredHeight() <= row.getHeight());
				for (int n = 0; n < 2; n++) {
					LabelItem line = (LabelItem) row.getComponentAt(n);
					assertTrue(line.getStyle().getFont().stringWidth(line.getText()) < list().getWidth());
					// Joins the two lines with a space; trim drops the space in front of the first
					// one.
					text[0] = (text[0] + " " + line.getText()).trim();
				}
			}
		});
		return text[0];
	}

	private void select(final int i) {
		h.run(new Runnable() {
			public void run() {
				list().setSelectedIndex(i, true);
			}
		});
	}

	// opens a dialog by command (or by fire on the row when command is null) and answers Да
	private void answer(final String command, String dialog, String... texts) {
		if (command == null) {
			// The key press goes through fire, not run, because the dialog it opens is modal and
			// run would wait for it to close.
			h.fire(new Runnable() {
				public void run() {
					list().keyPressed(-5);
				}
			});
		} else {
			h.choose(command);
		}
		h.waitForTitle(dialog);
		final List<Timer2> fields = all(h.current(), Timer2.class);
		// Texts go into the dialog's Timer2 fields in form order; fields past the last text keep
		// their contents.
		for (int i = 0; i < texts.length; i++) {
			final int n = i;
			final String text = texts[i];
			h.run(new Runnable() {
				public void run() {
					fields.get(n).setText(text);
				}
			});
		}
		h.choose("Да");
		closed("Дневник");
	}

	private Vector diary() {
		return h.midlet().getDiary();
	}

	// the dialog's form is back and the command that opened the dialog has finished (the modal
	// loop notices the close within 40 ms)
	private void closed(String title) {
		h.waitForTitle(title);
		MidletHarness.sleep(200);
		sync(h);
	}

	@Test
	public void newSugarIsAddedInTimeOrder() {
		// 13:30 lies between the meal at 12:00 and the sugar at 14:00, so the new record is
		// expected at index 1 and becomes the selected row.
		answer("Новый СК", "Новое событие", "13:30", "10.03.2026", "8.4", "после еды");
		assertEquals(3, diary().size());
		ModelEntry added = (ModelEntry) diary().elementAt(1);
		assertEquals(1, added.getKind());
		// Dividing by 60000 compares whole minutes, since the dialog sets only hours and minutes.
		assertEquals(at(13, 30) / 60000, added.getTimestamp() / 60000);
		assertEquals(8.4f, added.getWidth(), 0.01f);
		assertSame(sugar, diary().elementAt(2));
		assertEquals(1, list().getSelectedIndex());
		assertEquals("10.03 13:30 СК:8.4 после еды", cell(1));
		assertEquals("10.03 12:00 Меню СК:7.0 Доза:4.5 обед", cell(0));
	}

	@Test
	public void newCommentIsAdded() {
		answer("Новый СК", "Новое событие", "11:00", "10.03.2026", "5", "");
		// The comment record is expected at the end of the diary as kind 2.
		answer("Нов. коммент.", "Новое событие", "", "", "прогулка");
		ModelEntry added = (ModelEntry) diary().lastElement();
		assertEquals(2, added.getKind());
		assertEquals("прогулка", added.getLabel());
		// with the sugar without a note at the top selected, the other rows keep their second line
		select(0);
		assertTrue(cell(3).endsWith(" Комм. прогулка"));
		assertEquals("10.03 12:00 Меню СК:7.0 Доза:4.5 обед", cell(1));
	}

	@Test
	public void fireAndEditChangeTimeLabelAndSugars() {
		select(1);
		// Moving the 14:00 sugar to 11:00 puts it ahead of the meal, and the selection follows it
		// to row 0.
		answer(null, "Редакт. запись", "11:00", "10.03.2026", "5.5", "натощак");
		assertSame(sugar, diary().elementAt(0));
		assertEquals(at(11, 0) / 60000, sugar.getTimestamp() / 60000);
		assertEquals(5.5f, sugar.getWidth(), 0.01f);
		assertEquals("натощак", sugar.getLabel());
		assertEquals(0, list().getSelectedIndex());
		select(1);
		// For the meal, the two numbers become its width and height (8 and 4.5), while getWeight
		// keeps the 4.5 set in setUp.
		answer("Изм. запись", "Редакт. запись", "12:10", "10.03.2026", "8", "4.5");
		assertEquals(8f, meal.getWidth(), 0.01f);
		assertEquals(4.5f, meal.getHeight(), 0.01f);
		assertEquals(at(12, 10) / 60000, meal.getTimestamp() / 60000);
		assertEquals(4.5f, meal.getWeight(), 0.01f);
	}

	@Test
	public void deleteRemovesTheRecordWithItsFoodRows() {
		select(0);
		// Deleting the meal at row 0 also removes both food rows linked to it, leaving only the
		// sugar record.
		answer("Удал. запись", "Удалить запись");
		assertEquals(1, diary().size());
		assertSame(sugar, diary().elementAt(0));
		assertEquals(0, h.midlet().getDiaryRecs().size());
	}

	@Test
	public void fillMenuPutsTheRowsSugarsAndFactorsIntoTheMenu() throws Exception {
		// The menu row added here is gone afterwards; the menu then holds just the meal's two food
		// rows.
		h.midlet().getMenu().addElement(new CellItem("Суп", 3, 2, 10, 40, 250, -1));
		select(0);
		answer("Запол. меню", "Сообщение");
		assertEquals(2, h.midlet().getMenu().size());
		assertEquals("Масло", ((CellItem) h.midlet().getMenu().elementAt(1)).getLabel());
		open("Меню");
		assertEquals(2, all(h.current(), InputPanel.class).size());
		// The menu form is taken from index 1 of the program's private screens array by
		// reflection.
		Field f = DCJmobile.class.getDeclaredField("screens");
		f.setAccessible(true);
		ProductMenuForm menu = (ProductMenuForm) ((Object[]) f.get(h.midlet()))[1];
		// The meal's sugars 7 and 5 fill the menu's two sugar inputs, and its scale of 2 becomes
		// the user's factor.
		assertEquals("7.0", ProductMenuForm.getBdInputItem(menu).getText());
		assertEquals("5.0", ProductMenuForm.getMdInputItem(menu).getText());
		assertEquals(2f, h.midlet().getUser().getFactors().getScaleValue(false), 0.01f);
		assertEquals(80f, ((CellItem) h.midlet().getMenu().elementAt(0)).getWeight(), 0.01f);
	}

	@Test
	public void recordsFromTheMenuShowAndAllIsThereAfterANewStart() {
		// A product ticked into the menu and saved with the diary-record command adds a third
		// record, of kind 0, with one food row, making three rows in all.
		SortableItem p = new SortableItem("Каша", 3, 1, 20, 50, 100, false, 0, 0);
		h.midlet().getProds().addElement(p);
		p.setActive(true);
		h.midlet().addProductToMenu(p);
		open("Меню");
		h.choose("Доб. запись");
		h.waitForTitle("Новое событие");
		h.choose("Да");
		closed("Меню");
		open("Дневник");
		assertEquals(3, list().size());
		ModelEntry added = (ModelEntry) diary().lastElement();
		assertEquals(0, added.getKind());
		assertTrue(cell(2).indexOf(" Меню СК:") > 0);
		assertEquals(3, h.midlet().getDiaryRecs().size());
		// After restart the records and food rows are read back in the same order, and the new
		// food row still points at the new record's id.
		h.restart();
		open("Дневник");
		assertEquals(3, list().size());
		assertEquals("обед", ((ModelEntry) diary().elementAt(0)).getLabel());
		assertEquals(added.getItemId(), ((CellItem) h.midlet().getDiaryRecs().elementAt(2)).getState());
		assertEquals(0, ((ModelEntry) diary().elementAt(2)).getKind());
	}
}
