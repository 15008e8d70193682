package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The group layout: a horizontal and a vertical tree of groups place each component; adding a
 * component to a group adds it to the host panel. With automatic gaps, the preferred gap of
 * GapCalculator is put between neighbouring components.
 */
public class Settings extends LayoutManager {
	private final Panel host;
	private final Hashtable infos = new Hashtable();
	private ItemList horizontal, vertical;
	private boolean autoGaps;
	private boolean changed = true;

	public Settings(Panel host) {
		this.host = host;
	}

	public AlignBox createParallelGroup() {
		return new AlignBox(this, 1, true);
	}

	public SequentialLayoutGroup createSequentialGroup() {
		return new SequentialLayoutGroup(this);
	}

	public void setHorizontalGroup(ItemList group) {
		horizontal = group;
		changed = true;
	}

	public void setVerticalGroup(ItemList group) {
		vertical = group;
		changed = true;
	}

	public void setAutoCreateGaps(boolean autoGaps) {
		this.autoGaps = autoGaps;
		changed = true;
	}
	static GapCalculator getGapCalculator(Settings settings) {
		return GapCalculator.getInstance();
	}

	/**
	 * Marks the groups changed, so the next layout registers the components and gaps again.
	 */
	static void initChildren(Settings settings, boolean changed) {
		// Or-ed in, so a pending change is never cleared here.
		settings.changed |= changed;
	}

	static void checkSizes(int min, int pref, int max, boolean component) {
		// Components may use -1 and -2 as special sizes; groups may not go below 0. Order is
		// checked only between non-negative values: (5, -1, 3) passes, (5, 4, 10) throws.
		int lowest = component ? -2 : 0;
		if (min < lowest || pref < lowest || max < lowest
				|| (min >= 0 && pref >= 0 && min > pref) || (pref >= 0 && max >= 0 && pref > max)
				|| (min >= 0 && max >= 0 && min > max)) {
			throw new IllegalArgumentException("Invalid sizes " + min + ", " + pref + ", " + max);
		}
	}

	/**
	 * The layout info of the component, made (and the component added to the host) on first use.
	 */
	static Layout getInfo(Settings settings, Key c) {
		Layout info = (Layout) settings.infos.get(c);
		if (info == null) {
			info = new Layout(settings, c);
			settings.infos.put(c, info);
			// Added to the host only when it is not already its child.
			if (c.getParent() != settings.host) {
				settings.host.addComponent(c);
			}
		}
		return info;
	}

	static Vector createRegions(Vector regions) {
		Vector copy = new Vector(regions.size());
		for (int i = 0; i < regions.size(); i++) {
			copy.addElement(regions.elementAt(i));
		}
		return copy;
	}

	/**
	 * True when the two components meet in a parallel group of the given axis's tree.
	 */
	static boolean isLinked(Settings settings, Key source, Key target, int axis) {
		Layout a = getInfo(settings, source), b = getInfo(settings, target);
		Slot s = axis == 1 ? a.startRegion : a.endRegion;
		Slot t = axis == 1 ? b.startRegion : b.endRegion;
		if (s == null || t == null) {
			return false;
		}
		Vector path = new Vector();
		// Collects every container above s. The first one that t shares is their common group; the
		// result is true if it, or any group above it, is an AlignBox.
		for (ItemList g = s.getContainer(); g != null; g = g.getContainer()) {
			path.addElement(g);
		}
		for (ItemList g = t.getContainer(); g != null; g = g.getContainer()) {
			if (path.contains(g)) {
				for (; g != null; g = g.getContainer()) {
					if (g instanceof AlignBox) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Hidden components are left out.
	 */
	final boolean getHonorsVisibility() {
		return true;
	}

	public void removeLayoutComponent(Key c) {
		Layout info = (Layout) infos.remove(c);
		if (info != null) {
			info.release();
			changed = true;
		}
	}

	/**
	 * Registers the regions and rebuilds the automatic gaps when something changed, and clears the
	 * cached sizes.
	 */
	private void prepare() {
		boolean shown = false;
		// An UNSET size clears the cached sizes before anything is measured again.
		horizontal.layout(1, Slot.UNSET, Slot.UNSET);
		vertical.layout(2, Slot.UNSET, Slot.UNSET);
		for (Enumeration e = infos.elements(); e.hasMoreElements();) {
			Layout info = (Layout) e.nextElement();
			if (info.updateActive()) {
				shown = true;
			}
			info.resetLinks();
		}
		// Regions are registered again only after a change. Pruning and gap collection also run
		// when a component has just become shown.
		if (changed) {
			register(horizontal, 1);
			register(vertical, 2);
		}
		if (changed || shown) {
			horizontal.pruneHidden();
			vertical.pruneHidden();
			if (autoGaps) {
				horizontal.collectParts(1, new Vector(), new Vector(), new Vector(), new Vector(), true);
				vertical.collectParts(2, new Vector(), new Vector(), new Vector(), new Vector(), true);
			}
			changed = false;
		}
	}

	private static void register(ItemList group, int axis) {
		// Visits the children from last to first.
		for (int i = group.children.size() - 1; i >= 0; i--) {
			Slot s = (Slot) group.children.elementAt(i);
			if (s instanceof Region) {
				((Region) s).prepare(axis);
			} else if (s instanceof ItemList) {
				register((ItemList) s, axis);
			}
		}
	}

	/**
	 * Sizes the group, then lets each automatic gap work out its padding from the placement.
	 */
	private static void pad(ItemList group, int axis, int size) {
		group.refreshChildren();
		if (size == Slot.UNSET) {
			size = group.getPreferredSize(axis);
		}
		group.layout(axis, 0, size);
		group.applyToChildren(axis);
	}

	public void layoutContainer(Panel parent) {
		if (horizontal == null || vertical == null) {
			return;
		}
		prepare();
		// Side numbers follow Style: 0 top, 1 left, 2 bottom, 3 right.
		int left = padding(parent, 1), top = padding(parent, 0);
		int width = parent.getWidth() - left - padding(parent, 3);
		int height = parent.getHeight() - top - padding(parent, 2);
		if (autoGaps) {
			// Gaps get their padding from a first placement, so this pass must come before the
			// real layout below.
			pad(horizontal, 1, width);
			pad(vertical, 2, height);
		}
		horizontal.layout(1, 0, width);
		vertical.layout(2, 0, height);
		for (Enumeration e = infos.elements(); e.hasMoreElements();) {
			Layout info = (Layout) e.nextElement();
			// A component present in only one of the two trees is not placed.
			if (info.startRegion != null && info.endRegion != null) {
				info.place(left, top, width, !parent.isMirrored());
			}
		}
	}

	public Dimension getPreferredSize(Panel parent) {
		int w = 0, h = 0;
		if (horizontal != null && vertical != null) {
			prepare();
			if (autoGaps) {
				pad(horizontal, 1, Slot.UNSET);
				pad(vertical, 2, Slot.UNSET);
			}
			w = horizontal.getPreferredSize(1);
			h = vertical.getPreferredSize(2);
		}
		// Without both groups, the result is just the padding.
		return new Dimension(w + padding(parent, 1) + padding(parent, 3),
				h + padding(parent, 0) + padding(parent, 2));
	}
}
