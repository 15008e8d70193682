package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

/**
 * The MIDP side of the display: the full-screen canvas, whose input goes to Environment, and the
 * phone's own text box for editing a field.
 */
final class App {
	private static final Object lock = new Object();
	static Display display;
	static Command okCommand = new Command("OK", Command.OK, 1);
	private static final Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);

	TextBox textBox;
	Object textTarget;
	private final GameScreen canvas;

	App() {
		canvas = new GameScreen(this);
		canvas.setFullScreenMode(true);
	}

	static Object getLock() {
		return lock;
	}

	static javax.microedition.lcdui.Canvas getCanvas(App app) {
		return app.canvas;
	}

	/**
	 * Shows the text box for the field and blocks (keeping the display thread alive) until OK or
	 * Cancel; GameScreen then hands the text back.
	 */
	static void editString(App app, Object target, String text, int maxSize, int constraints) {
		app.textTarget = target;
		// The capacity is raised to the text's length, because a MIDP TextBox throws when its
		// initial text exceeds its maximum size.
		app.textBox = new TextBox("", text, Math.max(maxSize, text.length()), constraints);
		app.textBox.addCommand(okCommand);
		app.textBox.addCommand(cancelCommand);
		// The canvas hears OK and Cancel and ends the block.
		app.textBox.setCommandListener(app.canvas);
		// Cleared before blocking, so the wait lasts until the canvas ends it.
		app.canvas.setStopped(false);
		display.setCurrent(app.textBox);
		Environment.getInstance().invokeAndBlock(app.canvas);
	}

	/**
	 * These event codes must match Environment's handling: 1 key press, 2 key release, 3 pointer
	 * press, 4 pointer release, 5 drag, 6 resize, 7 show.
	 */
	static void handleKeyPressed(App app, int key) {
		Environment.getInstance().post(1, key, 0);
	}

	static void handleKeyReleased(App app, int key) {
		Environment.getInstance().post(2, key, 0);
	}

	static void handlePointerPressed(App app, int x, int y) {
		Environment.getInstance().post(3, x, y);
	}

	static void handlePointerReleased(App app, int x, int y) {
		Environment.getInstance().post(4, x, y);
	}

	static void handlePointerDragged(App app, int x, int y) {
		Environment.getInstance().post(5, x, y);
	}

	static void handleSizeChanged(App app, int w, int h) {
		Environment.getInstance().post(6, w, h);
	}

	/**
	 * Hiding posts no event.
	 */
	static void handleHide(App app) {
	}

	static void handleShow(App app) {
		Environment.getInstance().post(7, 0, 0);
	}
}
