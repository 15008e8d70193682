package unnamed;

import java.util.Vector;

/**
 * A component holding others, placed by a layout. Children's bounds are relative to this panel's
 * origin; a scrollable panel shifts them by its scroll position.
 */
public class Panel extends Key {
	private final Vector components = new Vector();
	private LayoutManager layout;
	private boolean scrollable;
	private Vector activeTasks;

	public Panel() {
		this(new BoxLayout(BoxLayout.X_AXIS));
	}

	public Panel(LayoutManager layout) {
		this.layout = layout;
		setStyleName("Container");
	}

	/**
	 * The transitions running in this panel.
	 */
	static Vector getActiveTasks(Panel panel) {
		return panel.activeTasks;
	}

	static void setActiveTasks(Panel panel, Vector tasks) {
		panel.activeTasks = tasks;
	}

	public LayoutManager getLayout() {
		return layout;
	}

	public void setLayout(LayoutManager layout) {
		this.layout = layout;
	}

	public void add(Object constraint, Key c) {
		// The child gets this panel as parent before the layout records it.
		c.setPanel(this);
		components.addElement(c);
		layout.addLayoutComponent(constraint, c, this);
	}

	public void addComponent(Key c) {
		add(null, c);
	}

	public void removeComponent(Key c) {
		// Only a child of this panel is detached; removing any other component does nothing.
		if (components.removeElement(c)) {
			layout.removeLayoutComponent(c);
			Scheduler form = getScheduler();
			if (form != null) {
				// The form drops its focus if the removed component, or anything inside it, held
				// it.
				form.componentRemoved(c);
			}
			c.setPanel(null);
		}
	}

	public void removeAll() {
		while (components.size() > 0) {
			// Removing from the end means no removal shifts the remaining elements.
			removeComponent((Key) components.lastElement());
		}
	}

	public int getComponentCount() {
		return components.size();
	}

	public Key getComponentAt(int index) {
		return (Key) components.elementAt(index);
	}

	/**
	 * True when c is this panel or lies anywhere inside it.
	 */
	public boolean contains(Key c) {
		// Walks up the parent chain from c, so a component counts as inside itself.
		for (Key k = c; k != null; k = k.getParent()) {
			if (k == this) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lays the whole form out again and repaints it.
	 */
	public void revalidate() {
		Scheduler form = getScheduler();
		// Inside a form the whole form is laid out from the screen size; a panel with no form lays
		// out only itself.
		if (form != null) {
			form.layoutContainer();
		} else {
			layoutContainer();
		}
		repaint();
	}

	/**
	 * Lays out this panel's children, then each child panel.
	 */
	public void layoutContainer() {
		layout.layoutContainer(this);
		for (int i = 0; i < components.size(); i++) {
			Object c = components.elementAt(i);
			if (c instanceof Panel) {
				((Panel) c).layoutContainer();
			}
		}
		Dimension d = getScrollDimension();
		// Clamps the scroll after the content may have shrunk: content 300, height 200 and scroll
		// 150 give 100.
		setScrollY(Math.max(0, Math.min(getScrollY(), d.getHeight() - getHeight())));
	}

	/**
	 * Puts next in the place of current; with a transition the change is animated.
	 */
	public void replace(Key current, Key next, Session transition) {
		if (transition == null) {
			replaceComponent(current, next);
			return;
		}
		// next takes current's bounds and is laid out before the transition starts; the component
		// list is not changed here.
		next.setPanel(this);
		next.setX(current.getX());
		next.setY(current.getY());
		next.setWidth(current.getWidth());
		next.setHeight(current.getHeight());
		if (next instanceof Panel) {
			((Panel) next).layoutContainer();
		}
		getScheduler().add(new SyncTask(this, this, current, next, transition));
	}

	/**
	 * Replaces current by next at the same index with the same constraint.
	 */
	void replaceComponent(Key current, Key next) {
		int index = components.indexOf(current);
		if (index < 0) {
			return;
		}
		Object constraint = layout.getComponentConstraint(current);
		layout.removeLayoutComponent(current);
		Scheduler form = getScheduler();
		if (form != null) {
			form.componentRemoved(current);
		}
		current.setPanel(null);
		components.setElementAt(next, index);
		next.setPanel(this);
		layout.addLayoutComponent(constraint, next, this);
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	protected Dimension calcPreferredSize() {
		return layout.getPreferredSize(this);
	}

	public Dimension getScrollDimension() {
		return layout.getPreferredSize(this);
	}

	/**
	 * The deepest visible component at the absolute point, or null.
	 */
	public Key getComponentAt(int px, int py) {
		// Searches from the last child, painted on top, so the topmost hit wins; a panel gives its
		// deepest hit or itself.
		for (int i = components.size() - 1; i >= 0; i--) {
			Key c = (Key) components.elementAt(i);
			if (c.containsPoint(px, py)) {
				if (c instanceof Panel) {
					Key inner = ((Panel) c).getComponentAt(px, py);
					return inner != null ? inner : c;
				}
				return c;
			}
		}
		return null;
	}

	/**
	 * Adds the focusable components inside this panel in tree order.
	 */
	void collectFocusables(Vector out) {
		for (int i = 0; i < components.size(); i++) {
			Key c = (Key) components.elementAt(i);
			// A hidden child and everything inside it are skipped.
			if (!c.isShown()) {
				continue;
			}
			if (c.isFocusable()) {
				out.addElement(c);
			}
			if (c instanceof Panel) {
				((Panel) c).collectFocusables(out);
			}
		}
	}

	/**
	 * Scrolls so that the rectangle (relative to this panel's content) is in view.
	 */
	void scrollToShow(int top, int bottom) {
		if (!scrollable) {
			return;
		}
		int sy = getScrollY();
		// The bottom is aligned first and the top second, so a rectangle taller than the panel
		// shows its top.
		if (bottom - sy > getHeight()) {
			sy = bottom - getHeight();
		}
		if (top < sy) {
			sy = top;
		}
		setScrollY(Math.max(0, sy));
	}

	public void paint(Canvas g) {
		// Children's bounds are relative to this panel and shifted by its scroll; the translation
		// is undone after painting.
		int dx = getX() - getScrollX(), dy = getY() - getScrollY();
		g.translate(dx, dy);
		for (int i = 0; i < components.size(); i++) {
			((Key) components.elementAt(i)).paintComponent(g);
		}
		// Running transitions are painted over the children in the same coordinates.
		if (activeTasks != null) {
			for (int i = 0; i < activeTasks.size(); i++) {
				((SyncTask) activeTasks.elementAt(i)).paint(g);
			}
		}
		g.translate(-dx, -dy);
		int content = getScrollDimension().getHeight();
		// The bar gets scroll/content as its start and height/content as its length: scroll 100 of
		// 400 with height 200 gives 0.25 and 0.5.
		if (scrollable && content > getHeight() && getHeight() > 0) {
			Registry.getInstance().getPainter().paintVerticalBar(g, this,
					(float) getScrollY() / content, (float) getHeight() / content);
		}
	}
}
