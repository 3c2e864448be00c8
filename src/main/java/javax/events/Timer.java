/*
 * Maps native software timers onto one AsyncEvent: each handler slot index is also the native
 * timer id, and the period last given to start is kept in a static table. A handler must be added
 * with addHandler before start, enable or disable can find it.
 */
package javax.events;

public class Timer extends AsyncEvent
{
    // number of timer handlers
    public static int MAX_TIMERS = getTimersCount();
    private static int[] timeouts = new int[MAX_TIMERS];
    
    public Timer() 
    {
        super(MAX_TIMERS);
    }

    // retourneer het event id van de vervallen timer, -1 als er geen is
    private native int getExpiredId();
    
    @Override
    public void fire() 
    {
        // Handles every expired timer in one firing, looping until native code reports none.
        while(true)
        {
            int id = getExpiredId();
            if(id == -1) return; // no reason to re-call native again
            if((id < evHandlers.length) && (evHandlers[id] != null))
            {
                if(evHandlers[id] instanceof PeriodicTimerHandler)
                {
                    // A periodic handler is rearmed before its callback runs, so its next period
                    // counts from here rather than from when the callback returns.
                    start0(id, timeouts[id]);
                }
                evHandlers[id].handleAsyncEvent();
            }
        }        
    }
    
    // start timer handler with the given timeout
    public void start(AsyncEventHandler handler, int period)
    {
        for(int i = 0; i < evHandlers.length; i++)
        {
            if(evHandlers[i] != null)
                if(handler == evHandlers[i])
                {
                    timeouts[i] = period;
                    start0(i, period);
                }
        }
    }

    // enable timer handler
    public void enable(AsyncEventHandler handler)
    {
        for(int i = 0; i < evHandlers.length; i++)
        {
            if(evHandlers[i] != null)
                if(handler == evHandlers[i])
                {
                    start0(i, timeouts[i]);
                }
        }
    }

    // disable timer handler
    public void disable(AsyncEventHandler handler)
    {
        for(int i = 0; i < evHandlers.length; i++)
        {
            if(evHandlers[i] != null)
                if(handler == evHandlers[i])
                {
                    // A period of zero stops the timer but keeps the stored period, so enable can
                    // restart it.
                    start0(i, 0);
                }
        }
    }
    
    private native void start0(int id, int period);
    private static native int getTimersCount();
}
