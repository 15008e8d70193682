package unnamed;

// Product of the products base: a WeightedScore per 100 g plus id, group id, in-menu tick,
// dirty flag ("added or changed on the phone") and usage.
public final class SortableItem extends WeightedScore {

	// ids are given in creation order and are never passed in
	private static int nextId;

	private int id;
	private int groupId;
	private boolean active;
	private boolean dirty;
	private int usage;

	// a product made here counts as added on the phone
	public SortableItem(WeightedScore source, int groupId) {
		super(source);
		this.groupId = groupId;
		// active starts false and usage starts 0.
		dirty = true;
		id = ++nextId;
	}

	public SortableItem(String label, float first, float second, float third, int percent,
		float weight, boolean dirty, int usage, int groupId
	) {
		super(label, first, second, third, percent, weight);
		// Unlike the copying constructor, this one takes dirty and usage as given.
		this.dirty = dirty;
		this.usage = usage;
		this.groupId = groupId;
		id = ++nextId;
	}

	public final int getId() {
		return id;
	}

	public final int getGroupId() {
		return groupId;
	}

	public final void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	// ticked for the menu
	public final boolean isActive() {
		return active;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	// dirty flag: added or changed on the phone, not yet on the server
	public final boolean isDirty() {
		return dirty;
	}

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	// usage, the key of sort mode 2
	public final int getSortKey() {
		return usage;
	}
}
