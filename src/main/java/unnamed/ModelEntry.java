package unnamed;

/** Container for an entry of this utility. */

public final class ModelEntry {

	private int itemId;
	private long timestamp;
	private String label;
	private float width, height;
	// 0, 1 or 2, depending on the constructor used
	private int kind;
	/**
	 * Static, so automatic ids are shared by every entry and follow the highest id seen so far.
	 */
	private static int nextId;

	private Spacing style;
	private float weight;
	private WeightedScore content;

	// constructs an entry of kind 0
	public ModelEntry(int itemId, long timestamp, 
		String label, float width, float height, Spacing style, float weight, WeightedScore content
	) {
		this.itemId = itemId;
		this.timestamp = timestamp;
		this.label = label;
		this.width = width;
		this.height = height;
		this.style = style;
		this.weight = weight;
		kind = 0;
		this.content = content;
		// assignId sets itemId again, so the assignment above only matters when the id is
		// non-negative.
		assignId(itemId);
	}

	// constructs an entry of kind 1
	public ModelEntry(int itemId, long timestamp, String label, float width) {
		this.itemId = itemId;
		this.timestamp = timestamp;
		this.label = label;
		this.width = width;
		kind = 1;
		assignId(itemId);
	}

	// constructs an entry of kind 2
	public ModelEntry(int itemId, long timestamp, String label) {
		this.itemId = itemId;
		this.timestamp = timestamp;
		this.label = label;
		kind = 2;
		assignId(itemId);
	}

	public final int getItemId() {
		return itemId;
	}

	public final String getLabel() {
		return label;
	}

	public final int getKind() {
		return kind;
	}
	
	// entries of kind 1 have no content, style, height or weight
	public final WeightedScore getContent() {
		// Kind 1 always reports null or 0 here, even after setHeight has been called. Kind 2
		// returns the field defaults.
		if (kind == 1) {
			return null;
		}
		return content;
	}

	public final Spacing getStyle() {
		if (kind == 1) {
			return null;
		}
		return style;
	}

	public final float getWidth() {
		return width;
	}

	public final float getHeight() {
		if (kind == 1) {
			return 0.0f;
		}
		return height;
	}

	public final float getWeight() {
		if (kind == 1) {
			return 0.0f;
		}
		return weight;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	// a negative id takes the next free one
	private void assignId(int id) {
		// Explicit ids are kept as given, so duplicates are possible. For example, ids 5 and then
		// -1 give the second entry 6, and a second explicit 5 stays 5.
		if (id >= 0) {
			itemId = id;
			nextId = Math.max(nextId, id);
		} else {
			itemId = ++nextId;
		}
	}
	
	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setWidth(float width) {
		this.width = width;
	}

	public final void setHeight(float height) {
		this.height = height;
	}

}
