package hw;

import java.util.ArrayList;

import javax.events.AsyncEvent;
import javax.events.AsyncEventHandler;
import javax.events.HandlerLimitException;

/**
 * This listening event handles all events fired by the connected
 * keyboards. By adding listeners to this class you can listen
 * for any key to be pushed or released on all physical and
 * connected virtual keys.<br><br>
 *
 * To listen for keyboard-events use the following code as an example:
 * <br><br><br>
 * <code>
 * OnKeyboardListener listener = new OnKeyboardListener() {<br>
 *  &nbsp;&nbsp; public void onKeyDown(char keyCode) {<br>
 *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;// your code goes here..<br>
 *  &nbsp;&nbsp; }<br>
 *  &nbsp;&nbsp; public void onKeyUp(char keyCode) {<br>
 *  &nbsp;&nbsp;&nbsp;&nbsp; // your code goes here..<br>
 *  &nbsp;&nbsp; }<br>
 * };<br>
 * &nbsp;<br>
 * keyboardEventDispatcher.addListener( listener );
 * </code>
 */
public final class KeyboardEventDispatcher extends AsyncEvent {

    /**********************************************
     * LISTENERS
     *********************************************/

    /**
     * Listeners managing the fired events. The OnKeyboardListener is
     * used to access any change to the keyboards button configuration.
     */
    private ArrayList keyboardListeners = new ArrayList();

    /**********************************************
     * MISC
     *********************************************/

    private EventHandler handler; // used to handle async events
    /**
     * Filled on the async handler thread and drained by processEvents. Every access is under
     * writelock, which keeps events in arrival order.
     */
    private ArrayList keyEventsBuffer = new ArrayList(); // used as buffer before firing events to listeners
    /**
     * Replaced by a fresh snapshot on each processEvents call, so listeners run without holding
     * writelock.
     */
    private ArrayList localKeyEventsBuffer; // used as buffer to speed up retrieval of events
    private Object writelock = new Object(); // used to keep synchronization between asyncEvent and proccessEvents
    /**
     * False while the handler is storing an event. Starts false, so processEvents does nothing
     * until the first event has been handled.
     */
    private boolean canRead = false;

    /*********************************************
     **** INNER CLASSES **************************
     *********************************************/
    private static class EventHandler extends AsyncEventHandler {

        private KeyboardEventDispatcher parentDispatcher;

        EventHandler(KeyboardEventDispatcher inParentDispatcher) {
            parentDispatcher = inParentDispatcher;
        }

        public void handleAsyncEvent() {
            /*
             We only retrieve the actual data and add them to the keyEventsBuffer.
             Note: We need synchronization on writelock as the processEvents method needs events to be added in the same order.
             */

            if(!parentDispatcher.keyboardListeners.isEmpty()) {
                // With no listeners registered, the event is not retrieved at all, so nothing is
                // buffered for listeners added later.
                synchronized(parentDispatcher.writelock) {

                    parentDispatcher.canRead = false;

                    // A null event stores nothing, but canRead is still set back to true.
                    KeyboardEvent event = IO.retrieveNextKeyboardEvent();
                    if(event != null) {
                        parentDispatcher.keyEventsBuffer.add(event);
                    }

                    parentDispatcher.canRead = true;
                }
            }
        }
    }


    /*********************************************
     **** CONSTRUCTORS **************************
     *********************************************/

    /**
     * Constructor
     */
    public KeyboardEventDispatcher() {
        try {
            // If the handler limit is reached, the failure is only logged. The dispatcher then
            // exists but never buffers events.
            handler = new KeyboardEventDispatcher.EventHandler( this );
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
     * Adds a OnKeyboardListener instance to listen for any keyboard event
     * @param listener The OnKeyboardListener that this dispatcher should
     * notify
     */
    public void addListener( OnKeyboardListener listener ) {
        // Duplicates are detected with equals(), so adding the same listener twice still notifies
        // it once.
        if (keyboardListeners.indexOf(listener) == -1) {
            keyboardListeners.add(listener);
        }
    }

    /**
     * Removes the given listener from the OnKeyboardListener list.
     * @param listener OnKeyboardListener to be removed
     */
    public void removeListener( OnKeyboardListener listener ) {
        if (keyboardListeners.indexOf(listener) != -1) {
            keyboardListeners.remove(listener);
        }
    }



    /**
     * Processes the keyboard events.
     * In order to minimize IO stalls, this call only processes the events
     * requested asynchronously. Therefore, you need to call this method regularly.
     */
    public void processEvents() {

        // Cheap unlocked check to skip the lock when nothing can be read. It is checked again
        // inside the lock.
        if(!canRead) return;

        synchronized(writelock) {
            // we check if we can read before entering the critical section
            if (this.canRead == false) {
              // we can't read, so we return as the producer may choose to write edit the data in keyEventsBuffer
              return;
            }

            // since we have read access, we first copy the keyEventsBuffer. This is done to make sure we don't lock the handler thread
            localKeyEventsBuffer = new ArrayList(keyEventsBuffer);

            // we try to clear out the buffer so the data in it is only read once
            keyEventsBuffer.clear();
        }

        // Listeners run on the thread calling processEvents, not the handler thread. The catch
        // sits inside both loops, so an exception from one listener does not keep this batch's
        // events from the others.
        // now that we leave the critical section, we are free to process the events. Since the buffer is a copy synced with the original one, we don't care about it
        for ( int j = 0; j < localKeyEventsBuffer.size(); j++ ) {

            KeyboardEvent event = (KeyboardEvent) localKeyEventsBuffer.get(j);

            OnKeyboardListener listener;
            for (int i = 0; i < keyboardListeners.size(); i++) {
                listener = (OnKeyboardListener) keyboardListeners.get(i);
                // Each event goes to every listener in registration order, as onKeyDown or
                // onKeyUp.
                try {
                    if(event != null && event.isKeyPressed()) {
                        listener.onKeyDown(event.getAssignedKey());
                    }
                    if(event != null && event.isKeyReleased()) {
                        listener.onKeyUp(event.getAssignedKey());
                    }
                }
                catch (Exception exc) {
                    Logger.e(exc.getMessage());
                }
            }
        }
    }

    /** Removes all keyboard listeners from the list. */
    public void removeAllListeners() {
        keyboardListeners.clear();
    }


    /** Returns the number of keyboard listeners. */
    public int getListenerCount() {
        return keyboardListeners.size();
    }
}
