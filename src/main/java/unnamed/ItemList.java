package unnamed;

import java.util.Vector;

// Base class for layout Items.
public abstract class ItemList extends Slot {

	/**
	 * Kept so that addChild can flag this owner for re-initialisation.
	 */
	private final Settings owner;
	
	// A Vector containing all this Item's children (which can be either
	// layout groups or managed Items).
	Vector children;
	
	ItemList(Settings owner) {
		super(owner);
		this.owner = owner;
		this.children = new Vector();
	}

	// Adds the Item as a child and sets this as its parent. Unless the Item
	// is a finished SpanGroup, the owner is flagged for re-initialisation.
	final ItemList addChild(Slot item) {
		children.addElement(item);
		item.setParent(this);
		// A SpanGroup that is already finished does not trigger re-initialisation. Every other
		// child does, including an unfinished SpanGroup.
		if (!(item instanceof SpanGroup) || !((SpanGroup)item).isFinished()) {
			Settings.initChildren(owner, true);
		}
		return this;
	}

	// With Integer.MIN_VALUE the layout call is passed on to all children,
	// otherwise subclasses do the work in 'layoutSelf()'.
	final void layout(int axis, int origin, int size) {
		// The base layout runs before either branch, so a pass-through call still lays out this
		// group itself.
		super.layout(axis, origin, size);
		if (size != UNSET) {
			layoutSelf(axis, origin, size);
		} else {
			// children are laid out in reverse order
			for (int i = children.size() - 1; i >= 0; i--) {
				((Slot) children.elementAt(i)).layout(axis, origin, size);
			}
		}
	}

	abstract void layoutSelf(int axis, int origin, int size);
	
	/**
	 * minSize and maxSize can be overridden, for example by AlignBox, but prefSize is final.
	 */
	int minSize(int axis) {
		return computeSize(axis, 0);
	}

	final int prefSize(int axis) {
		return computeSize(axis, 1);
	}
	
	int maxSize(int axis) {
		return computeSize(axis, 2);
	}

	abstract int combineSize(int size, int append);
	
	/**
	 * Sizing mode 0 is minimum, 1 is preferred and 2 is maximum. The running total is capped at
	 * 32767 after each combination, so a summing combineSize cannot grow past it. For example,
	 * 30000 + 5000 gives 32767.
	 */
	int computeSize(int axis, int mode) {
		int cnt = children.size();
		if (cnt == 0) {
			return 0;
		}
		// A single child's size is returned as it is, without the 32767 cap.
		if (cnt == 1) {
			return sizeOf(childAt(0), axis, mode);
		}
		int total = Math.min(combineSize(sizeOf(childAt(0), axis, mode), 
			sizeOf(childAt(1), axis, mode)), Short.MAX_VALUE);
		for (int i = 2; i < cnt; i++) {
			total = Math.min(combineSize(total, 
				sizeOf(childAt(i), axis, mode)), Short.MAX_VALUE);
		}
		return total;
	}

	final Slot childAt(int i) {
		return (Slot) children.elementAt(i);
	}
	
	private static int sizeOf(Slot item, int axis, int mode) {
		switch (mode) {
			case 0:
				return item.getMinimumSize(axis);
			case 1:
				return item.getPreferredSize(axis);
			case 2:
				return item.getMaximumSize(axis);
		}
		// not a valid sizing mode
		return 0;
	}

	// Sorts the children into the given target, spacer, content and part Vectors.
	abstract void collectParts(int axis, Vector targets, Vector spacers, Vector content, 
		Vector parts, boolean initialise);
	// Removes unfinished SpanGroups, resets finished ones and recurses into
	// nested groups.
	final void pruneHidden() {
		resetLayout();
		// Walking backwards lets removeElementAt(i) run without shifting children that have not
		// been visited yet.
		for (int i = children.size() - 1; i >= 0; i--) {
			Slot item = (Slot) children.elementAt(i);
			if (item instanceof SpanGroup) {
				if (((SpanGroup) item).isFinished()) {
					((SpanGroup) item).reset();
				} else {
					children.removeElementAt(i);
				}
			} else if (item instanceof ItemList) {
				// go on, prune hidden elements
				((ItemList) item).pruneHidden();
			}
		}
	}
	
	// Resets the layout of this group and of all nested groups and SpanGroups.
	final void refreshChildren() {
		resetLayout();
		for (int i = children.size() - 1; i >= 0; i--) {
			Slot item = (Slot) children.elementAt(i);
			if (item instanceof SpanGroup) {
				((SpanGroup) item).resetLayout();
			} else if (item instanceof ItemList) {
				((ItemList) item).refreshChildren();
			}
		}
	}

	// Resets every nested SpanGroup and lets it compute its spacing, then
	// resets this group.
	final void applyToChildren(int axis) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Slot item = (Slot) children.elementAt(i);
			if (item instanceof SpanGroup) {
				item.resetLayout();
				((SpanGroup) item).prepare(axis);
			} else if (item instanceof ItemList) {
				((ItemList) item).applyToChildren(axis);
			}
		}
		resetLayout();
	}

	// Sends an accept 'message' to all children, starting at the last element,
	// and stops at the first child that refuses.
	final boolean acceptAll(boolean fail) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Slot item = (Slot) children.elementAt(i);
			// Children before the refusing one, at lower indices, are never asked.
			if (!item.acceptAll(fail)) {
				return false;
			}
		}
		return true;
	}
	
}
