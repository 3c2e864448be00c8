package comm;

import hw.Console;
import hw.Logger;

import java.util.ArrayList;

import javax.events.AsyncEvent;
import javax.events.AsyncEventHandler;
import javax.events.HandlerLimitException;

/**
 * Generic event dispatcher for communication-interfaces.<br>
 * Subclasses pass the event types which are to be handled.
 * @see I2CEventDispatcher
 */
public class CommEventDispatcher extends AsyncEvent {
	/**
	 * Holds OnCommListener entries. The first add starts native handling for every type in
	 * eventTypes, and the last removal stops it.
	 */
	private ArrayList listeners = new ArrayList();
	private CommEventHandler handler;
	private int[] eventTypes;
	public static final int START_EVENT_HANDLING = 1;
	public static final int STOP_EVENT_HANDLING = 2;
	
	/**
	 * The subclass array is kept by reference, not copied. If the handler limit is hit, the error
	 * is only logged and the dispatcher is created without its handler.
	 */
	public CommEventDispatcher(int[] eventTypes) {
		this.eventTypes = eventTypes;
		try {
			handler = new CommEventHandler(this);
			addHandler(handler);
		}catch (HandlerLimitException e) {
			Logger.e(e.getMessage());
		}
	}
	
	/**
	 * Registers an OnXXXListener to the collection <i>listeners</i>.<br>
	 * If the collection is empty, the dispatch of the interrupts is enabled first.
	 */
	public synchronized void addListener(OnCommListener listener) {
		// Starting is tied to the list being empty, so adding the same listener twice neither
		// restarts handling nor stores it twice.
		if(listeners.size() == 0) startEventHandling();
		if(listeners.indexOf(listener) == -1) listeners.add(listener);
	}
	
	/**
	 * Removes an OnXXXListener from the collection <i>listeners</i>.<br>
	 * If the collection is empty afterwards, the dispatch of the interrupts is disabled.
	 */
	public synchronized void removeListener(OnCommListener listener) {
		if(listeners.indexOf(listener) != -1) listeners.remove(listener);
		// This runs even when the listener was never registered, so removing from an empty list
		// stops handling again.
		if(listeners.size() == 0) stopEventHandling();
	}
	
	/**
	 * Removes all OnXXXListeners from the collection <i>listeners</i>.
	 * Disables the dispatch of the interrupts.
	 */
	public synchronized void removeAllListeners() {
		listeners.clear();
		stopEventHandling();
	}
	
	public int getListenerCount() {
		return listeners.size();
	}
	
	public void startEventHandling() {
		for (int i=0;i<eventTypes.length;i++) {
			commEventHandlingN(eventTypes[i], START_EVENT_HANDLING);
		}
	}
	
	public void stopEventHandling() {
		for (int i=0;i<eventTypes.length;i++) {
			commEventHandlingN(eventTypes[i], STOP_EVENT_HANDLING);
		}
	}
	
	/**
	 * Stops the handling of all communication events.
	 */
	public static void stopAllCommEvents() {
		// Affects all communication events, not only this dispatcher's types, and leaves every
		// listener list unchanged.
		stopAllCommEventsN();
	}
	
	private static native int commEventHandlingN(int event_type, int mode);
	private static native void stopAllCommEventsN();

	
	/**
	 * Iterate through <i>listeners</i> and dispatches code for each
	 * listening entry.
	 * @see AsyncEventHandler#handleAsyncEvent()
	 */
	private static class CommEventHandler extends AsyncEventHandler {
		private CommEventDispatcher parentDispatcher;
		 
 		 CommEventHandler(CommEventDispatcher parent) {
 			 parentDispatcher = parent;
 		 }
 		 
 		 /**
 		  * The size is read on every pass, so listeners added during dispatch are called in the
 		  * same pass. Listeners not listening are skipped, and one listener's exception is printed
 		  * without stopping the rest.
 		  */
 		 public void handleAsyncEvent() {
 			 OnCommListener listener;
 			 int i = 0;
 			 // under the dispatcher's lock, so the application thread cannot change the list meanwhile
 			 synchronized(parentDispatcher) {
 				 for(i = 0;i<parentDispatcher.listeners.size();i++) {
 					 listener = (OnCommListener) parentDispatcher.listeners.get(i);
 					 if(listener.isListening()) {
 						 try {
 							 listener.dispatch();
 						 } catch (Exception exc) {
 							 Console.println(exc.getMessage());
 						 }
 					 }
 				 }
 			 }
 		 }
	}
}
