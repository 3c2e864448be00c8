package hw;

import java.util.ArrayList;

import javax.events.AsyncEvent;
import javax.events.AsyncEventHandler;
import javax.events.HandlerLimitException;

/**
 * Listeners are called directly on the async handler thread when the event fires. No polling call
 * is needed, unlike the keyboard dispatcher.
 */
public final class RotaryEncoderEventDispatcher extends AsyncEvent {

    /**
     * Listeners managing the fired events. The OnRotaryEncoderListener is
     * used to access any change to the value of the rotaryEncoder.
     */
    private ArrayList listeners = new ArrayList();

    /** RotaryEncoderEventHandler instance used as event handler */
    private RotaryEncoderEventHandler handler;


    /**
     * Registers the async event handler
     */
    public RotaryEncoderEventDispatcher() {
        try {
            // If the handler limit is reached, the failure is only logged and no callbacks will
            // ever fire.
            handler = new RotaryEncoderEventHandler( this );
            this.addHandler( handler );
        }
        catch ( HandlerLimitException exc ) {
            Logger.e( exc.getMessage() );
        }
    }




    /*********************************************
     **** PUBLIC METHODS ************************
     *********************************************/

    /**
     * Adds a OnRotaryEncoderListener instance to listen for any rotaryEncoder
     * value change.
     * @param listener OnRotaryEncoderListener used to handle the change of the rotary
     * encoder value.
     */
    public synchronized void addListener( OnRotaryEncoderListener listener ) {
        // Duplicates are detected with equals(), so each listener is registered once.
        if (listeners.indexOf(listener) == -1) {
            listeners.add(listener);
        }
    }

    /**
     * Removes the given listener from the OnRotaryEncoderListener list.
     * @param listener OnRotaryEncoderListener to be removed
     */
    public synchronized void removeListener( OnRotaryEncoderListener listener ) {
        if (listeners.indexOf(listener) != -1) {
            listeners.remove(listener);
        }
    }


    /** Removes all rotaryEncoder listeners from the list. */
    public synchronized void removeAllListeners() {
        listeners.clear();
    }


    /** Returns the number of rotaryEncoder listeners. */
    public int getListenerCount() {
        return listeners.size();
    }
    




    /*********************************************
     **** INNER CLASSES **************************
     *********************************************/
    private static class RotaryEncoderEventHandler extends AsyncEventHandler {

        private RotaryEncoderEventDispatcher parentDispatcher;
        
        RotaryEncoderEventHandler (RotaryEncoderEventDispatcher parentDispatcher) {
            this.parentDispatcher = parentDispatcher;
        }
        
        public void handleAsyncEvent() {
            OnRotaryEncoderListener listener;
            // Listeners are called in registration order, under the dispatcher's lock, so the
            // application thread cannot change the list during the loop.
            synchronized ( parentDispatcher ) {
                for ( int i=0; i < parentDispatcher.listeners.size(); i++ ) {
                    listener = (OnRotaryEncoderListener)parentDispatcher.listeners.get( i );
                    // The try is inside the loop, so one failing listener does not stop the others.
                    try {
                        byte newValue = IO.getRotaryEncoderValue();
                        listener.onRotaryEncoderMovement( newValue );
                    }
                    catch (Exception exc) {
                        // Printed straight to the console, so it appears whatever Logger.LOG_LEVEL is
                        // set to.
                        Console.println(exc.getMessage());
                    }
                }
            }
        }
    }

}
