/*
 * Checked exception for an event index outside the events table; both constructors only forward to
 * Exception.
 */
package javax.events;

public class EventLimitException extends Exception 
{ 
    /**
     * Constructor.
     */    
    public  EventLimitException() 
    { 
        super();
    } 

    /**
     * Constructor.
     */    
    public  EventLimitException( String err_msg ) 
    { 
        super( err_msg );
    } 
}
