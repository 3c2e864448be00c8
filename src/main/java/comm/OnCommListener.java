package comm;

/**
 * Base of all listeners that can be added to a CommEventDispatcher.
 * Each subclass reads out its own interface in <i>dispatch()</i>.
 * @see CommEventDispatcher
 */
public abstract class OnCommListener {
	protected OnCommListener() {
	}

	/**
	 * The dispatcher only calls <i>dispatch()</i> of listeners that are listening.
	 */
	public boolean isListening() {
		return true;
	}

	/**
	 * Called by the dispatcher on every event of its interface.
	 */
	abstract void dispatch();
}
