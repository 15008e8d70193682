package unnamed;

import java.util.Vector;

/**
 * Components whose sizes are linked on one axis: each takes the largest preferred size.
 */
final class Link {
	private final Vector layouts = new Vector();
	private final int axis;
	private int size = Slot.UNSET;

	Link(int axis) {
		this.axis = axis;
	}

	void add(Layout layout) {
		layouts.addElement(layout);
	}

	/**
	 * Drops a removed component's layout.
	 */
	void remove(Layout layout) {
		layouts.removeElement(layout);
		// The cached size is dropped because the removed component may have been the largest.
		size = Slot.UNSET;
	}

	/**
	 * Clears the cached size.
	 */
	void clearSize() {
		size = Slot.UNSET;
	}

	/**
	 * The linked size on the axis.
	 */
	int getSize(int axis) {
		// Measured once and cached until clearSize or remove. Axis 1 takes widths; any other axis
		// takes heights.
		if (size == Slot.UNSET) {
			// An empty link has size 0.
			size = 0;
			for (int i = 0; i < layouts.size(); i++) {
				Key c = Layout.getBounds((Layout) layouts.elementAt(i));
				Dimension d = c.getPreferredSize();
				size = Math.max(size, this.axis == 1 ? d.getWidth() : d.getHeight());
			}
		}
		return size;
	}
}
