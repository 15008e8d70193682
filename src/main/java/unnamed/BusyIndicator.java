package unnamed;

/**
 * A dialog shown while work runs; show does not block, dispose closes it.
 */
public class BusyIndicator extends Task {
	private final LabelItem dots = new LabelItem("...");
	private long last;

	public BusyIndicator() {
		dots.setAlignment(4);
		addComponent(dots);
	}

	public void show() {
		Environment.getInstance().schedule(this, false);
	}

	/**
	 * Grows the row of dots twice a second.
	 */
	public boolean animate() {
		boolean changed = super.animate();
		long now = System.currentTimeMillis();
		// last starts at 0, so the first frame adds a dot at once.
		if (now - last >= 500) {
			last = now;
			String s = dots.getText();
			// Cycles from "." through "....." and back to ".".
			dots.setText(s.length() >= 5 ? "." : s + ".");
			changed = true;
		}
		return changed;
	}
}
