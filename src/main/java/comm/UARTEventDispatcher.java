package comm;

/**
 * Dispatches UART events (type 4) to OnUARTListener instances only.
 */
public final class UARTEventDispatcher extends CommEventDispatcher {

    private final static int[] EventTypes = { 4 };
    public UARTEventDispatcher() { super(EventTypes); }
    public void addListener(OnUARTListener listener) { super.addListener(listener); }
    public void removeListener(OnUARTListener listener) { super.removeListener(listener); }

}
