/*
 * Keeps a list of listeners, with no duplicates, and delivers events to them. Each fire method
 * copies the listeners into an array of its listener type and passes it, with the event argument,
 * to fire, which hands both to a DeferredCall. The static dispatch methods then call each listener
 * in array order.
 */
package unnamed;

import java.util.Vector;

/**
 * Holds listeners and fires events to them on the display thread; off that thread the call is
 * posted through a DeferredCall.
 */
public final class TaskState {
	private final Vector listeners = new Vector();
	private Object array;
	private Object argument;

	public TaskState() {
	}

	public void add(Object listener) {
		// A listener that is already registered is not added again, so it is called only once per
		// event.
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void remove(Object listener) {
		listeners.removeElement(listener);
	}
	static Object getArray(TaskState state) {
		return state.array;
	}

	static Object getArgument(TaskState state) {
		return state.argument;
	}

	static void setArray(TaskState state, Object array) {
		state.array = array;
	}

	static void setArgument(TaskState state, Object argument) {
		state.argument = argument;
	}

	public void fireAction(FlaggedValue event) {
		// The snapshot fixes who receives this event, so adding or removing listeners during
		// delivery does not change it.
		ActionListener[] a = new ActionListener[listeners.size()];
		listeners.copyInto(a);
		fire(a, event);
	}

	/**
	 * Tells the focus listeners; gained or lost follows key.isActive().
	 */
	public void fireFocus(Key key) {
		CaretHandler[] a = new CaretHandler[listeners.size()];
		listeners.copyInto(a);
		fire(a, key);
	}

	public void fireChanged(int type, int index) {
		Observer[] a = new Observer[listeners.size()];
		listeners.copyInto(a);
		fire(a, new int[] {type, index});
	}
	private void fire(Object a, Object arg) {
		if (listeners.size() == 0) {
			return;
		}
		Environment env = Environment.getInstance();
		if (env.isInvokedInternally()) {
			// On the display thread, the pair is stored on this object and delivered at once.
			array = a;
			argument = arg;
			new DeferredCall(this).run();
		} else {
			// Off that thread, a fresh holder carries the pair, so a later fire cannot overwrite
			// it before the posted call runs.
			TaskState copy = new TaskState();
			copy.array = a;
			copy.argument = arg;
			env.execute(new DeferredCall(copy));
		}
	}

	static void dispatchActions(TaskState state, ActionListener[] a, FlaggedValue event) {
		// Delivery stops once a listener flags the event. For example, with three listeners, if
		// the first flags it, the other two are skipped.
		for (int i = 0; i < a.length && !event.isFlagged(); i++) {
			a[i].actionPerformed(event);
		}
	}

	static void dispatchCarets(TaskState state, CaretHandler[] a, Key key) {
		for (int i = 0; i < a.length; i++) {
			if (key.isActive()) {
				a[i].focusGained(key);
			} else {
				a[i].focusLost(key);
			}
		}
	}

	static void dispatchObservers(TaskState state, Observer[] a, int type, int index) {
		for (int i = 0; i < a.length; i++) {
			a[i].fireChanged(type, index);
		}
	}

	static void dispatchListeners(TaskState state, Listener[] a, int oldIndex, int newIndex) {
		for (int i = 0; i < a.length; i++) {
			a[i].selectionChanged(oldIndex, newIndex);
		}
	}

	static void dispatchStyled(TaskState state, FontItem[] a, String property, Style source) {
		for (int i = 0; i < a.length; i++) {
			a[i].styleChanged(property, source);
		}
	}
}
