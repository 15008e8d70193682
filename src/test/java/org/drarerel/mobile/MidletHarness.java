package org.drarerel.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.RecordStoreManager;

import unnamed.Action;
import unnamed.Environment;
import unnamed.Scheduler;

/**
 * Starts the real MIDlet in-process as MicroEmulator's Headless start does (no window, the
 * MIDlet loaded by the system class loader so tests see the same classes), each harness with
 * its own in-memory record store that survives {@link #restart()}.
 */
public final class MidletHarness {
	/**
	 * Limit in ms for waitForTitle and run.
	 */
	private static final long WAIT = 5000;

	private final MemoryRecordStoreManager store;
	private DCJmobile midlet;

	private MidletHarness(MemoryRecordStoreManager store) {
		this.store = store;
	}

	/** Starts DCJmobile with an empty record store; it shows its main screen. */
	public static MidletHarness start() {
		MidletHarness h = new MidletHarness(new MemoryRecordStoreManager());
		h.launch();
		return h;
	}

	/** Ends the program through DCJmobile.exit (saving) and starts it anew on the same store. */
	public MidletHarness restart() {
		stop();
		launch();
		return this;
	}

	/** Ends the program through DCJmobile.exit, which saves what is unsaved. */
	public void stop() {
		if (midlet != null) {
			// The field is cleared first, so a second stop does nothing.
			final DCJmobile m = midlet;
			midlet = null;
			// Waits for exit to finish, so its saving is done before a restart reads the store.
			run(new Runnable() {
				public void run() {
					m.exit();
				}
			});
		}
	}

	public DCJmobile midlet() {
		return midlet;
	}

	/** The form or dialog shown now. */
	public Scheduler current() {
		return Environment.getInstance().getCurrent();
	}

	/** The command of the current form (or dialog) with this text. */
	public Action command(String text) {
		Scheduler form = current();
		assertNotNull("no form shown", form);
		for (int i = 0; i < form.getCommandCount(); i++) {
			if (text.equals(form.getCommand(i).getText())) {
				return form.getCommand(i);
			}
		}
		fail("no command '" + text + "' on '" + form.getTitle() + "'");
		// fail throws; the return only satisfies the compiler.
		return null;
	}

	/**
	 * Chooses a command of the current form as the user does, on the display thread, without
	 * waiting for it (it may open a modal dialog); follow with {@link #waitForTitle}.
	 */
	public void choose(String text) {
		final Scheduler form = current();
		final Action cmd = command(text);
		// Not run: a command may open a modal dialog that holds the display thread until it
		// closes, so waiting here would time out.
		fire(new Runnable() {
			public void run() {
				form.dispatchCommand(cmd);
			}
		});
	}

	/** Waits until the current form's title starts with prefix and returns that form. */
	public Scheduler waitForTitle(String prefix) {
		long end = System.currentTimeMillis() + WAIT;
		while (System.currentTimeMillis() < end) {
			Scheduler form = current();
			if (form != null && form.getTitle() != null && form.getTitle().startsWith(prefix)) {
				return form;
			}
			sleep(50);
		}
		Scheduler form = current();
		fail("expected '" + prefix + "', shown: " + (form == null ? null : form.getTitle()));
		return null;
	}

	/** Runs r on the display thread and waits until it is done. */
	public static void run(final Runnable r) {
		// Arrays let the anonymous task hand its result back.
		final Throwable[] error = new Throwable[1];
		final boolean[] done = new boolean[1];
		fire(new Runnable() {
			public void run() {
				// Errors on the display thread, assertions among them, are carried back and
				// rethrown in the test thread.
				try {
					r.run();
				} catch (Throwable t) {
					error[0] = t;
				}
				// done is set even when r threw, so the waiter is not left until the timeout.
				synchronized (done) {
					done[0] = true;
					done.notifyAll();
				}
			}
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + WAIT;
			// done is read under the same lock it is set under, so a notify that comes before the
			// wait is not lost.
			while (!done[0] && System.currentTimeMillis() < end) {
				try {
					done.wait(50);
				} catch (InterruptedException e) {
					// An interrupt stops waiting; the check below then reports the task as not
					// run.
					break;
				}
			}
		}
		if (error[0] != null) {
			throw new AssertionError(error[0]);
		}
		// A task still running after WAIT ms usually means a modal dialog is holding the display
		// thread.
		if (!done[0]) {
			fail("display thread did not run the task (a modal dialog open?)");
		}
	}

	/** Runs r on the display thread later, without waiting. */
	public static void fire(Runnable r) {
		Environment.getInstance().execute(r);
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void launch() {
		emulate(DCJmobile.class.getName(), store);
		// initMIDlet has started the MIDlet, and getInstance returns it; waiting for the main
		// screen makes sure start-up is complete.
		midlet = DCJmobile.getInstance();
		waitForTitle("DCJ mobile");
	}

	/** Starts the MIDlet of that class in MicroEmulator with no window; a null store is kept in memory. */
	public static void emulate(String midletClass, RecordStoreManager store) {
		Common common = new Common(new EmulatorContext() {
			private final DisplayComponent display = new NoUiDisplayComponent();
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return display;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			public InputStream getResourceAsStream(String name) {
				// Resources are looked up through the running MIDlet's class.
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				return false;
			}
		});
		// The system class loader lets tests and MIDlet share classes; "--rms memory" keeps
		// records in memory.
		List<String> args = new ArrayList<String>(Arrays.asList("--usesystemclassloader",
				"--rms", "memory", midletClass));
		common.initParams(args, new DeviceEntry("Default device", null,
				"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		if (store != null) {
			// Passing the harness's own store makes the records survive restart, which reuses it.
			common.setRecordStoreManager(store);
		}
		common.initMIDlet(true);
	}
}
