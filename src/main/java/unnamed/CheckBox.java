/*
 * Button that keeps a selected flag, flips it on each action while enabled, and leaves painting
 * and preferred size to the registry's painter.
 */
package unnamed;

public class CheckBox extends Button {
	private boolean selected = false;

	public CheckBox(String s) {
		this(s, null);
	}

	public CheckBox() {
		this("");
	}

	private CheckBox(String s, Bitmap icon) {
		super(s, icon);
		setStyleName("CheckBox");
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
		// Repaints because paint reads the flag through the painter.
		repaint();
	}

	/**
	 * Flips before delegating, so the superclass step already sees the new state; a disabled box
	 * keeps its state but still delegates.
	 */
	final void handleAction() {
		if (isEnabled()) {
			selected = !selected;
		}
		super.handleAction();
	}

	public final void paint(Canvas canvas) {
		Registry.getInstance().getPainter().paintCheckBox(canvas, this);
	}

	protected final Dimension calcPreferredSize() {
		return Registry.getInstance().getPainter().measureCheckBox(this);
	}

	protected final String describe() {
		return super.describe() + ", selected = " + selected;
	}

	final int getContentWidth() {
		ScrollBarPainter painter;
		if ((painter = Registry.getInstance().getPainter()) instanceof DefaultRenderer) {
			Object[] os = null;
			if (os != null) {
				int i = selected ? 1 : 0;
				return super.getContentWidth() - ((Bitmap) os[i]).getWidth();
			}
		}
		// Takes off room for a square box as wide as the height, plus the gap: height 20 and gap 4
		// take 24 off the button's content width.
		return super.getContentWidth() - (getHeight() + getGap());
	}
}
