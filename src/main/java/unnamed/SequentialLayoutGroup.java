package unnamed;

import java.util.Vector;

/**
 * A group whose children follow one another along the axis; its size is the sum of theirs.
 */
public class SequentialLayoutGroup extends ItemList {
	/**
	 * Kept for building the regions and gaps this group adds.
	 */
	private final Settings owner;

	SequentialLayoutGroup(Settings owner) {
		super(owner);
		this.owner = owner;
	}

	public final SequentialLayoutGroup addGroup(ItemList group) {
		return (SequentialLayoutGroup) addChild(group);
	}

	public final SequentialLayoutGroup addItem(Key item) {
		return addItemSized(item, -1, -1, -1);
	}

	public final SequentialLayoutGroup addItemSized(Key item, int min, int pref, int max) {
		return (SequentialLayoutGroup) addChild(new Region(owner, item, min, pref, max));
	}

	/**
	 * A fixed gap of the given size.
	 */
	public final SequentialLayoutGroup addGap(int size) {
		return (SequentialLayoutGroup) addChild(new Gap(owner, size));
	}

	final int combineSize(int total, int current) {
		return total + current;
	}

	/**
	 * At the preferred size each child gets its own; otherwise the difference is shared by the
	 * children in proportion to how far each can grow (or shrink), within their bounds.
	 */
	void layoutSelf(int axis, int origin, int size) {
		int n = children.size();
		int[] pref = new int[n];
		int[] room = new int[n];
		int total = 0;
		int delta = size - getPreferredSize(axis);
		for (int i = 0; i < n; i++) {
			Slot s = childAt(i);
			pref[i] = s.getPreferredSize(axis);
			// When shrinking, a child can give up pref - min; when growing, it can take max -
			// pref.
			room[i] = delta < 0 ? pref[i] - s.getMinimumSize(axis) : s.getMaximumSize(axis) - pref[i];
			total += room[i];
		}
		// Capped at the total room, so no child is pushed past its minimum or maximum.
		int give = Math.min(Math.abs(delta), total);
		int acc = 0, done = 0;
		for (int i = 0; i < n; i++) {
			acc += room[i];
			// Shares come from a running total so that rounding never loses a pixel. With give 5
			// and rooms 1, 1, 1, upto is 1, 3, 5 and the shares are 1, 2, 2. The long cast keeps
			// give * acc from overflowing, and a total of 0 gives every child its preferred size.
			int upto = total == 0 ? 0 : (int) ((long) give * acc / total);
			int share = upto - done;
			done = upto;
			int s = pref[i] + (delta < 0 ? -share : share);
			childAt(i).layout(axis, origin, s);
			origin += s;
		}
	}

	/**
	 * Puts an automatic gap between neighbours (when insert is set) and tells each gap which
	 * regions lie before and after it.
	 */
	final void collectParts(int axis, Vector targets, Vector spacers, Vector content, Vector parts,
			boolean insert) {
		// Works on copies, so clearing pads or before leaves the caller's vectors as they were.
		Vector pads = copy(targets);
		Vector before = copy(content);
		int i = 0;
		while (i < children.size()) {
			Slot s = childAt(i);
			if (s instanceof SpanGroup) {
				// A gap with no gap pending starts a new span: it takes the regions before it.
				// With a gap already pending, both lists are dropped.
				if (pads.size() == 0) {
					((SpanGroup) s).setItems(before);
					before.removeAllElements();
					pads.addElement(s);
				} else {
					before.removeAllElements();
					pads.removeAllElements();
				}
				i++;
				continue;
			}
			if (insert && before.size() > 0) {
				SpanGroup gap = new SpanGroup(owner);
				children.insertElementAt(gap, i);
				gap.setParent(this);
				// i is not advanced, so the inserted gap is handled next by the branch above. That
				// empties before, so no second gap is inserted here.
				continue;
			}
			if (s instanceof Region) {
				Region r = (Region) s;
				if (r.isVisible()) {
					for (int j = 0; j < pads.size(); j++) {
						((SpanGroup) pads.elementAt(j)).linkItem(r, axis);
					}
					pads.removeAllElements();
					before.removeAllElements();
					(i + 1 < children.size() ? before : parts).addElement(r);
				}
			} else if (s instanceof ItemList) {
				Vector endPads = new Vector();
				Vector endParts = new Vector();
				((ItemList) s).collectParts(axis, pads, endPads, before, endParts, insert);
				pads.removeAllElements();
				before.removeAllElements();
				boolean last = i + 1 >= children.size();
				// A nested group's trailing regions and gaps carry on to the next sibling, or out
				// to the caller when it is the last child.
				append(last ? parts : before, endParts);
				append(last ? spacers : pads, endPads);
			} else {
				pads.removeAllElements();
				before.removeAllElements();
			}
			i++;
		}
	}

	private static Vector copy(Vector v) {
		Vector c = new Vector();
		append(c, v);
		return c;
	}

	private static void append(Vector to, Vector from) {
		for (int i = 0; i < from.size(); i++) {
			to.addElement(from.elementAt(i));
		}
	}

	/**
	 * A gap of fixed size.
	 */
	static final class Gap extends Slot {
		private final int size;

		Gap(Settings owner, int size) {
			super(owner);
			this.size = size;
		}

		int minSize(int axis) {
			return size;
		}

		int prefSize(int axis) {
			return size;
		}

		int maxSize(int axis) {
			return size;
		}

		/**
		 * Only a zero-size gap takes no room.
		 */
		boolean acceptAll(boolean autoGapsEmpty) {
			return size == 0;
		}
	}
}
