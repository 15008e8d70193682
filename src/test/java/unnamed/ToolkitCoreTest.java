package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.drarerel.mobile.MidletHarness;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Forms, layouts, commands and dialogs of the toolkit on MicroEmulator's display (no window).
 */
public class ToolkitCoreTest {
	/** The smallest MIDlet that puts the toolkit on the display. */
	public static class Host extends MIDlet {
		protected void startApp() {
			Environment.init(this);
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	@BeforeClass
	public static void startEmulator() {
		// Every test needs Host.startApp to have run, since it is the only place here that calls
		// Environment.init.
		MidletHarness.emulate(Host.class.getName(), null);
	}

	/** Presses and releases a key on the canvas. */
	private static void key(int code) throws Exception {
		// Both events go in before settle, so the caller's asserts see everything the keystroke
		// queued.
		App.handleKeyPressed(null, code);
		App.handleKeyReleased(null, code);
		settle();
	}

	/** Waits until the display thread has run what is queued before this call. */
	private static void settle() {
		// An empty task: once the display thread has run it, everything queued ahead of it has run
		// too, provided tasks run in the order queued.
		MidletHarness.run(new Runnable() {
			public void run() {
			}
		});
	}

	private static void waitFor(Scheduler form) throws Exception {
		// Showing is asynchronous, so this polls up to 100 times 50 ms, about 5 s; if the form
		// never comes, assertSame reports what is current instead.
		for (int i = 0; i < 100 && Environment.getInstance().getCurrent() != form; i++) {
			Thread.sleep(50);
		}
		assertSame(form, Environment.getInstance().getCurrent());
		settle();
	}

	@Test
	public void borderAndGroupLayoutsPlaceAndPaint() throws Exception {
		final Scheduler form = new Scheduler("Form");
		form.setLayout(new BorderLayout());
		final LabelItem top = new LabelItem("North");
		final LabelItem bottom = new LabelItem("South");
		final Panel center = new Panel();
		final Settings group = new Settings(center);
		center.setLayout(group);
		final LabelItem name = new LabelItem("Name");
		final LabelItem value = new LabelItem("Value");
		final LabelItem wide = new LabelItem("Wide label below");
		group.setAutoCreateGaps(true);
		// name gets 60 in its last two sizes, which the width check of 60 below expects.
		group.setHorizontalGroup(group.createParallelGroup()
				.addGroup(group.createSequentialGroup().addItemSized(name, 0, 60, 60).addItem(value))
				.addItemSized(wide, 0, -1, Short.MAX_VALUE));
		group.setVerticalGroup(group.createSequentialGroup()
				.addGroup(group.createParallelGroup().addItem(name).addItem(value)).addItem(wide));
		form.add("North", top);
		form.add("South", bottom);
		form.add("Center", center);
		form.show();
		waitFor(form);
		final Image image = Image.createImage(form.getWidth(), form.getHeight());
		MidletHarness.run(new Runnable() {
			public void run() {
				// Painted inside MidletHarness.run, so it runs on the display thread rather than
				// alongside it.
				form.paintComponent(new Canvas(image.getGraphics()));
			}
		});
		Panel content = form.getContainer();
		assertTrue(content.getY() > 0 && content.getHeight() > 0);
		assertEquals(0, top.getY());
		// North spans the content with the same offset on both sides, e.g. content 240 wide and x
		// 2 gives a label 236 wide.
		assertEquals(content.getWidth(), top.getWidth() + top.getX() * 2);
		// South ends flush: its bottom, plus the margin and padding its styles give for side 2,
		// equals the content height.
		assertEquals(content.getHeight(), bottom.getY() + bottom.getHeight() + bottom.getStyle().getMargin(false, 2)
				+ content.getStyle().getPadding(false, 2));
		assertTrue(center.getY() >= top.getY() + top.getHeight() && center.getY() + center.getHeight() <= bottom.getY());
		// Group layout: name and value on one row with a gap, the wide label under them.
		assertEquals(60, name.getWidth());
		assertEquals(name.getY(), value.getY());
		// Strictly greater because auto-created gaps put space between name and value.
		assertTrue(value.getX() > name.getX() + name.getWidth());
		// wide starts at or below name's bottom, e.g. name at y 0, 20 high, puts wide at y 20 or
		// more.
		assertTrue(wide.getY() > name.getY() + name.getHeight() - 1);
		assertSame(center, name.getParent());
		// Something was drawn: the label text makes the picture differ from a blank one.
		int[] px = new int[image.getWidth() * image.getHeight()];
		image.getRGB(px, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int colours = 0;
		// Counts pixels unlike the top-left one; more than 50 means text was drawn, not only a
		// background.
		for (int i = 1; i < px.length; i++) {
			if (px[i] != px[0]) {
				colours++;
			}
		}
		assertTrue(colours > 50);
	}

	/** The key code whose game action is a (6 down, 8 fire). */
	private static int code(int a) {
		// Only codes -1 down to -29 are tried; when none maps to a, the AssertionError carries a.
		for (int c = -1; c > -30; c--) {
			if (Environment.getInstance().classifyKey(c) == a) {
				return c;
			}
		}
		throw new AssertionError(a);
	}

	@Test
	public void commandReachesListenerWithItsId() throws Exception {
		final Scheduler form = new Scheduler("Commands");
		// got[0] is the last id the listener saw, got[1] counts listener calls, got[2] counts
		// Save's own action.
		final int[] got = new int[] {-1, -1, 0};
		Action back = new Action("Back", 3);
		form.addCommand(back);
		// Save has an action of its own, which runs once when it is chosen from the menu.
		form.addCommand(new Action("Save", 7) {
			public void actionPerformed(FlaggedValue event) {
				got[2]++;
			}
		});
		form.addCommand(new Action("Other", 5));
		form.setDefaultCommand(back);
		form.addCommandListener(new ActionListener() {
			public void actionPerformed(FlaggedValue event) {
				got[0] = event.getAction().getValue();
				got[1]++;
			}
		});
		form.show();
		waitFor(form);
		// Three commands: the left soft key opens the menu (Other, Save), the right one is Back.
		App.handleKeyPressed(null, Scheduler.SOFT_LEFT);
		App.handleKeyReleased(null, Scheduler.SOFT_LEFT);
		// The menu opens asynchronously; this waits up to about 5 s for a Task to become current.
		for (int i = 0; i < 100 && !(Environment.getInstance().getCurrent() instanceof Task); i++) {
			Thread.sleep(50);
		}
		Task menu = (Task) Environment.getInstance().getCurrent();
		assertEquals(2, menu.getContainer().getComponentCount());
		// Down once then fire chooses the second menu entry, Save.
		key(code(6));
		key(code(8));
		waitFor(form);
		assertEquals(7, got[0]);
		assertEquals(1, got[2]);
		key(Scheduler.SOFT_RIGHT);
		assertEquals(3, got[0]);
		assertEquals(1, got[1]);
	}

	@Test
	public void dialogReturnsChosenCommand() throws Exception {
		final Scheduler form = new Scheduler("Behind");
		form.show();
		waitFor(form);
		final Action yes = new Action("Yes", 24), no = new Action("No", 25);
		final Action[] result = new Action[1];
		// Task.show only returns once a command is chosen, so it runs through execute and the test
		// thread stays free to press keys.
		Environment.getInstance().execute(new Runnable() {
			public void run() {
				result[0] = Task.show("Question", new LabelItem("Sure?"), new Action[] {yes, no});
			}
		});
		for (int i = 0; i < 100 && !(Environment.getInstance().getCurrent() instanceof Task); i++) {
			Thread.sleep(50);
		}
		Task dialog = (Task) Environment.getInstance().getCurrent();
		assertEquals("Question", dialog.getTitle());
		// The right soft key chooses the second command, No.
		key(Scheduler.SOFT_RIGHT);
		waitFor(form);
		assertSame(no, result[0]);
		assertTrue(dialog.isComplete());
	}
}
