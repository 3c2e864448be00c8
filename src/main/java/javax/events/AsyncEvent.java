/*
 * Holds a fixed-size array of handler slots and, when fired, calls each non-null handler in slot
 * order. Slots are filled first-free, so the id returned by addHandler stays valid until that
 * handler is removed or setHandler clears the table; removal leaves gaps rather than shifting
 * entries.
 */
package javax.events;

public class AsyncEvent 
{
    protected AsyncEventHandler[] evHandlers;
    
    public AsyncEvent() 
    {
        // Default capacity is one handler, so a second addHandler throws HandlerLimitException.
        evHandlers = new AsyncEventHandler[1];
    }
    
    public AsyncEvent(int handler_count) 
    {
        evHandlers = new AsyncEventHandler[handler_count];
    }
    
    public int addHandler(AsyncEventHandler handler) throws HandlerLimitException 
    {
        for(int i = 0; i < evHandlers.length; i++)
        {
            if(evHandlers[i] == null)
            {
                evHandlers[i] = handler;
                return i;
            }
        }
        throw new HandlerLimitException();
    }
    
    public AsyncEventHandler getHandler(int id) 
    {
        // Ids past the end yield null, while a negative id throws ArrayIndexOutOfBoundsException.
        if(id < evHandlers.length) return evHandlers[id];
        else return null;
    }
    
    public boolean handledBy(AsyncEventHandler handler) 
    {
        for(int i = 0; i < evHandlers.length; i++)
        {
            if(evHandlers[i] != null)
                if(handler == evHandlers[i])
                    return true;
        }
        return false;
    }

    public void removeHandler(AsyncEventHandler handler) 
    {
        for(int i = 0; i < evHandlers.length; i++)
        {
            // Every slot holding the same reference is cleared, so a handler added twice is
            // removed fully.
            if(evHandlers[i] != null)
                if(handler == evHandlers[i])
                    evHandlers[i] = null;
        }
    }
    
    public void setHandler(AsyncEventHandler handler) 
    {
        for(int i = 0; i < evHandlers.length; i++)
        {
            evHandlers[i] = null;
        }
        // the given handler becomes the only one, in slot 0
        evHandlers[0] = handler;
    }
    
    public void fire() 
    {
        for(int i = 0; i < evHandlers.length; i++)
        {
            if(evHandlers[i] != null)
            {
                evHandlers[i].handleAsyncEvent();
            }
        }        
    }

}
