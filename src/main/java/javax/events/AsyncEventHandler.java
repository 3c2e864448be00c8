package javax.events;

/**
 * Dit is een asynchrone evenement basisklasse.
 * handleAsyncEvent() wordt geïmplementeerd in een derivered class
 */
public abstract class AsyncEventHandler 
{
    /**
     * Called by fire() of each AsyncEvent this handler is registered with.
     */
    public abstract void handleAsyncEvent();
}
