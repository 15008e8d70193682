/*
 * Tracks a pressed state from the fire key or the pointer and repaints on each change. On release
 * it calls handleAction, which hands one event first to the bound command and then to every
 * listener in the order they were added.
 */
package unnamed;

import java.util.Vector;

/**
 * A label that takes focus and fires its action listeners on the fire key or a tap.
 */
public class Button extends LabelItem {
	private Vector listeners = new Vector();
	private Action command;
	private Bitmap pressedIcon, disabledIcon;
	private boolean pressed;

	public Button(String text) {
		this(text, null);
	}

	public Button(String text, Bitmap icon) {
		super(text);
		setIcon(icon);
		setStyleName("Button");
		setFocusable(true);
	}

	/**
	 * A button for a command: the event's source is the command, and the command hears it first.
	 */
	public Button(Action command) {
		this(command.getText(), command.getIcon());
		this.command = command;
	}

	/**
	 * Adds rather than replaces; a listener added twice hears each event twice.
	 */
	public void setListener(ActionListener l) {
		listeners.addElement(l);
	}

	public boolean isSelected() {
		return false;
	}

	public Bitmap getCurrentIcon() {
		if (!isEnabled() && disabledIcon != null) {
			return disabledIcon;
		}
		if (pressed && pressedIcon != null) {
			return pressedIcon;
		}
		return getIcon();
	}

	public Bitmap getPressedIcon() {
		return pressedIcon;
	}

	public Bitmap getDisabledIcon() {
		return disabledIcon;
	}

	void handleAction() {
		FlaggedValue event = new FlaggedValue(command != null ? (Object) command : this);
		if (command != null) {
			command.actionPerformed(event);
		}
		for (int i = 0; i < listeners.size(); i++) {
			((ActionListener) listeners.elementAt(i)).actionPerformed(event);
		}
	}

	public void keyPressed(int keyCode) {
		// A disabled button lets the fire key fall through to the label's handling.
		if (Environment.getInstance().classifyKey(keyCode) == javax.microedition.lcdui.Canvas.FIRE && isEnabled()) {
			pressed = true;
			repaint();
		} else {
			super.keyPressed(keyCode);
		}
	}

	public void keyReleased(int keyCode) {
		// Only a release that follows a press on this button fires, so a fire key pressed while
		// another component had focus and released here does nothing.
		if (pressed && Environment.getInstance().classifyKey(keyCode) == javax.microedition.lcdui.Canvas.FIRE) {
			pressed = false;
			repaint();
			handleAction();
		} else {
			super.keyReleased(keyCode);
		}
	}

	public void pointerPressed(int x, int y) {
		// A tap marks the press even when the button is disabled; the enabled check waits for the
		// release.
		pressed = true;
		repaint();
	}

	public void pointerReleased(int x, int y) {
		if (pressed) {
			pressed = false;
			repaint();
			if (isEnabled()) {
				handleAction();
			}
		}
	}

	public void paint(Canvas canvas) {
		Registry.getInstance().getPainter().paintButton(canvas, this);
	}

	protected Dimension calcPreferredSize() {
		return Registry.getInstance().getPainter().measureButton(this);
	}
}
