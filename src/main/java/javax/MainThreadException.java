/*
 * Checked exception for a method called outside the main thread; the no-argument constructor
 * supplies a default message.
 */
package javax;

public class MainThreadException extends Exception 
{ 
    /**
     * Constructor.
     */    
    public  MainThreadException() 
    { 
        super( "Method must be executed in the main thread." );
    } 

    /**
     * Constructor.
     */    
    public  MainThreadException( String err_msg ) 
    { 
        super( err_msg );
    } 
}
