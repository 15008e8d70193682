package unnamed;

/**
 * A transition that slides the next component in from the right over the current one.
 */
public class Session {
	private Key current, next;
	private Tween motion;
	private final int duration;

	public Session() {
		this(300);
	}

	public Session(int duration) {
		this.duration = duration;
	}

	public void bind(Key current, Key next) {
		this.current = current;
		this.next = next;
	}

	public void start() {
		// The offset runs from the current width down to 0, so the next component enters from the
		// right edge.
		motion = Tween.ofEased(current.getWidth(), 0, duration);
		motion.start();
	}

	/**
	 * Moves one step; false once the slide is over.
	 */
	public boolean poll() {
		return !motion.isFinished();
	}

	public void finish() {
		// Leaves the next component where the current one stands.
		next.setX(current.getX());
	}

	/**
	 * Paints the next component at its place in the slide, over the current one.
	 */
	public void paint(Canvas g) {
		// The x is put back after painting, so the slide offset affects only this paint.
		int x = next.getX();
		next.setX(current.getX() + motion.getValue());
		next.paintComponent(g);
		next.setX(x);
	}
}
