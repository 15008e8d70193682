/*
 * A layout slot over a list of regions and pairs of linked regions, sized by the gaps those pairs
 * need. linkItem records a pair for each held region linked to a given region. prepare walks the
 * pairs, asks the container's gap calculator for each pair's gap, and derives minSize from the
 * shortfall and the largest gap. resetLayout saves the current length as prefSize for prepare;
 * reset drops items, selection and pairs.
 */
package unnamed;

import java.util.Vector;

class SpanGroup extends Slot {
	Vector items;
	Region selected;
	private Vector pairs;
	int minSize, prefSize;
	private final int minOverride;
	private final int maxOverride;
	private int extent;
	private boolean finished;
	private final Settings container;

	private SpanGroup(Settings container, byte kind) {
		super(container);
		this.container = container;
		this.minOverride = -2;
		this.maxOverride = -2;
		this.extent = 0;
	}

	public final void setItems(final Vector vector) {
		this.items = Settings.createRegions(vector);
	}

	public final void finish(final boolean flag) {
		this.finished = true;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	final void resetLayout() {
		// Read before the superclass reset, so prepare can cap the added gap by the length from
		// the previous layout.
		this.prefSize = this.getLength();
		super.resetLayout();
		this.minSize = 0;
	}

	public final void reset() {
		this.minSize = 0;
		this.items = null;
		this.selected = null;
		this.pairs = null;
	}

	/**
	 * First region at origin 0 with length 40 and second at 50 leave a space of 10. A gap of 16
	 * makes minSize 6 and the required gap 16; with prefSize 12, minSize becomes 6 + min(16, 12) =
	 * 18. Overlapping pairs add nothing.
	 */
	public void prepare(int axis) {
		minSize = Integer.MIN_VALUE;
		int maxGap = Integer.MIN_VALUE;
		if (this.pairs != null) {
			GapCalculator calculator = Settings.getGapCalculator(this.container);
			int gapType;
			// The gap type depends only on the axis.
			if (axis == 1) {
				gapType = 3;
			} else {
				gapType = 5;
			}
			for (int index = this.pairs.size() - 1; index >= 0; --index) {
				LinkPair pair = (LinkPair) this.pairs.elementAt(index);
				Region first = pair.first;
				Region second = pair.second;
				int space;
				int required;
				if ((space = second.getOrigin() - (first.getOrigin() + first.getLength())) >= 0) {
					int gap;
					if ((gap = calculator.getGap(first.getComponent(), second.getComponent(), 0,
							gapType)) > space) {
						this.minSize = Math.max(this.minSize, gap - space);
					}
					required = gap;
				} else {
					required = 0;
				}
				maxGap = Math.max(maxGap, required);
			}
		}
		if (this.minSize == Integer.MIN_VALUE) {
			this.minSize = 0;
		}
		if (maxGap == Integer.MIN_VALUE) {
			maxGap = 0;
		}
		if (this.prefSize != Integer.MIN_VALUE) {
			this.minSize += Math.min(maxGap, this.prefSize);
		}
	}

	public void linkItem(Region region, int axis) {
		// Each pair stores the held region first and the new region second.
		int kind = axis == 1 ? 2 : 1;
		Key area = region.getComponent();
		for (int index = this.items.size() - 1; index >= 0; --index) {
			Region other = (Region) this.items.elementAt(index);
			if (Settings.isLinked(this.container, other.getComponent(), area, kind)) {
				// Created lazily, so pairs stays null when nothing is linked, which prepare and
				// describePairs check.
				if (this.pairs == null) {
					this.pairs = new Vector(1);
				}
				this.pairs.addElement(new LinkPair(other, region));
			}
		}
	}

	final int minSize(int axis) {
		return this.minSize;
	}

	final int prefSize(int axis) {
		// Both overrides are fixed at -2 by the constructor, so prefSize and maxSize both return
		// minSize.
		if (this.minOverride != -2 && this.minOverride != -1) {
			return Math.max(this.minSize, this.minOverride);
		}
		return this.minSize;
	}

	final int maxSize(int axis) {
		if (this.maxOverride >= 0) {
			return Math.max(this.getPreferredSize(axis), this.maxOverride);
		}
		return this.minSize;
	}

	String describePairs() {
		if (this.pairs == null) {
			return "";
		}
		return this.pairs.toString();
	}

	public String toString() {
		return super.toString() + this.describePairs();
	}

	final boolean acceptAll(final boolean flag) {
		return flag;
	}

	SpanGroup(final Settings container) {
		this(container, (byte) 0);
	}
}
