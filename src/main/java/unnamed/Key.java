package unnamed;

import java.util.Hashtable;

/**
 * The base of every component: bounds relative to the parent, styles, focus, painting through the
 * look and feel, and key and pointer input (pointer coordinates are absolute).
 */
public class Key implements Pollable {
	private int x, y, width, height;
	private int scrollX, scrollY;
	/**
	 * -1 means no fixed width, so the measured width is used.
	 */
	private int preferredWidth = -1;
	private String styleName = "Key";
	private Style style, selectedStyle;
	private Panel parent;
	private boolean focusable, enabled = true, visible = true, focused, mirrored;
	private Hashtable properties;
	private TaskState focusListeners;

	public Key() {
		// The look and feel sees each component before the subclass constructors run.
		Registry.getInstance().getPainter().onInstall(this);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * The x of this component on the screen: its own x plus that of each parent, less their scroll.
	 */
	public int getAbsoluteX() {
		// A component at x 5 inside a panel at x 10 scrolled by 3 gets 12.
		int ax = x;
		for (Panel p = parent; p != null; p = p.getParent()) {
			ax += p.getX() - p.getScrollX();
		}
		return ax;
	}

	public int getAbsoluteY() {
		int ay = y;
		for (Panel p = parent; p != null; p = p.getParent()) {
			ay += p.getY() - p.getScrollY();
		}
		return ay;
	}

	public Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}

	/**
	 * Measured afresh on each call, so changed text or content is always seen.
	 */
	public Dimension getPreferredSize() {
		Dimension d = calcPreferredSize();
		// A fixed width replaces only the width; the height is still measured.
		if (preferredWidth >= 0) {
			d = new Dimension(preferredWidth, d.getHeight());
		}
		return d;
	}

	public int getPreferredWidth() {
		return getPreferredSize().getWidth();
	}

	public int getPreferredHeight() {
		return getPreferredSize().getHeight();
	}

	public void setPreferredWidth(int width) {
		preferredWidth = width;
	}

	/**
	 * The preferred size; by default the padding alone.
	 */
	protected Dimension calcPreferredSize() {
		Style s = getStyle();
		// Padding sides are 0 top, 1 left, 2 bottom and 3 right.
		return new Dimension(s.getPadding(false, 1) + s.getPadding(false, 3),
				s.getPadding(false, 0) + s.getPadding(false, 2));
	}

	/**
	 * The style for the current state: the selected one while focused.
	 */
	public Style getStyle() {
		return focused ? getSelectedStyle() : getUnselectedStyle();
	}

	/**
	 * The unselected style.
	 */
	public Style getUnselectedStyle() {
		// Looked up on first use and cached until setStyleName clears it.
		if (style == null) {
			style = Registry.getInstance().getStyle(styleName);
		}
		return style;
	}

	public Style getSelectedStyle() {
		if (selectedStyle == null) {
			selectedStyle = Registry.getInstance().getSelectedStyle(styleName);
		}
		return selectedStyle;
	}
	public void setStyleName(String name) {
		styleName = name;
		// Both are cleared so the next getStyle looks up the new name.
		style = null;
		selectedStyle = null;
	}

	/**
	 * Draws the content; the background and border are drawn by paintComponent around it.
	 */
	public void paint(Canvas canvas) {
	}

	/**
	 * Paints the background, the content and the border, clipped to the bounds. The canvas is
	 * translated to the parent's origin.
	 */
	public void paintComponent(Canvas g) {
		// Hidden or empty components paint nothing and leave the clip as it was.
		if (!visible || width <= 0 || height <= 0) {
			return;
		}
		// The clip is saved here and restored below, so siblings painted later are not clipped to
		// this component.
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, width, height);
		// Nothing is painted when the bounds lie outside the current clip.
		if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
			paintBackground(g);
			paint(g);
			Border border = getStyle().getBorder();
			if (border != null) {
				border.paintOutline(g, this);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}

	protected void paintBackground(Canvas g) {
		Style s = getStyle();
		Border border = s.getBorder();
		// A tiled border paints the whole background itself, so the painter is not used.
		if (border != null && border.isTiled()) {
			border.paint(g, this);
			return;
		}
		Painter painter = s.getPainter();
		if (painter == null) {
			// The new painter is stored in the style, so every component sharing that style uses
			// it.
			s.setPainter(painter = new AlignedPainter(this));
		}
		painter.paint(g, getBounds());
	}

	/**
	 * The animation step; true asks for a repaint.
	 */
	public boolean animate() {
		return false;
	}

	public boolean isShown() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isMirrored() {
		return mirrored;
	}

	/**
	 * True while this component has the focus.
	 */
	public boolean isActive() {
		return focused;
	}

	final void setFocused(boolean focused) {
		// The flag is set before the hooks run, so getStyle inside them already returns the new
		// state's style.
		this.focused = focused;
		if (focused) {
			focusGained();
		} else {
			focusLost();
		}
		if (focusListeners != null) {
			focusListeners.fireFocus(this);
		}
	}

	protected void focusGained() {
	}

	protected void focusLost() {
	}

	public void requestFocus() {
		Scheduler form = getScheduler();
		if (form != null) {
			form.setFocused(this);
		}
	}

	public boolean isFocusable() {
		// A disabled or hidden component never takes the focus, whatever setFocusable said.
		return focusable && enabled && visible;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		repaint();
	}

	public void addFocusListener(CaretHandler listener) {
		if (focusListeners == null) {
			focusListeners = new TaskState();
		}
		focusListeners.add(listener);
	}
	public void repaint() {
		Environment.getInstance().repaint();
	}

	public void repaint(int x, int y, int w, int h) {
		// The area is not used; this asks for the same repaint as repaint().
		Environment.getInstance().repaint();
	}

	public void putClientProperty(String key, Object value) {
		if (properties == null) {
			properties = new Hashtable();
		}
		// A null value removes the key, since Hashtable holds no null values.
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	public Object getClientProperty(String key) {
		return properties == null ? null : properties.get(key);
	}

	/**
	 * The form holding this component, or null.
	 */
	public Scheduler getScheduler() {
		Key k = this;
		// The walk starts at this component, so a Scheduler returns itself.
		while (k != null && !(k instanceof Scheduler)) {
			k = k.parent;
		}
		return (Scheduler) k;
	}

	public Panel getParent() {
		return parent;
	}

	public void setPanel(Panel parent) {
		this.parent = parent;
	}

	/**
	 * True when the focused component uses this game action itself, so the form does not move the
	 * focus on it.
	 */
	public boolean handlesKey(int gameAction) {
		return false;
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	/**
	 * True when the absolute point lies inside this component.
	 */
	public boolean containsPoint(int px, int py) {
		int ax = getAbsoluteX(), ay = getAbsoluteY();
		// A hidden component never contains a point.
		return visible && px >= ax && px < ax + width && py >= ay && py < ay + height;
	}

	/**
	 * The baseline for the given height, -1 when there is none.
	 */
	public int getBaseline(int height) {
		return -1;
	}

	/**
	 * How the baseline moves when the height changes.
	 */
	public int getSpacing() {
		return 0;
	}

	public int getScrollX() {
		return scrollX;
	}

	public int getScrollY() {
		return scrollY;
	}
	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}

	public Dimension getScrollDimension() {
		return getPreferredSize();
	}

	protected String describe() {
		return "x = " + x + " y = " + y + " width = " + width + " height = " + height;
	}

	public String toString() {
		return getClass().getName() + "[" + describe() + "]";
	}
}
