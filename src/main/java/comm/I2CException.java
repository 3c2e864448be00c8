package comm;

/**
 * I2CException is thrown if an I2C read or write operation fails.
 */
public class I2CException extends Exception {
	
	/**
	 * The default message is the class name, as in the other exceptions of this package.
	 */
	public I2CException() {
		super("I2CException");
	}
	public I2CException(String s) {
		super(s);
	}
}
