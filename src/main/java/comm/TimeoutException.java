/*
 * Checked exception; the no-argument form uses its class name as the message.
 */
package comm;

public class TimeoutException extends Exception {

	public TimeoutException() {
		super("TimeoutException");
	}

	public TimeoutException(String message) {
		super(message);
	}
}
