package javax.events;

/**
 * Dit is een asynchrone stopwatch evenement basisklasse.
 * Je moet deze uitbreiden en de methode handleAsyncEvent() implementeren.
 * Dit wordt zonder herstartmechanisme uitgevoerd als timer op 0 is.
 * 
 */
public abstract class OneShotTimerHandler extends AsyncEventHandler
{

}
