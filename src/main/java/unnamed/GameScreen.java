/*
 * MIDP GameCanvas that forwards the key, pointer, size and visibility events it overrides to
 * static App handlers, passing its owner. It caches its Graphics and serves as command listener
 * for the owner's text box. run loops in 50 ms waits on App's shared lock until setStopped(true).
 * setStopped notifies the lock, so a waiting run wakes at once and checks the flag.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameScreen extends GameCanvas implements Runnable, CommandListener {
	private boolean stopped;
	private Graphics graphics;
	private final App owner;

	/**
	 * The timed wait means the loop checks the flag at least every 50 ms even without a notify.
	 */
	public final void run() {
		while (!stopped) {
			synchronized (App.getLock()) {
				try {
					App.getLock().wait(50);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final void setStopped(boolean stopped) {
		this.stopped = stopped;
		synchronized (App.getLock()) {
			App.getLock().notify();
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		// Commands from any other displayable are ignored.
		if (displayable == owner.textBox) {
			App.display.setCurrent(App.getCanvas(owner));
			if (command == App.okCommand) {
				// The text is submitted only for OK; other commands just return to the canvas.
				Environment.submitText(owner.textTarget, owner.textBox.getString());
			}
			owner.textBox = null;
			((GameScreen) App.getCanvas(owner)).setStopped(true);
		}
	}

	GameScreen(App owner) {
		// Passing false keeps key events flowing to keyPressed and keyReleased.
		super(false);
		this.owner = owner;
	}

	/**
	 * MIDP's GameCanvas returns a new Graphics on each call, so the first one is kept and reused.
	 */
	public final Graphics getGraphics() {
		if (graphics == null) {
			graphics = super.getGraphics();
		}
		return graphics;
	}

	protected final void keyPressed(int key) {
		App.handleKeyPressed(owner, key);
	}

	protected final void keyReleased(int key) {
		App.handleKeyReleased(owner, key);
	}

	protected final void pointerDragged(int x, int y) {
		App.handlePointerDragged(owner, x, y);
	}

	protected final void pointerPressed(int x, int y) {
		App.handlePointerPressed(owner, x, y);
	}

	protected final void pointerReleased(int x, int y) {
		App.handlePointerReleased(owner, x, y);
	}

	protected final void sizeChanged(int width, int height) {
		App.handleSizeChanged(owner, width, height);
	}

	protected final void hideNotify() {
		App.handleHide(owner);
	}

	protected final void showNotify() {
		App.handleShow(owner);
	}
}
