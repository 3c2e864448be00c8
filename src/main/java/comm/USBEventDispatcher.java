package comm;

/**
 * Dispatches USB events (type 5) to OnUSBListener instances only.
 */
public final class USBEventDispatcher extends CommEventDispatcher {

    private final static int[] EventTypes = { 5 };
    public USBEventDispatcher() { super(EventTypes); }
    public void addListener(OnUSBListener listener) { super.addListener(listener); }
    public void removeListener(OnUSBListener listener) { super.removeListener(listener); }

}
