/*
 * Thrown by Comm.read and Comm.write when called before a successful open.
 */
package comm;

public class InterfaceNotOpenException extends Exception {

	public InterfaceNotOpenException() {
		super("InterfaceNotOpenException");
	}
	
	public InterfaceNotOpenException(String s) {
		super(s);
	}
}
