package unnamed;

// WeightedScore that also carries an index and a state value.
public final class CellItem extends WeightedScore {

	/**
	 * -1 means there is no index. 'state' starts at 0.
	 */
	private int index = -1, state;

	public CellItem(String
		title, float width, float height, float span, int weight, float imageWidth, int imageHeight
	) {
		super(title, width, height, span, weight, imageWidth);
		index = -1;
	}

	public CellItem(SortableItem colPanel) {
		// The copy passes 0.0f for the last value and keeps the source's index.
		super(
			colPanel.getLabel(), colPanel.getFirst(), colPanel.getSecond(), 
			colPanel.getThird(), colPanel.getPercent(), 0.0f);
		index = colPanel.getId();
	}

	public final int getIndex() {
		return index;
	}

	public final void setState(int flag) {
		state = flag;
	}

	public final int getState() {
		return state;
	}

}
