package unnamed;

/**
 * Places the children one after another at their preferred sizes: in a row (axis 1) at the
 * panel's height, or in a column (axis 2) at the panel's width.
 */
public class BoxLayout extends LayoutManager {
	public static final int X_AXIS = 1;
	public static final int Y_AXIS = 2;

	private final int axis;

	public BoxLayout(int axis) {
		this.axis = axis;
	}

	public void layoutContainer(Panel parent) {
		int x = padding(parent, 1);
		int y = padding(parent, 0);
		int w = parent.getWidth() - x - padding(parent, 3);
		int h = parent.getHeight() - y - padding(parent, 2);
		boolean rtl = parent.isMirrored();
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Key c = parent.getComponentAt(i);
			// Hidden children take no space.
			if (!c.isShown()) {
				continue;
			}
			// A column gives each child the full width and a row the full height; neither shrinks
			// a child to fit.
			if (axis == Y_AXIS) {
				int ch = outerHeight(c);
				place(c, x, y, w, ch);
				y += ch;
			} else {
				int cw = outerWidth(c);
				// Right to left, the left padding acts as the right one: width 200, x 10 and cw 50
				// place the child at 140.
				place(c, rtl ? parent.getWidth() - x - cw : x, y, cw, h);
				x += cw;
			}
		}
	}

	public Dimension getPreferredSize(Panel parent) {
		int w = 0, h = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Key c = parent.getComponentAt(i);
			if (!c.isShown()) {
				continue;
			}
			if (axis == Y_AXIS) {
				w = Math.max(w, outerWidth(c));
				h += outerHeight(c);
			} else {
				w += outerWidth(c);
				h = Math.max(h, outerHeight(c));
			}
		}
		return new Dimension(w + padding(parent, 1) + padding(parent, 3),
				h + padding(parent, 0) + padding(parent, 2));
	}

	/**
	 * The preferred width with the left and right margins.
	 */
	static int outerWidth(Key c) {
		Style s = c.getStyle();
		return c.getPreferredWidth() + s.getMargin(false, 1) + s.getMargin(false, 3);
	}

	static int outerHeight(Key c) {
		Style s = c.getStyle();
		return c.getPreferredHeight() + s.getMargin(false, 0) + s.getMargin(false, 2);
	}

	/**
	 * Gives c the cell less its margins.
	 */
	static void place(Key c, int x, int y, int w, int h) {
		Style s = c.getStyle();
		int left = s.getMargin(c.isMirrored(), 1), top = s.getMargin(false, 0);
		c.setX(x + left);
		c.setY(y + top);
		// Margins wider than the cell give 0, not a negative size.
		c.setWidth(Math.max(0, w - left - s.getMargin(c.isMirrored(), 3)));
		c.setHeight(Math.max(0, h - top - s.getMargin(false, 2)));
	}
}
