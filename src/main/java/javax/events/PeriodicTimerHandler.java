package javax.events;

/**
 * Dit is een asynchrone stopwatch evenement basisklasse.
 * Je moet deze uitbreiden en de methode handleAsyncEvent() implementeren.
 * Dit wordt uitgevoerd met herstartmechanisme als timer op 0 is.
 * 
 */
public abstract class PeriodicTimerHandler extends AsyncEventHandler
{
	
}
