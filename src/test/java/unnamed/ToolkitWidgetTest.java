/*
 * Drives text fields, a number field, a list and a virtual keyboard under the emulated host
 * MIDlet, as a user would. Each test builds a widget, puts it on a form with show, then feeds keys
 * through press or taps a button on the display thread. It then checks the text, the selection and
 * the events the listeners gathered. The emulator must be started by the class setup before any
 * test runs. code asks the environment which key code gives a game action, so the tests don't
 * hard-code device keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;


import org.drarerel.mobile.MidletHarness;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Text fields and lists driven through a form as the user does, with MicroEmulator behind.
 */
public class ToolkitWidgetTest {
	@BeforeClass
	public static void startEmulator() {
		// Starts the same host MIDlet as the core tests.
		MidletHarness.emulate(ToolkitCoreTest.Host.class.getName(), null);
	}

	/** Shows a form holding c, focused, and returns the form. */
	private static Scheduler show(final Key c) throws Throwable {
		final Scheduler form = new Scheduler("test");
		form.addComponent(c);
		MidletHarness.run(new Runnable() {
			public void run() {
				// Both steps run as one task on the display thread, and run returns only after
				// they are done, so the caller gets a form that is shown and already focused.
				Environment.getInstance().schedule(form, false);
				c.requestFocus();
			}
		});
		return form;
	}

	/** The key code whose game action is a (1 up, 6 down, 8 fire). */
	private static int code(int a) {
		// Scans the key codes -1 down to -29 and returns the first one classified as game action
		// a; if none matches, the test fails with that action.
		for (int c = -1; c > -30; c--) {
			if (Environment.getInstance().classifyKey(c) == a) {
				return c;
			}
		}
		throw new AssertionError("no key for game action " + a);
	}

	private static void press(final Scheduler form, final int[] keys) throws Throwable {
		MidletHarness.run(new Runnable() {
			public void run() {
				// Every key is pressed and then released inside one display-thread task, so all of
				// them are handled before press returns.
				for (int i = 0; i < keys.length; i++) {
					form.keyPressed(keys[i]);
					form.keyReleased(keys[i]);
				}
			}
		});
	}

	@Test
	public void typingChangesTheTextAndFiresTheListeners() throws Throwable {
		final Timer2 field = new Timer2("");
		field.setInputModeOrder(new String[] {"abc", "123", "Abc"});
		final Vector changes = new Vector(), actions = new Vector();
		field.addDataChangeListener(new Observer() {
			public void fireChanged(int type, int index) {
				changes.addElement(field.getText());
			}
		});
		field.addActionListener(new ActionListener() {
			public void actionPerformed(FlaggedValue event) {
				actions.addElement(event.getValue());
			}
		});
		Scheduler form = show(field);
		// 2 twice is "b" (multi-tap), # goes to "123", then 5 types a digit.
		press(form, new int[] {'2', '2', '#', '5'});
		// Trace: the first '2' gives "a", the second turns it into "b", '#' changes only the mode,
		// and '5' appends a digit, which makes three change events.
		assertEquals("b5", field.getText());
		assertEquals(Arrays.asList("a", "b", "b5"), new ArrayList<Object>(changes));
		assertEquals(0, actions.size());
		// Fire sends one action event, and its value is the field itself.
		press(form, new int[] {code(8)});
		assertEquals(1, actions.size());
		assertSame(field, actions.elementAt(0));
		// # goes to "Abc": after a space 5 twice is a capital K, then 2 a small a.
		press(form, new int[] {'#', '0', '5', '5', '2'});
		assertEquals("b5 Ka", field.getText());
	}

	@Test
	public void numberFieldFillsItsMaskAndReadsAFloat() throws Throwable {
		NumberField field = new NumberField("##");
		field.setNumberConstraint(new NumberConstraint());
		Scheduler form = show(field);
		press(form, new int[] {'4'});
		// The digit fills the first mask place, and the second place keeps "#" until '2' fills it,
		// after which the value reads as 42.
		assertEquals("4#", field.getText());
		press(form, new int[] {'2'});
		assertEquals(new Float(42), field.getValue());
	}

	@Test
	public void movingInAListChangesTheSelectionAndFires() throws Throwable {
		final ListItem list = new ListItem(new ListModel(new Object[] {"a", "b", "c"}));
		list.setCyclic(false);
		final Vector moves = new Vector(), actions = new Vector();
		list.addListener(new Listener() {
			public void selectionChanged(int from, int to) {
				moves.addElement(from + ">" + to);
			}
		});
		list.setListener(new ActionListener() {
			public void actionPerformed(FlaggedValue event) {
				actions.addElement(list.getSelectedItem());
			}
		});
		Scheduler form = show(list);
		int down = code(6), up = code(1);
		// The list is not cyclic, so the third down stays on "c" with no event; the up then moves
		// from 2 to 1.
		press(form, new int[] {down, down, down, up});
		assertEquals(Arrays.asList("0>1", "1>2", "2>1"), new ArrayList<Object>(moves));
		assertEquals(1, list.getSelectedIndex());
		assertSame(list, form.getFocused());
		press(form, new int[] {code(8)});
		assertEquals(Arrays.asList("b"), new ArrayList<Object>(actions));
	}

	private static Button button(Key k, String text) {
		if (k instanceof Button && text.equals(((Button) k).getText())) {
			return (Button) k;
		}
		// Searches nested panels depth-first and returns the first button with this text, or null
		// if there is none.
		for (int i = 0; k instanceof Panel && i < ((Panel) k).getComponentCount(); i++) {
			Button b = button(((Panel) k).getComponentAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void virtualKeyboardTypesIntoItsField() throws Throwable {
		final Timer2 field = new Timer2("");
		Editor kb = new Editor();
		kb.setInputModes(new String[] {"АБВ", "123"});
		final Vector oks = new Vector();
		kb.setListener(new ActionListener() {
			public void actionPerformed(FlaggedValue event) {
				oks.addElement(event.getAction().getText());
			}
		});
		Editor.attach(field, kb);
		Scheduler form = show(field);
		// The keyboard is modal, so the tap that opens it is not waited for.
		Environment.getInstance().execute(new Runnable() {
			public void run() {
				field.pointerReleased(0, 0);
			}
		});
		// Polls for up to about 5 seconds (100 × 50 ms) until the keyboard becomes current.
		for (int i = 0; i < 100 && Environment.getInstance().getCurrent() != kb; i++) {
			Thread.sleep(50);
		}
		// "_" is the space, "123" the next mode, "<" deletes.
		String[] keys = {"Б", "_", "123", "7", "<", "8", "Ok"};
		// Trace: "Б", then space, then the switch to digits, then "7", which "<" deletes, then
		// "8", giving "Б 8"; Ok fires the listener once and brings the form back.
		for (int i = 0; i < keys.length; i++) {
			final Button key = button(kb, keys[i]);
			MidletHarness.run(new Runnable() {
				public void run() {
					key.pointerPressed(0, 0);
					key.pointerReleased(0, 0);
				}
			});
		}
		assertEquals("Б 8", field.getText());
		assertEquals(Arrays.asList("Ok"), new ArrayList<Object>(oks));
		assertSame(form, Environment.getInstance().getCurrent());
	}
}
