package unnamed;

/**
 * Turns the pager one page back (its "<" button) or forward (">"), wrapping at the ends.
 */
final class PageSelectTask implements Runnable {
	private final PageNavigator navigator;
	private final FlaggedValue event;

	PageSelectTask(PageNavigator navigator, FlaggedValue event) {
		this.navigator = navigator;
		this.event = event;
	}

	public void run() {
		int count = PageNavigator.getModelOf(navigator).getCount();
		// An empty model has no page to turn to, and the modulo below would divide by zero.
		if (count == 0) {
			return;
		}
		int step = event.getValue() == PageNavigator.getPrevButtonOf(navigator) ? -1 : 1;
		// Adding count before the modulo keeps the index non-negative: at 0 of 5, going back gives
		// (0 - 1 + 5) % 5 = 4.
		navigator.setCurrentIndex((navigator.getCurrentIndex() + step + count) % count);
	}
}
