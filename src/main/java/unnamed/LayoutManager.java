package unnamed;

/**
 * The base of the layouts a Panel uses to place its children inside its padding.
 */
public abstract class LayoutManager {
	/**
	 * Sets the bounds of the panel's children.
	 */
	public abstract void layoutContainer(Panel parent);

	/**
	 * The size the panel needs, padding included.
	 */
	public abstract Dimension getPreferredSize(Panel parent);

	/**
	 * Does nothing by default; layouts that keep constraints override it.
	 */
	public void addLayoutComponent(Object constraint, Key comp, Panel parent) {
	}

	public void removeLayoutComponent(Key comp) {
	}

	public Object getComponentConstraint(Key comp) {
		// The base layout keeps no constraints.
		return null;
	}

	static int padding(Panel parent, int side) {
		// The panel's mirroring is passed on with the side.
		return parent.getStyle().getPadding(parent.isMirrored(), side);
	}
}
