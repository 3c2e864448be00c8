package javax.events;

/**
 * Dispatches pending native events to the registered AsyncEvent instances.
 * Event-0 is the timer event.
 */
public class Events extends Thread
{
    public static final int ALL_EVENTS = -1;
    /**
     * This must stay declared before evList. Static fields initialize in text order, so moving it
     * below would size evList with 0.
     */
    public static int MAX_EVENTS = getEventsCount();
    
    @Override
    public void run()
    {
        eventThreadRegister();
        while(true) 
        {
            // Ids beyond the table, or slots with no registered event, are dropped without firing.
            int evId = getEvent();
            if(evId < 0)
            {
                // no event => nothing to do
                suspend();
                // once resumed, poll for events again
                continue;
            }
            else if((evId < evList.length) && (evList[evId] != null))
            {
                // process specific event
                evList[evId].fire();
            }
        }
    }

    // registered events, indexed by event id
    private static AsyncEvent[] evList = new AsyncEvent[MAX_EVENTS];

    // add event to management list
    public void addEvent(AsyncEvent event, int index) throws EventLimitException
    {
        if((index >= 0) && (index < evList.length)) 
        {
            evList[index] = event;
        }
        else throw new EventLimitException();
    }

    public void removeAll()
    {
        for(int i = 0; i < evList.length; i++)
        {
            evList[i] = null;
        }
    }
    
    public boolean clearPendingFireCount(AsyncEvent event)
    {
        for(int i = 0; i < evList.length; i++)
        {
            // Only the first slot holding this event is cleared. Returns false if the event is not
            // registered.
            if((evList[i] != null) && (evList[i] == event)) 
            {
                clearPendingFireCount(i);
                return true;
            }
        }
        return false;
    }

    // get pending event id from native code, negative if none
    private native int getEvent();
    public native static void clearPendingFireCount(int index);
    private native void eventThreadRegister();
    private native static int getEventsCount();

}
