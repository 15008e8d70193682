package unnamed;

/**
 * A modal dialog: a form drawn in a box over the form it was opened from. show blocks the caller
 * (through Environment.invokeAndBlock) until a command closes it and returns that command.
 */
public class Task extends Scheduler {
	private boolean complete = true;
	private Action result;
	private int boxTop;

	public Task() {
		this("");
	}

	public Task(String title) {
		super(title);
		getContainer().setStyleName("Dialog");
		getTitleItem().setStyleName("Title");
	}

	public static Action show(String title, Key body, Action[] commands) {
		return show(title, body, commands, 0, null);
	}

	/**
	 * The type (4 information, 5 warning) and the transition do not change how it is shown.
	 */
	public static Action show(String title, Key body, Action[] commands, int type, Object transition) {
		Task task = new Task(title == null ? "" : title);
		if (body != null) {
			task.addComponent(body);
		}
		return task.showModal(commands);
	}

	/**
	 * Shows the dialog with the commands (the first on the left soft key) and waits until one of
	 * them, or dispose, closes it.
	 */
	public Action showModal(Action[] commands) {
		// Added from last to first; this order goes with how addCommand places them.
		for (int i = commands.length - 1; i >= 0; i--) {
			addCommand(commands[i]);
		}
		show();
		// Null when dispose, not a command, closed it, because show resets result.
		return result;
	}

	/**
	 * Blocks until the dialog is closed.
	 */
	public void show() {
		Environment env = Environment.getInstance();
		complete = false;
		result = null;
		Scheduler behind = env.getCurrent();
		Painter original = getStyle().getPainter();
		if (original == null) {
			original = new AlignedPainter(this);
		}
		// The form behind is painted under the dialog only when it is a different form.
		if (behind != null && behind != this) {
			AlignedPainter tint = new AlignedPainter(this, behind, original);
			tint.setComponent(behind);
			getStyle().setPainter(tint);
		}
		env.schedule(this, false);
		// Blocks until dispose wakes the environment.
		env.invokeAndBlock(new BlockingRunner(this, original, false));
	}

	public boolean isComplete() {
		return complete;
	}

	/**
	 * Closes the dialog and shows the form it was opened from again.
	 */
	public void dispose() {
		complete = true;
		final Environment env = Environment.getInstance();
		// Off the internal thread, complete is set at once but the switch back is posted to run
		// later.
		if (!env.isInvokedInternally()) {
			// After a show posted from this thread has run.
			env.execute(new Runnable() {
				public void run() {
					dispose();
				}
			});
			return;
		}
		// Switches back only while this dialog is still the current form.
		if (env.getCurrent() == this && getPrevious() != null) {
			env.schedule(getPrevious(), true);
		}
		env.wake();
	}

	public Action getResult() {
		return result;
	}

	/**
	 * A command closes the dialog with itself as the result, then is dispatched as on a form.
	 */
	public void dispatchCommand(Action cmd) {
		// Set before dispose, so the blocked caller sees this command. The command is still
		// dispatched after the dialog is closed.
		result = cmd;
		dispose();
		super.dispatchCommand(cmd);
	}

	/**
	 * Fits the title, body and soft bar into a box at the bottom of the screen.
	 */
	public void layoutContainer() {
		super.layoutContainer();
		LabelItem title = getTitleItem();
		Panel body = getContainer();
		Panel bar = getSoftBar();
		// An empty title takes no height and is hidden.
		int titleH = title.getText().length() > 0 ? title.getPreferredHeight() : 0;
		int barH = bar.isShown() ? bar.getPreferredHeight() : 0;
		// Leaves at least an eighth of the screen above the box. With height 320, title 20 and bar
		// 30, the body is at most 230 and boxTop is 40.
		int bodyH = Math.min(body.getPreferredHeight(), getHeight() - titleH - barH - getHeight() / 8);
		boxTop = getHeight() - barH - bodyH - titleH;
		title.setVisible(titleH > 0);
		title.setY(boxTop);
		title.setHeight(titleH);
		body.setY(boxTop + titleH);
		body.setHeight(bodyH);
		bar.setY(getHeight() - barH);
		body.layoutContainer();
	}

	/**
	 * Below the box the form behind stays visible.
	 */
	public void pointerReleased(int x, int y) {
		// Taps above the box are ignored.
		if (y >= boxTop) {
			super.pointerReleased(x, y);
		}
	}

	public void refresh() {
		revalidate();
	}
}
