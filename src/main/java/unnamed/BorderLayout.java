/*
 * Keeps one child per region and, on layout, cuts the panel's padded area from the outside in.
 * North and South take full-width strips, then West and East take the sides of what is left, and
 * Center fills the remainder. A mirrored panel swaps the West and East children between the left
 * and right sides.
 */
package unnamed;

/**
 * Places up to five children: "North" and "South" across the top and bottom at their preferred
 * heights, "West" and "East" at their preferred widths between them, "Center" in the rest.
 */
public class BorderLayout extends LayoutManager {
	private Key north, south, east, west, center;

	public BorderLayout() {
	}

	public void addLayoutComponent(Object constraint, Key comp, Panel parent) {
		if ("North".equals(constraint)) {
			north = comp;
		} else if ("South".equals(constraint)) {
			south = comp;
		} else if ("East".equals(constraint)) {
			east = comp;
		} else if ("West".equals(constraint)) {
			west = comp;
		} else {
			// Any other constraint, null included, goes to Center; adding to a region replaces its
			// earlier child.
			center = comp;
		}
	}

	public void removeLayoutComponent(Key comp) {
		if (comp == north) {
			north = null;
		} else if (comp == south) {
			south = null;
		} else if (comp == east) {
			east = null;
		} else if (comp == west) {
			west = null;
		} else if (comp == center) {
			center = null;
		}
	}

	public Object getComponentConstraint(Key comp) {
		if (comp == north) {
			return "North";
		} else if (comp == south) {
			return "South";
		} else if (comp == east) {
			return "East";
		} else if (comp == west) {
			return "West";
		} else if (comp == center) {
			return "Center";
		}
		return null;
	}

	private static boolean shown(Key c) {
		return c != null && c.isShown();
	}

	public void layoutContainer(Panel parent) {
		// Padding index 0 is the top, 1 the left, 2 the bottom and 3 the right, as the edges
		// computed here show.
		int top = padding(parent, 0);
		int bottom = parent.getHeight() - padding(parent, 2);
		int left = padding(parent, 1);
		int right = parent.getWidth() - padding(parent, 3);
		if (shown(north)) {
			int h = BoxLayout.outerHeight(north);
			BoxLayout.place(north, left, top, right - left, h);
			top += h;
		}
		if (shown(south)) {
			int h = BoxLayout.outerHeight(south);
			BoxLayout.place(south, left, bottom - h, right - left, h);
			bottom -= h;
		}
		Key w = parent.isMirrored() ? east : west;
		Key e = parent.isMirrored() ? west : east;
		if (shown(w)) {
			int ww = BoxLayout.outerWidth(w);
			BoxLayout.place(w, left, top, ww, bottom - top);
			left += ww;
		}
		if (shown(e)) {
			int ew = BoxLayout.outerWidth(e);
			BoxLayout.place(e, right - ew, top, ew, bottom - top);
			right -= ew;
		}
		if (shown(center)) {
			BoxLayout.place(center, left, top, right - left, bottom - top);
		}
	}

	/**
	 * The widths of West, Center and East add up while their heights take the largest. North and
	 * South then add their heights and widen the result if they are wider: West 20, Center 50 and
	 * East 30 beside a North of 120 give a width of 120.
	 */
	public Dimension getPreferredSize(Panel parent) {
		int w = 0, h = 0;
		if (shown(west)) {
			w += BoxLayout.outerWidth(west);
			h = Math.max(h, BoxLayout.outerHeight(west));
		}
		if (shown(east)) {
			w += BoxLayout.outerWidth(east);
			h = Math.max(h, BoxLayout.outerHeight(east));
		}
		if (shown(center)) {
			w += BoxLayout.outerWidth(center);
			h = Math.max(h, BoxLayout.outerHeight(center));
		}
		if (shown(north)) {
			w = Math.max(w, BoxLayout.outerWidth(north));
			h += BoxLayout.outerHeight(north);
		}
		if (shown(south)) {
			w = Math.max(w, BoxLayout.outerWidth(south));
			h += BoxLayout.outerHeight(south);
		}
		return new Dimension(w + padding(parent, 1) + padding(parent, 3),
				h + padding(parent, 0) + padding(parent, 2));
	}
}
