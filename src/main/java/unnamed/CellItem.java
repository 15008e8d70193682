/*
 * Adds an index and a state value to a WeightedScore. The state starts at 0 and is only read and
 * written through its accessors.
 */
package unnamed;

// WeightedScore that also carries an index and a state value.
public final class CellItem extends WeightedScore {

	private int index = -1, state;

	/**
	 * The final int argument is not stored, so the index stays -1.
	 */
	public CellItem(String
		label, float first, float second, float third, int percent, float weight, int ignoredIndex
	) {
		super(label, first, second, third, percent, weight);
		index = -1;
	}

	/**
	 * Copies the SortableItem's score fields with weight 0 and takes its id as the index.
	 */
	public CellItem(SortableItem product) {
		super(
			product.getLabel(), product.getFirst(), product.getSecond(), 
			product.getThird(), product.getPercent(), 0.0f);
		index = product.getId();
	}

	public final int getIndex() {
		return index;
	}

	public final void setState(int value) {
		state = value;
	}

	public final int getState() {
		return state;
	}

}
