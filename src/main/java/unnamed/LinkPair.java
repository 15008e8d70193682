package unnamed;

/**
 * Two regions an automatic gap lies between.
 */
final class LinkPair {
	final Region first;
	final Region second;

	LinkPair(Region first, Region second) {
		this.first = first;
		this.second = second;
	}

	public String toString() {
		// Shows the components of both regions.
		return "[" + first.getComponent() + " - " + second.getComponent() + "]";
	}
}
