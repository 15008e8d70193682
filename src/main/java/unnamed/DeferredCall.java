/*
 * Picks a dispatcher from the runtime type of the listener array that a TaskState holds. It then
 * passes that dispatcher the state's argument, unpacked to suit the listener type. It refuses to
 * run unless the Environment reports an internal invocation.
 */
package unnamed;

// Dispatches the pending call held by a TaskState.
final class DeferredCall implements Runnable {

	private final TaskState target;
	
	DeferredCall(TaskState state) {
		target = state;
	}

	public final void run() {
		// this method must not be called directly by external code!
		if (!Environment.getInstance().isInvokedInternally()) {
			throw new IllegalStateException(
				"This method should not be invoked by external code!");
		}
		// The first matching array type wins. An array of none of these types makes the call do
		// nothing.
		if (TaskState.getArray(target) instanceof ActionListener[]) {
			TaskState.dispatchActions(target, (ActionListener[]) TaskState.getArray(target),
				(FlaggedValue) TaskState.getArgument(target));
		} else if (TaskState.getArray(target) instanceof CaretHandler[]) {
			TaskState.dispatchCarets(target, (CaretHandler[]) TaskState.getArray(target),
				(Key) TaskState.getArgument(target));
		} else if (TaskState.getArray(target) instanceof Observer[]) {
			// The Observer and Listener branches expect an int[] argument with at least two
			// elements: the first is passed first, the second next.
			TaskState.dispatchObservers(target, (Observer[]) TaskState.getArray(target),
				((int[]) TaskState.getArgument(target))[0],
				((int[]) TaskState.getArgument(target))[1]);
		} else if (TaskState.getArray(target) instanceof Listener[]) {
			TaskState.dispatchListeners(target, (Listener[]) TaskState.getArray(target),
				((int[]) TaskState.getArgument(target))[0],
				((int[]) TaskState.getArgument(target))[1]);
		} else if (TaskState.getArray(target) instanceof FontItem[]) {
			Object[] args = (Object[]) TaskState.getArgument(target);
			TaskState.dispatchStyled(target, (FontItem[]) TaskState.getArray(target), 
				(String)args[0], (Style)args[1]);
			// Only the FontItem branch clears the array and the argument after dispatching.
			TaskState.setArray(target, null);
			TaskState.setArgument(target, null);
		}
	}
	
}
