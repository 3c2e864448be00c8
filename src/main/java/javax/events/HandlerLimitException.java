/*
 * Checked exception thrown by AsyncEvent.addHandler when every handler slot is already taken.
 */
package javax.events;

public class HandlerLimitException extends Exception 
{ 
    /**
     * Constructor.
     */    
    public  HandlerLimitException() 
    { 
        super();
    } 

    /**
     * Constructor.
     */    
    public  HandlerLimitException( String err_msg ) 
    { 
        super( err_msg );
    } 
}
