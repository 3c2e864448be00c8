/*
 * Checked exception thrown by SPI.transferData in slave mode; the default message is the class
 * name.
 */
package comm;

public class WrongCommModeException extends Exception {
	
	public WrongCommModeException() {
		super("WrongCommModeException");
	}
	
	public WrongCommModeException(String message) {
		super(message);
	}

}
