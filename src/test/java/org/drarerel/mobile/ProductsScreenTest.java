/*
 * Exercises the products screen. setUp adds a group with id 1 beside the group that a first start
 * creates, adds two products to each group, and opens the screen, so every test begins on group 0.
 * The helpers use SettingsScreenTest.all to read the CalculatorKeyForm list and the PageNavigator
 * from the current component tree. Key presses and text go to the display thread. answer fills a
 * dialog's Timer2 fields in tree order, confirms with "Да", and waits until the dialog's command
 * has finished before the test asserts.
 */
package org.drarerel.mobile;

import static org.drarerel.mobile.SettingsScreenTest.all;
import static org.drarerel.mobile.SettingsScreenTest.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.CellItem;
import unnamed.ChoiceGroup;
import unnamed.HistoryItem;
import unnamed.PageNavigator;
import unnamed.ScrollingLabel;
import unnamed.SortableItem;
import unnamed.Timer2;

public class ProductsScreenTest {
	private MidletHarness h;
	/**
	 * Kept as fields so that the rows on screen can be compared with them by identity.
	 */
	private SortableItem bread, cheese, apple, melon;

	@Before
	public void setUp() {
		h = MidletHarness.start();
		h.midlet().getGroups().addElement(new HistoryItem("Фрукты", 1));
		bread = product("Хлеб", 0);
		cheese = product("Сыр", 0);
		apple = product("Яблоко", 1);
		melon = product("Дыня", 1);
		open();
	}

	@After
	public void tearDown() {
		h.stop();
	}

	private SortableItem product(String name, int group) {
		// Every product gets the same nutrient values, so only its name and group tell it apart.
		SortableItem p = new SortableItem(name, 0.4f, 0.5f, 9.8f, 30, 100, false, 0, group);
		h.midlet().getProds().addElement(p);
		return p;
	}

	private void open() {
		h.choose("Продукты");
		h.waitForTitle("Продукты");
	}

	private SortableItem find(String name) {
		for (int i = 0; i < h.midlet().getProds().size(); i++) {
			if (((SortableItem) h.midlet().getProds().elementAt(i)).getLabel().equals(name)) {
				return (SortableItem) h.midlet().getProds().elementAt(i);
			}
		}
		// Fails with the missing name instead of returning null, so a lookup that finds nothing
		// stops the test at once.
		throw new AssertionError("no " + name);
	}

	private CalculatorKeyForm list() {
		return all(h.current(), CalculatorKeyForm.class).get(0);
	}

	private PageNavigator pager() {
		return all(h.current(), PageNavigator.class).get(0);
	}

	/**
	 * Reads the rows through the list's model up to list().size(), so it sees only what the
	 * current group and search text let through.
	 */
	private List<Object> shown() {
		List<Object> rows = new java.util.ArrayList<Object>();
		for (int i = 0; i < list().size(); i++) {
			rows.add(list().getModel().getItem(i));
		}
		return rows;
	}

	private void key(final unnamed.Key k, final int code) {
		// The press goes through h.fire, which does not wait, so a key that opens a screen cannot
		// block the test. sync then waits until the queued work is done.
		h.fire(new Runnable() {
			public void run() {
				k.keyPressed(code);
			}
		});
		sync(h);
	}

	private void set(final Timer2 f, final String text) {
		h.run(new Runnable() {
			public void run() {
				f.setText(text);
			}
		});
	}

	private void answer(String command, String dialog, String... texts) {
		h.choose(command);
		h.waitForTitle(dialog);
		// Fields are filled in the order the tree walk finds them. Passing fewer texts leaves the
		// later fields as they are, and passing none just confirms the dialog.
		List<Timer2> fields = all(h.current(), Timer2.class);
		for (int i = 0; i < texts.length; i++) {
			set(fields.get(i), texts[i]);
		}
		h.choose("Да");
		closed("Продукты");
	}

	// the dialog's form is back and the command that opened the dialog has finished (the modal
	// loop notices the close within 40 ms)
	private void closed(String title) {
		h.waitForTitle(title);
		MidletHarness.sleep(200);
		sync(h);
	}

	@Test
	public void leftAndRightShowTheGroupsWithTheSelectedProductsValues() {
		// -4 moves right to group 1, which holds apple and melon in insertion order.
		key(h.current(), -4);
		assertEquals(1, pager().getCurrentIndex());
		assertEquals(java.util.Arrays.asList(apple, melon), shown());
		final String[] texts = new String[2];
		h.run(new Runnable() {
			public void run() {
				// Builds the cell that the list's factory makes for the selected row, to read its
				// two ScrollingLabels: the name and the nutrient line.
				List<ScrollingLabel> labels = all(list().getFactory().createCell(list(),
						list().getSelectedItem(), 0, true), ScrollingLabel.class);
				texts[0] = labels.get(0).getText();
				texts[1] = labels.get(1).getText();
			}
		});
		assertEquals("Яблоко", texts[0]);
		assertEquals("Б:0.4 Ж:0.5 У:9.8 ГИ:30", texts[1]);
		// The first left press returns to group 0. The second wraps round from 0 to the last
		// group, index 1.
		key(h.current(), -3);
		assertEquals(java.util.Arrays.asList(bread, cheese), shown());
		key(h.current(), -3);
		assertEquals(1, pager().getCurrentIndex());
	}

	@Test
	public void fireTicksAProductIntoTheMenuAndOut() {
		// Fire on the list ticks the selected product, bread (first in group 0), and adds a menu
		// row that carries its id. A second fire unticks it and removes the row.
		key(list(), -5);
		assertTrue(bread.isActive());
		assertEquals(1, h.midlet().getMenu().size());
		assertEquals(bread.getId(), ((CellItem) h.midlet().getMenu().elementAt(0)).getIndex());
		key(list(), -5);
		assertFalse(bread.isActive());
		assertEquals(0, h.midlet().getMenu().size());
	}

	@Test
	public void typingFiltersSearchFindsInAllGroupsAndStarOpensTheMenu() {
		key(h.current(), -4);
		// Two presses of '5' put "н" in the search field. Of the products in group 1 only "Дыня"
		// contains it, so only melon is shown.
		key(list(), '5');
		key(list(), '5');
		Timer2 search = all(h.current(), Timer2.class).get(0);
		assertEquals("н", search.getText());
		assertEquals(java.util.Arrays.asList(melon), shown());
		h.choose("Поиск");
		set(search, "сыр");
		// Searching for "сыр" from group 1 finds cheese, which is in group 0, so the search covers
		// every group.
		assertEquals(java.util.Arrays.asList(cheese), shown());
		h.choose("Поиск");
		sync(h);
		// Leaving the search jumps to the found product's group, selects it and clears the field.
		assertEquals(0, pager().getCurrentIndex());
		assertSame(cheese, list().getSelectedItem());
		assertEquals("", search.getText());
		// leaving a search that found nothing keeps the group
		h.choose("Поиск");
		set(search, "щщ");
		assertEquals(0, list().size());
		h.run(new Runnable() {
			public void run() {
				h.current().dispatchCommand(h.command("Поиск"));
			}
		});
		// With nothing found, leaving the search keeps the pager on group 0.
		assertEquals(0, pager().getCurrentIndex());
		assertEquals("", search.getText());
		// '*' on the list opens the menu screen.
		key(list(), '*');
		h.waitForTitle("Меню");
	}

	@Test
	public void productsAreAddedEditedAndDeleted() {
		// The texts are the name followed by four numbers. The second and fourth come back as
		// getFirst (18) and getThird (3). The new product joins the shown group, 0, and becomes
		// the selected row.
		answer("Новый прод.", "Добавить продукт", "Творог", "18", "5", "3", "0");
		SortableItem p = find("Творог");
		assertEquals("Творог", p.getLabel());
		assertEquals(18f, p.getFirst(), 0.01f);
		assertEquals(3f, p.getThird(), 0.01f);
		assertEquals(0, p.getGroupId());
		assertSame(p, list().getSelectedItem());
		int count = h.midlet().getProds().size();
		h.choose("Изм. прод.");
		h.waitForTitle("Изм. продукт");
		// Picking index 1 in the group choice and typing 35 into the fifth field moves the product
		// to group 1 with percent 35. The pager then follows it to group 1.
		final ChoiceGroup group = all(h.current(), ChoiceGroup.class).get(0);
		h.run(new Runnable() {
			public void run() {
				group.setSelectedIndex(1);
			}
		});
		set(all(h.current(), Timer2.class).get(4), "35");
		h.choose("Да");
		closed("Продукты");
		assertEquals(35, p.getPercent());
		assertEquals(1, p.getGroupId());
		assertEquals(1, pager().getCurrentIndex());
		assertSame(p, list().getSelectedItem());
		// An empty name is not applied: the label stays "Творог".
		answer("Изм. прод.", "Изм. продукт", "");
		assertEquals("Творог", p.getLabel());
		answer("Удал. прод.", "Удал. продукт");
		assertEquals(count - 1, h.midlet().getProds().size());
		assertFalse(h.midlet().getProds().contains(p));
	}

	@Test
	public void groupsAreAddedRenamedAndDeletedButNotTheLast() {
		// The new group becomes index 2 in the pager and starts empty.
		answer("Новая группа", "Нов. группа", "Молочные");
		assertEquals(3, h.midlet().getGroups().size());
		assertEquals(2, pager().getCurrentIndex());
		assertEquals(0, list().size());
		answer("Изм. группу", "Изм. группу", "Молоко");
		assertEquals("Молоко", ((HistoryItem) h.midlet().getGroups().elementAt(2)).getName());
		// The first deletion removes the new group and the second removes group 1. Apple and melon
		// go with group 1, leaving only bread and cheese.
		answer("Удал. группу", "Удл. группы");
		answer("Удал. группу", "Удл. группы");
		assertEquals(1, h.midlet().getGroups().size());
		assertEquals(java.util.Arrays.asList(bread, cheese), h.midlet().getProds());
		// With one group left, deleting opens no dialog: the title stays "Продукты" and the group
		// remains.
		h.choose("Удал. группу");
		sync(h);
		assertEquals("Продукты", h.current().getTitle());
		assertEquals(1, h.midlet().getGroups().size());
	}

	@Test
	public void changesAreThereAfterANewStart() {
		answer("Новая группа", "Нов. группа", "Молочные");
		answer("Новый прод.", "Добавить продукт", "Кефир", "3", "2.5", "4", "15");
		// After the restart there are 5 products (4 from setUp plus "Кефир"), and the new
		// product's group id matches the third group's stored id.
		h.restart();
		assertEquals("Молочные", ((HistoryItem) h.midlet().getGroups().elementAt(2)).getName());
		SortableItem p = find("Кефир");
		assertEquals(2.5f, p.getSecond(), 0.01f);
		assertEquals(((HistoryItem) h.midlet().getGroups().elementAt(2)).getId(), p.getGroupId());
		assertEquals(5, h.midlet().getProds().size());
	}
}
