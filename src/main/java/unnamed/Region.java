package unnamed;

/**
 * Slot for one component. A size of 0 or more is used as given; -2 takes the preferred size, which
 * is prefWidth when that is 0 or more; other negative values take the component's preferred size.
 */
final class Region extends Slot {
	private Key component;
	private int size;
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
		// A null component is rejected before the sizes are checked or its info is looked up.
		if (component == null) {
			throw new IllegalArgumentException("Component must be non-null");
		}
		Settings.checkSizes(minWidth, prefWidth, maxWidth, true);
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
		this.prefWidth = prefWidth;
		Settings.getInfo(layout, component);
	}

	final int minSize(int axis) {
		// On a linked axis the size comes from the layout info. A hidden region always measures 0.
		if (this.isFixed(axis)) {
			return this.getLayoutSpan(axis, 0);
		}
		int currentAxis = axis;
		Region region = this;
		if (!this.isVisible()) {
			return 0;
		}
		if (region.minWidth >= 0) {
			return region.minWidth;
		}
		if (region.minWidth == -2) {
			return region.getComponentPreferred(currentAxis);
		}
		return pickSpan(currentAxis, region.component.getPreferredSize());
	}

	final int prefSize(int axis) {
		if (this.isFixed(axis)) {
			return this.getLayoutSpan(axis, 1);
		}
		int lower = this.getMinimumSize(axis);
		int comp = this.getComponentPreferred(axis);
		int upper;
		// The preferred size is kept between the bounds. Min 10, component 50 and max 40 give 40.
		return Math.min(upper = this.getMaximumSize(axis), Math.max(lower, comp));
	}

	final int maxSize(int axis) {
		if (this.isFixed(axis)) {
			return this.getLayoutSpan(axis, 2);
		}
		int lower = this.getMinimumSize(axis);
		int currentAxis = axis;
		Region region = this;
		// Never smaller than the minimum bound, and 0 before that bound when the region is hidden.
		return Math.max(lower, !this.isVisible() ? 0
				: (region.maxWidth >= 0 ? region.maxWidth
						: (region.maxWidth == -2 ? region.getComponentPreferred(currentAxis)
								: pickSpan(currentAxis, region.component.getPreferredSize()))));
	}

	final boolean isVisible() {
		Settings owner = this.layout;
		Region region = this;
		return Settings.getInfo(owner, this.component).isActive();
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

	/**
	 * Axis 1 takes the width, any other axis the height.
	 */
	private static int pickSpan(int axis, Dimension dim) {
		if (axis == 1) {
			return dim.getWidth();
		}
		return dim.getHeight();
	}

	/**
	 * The kind is unused, so minimum, preferred and maximum all get the same linked value.
	 */
	private int getLayoutSpan(int axis, int kind) {
		if (!this.isVisible()) {
			return 0;
		}
		Layout info;
		return (info = Settings.getInfo(this.layout, this.component)).linkValue(axis);
	}

	final void layout(int axis, int size, int extra) {
		super.layout(axis, size, extra);
		this.size = size;
		// MIN_VALUE clears the cached baseline so the next getBaseline computes it again.
		if (extra == Integer.MIN_VALUE) {
			baseline = -1;
		}
	}

	final int getSize() {
		return this.size;
	}

	final Key getComponent() {
		return this.component;
	}

	/**
	 * The baseline is cached. It is computed only when the start region's width and this region's
	 * height are both positive; otherwise it stays -1 and is tried again on the next call.
	 */
	final int getBaseline() {
		if (this.baseline == -1) {
			Region start;
			int width = (start = Settings.getInfo(this.layout, this.component).startRegion)
					.getPreferredSize(1);
			int height = this.getPreferredSize(2);
			if (width > 0 && height > 0) {
				this.baseline = this.component.getBaseline(height);
			}
		}
		return this.baseline;
	}

	final int getSpacing() {
		Region region = this;
		return this.component.getSpacing();
	}

	private boolean isFixed(int axis) {
		return Settings.getInfo(this.layout, this.component).hasLink(axis);
	}

	/**
	 * Only the first call counts. It records this region as the component's start region on axis
	 * 1, or its end region on any other axis.
	 */
	final void prepare(int axis) {
		if (!this.linked) {
			this.linked = true;
			if (axis == 1) {
				Settings.getInfo(this.layout, this.component).startRegion = this;
			} else {
				Settings.getInfo(this.layout, this.component).endRegion = this;
			}
		}
	}

	/**
	 * The flag is ignored. A region counts as empty exactly when it is hidden.
	 */
	final boolean acceptAll(boolean flag) {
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
