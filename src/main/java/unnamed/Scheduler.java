package unnamed;

import java.util.Vector;

/**
 * A screen: a title, a content pane and a bar of soft buttons for its commands. One or two
 * commands go on the soft keys; more open a menu from the left soft key, and the default command
 * then keeps the right one. Panel calls on the form go to its content pane.
 */
public class Scheduler extends Panel {
	/**
	 * Key codes of the left and right soft keys and the clear key as this class reads them.
	 */
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;

	private final LabelItem title = new LabelItem();
	private final Panel content = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
	private final Panel softBar = new Panel(new BorderLayout());
	private final LabelItem leftSoft = new LabelItem(), rightSoft = new LabelItem();
	private final Vector commands = new Vector();
	private final Vector animations = new Vector();
	private final TaskState commandListeners = new TaskState();
	private final Vector gameKeys = new Vector();
	private Action defaultCommand, leftCommand, rightCommand;
	private Key focused;
	private int pressedKey, dragY;
	private Scheduler previous;

	public Scheduler() {
		this("");
	}

	public Scheduler(String text) {
		super(new BorderLayout());
		setStyleName("Form");
		title.setStyleName("Title");
		title.setAlignment(4);
		title.setText(text);
		content.setStyleName("Container");
		content.setScrollable(true);
		leftSoft.setStyleName("SoftButton");
		rightSoft.setStyleName("SoftButton");
		softBar.setStyleName("SoftButton");
		softBar.add("West", leftSoft);
		softBar.add("East", rightSoft);
		// super.add places the frame parts in the form itself; this class's add goes to the
		// content pane.
		super.add("North", title);
		super.add("Center", content);
		super.add("South", softBar);
		updateSoftBar();
	}

	public Panel getContainer() {
		return content;
	}

	public void setLayout(LayoutManager layout) {
		content.setLayout(layout);
	}

	public LayoutManager getLayout() {
		return content.getLayout();
	}

	public void add(Object constraint, Key c) {
		content.add(constraint, c);
	}

	public void addComponent(Key c) {
		content.addComponent(c);
	}

	public void removeComponent(Key c) {
		content.removeComponent(c);
	}

	public void removeAll() {
		content.removeAll();
	}

	public void setScrollable(boolean scrollable) {
		content.setScrollable(scrollable);
	}

	public String getTitle() {
		return title.getText();
	}

	public void setTitle(String text) {
		title.setText(text);
		repaint();
	}

	LabelItem getTitleItem() {
		return title;
	}

	Panel getSoftBar() {
		return softBar;
	}

	/**
	 * Adds a command; the newest comes first.
	 */
	public void addCommand(Action cmd) {
		if (!commands.contains(cmd)) {
			// The newest command goes first; one already present is not added again.
			commands.insertElementAt(cmd, 0);
			updateSoftBar();
		}
	}
	public int getCommandCount() {
		return commands.size();
	}

	public Action getCommand(int index) {
		return (Action) commands.elementAt(index);
	}

	/**
	 * Binds a listener to a game action (2 = LEFT, 5 = RIGHT, ...).
	 */
	public void addCommand(int gameKey, ActionListener listener) {
		// Bindings are checked in the order added; the first with a matching game action wins.
		gameKeys.addElement(new Object[] {new Integer(gameKey), listener});
	}
	/**
	 * The command of the right soft key, the back key and of fire when nothing has the focus.
	 */
	public void setDefaultCommand(Action cmd) {
		defaultCommand = cmd;
		updateSoftBar();
	}

	public void addCommandListener(ActionListener l) {
		commandListeners.add(l);
	}
	private void updateSoftBar() {
		int n = commands.size();
		leftCommand = null;
		rightCommand = null;
		// A lone default command goes right, any other lone one left; of two, the default takes
		// the right; with more, left opens the menu and right keeps the default.
		if (n == 1 && commands.elementAt(0) == defaultCommand) {
			rightCommand = defaultCommand;
		} else if (n == 1) {
			leftCommand = (Action) commands.elementAt(0);
		} else if (n == 2) {
			leftCommand = (Action) commands.elementAt(0);
			rightCommand = (Action) commands.elementAt(1);
			if (leftCommand == defaultCommand) {
				leftCommand = rightCommand;
				rightCommand = defaultCommand;
			}
		} else if (n > 2) {
			rightCommand = defaultCommand;
		}
		leftSoft.setText(n > 2 ? "Меню" : leftCommand == null ? "" : leftCommand.getText());
		rightSoft.setText(rightCommand == null ? "" : rightCommand.getText());
		softBar.setVisible(n > 0);
		// Relayout only once the form has a width, that is after its first layout.
		if (getWidth() > 0) {
			revalidate();
		}
	}

	/**
	 * Makes this form the one on the screen.
	 */
	public void show() {
		Environment.getInstance().schedule(this, false);
	}

	/**
	 * Called on the display thread when the form becomes current; coming back from a dialog keeps
	 * the form it was opened from.
	 */
	void shown(Scheduler previous, boolean back) {
		// Coming back from a dialog keeps the form that opened this one.
		if (!back) {
			this.previous = previous;
		}
		pressedKey = 0;
		layoutContainer();
		// Earlier focus stays only while it belongs to this form; otherwise the first focusable
		// component of the content gets it.
		if (focused == null || focused.getScheduler() != this) {
			Vector v = new Vector();
			content.collectFocusables(v);
			if (v.size() > 0) {
				setFocused((Key) v.elementAt(0));
			}
		}
	}

	Scheduler getPrevious() {
		return previous;
	}

	/**
	 * Lays the form out on the whole screen.
	 */
	public void layoutContainer() {
		Environment env = Environment.getInstance();
		setX(0);
		setY(0);
		setWidth(env.getDisplayWidth());
		setHeight(env.getDisplayHeight());
		super.layoutContainer();
	}

	public Key getFocused() {
		return focused;
	}

	/**
	 * Moves the focus, tells both components and scrolls the new one into view.
	 */
	public void setFocused(Key c) {
		if (c == focused) {
			return;
		}
		Key old = focused;
		// The field is set before the callbacks, so getFocused already gives the new component
		// inside them.
		focused = c;
		if (old != null) {
			old.setFocused(false);
		}
		if (c != null) {
			c.setFocused(true);
			scrollToVisible(c);
		}
		repaint();
	}

	private void scrollToVisible(Key c) {
		// Every scrollable ancestor scrolls, innermost first.
		for (Panel p = c.getParent(); p != null; p = p.getParent()) {
			if (p.isScrollable()) {
				// top is c's offset within p's content: the absolute distance plus p's current
				// scroll.
				int top = c.getAbsoluteY() - p.getAbsoluteY() + p.getScrollY();
				p.scrollToShow(top, top + c.getHeight());
			}
		}
	}

	void componentRemoved(Key c) {
		// Focus is dropped when it was on c or inside it, so it never stays on a detached
		// component.
		if (focused != null && (focused == c || (c instanceof Panel && ((Panel) c).contains(focused)))) {
			focused.setFocused(false);
			focused = null;
		}
	}

	/**
	 * Registers an animation; its step runs on each pass of the display loop.
	 */
	public void add(Pollable animation) {
		if (!animations.contains(animation)) {
			animations.addElement(animation);
		}
		// Wakes the display loop so a new animation starts without waiting.
		Environment.getInstance().wake();
	}

	public void cancel(Pollable animation) {
		animations.removeElement(animation);
	}

	/**
	 * Lays the form out again once a transition has ended.
	 */
	public void stop() {
		revalidate();
	}

	/**
	 * Runs each animation step; true when something has to be repainted.
	 */
	public boolean animate() {
		boolean changed = false;
		// Steps a copy, so an animation may cancel itself or add another during its step.
		Pollable[] snapshot = new Pollable[animations.size()];
		animations.copyInto(snapshot);
		for (int i = 0; i < snapshot.length; i++) {
			if (snapshot[i].animate()) {
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Does what choosing the command does: the command's own action, then the form's listeners.
	 */
	public void dispatchCommand(Action cmd) {
		FlaggedValue event = new FlaggedValue(cmd);
		cmd.actionPerformed(event);
		// A command that flags its event keeps the form's listeners from seeing it.
		if (!event.isFlagged()) {
			commandListeners.fireAction(event);
		}
	}

	private void showMenu() {
		Vector list = new Vector();
		for (int i = 0; i < commands.size(); i++) {
			// The right soft key's command is left out of the menu, as it has its own key.
			if (commands.elementAt(i) != rightCommand) {
				list.addElement(commands.elementAt(i));
			}
		}
		Task menu = new Task();
		menu.setTitle("Меню");
		Panel body = menu.getContainer();
		for (int i = 0; i < list.size(); i++) {
			body.addComponent(new MenuEntry((Action) list.elementAt(i)));
		}
		Action cancel = new Action("Отмена");
		menu.setDefaultCommand(cancel);
		Action chosen = menu.showModal(new Action[] {cancel});
		if (chosen != null && chosen != cancel) {
			// The command's own action has run in the menu; the form's listeners get it here.
			commandListeners.fireAction(new FlaggedValue(chosen));
		}
	}

	public void keyPressed(int keyCode) {
		// keyReleased acts only when the released key is the one remembered here.
		pressedKey = keyCode;
		if (keyCode == CLEAR && focused instanceof EditField && ((EditField) focused).isEditable()
				&& ((EditField) focused).getText().length() > 0) {
			// Clear deletes in a field with text instead of going back.
			pressedKey = 0;
			focused.keyPressed(keyCode);
			return;
		}
		if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT || keyCode == CLEAR) {
			return;
		}
		// Number keys are left to the focused component; only the arrow keys navigate.
		int game = keyCode < 0 ? Environment.getInstance().classifyKey(keyCode) : 0;
		for (int i = 0; i < gameKeys.size(); i++) {
			Object[] binding = (Object[]) gameKeys.elementAt(i);
			if (((Integer) binding[0]).intValue() == game) {
				((ActionListener) binding[1]).actionPerformed(new FlaggedValue(this, keyCode));
				return;
			}
		}
		if (focused != null && focused.isEnabled()) {
			focused.keyPressed(keyCode);
			// The focused component may drop the focus or take the game action itself; either way
			// the focus does not move.
			if (focused == null || focused.handlesKey(game)) {
				return;
			}
		}
		if (game == javax.microedition.lcdui.Canvas.UP || game == javax.microedition.lcdui.Canvas.LEFT) {
			moveFocus(-1);
		} else if (game == javax.microedition.lcdui.Canvas.DOWN || game == javax.microedition.lcdui.Canvas.RIGHT) {
			moveFocus(1);
		}
	}

	public void keyReleased(int keyCode) {
		if (pressedKey != keyCode) {
			return;
		}
		pressedKey = 0;
		// Soft keys and clear act on release, not on press.
		if (keyCode == SOFT_LEFT) {
			if (commands.size() > 2) {
				showMenu();
			} else if (leftCommand != null) {
				dispatchCommand(leftCommand);
			}
			return;
		}
		if (keyCode == SOFT_RIGHT || keyCode == CLEAR) {
			// Clear always goes to the default command, even when the right soft key shows
			// another.
			Action back = keyCode == CLEAR ? defaultCommand : rightCommand;
			if (back != null) {
				dispatchCommand(back);
			}
			return;
		}
		if (focused != null && focused.isEnabled()) {
			focused.keyReleased(keyCode);
		} else if (defaultCommand != null && Environment.getInstance().classifyKey(keyCode) == javax.microedition.lcdui.Canvas.FIRE) {
			dispatchCommand(defaultCommand);
		}
	}

	/**
	 * Moves the focus to the next (1) or previous (-1) focusable component in tree order.
	 */
	private void moveFocus(int step) {
		Vector v = new Vector();
		collectFocusables(v);
		if (v.size() == 0) {
			if (content.isScrollable()) {
				// With nothing focusable, arrows scroll by a quarter of the form's height: at 320
				// that is 80 pixels a press.
				content.scrollToShow(content.getScrollY() + step * getHeight() / 4,
						content.getScrollY() + step * getHeight() / 4 + content.getHeight());
				repaint();
			}
			return;
		}
		// With no focus indexOf gives -1: forward lands on the first item, back goes past the
		// start and scrolls to the top.
		int i = v.indexOf(focused) + step;
		if (i >= 0 && i < v.size()) {
			setFocused((Key) v.elementAt(i));
		} else if (content.isScrollable()) {
			// Past the first or last focusable one, what lies beyond it is scrolled into view.
			content.setScrollY(step < 0 ? 0
					: Math.max(0, content.getScrollDimension().getHeight() - content.getHeight()));
			repaint();
		}
	}

	public void pointerPressed(int x, int y) {
		dragY = y;
		Key c = getComponentAt(x, y);
		if (c != null && c.isFocusable()) {
			setFocused(c);
		}
		if (c != null && c.isEnabled()) {
			c.pointerPressed(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (softBar.isShown() && softBar.containsPoint(x, y)) {
			// A tap on the soft bar acts as a release of the soft key on that half; pressedKey is
			// set so keyReleased accepts it.
			pressedKey = x < getWidth() / 2 ? SOFT_LEFT : SOFT_RIGHT;
			keyReleased(pressedKey);
			return;
		}
		Key c = getComponentAt(x, y);
		if (c != null && c.isEnabled()) {
			c.pointerReleased(x, y);
		}
	}

	/**
	 * A drag goes to the focused component and scrolls a scrollable content pane.
	 */
	public void pointerDragged(int x, int y) {
		if (focused != null) {
			focused.pointerDragged(x, y);
		}
		if (content.isScrollable()) {
			int max = Math.max(0, content.getScrollDimension().getHeight() - content.getHeight());
			// Dragging up scrolls down: from y 200 to 150 adds 50 to the scroll, clamped to
			// 0..max.
			content.setScrollY(Math.max(0, Math.min(max, content.getScrollY() + dragY - y)));
			repaint();
		}
		// Each drag event applies only its own movement since the last one.
		dragY = y;
	}

	public void paint(Canvas g) {
		super.paint(g);
	}

	/**
	 * An entry of the command menu: choosing it closes the menu with its command.
	 */
	private static final class MenuEntry extends LabelItem {
		private final Action cmd;

		MenuEntry(Action cmd) {
			super(cmd.getText());
			this.cmd = cmd;
			setStyleName("Menu");
			// Focusable so that arrows move through the entries and fire chooses one.
			setFocusable(true);
		}

		/**
		 * Takes no game action, so arrows always move the focus between entries.
		 */
		public boolean handlesKey(int game) {
			return false;
		}

		public void keyReleased(int keyCode) {
			if (Environment.getInstance().classifyKey(keyCode) == javax.microedition.lcdui.Canvas.FIRE) {
				getScheduler().dispatchCommand(cmd);
			}
		}

		public void pointerReleased(int x, int y) {
			getScheduler().dispatchCommand(cmd);
		}
	}
}
