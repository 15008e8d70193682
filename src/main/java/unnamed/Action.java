/*
 * Holds a command's text, optional icon, integer value and enabled flag. Equality needs the same
 * class, equal text (both null also counts), the same icon reference and the same value. The hash
 * uses only class and value, so equal actions always hash alike.
 */
package unnamed;

public class Action implements ActionListener {
	private boolean enabled = true;
	private Bitmap icon;
	private String text;
	private int value;

	public Action(String text) {
		this.text = text;
	}

	public Action(String text, Bitmap icon) {
		this.text = text;
		this.icon = icon;
	}

	public Action(String text, int value) {
		this.text = text;
		this.value = value;
	}

	/**
	 * Zero unless the text-and-value constructor set it.
	 */
	public final int getValue() {
		return value;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final Bitmap getIcon() {
		return icon;
	}

	public String toString() {
		return text;
	}

	/**
	 * Equal when the class, the text (null matches null), the icon reference and the value all
	 * match.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Action)) {
			return false;
		}
		if (((Action) o).text == null) {
			if (o == null || o.getClass() != getClass()
					|| text != null || ((Action) o).icon != icon
					|| ((Action) o).value != value) {
				return false;
			}
		} else if (o == null || o.getClass() != getClass()
				|| !((Action) o).text.equals(text)
				|| ((Action) o).icon != icon || ((Action) o).value != value) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		return getClass().hashCode() + value;
	}

	/**
	 * Does nothing here; a subclass can override it to respond when the action fires.
	 */
	public void actionPerformed(FlaggedValue flagged) {
	}

	final void disable(boolean flag) {
		enabled = false;
	}

	final boolean isEnabled() {
		return enabled;
	}
}
