package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The display: one form at a time on the MIDP canvas, and the display thread that handles input,
 * runs posted calls and animations and paints. Toolkit objects are worked on that thread.
 */
public final class Environment {
	/**
	 * The lock the display thread waits on; blocked callers poll on it too.
	 */
	static final Object monitor = new Object();

	private static Environment instance;

	private App app;
	private Thread edt;
	private Scheduler current;
	private final Vector events = new Vector();
	private final Vector calls = new Vector();
	private boolean dirty;
	private boolean running;
	private boolean masked;
	private boolean soundOn;

	private Environment() {
	}

	public static Environment getInstance() {
		if (instance == null) {
			instance = new Environment();
		}
		return instance;
	}

	/**
	 * Sets the toolkit up on the MIDlet's display and starts the display thread. A later call with
	 * another MIDlet starts over on it.
	 */
	public static void init(MIDlet midlet) {
		Environment env = getInstance();
		// The old loop stops because running is false and instance no longer points at it.
		synchronized (monitor) {
			env.running = false;
			monitor.notifyAll();
		}
		// A fresh instance, so the old queues and current form don't carry over.
		env = new Environment();
		instance = env;
		App.display = Display.getDisplay(midlet);
		env.app = new App();
		App.display.setCurrent(App.getCanvas(env.app));
		env.running = true;
		env.edt = new Thread(new BlockingRunner(null, 3), "EDT");
		env.edt.start();
	}

	/**
	 * The display loop; it runs on the display thread until init starts another.
	 */
	void drain() {
		// The instance test stops an old display thread once init has made a new Environment.
		while (running && instance == this) {
			loop(true);
		}
	}

	/**
	 * One pass: input events, posted calls, animations, painting; then a short wait.
	 */
	private void loop(boolean wait) {
		Object[] ev;
		Object[] run;
		synchronized (monitor) {
			// Waits at most 40 ms, so animations still step about 25 times a second without input.
			if (wait && events.size() == 0 && calls.size() == 0 && !dirty) {
				try {
					monitor.wait(40);
				} catch (InterruptedException e) {
				}
			}
			// The queues are copied and emptied under the lock and run outside it. Handlers can
			// then post or execute without blocking, and what they add waits for the next pass.
			ev = new Object[events.size()];
			events.copyInto(ev);
			events.removeAllElements();
			run = new Object[calls.size()];
			calls.copyInto(run);
			calls.removeAllElements();
		}
		for (int i = 0; i < ev.length; i++) {
			try {
				handle((int[]) ev[i]);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		for (int i = 0; i < run.length; i++) {
			try {
				((Runnable) run[i]).run();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		if (current != null) {
			try {
				if (current.animate()) {
					dirty = true;
				}
				// Painting happens at most once per pass, after all events and calls.
				if (dirty) {
					dirty = false;
					paint();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	private void paint() {
		GameScreen canvas = (GameScreen) App.getCanvas(app);
		Graphics mg = canvas.getGraphics();
		mg.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
		Canvas g = new Canvas(mg);
		Scheduler form = current;
		form.paintComponent(g);
		canvas.flushGraphics();
	}

	private void handle(int[] e) {
		Scheduler form = current;
		if (form == null) {
			return;
		}
		switch (e[0]) {
			case 1:
				form.keyPressed(e[1]);
				break;
			case 2:
				form.keyReleased(e[1]);
				break;
			case 3:
				form.pointerPressed(e[1], e[2]);
				break;
			case 4:
				form.pointerReleased(e[1], e[2]);
				break;
			case 5:
				form.pointerDragged(e[1], e[2]);
				break;
			case 6:
				form.layoutContainer();
				break;
			default:
				break;
		}
		// Every event, unknown types included, asks for a repaint.
		dirty = true;
	}

	/**
	 * Queues an input event from the canvas: 1 key pressed, 2 released, 3-5 pointer pressed,
	 * released, dragged, 6 size changed, 7 shown.
	 */
	void post(int type, int a, int b) {
		synchronized (monitor) {
			events.addElement(new int[] {type, a, b});
			// Type 7 has no case in handle; it only forces a repaint.
			if (type == 7) {
				dirty = true;
			}
			monitor.notifyAll();
		}
	}

	/**
	 * Runs the call on the display thread, later.
	 */
	public void execute(Runnable r) {
		synchronized (monitor) {
			calls.addElement(r);
			monitor.notifyAll();
		}
	}

	/**
	 * Runs r off the display thread while the display thread keeps handling events; returns when r
	 * has finished. Off the display thread r just runs.
	 */
	public void invokeAndBlock(Runnable r) {
		if (!isInvokedInternally()) {
			r.run();
			return;
		}
		BlockingRunner worker = new BlockingRunner(r, 1);
		BlockingRunner.submit(worker);
		// The display thread keeps looping, so input is still handled while r runs.
		while (!worker.isDone()) {
			loop(true);
		}
		if (worker.getError() != null) {
			// An error from r is thrown again here, on the display thread.
			throw worker.getError();
		}
	}

	public boolean isInvokedInternally() {
		return Thread.currentThread() == edt;
	}

	public Scheduler getCurrent() {
		return current;
	}

	/**
	 * Makes the form current, on the display thread.
	 */
	public void schedule(Scheduler form, boolean back) {
		if (!isInvokedInternally()) {
			// Calls from other threads are queued and come back here on the display thread.
			execute(new BlockingRunner(form, null, back));
			return;
		}
		Scheduler old = current;
		current = form;
		form.shown(old, back);
		// The canvas is brought back only while no native text box is open.
		if (App.display != null && App.display.getCurrent() != App.getCanvas(app) && app.textBox == null) {
			App.display.setCurrent(App.getCanvas(app));
		}
		repaint();
	}

	public void repaint() {
		synchronized (monitor) {
			dirty = true;
			monitor.notifyAll();
		}
	}

	void wake() {
		synchronized (monitor) {
			monitor.notifyAll();
		}
	}

	/**
	 * The game action of the key code (1 up, 6 down, 2 left, 5 right, 8 fire), 0 for none.
	 */
	public int classifyKey(int keyCode) {
		try {
			return App.getCanvas(app).getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	public boolean isTouchScreen() {
		return App.getCanvas(app).hasPointerEvents();
	}

	public int getDisplayWidth() {
		return App.getCanvas(app).getWidth();
	}

	public int getDisplayHeight() {
		return App.getCanvas(app).getHeight();
	}

	/**
	 * Edits the text of the field in the phone's own text box; the result comes back through
	 * submitText.
	 */
	public void editString(Key field, String text, int maxSize, int constraints) {
		App.editString(app, field, text, maxSize, constraints);
	}

	/**
	 * Gives the text edited natively back to its field.
	 */
	static void submitText(Object target, String text) {
		// Text for any other kind of target is dropped.
		if (target instanceof EditField) {
			((EditField) target).setText(text);
		}
	}

	/**
	 * Puts the MIDlet in the background.
	 */
	public void minimize() {
		App.display.setCurrent(null);
	}

	/**
	 * True while the virtual keyboard is showing.
	 */
	public boolean isMasked() {
		return masked;
	}

	public void setMasked(boolean masked) {
		this.masked = masked;
	}

	/**
	 * Right-to-left text is not shaped.
	 */
	public boolean hasShaping() {
		return false;
	}

	public boolean needsShaping(char c) {
		return false;
	}

	public String shape(String s) {
		return s;
	}

	public int findBreak(String s, int index) {
		return -1;
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public void stopSound() {
		soundOn = false;
	}
}
