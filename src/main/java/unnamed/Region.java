/*
 * A layout slot for one component, with a minimum, preferred and maximum size per axis; axis 1
 * measures width and any other axis measures height. An explicit size (>= 0) is used as given; a
 * negative one falls back to the component's preferred size. When the component's layout info
 * links an axis, that linked value replaces all three sizes. An inactive component measures 0.
 * prepare records this region as the start or end region in the component's info, and getBaseline
 * reads the start region.
 */
package unnamed;

final class Region extends Slot {
	private Key component;
	private int origin;
	private final int minWidth, prefWidth, maxWidth;
	private int baseline;
	private boolean linked;
	private final Settings layout;

	private Region(Settings layout, Key component, int minWidth, int prefWidth,
			int maxWidth, byte kind) {
		super(layout);
		this.layout = layout;
		this.baseline = -1;
		this.component = component;
		// Null is rejected before the sizes are checked.
		if (component == null) {
			throw new IllegalArgumentException("Component must be non-null");
		}
		Settings.checkSizes(minWidth, prefWidth, maxWidth, true);
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
		this.prefWidth = prefWidth;
		Settings.getInfo(layout, component);
	}

	/**
	 * minWidth 30 gives 30. -2 gives prefWidth if set, else the component's preferred span. Any
	 * other negative value gives the component's preferred span and ignores prefWidth.
	 */
	final int minSize(int axis) {
		if (this.isFixed(axis)) {
			return this.getLayoutSpan(axis, 0);
		}
		if (!this.isVisible()) {
			return 0;
		}
		if (this.minWidth >= 0) {
			return this.minWidth;
		}
		if (this.minWidth == -2) {
			return this.getComponentPreferred(axis);
		}
		return pickSpan(axis, this.component.getPreferredSize());
	}

	/**
	 * Preferred is kept between min and max: min 30, component 20, max 100 gives 30.
	 */
	final int prefSize(int axis) {
		if (this.isFixed(axis)) {
			return this.getLayoutSpan(axis, 1);
		}
		int lower = this.getMinimumSize(axis);
		int comp = this.getComponentPreferred(axis);
		return Math.min(this.getMaximumSize(axis), Math.max(lower, comp));
	}

	/**
	 * Never below the minimum: maxWidth 10 with min 30 gives 30.
	 */
	final int maxSize(int axis) {
		if (this.isFixed(axis)) {
			return this.getLayoutSpan(axis, 2);
		}
		int lower = this.getMinimumSize(axis);
		return Math.max(lower, !this.isVisible() ? 0
				: (this.maxWidth >= 0 ? this.maxWidth
						: (this.maxWidth == -2 ? this.getComponentPreferred(axis)
								: pickSpan(axis, this.component.getPreferredSize()))));
	}

	final boolean isVisible() {
		return Settings.getInfo(this.layout, this.component).isActive();
	}

	final int getComponentPreferred(int axis) {
		if (!this.isVisible()) {
			return 0;
		}
		if (this.prefWidth >= 0) {
			return this.prefWidth;
		}
		return pickSpan(axis, this.component.getPreferredSize());
	}

	private static int pickSpan(int axis, Dimension dim) {
		if (axis == 1) {
			return dim.getWidth();
		}
		return dim.getHeight();
	}

	/**
	 * Each size query on a linked axis gets the same linked value.
	 */
	private int getLayoutSpan(int axis, int kind) {
		if (!this.isVisible()) {
			return 0;
		}
		return Settings.getInfo(this.layout, this.component).linkValue(axis);
	}

	final void layout(int axis, int origin, int size) {
		super.layout(axis, origin, size);
		this.origin = origin;
		// MIN_VALUE clears the cached baseline so the next getBaseline computes it again.
		if (size == Integer.MIN_VALUE) {
			baseline = -1;
		}
	}

	final int getOrigin() {
		return this.origin;
	}

	final Key getComponent() {
		return this.component;
	}

	/**
	 * Cached once computed. It is computed only when the start region's preferred width and this
	 * region's preferred height are both positive; otherwise it stays -1 and is tried again on the
	 * next call.
	 */
	final int getBaseline() {
		if (this.baseline == -1) {
			int width = Settings.getInfo(this.layout, this.component).startRegion
					.getPreferredSize(1);
			int height = this.getPreferredSize(2);
			if (width > 0 && height > 0) {
				this.baseline = this.component.getBaseline(height);
			}
		}
		return this.baseline;
	}

	final int getSpacing() {
		return this.component.getSpacing();
	}

	private boolean isFixed(int axis) {
		return Settings.getInfo(this.layout, this.component).hasLink(axis);
	}

	final void prepare(int axis) {
		// Only the first call registers the region; later calls, for either axis, do nothing.
		if (!this.linked) {
			this.linked = true;
			if (axis == 1) {
				Settings.getInfo(this.layout, this.component).startRegion = this;
			} else {
				Settings.getInfo(this.layout, this.component).endRegion = this;
			}
		}
	}

	final boolean acceptAll(boolean flag) {
		// An invisible region returns true.
		if (!this.isVisible()) {
			return true;
		}
		return false;
	}

	Region(Settings layout, Key component, int minWidth, int prefWidth,
			int maxWidth) {
		this(layout, component, minWidth, prefWidth, maxWidth, (byte) 0);
	}
}
