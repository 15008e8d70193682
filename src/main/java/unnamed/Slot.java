package unnamed;

/**
 * A spring of the group layout: a size between a minimum and a maximum along one axis (1 across,
 * 2 down). The three sizes are computed once and cached until resetLayout.
 */
abstract class Slot {
	/**
	 * Marks a cached size or length as not yet computed.
	 */
	static final int UNSET = Integer.MIN_VALUE;

	private ItemList container;
	private int origin;
	private int length = UNSET;
	private int min = UNSET, pref = UNSET, max = UNSET;

	Slot(Settings owner) {
	}

	final void setParent(ItemList parent) {
		container = parent;
	}

	final ItemList getContainer() {
		return container;
	}

	abstract int minSize(int axis);

	abstract int prefSize(int axis);

	abstract int maxSize(int axis);

	final int getMinimumSize(int axis) {
		if (min == UNSET) {
			// Capped at Short.MAX_VALUE, so an "unbounded" Integer.MAX_VALUE becomes 32767 and
			// sums of children stay far from int overflow.
			min = Math.min(minSize(axis), Short.MAX_VALUE);
		}
		return min;
	}

	final int getPreferredSize(int axis) {
		if (pref == UNSET) {
			pref = Math.min(prefSize(axis), Short.MAX_VALUE);
		}
		return pref;
	}

	final int getMaximumSize(int axis) {
		if (max == UNSET) {
			max = Math.min(maxSize(axis), Short.MAX_VALUE);
		}
		return max;
	}

	/**
	 * Gives the slot its origin and size; an UNSET size clears the cached sizes.
	 */
	void layout(int axis, int origin, int size) {
		this.origin = origin;
		this.length = size;
		if (size == UNSET) {
			resetLayout();
		}
	}

	void resetLayout() {
		length = UNSET;
		min = UNSET;
		pref = UNSET;
		max = UNSET;
	}

	final int getLength() {
		return length;
	}
	/**
	 * True when the slot will take no room.
	 */
	abstract boolean acceptAll(boolean autoGapsEmpty);

	int getBaseline() {
		return -1;
	}

	int getAlignment() {
		return 0;
	}

	boolean isExpandable(int axis) {
		int p = getPreferredSize(axis);
		// Expandable unless min, pref and max are all equal.
		return getMinimumSize(axis) != p || p != getMaximumSize(axis);
	}

	int getSpacing() {
		return 0;
	}

	public String toString() {
		return getClass().getName() + "[origin = " + origin + " length = " + length + "]";
	}
}
