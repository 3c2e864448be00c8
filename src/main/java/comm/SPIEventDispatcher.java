/*
 * Binds the base dispatcher to the single SPI event type and narrows adding and removing listeners
 * to OnSPIListener, passing both calls to the inherited methods.
 */
package comm;

import javax.events.EventManagement;

/**
 * Dispatches SPI events (type 3) to OnSPIListener instances only.
 */
public final class SPIEventDispatcher extends CommEventDispatcher {

    private final static int[] EVENT_TYPES = { EventManagement.EV_SPI };
    public SPIEventDispatcher() { super(EVENT_TYPES); }
    public void addListener(OnSPIListener listener) { super.addListener(listener); }
    public void removeListener(OnSPIListener listener) { super.removeListener(listener); }

}
