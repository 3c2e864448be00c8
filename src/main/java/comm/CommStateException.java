/*
 * Thrown by Comm.write when the wrapped interface reports a send error or overflow.
 */
package comm;

public class CommStateException extends Exception {

	public CommStateException() {
		super("CommStateException");
	}
	public CommStateException(String s) {
		super(s);
	}
}
