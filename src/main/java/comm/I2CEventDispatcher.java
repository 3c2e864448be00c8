package comm;

import javax.events.EventManagement;

/**
 * Dispatches events to OnI2CListeners.
 * More information about the EventDispatcher classes can be found in the class description of <i>CommEventDispatcher</i>.
 * @see CommEventDispatcher
 */
public final class I2CEventDispatcher extends CommEventDispatcher {
	/**
	 * The parent keeps a reference to this shared array, so every instance starts and stops the
	 * same event types.
	 */
	private static final int[] EVENT_TYPES = { EventManagement.EV_I2C };
	
	public I2CEventDispatcher() {
		super(EVENT_TYPES);
	}
	
	/**
	 * Narrows the argument to OnI2CListener. The inherited OnCommListener overload stays callable.
	 */
	public void addListener (final OnI2CListener listener) {
		super.addListener(listener);
	}
	
	public void removeListener (final OnI2CListener listener) {
		super.removeListener(listener);
	}
}
