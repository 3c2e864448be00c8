/*
 * Binds the base dispatcher to the single UART event type and narrows adding and removing
 * listeners to OnUARTListener, passing both calls to the inherited methods.
 */
package comm;

import javax.events.EventManagement;

/**
 * Dispatches UART events (type 4) to OnUARTListener instances only.
 */
public final class UARTEventDispatcher extends CommEventDispatcher {

    private final static int[] EVENT_TYPES = { EventManagement.EV_UART };
    public UARTEventDispatcher() { super(EVENT_TYPES); }
    public void addListener(OnUARTListener listener) { super.addListener(listener); }
    public void removeListener(OnUARTListener listener) { super.removeListener(listener); }

}
