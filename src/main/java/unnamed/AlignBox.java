package unnamed;

import java.util.Vector;

// A group that is aligned on the right/center, and is of the same 
// preferred width as its widest child.
public class AlignBox extends ItemList {

	private final Settings owner;
	private final int alignment;
	private final boolean expandable;

	AlignBox(Settings owner, int align, boolean expandable) {
		super(owner);
		this.owner = owner;
		this.alignment = align;
		this.expandable = expandable;
	}

	// Adds the item as this' child and returns this.
	public final AlignBox addGroup(ItemList group) {
		return (AlignBox) addChild(group);
	}

	public final AlignBox addItem(Key item) {
		return addItemSized(item, -1, -1, -1);
	}

	public final AlignBox addItemSized(Key item, int min, int pref, int max) {
		return (AlignBox) addChild(new Region(owner, item, min, pref, max));
	}

	/**
	 * Combining with max makes the preferred size that of the widest child. For example, 40, 90
	 * and 60 give 90.
	 */
	final int combineSize(int total, int current) {
		return Math.max(total, current);
	}

	/**
	 * When the box is not expandable, minimum and maximum both equal the preferred size, so it
	 * neither stretches nor shrinks.
	 */
	final int minSize(int axis) {
		if (!expandable) {
			return getPreferredSize(axis);
		}
		return super.minSize(axis);
	}
	
	final int maxSize(int axis) {
		if (!expandable) {
			return getPreferredSize(axis);
		}
		return super.maxSize(axis);
	}

	void layoutSelf(int axis, int origin, int size) {
		int cnt = children.size();
		for (int i = 0; i < cnt; i++) {
			layoutChild(childAt(i), axis, origin, size);
		}
	}

	// Lays out one child right- (2) or center-aligned (4), otherwise at the start. The child's own
	// alignment wins; the box's applies when the child has none (0).
	final void layoutChild(Slot item, int axis, int origin, int total) {
		// The child gets the available 'total', clamped to its own minimum and maximum. For
		// example, min 20, max 50 and total 80 give 50, and right alignment then places it at
		// origin + 30.
		int width = Math.min(Math.max(item.getMinimumSize(axis), total), item.getMaximumSize(axis));
		int align = item.getAlignment();
		if (align == 0) {
			align = alignment;
		}
		switch (align) {
			case 2:
				// right
				item.layout(axis, origin + total - width, width);
				break;
			case 4:
				// center
				item.layout(axis, origin + (total - width) / 2, width);
				break;
			default:
				item.layout(axis, origin, width);
				break;
		}
	}
	
	final void collectParts(int axis, Vector targets, Vector spacers, Vector content, 
		Vector parts, boolean initialise
	) {
		int cnt = children.size();
		for (int i = 0; i < cnt; i++) {
			Slot item = childAt(i);
			// Only visible Regions are linked and collected. Nested lists recurse with the same
			// Vectors, and each SpanGroup receives 'content' and is added to 'spacers'.
			if (item instanceof Region) {
				// visible Regions are linked to every target group and collected
				if (((Region) item).isVisible()) {
					for (int j = 0; j < targets.size(); j++) {
						((SpanGroup) targets.elementAt(j)).linkItem((Region) item, axis);
					}
					parts.addElement(item);
				}
			} else if (item instanceof ItemList) {
				((ItemList) item).collectParts(axis, targets, spacers, content, parts, initialise);
			} else if (item instanceof SpanGroup) {
				((SpanGroup) item).setItems(content);
				spacers.addElement(item);
			}
		}
	}

}
