/*
 * Binds the base dispatcher to the single USB event type and narrows adding and removing listeners
 * to OnUSBListener, passing both calls to the inherited methods.
 */
package comm;

import javax.events.EventManagement;

/**
 * Dispatches USB events (type 5) to OnUSBListener instances only.
 */
public final class USBEventDispatcher extends CommEventDispatcher {

    private final static int[] EVENT_TYPES = { EventManagement.EV_USB };
    public USBEventDispatcher() { super(EVENT_TYPES); }
    public void addListener(OnUSBListener listener) { super.addListener(listener); }
    public void removeListener(OnUSBListener listener) { super.removeListener(listener); }

}
