package comm;

/**
 * Dispatches SPI events (type 3) to OnSPIListener instances only.
 */
public final class SPIEventDispatcher extends CommEventDispatcher {

    private final static int[] EventTypes = { 3 };
    public SPIEventDispatcher() { super(EventTypes); }
    public void addListener(OnSPIListener listener) { super.addListener(listener); }
    public void removeListener(OnSPIListener listener) { super.removeListener(listener); }

}
