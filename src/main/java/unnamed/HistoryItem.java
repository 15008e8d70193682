package unnamed;

// Product group: a name and an id. A negative id in the constructor takes the next free one
// (a new group); the id -1 set by setId(int) is the "all groups" placeholder.
public final class HistoryItem {

	// the highest id seen so far
	private static int nextId;

	private String name;
	private int id;

	public HistoryItem(String name, int id) {
		this.name = name;
		if (id >= 0) {
			this.id = id;
			// This keeps nextId at the highest id given, so later new groups never reuse it; ids 3
			// and then -1 give 4.
			nextId = Math.max(nextId, id);
		} else {
			this.id = ++nextId;
		}
	}

	public final int getId() {
		return id;
	}

	// sets the id
	public final void setId(int id) {
		// No check here, and nextId does not move; -1 marks the "all groups" placeholder.
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
