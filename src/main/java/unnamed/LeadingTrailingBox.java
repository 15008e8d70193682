package unnamed;

import java.util.Vector;

// SpanGroup that derives its minimum size from the edge gaps of its leading
// or trailing Regions.
final class LeadingTrailingBox extends SpanGroup {

	private final Settings owner;

	// Regions linked as leading items; null until one is linked.
	private Vector leadingItems;

	LeadingTrailingBox(Settings owner) {
		super(owner);
		this.owner = owner;
		finish(true);
	}

	// Adds the Region to 'leadingItems'.
	public final void linkItem(Region region, int axis) {
		if (leadingItems == null) {
			leadingItems = new Vector(1);
		}
		leadingItems.addElement(region);
	}

	// Computes 'minSize' from the leading items, or from the trailing items
	// if none are linked, and adds the capped 'prefSize' when it is set.
	public final void prepare(int axis) {
		// 'maxGap' becomes 12 once any item is processed, and stays 0 otherwise.
		int needed = 0, maxGap = 0;
		GapCalculator calc = Settings.getGapCalculator(owner);
		minSize = 0;
		if (leadingItems != null) {
			int position = (axis == 1) ? 7 : 5;
			for (int i = leadingItems.size() - 1; i >= 0; i--) {
				Region region = (Region) leadingItems.elementAt(i);
				Key comp = region.getComponent();
				GapCalculator.getEdgeGap(comp, position);
				maxGap = Math.max(12, maxGap);
				// Each leading Region needs 12 minus its origin. For example, origin 5 needs 7, and
				// origins of 12 or more add nothing because minSize starts at 0.
				needed = 12 - region.getOrigin();
				minSize = Math.max(minSize, needed);
			}
		} else {
			int position = (axis == 1) ? 3 : 5;
			if (items != null) {
				for (int i = items.size() - 1; i >= 0; i--) {
					Region item = (Region) items.elementAt(i);
					Key comp = item.getComponent();
					GapCalculator.getEdgeGap(comp, position);
					int edge = getContainer().getLength();
					// This is the room left after the item inside the container, floored at 0. For
					// example, total 100, offset 60 and size 30 leave 10, which needs 2 more.
					edge = Math.max(0, edge - item.getLength() - item.getOrigin());
					minSize = Math.max(minSize, 12 - edge);
					maxGap = Math.max(maxGap, 12);
				}
			}
		}
		// UNSET (Integer.MIN_VALUE) marks prefSize as unset.
		if (prefSize != UNSET) {
			minSize += Math.min(maxGap, prefSize);
		}
	}

	final String describePairs() {
		// Leading items take precedence. Trailing items are only reported when none are linked.
		if (leadingItems != null) {
			return "leading: " + leadingItems.toString();
		}
		if (items != null) {
			return "trailing: " + items.toString();
		}
		return "--";
	}

}
