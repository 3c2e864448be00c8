package comm;

/**
 * This class provides access to communication interfaces via generic methods.<br>
 * <br>
 * <b>NOTE</b>: This class was designed to be inherited from. 
 * In classes inherited from this class the parent constructor <b>must</b> be called:<br>
 * <blockquote>
 * <pre>
 * {
 * 	private SubComm(CommBasic subInterface) throws Exception {
 * 	  super(subInterface);
 * 	}
 * }
 * </pre>
 * </blockquote>
 * The interface given here must offer the interface CommBasic. 
 * @see CommBasic
 */
public class Comm {
	
	/**
	 * Mirrors the result of the last open(). read and write refuse to run while it is false, and
	 * close() only reaches the wrapped interface while it is true.
	 */
	private boolean isOpen = false;
	private CommBasic commInterface;
	
	// error codes returned by the wrapped interface's write()
	private static final int SEND_ERROR = -1;
	/**
	 * Any other return value of the wrapped write() goes back to the caller as the byte count.
	 */
	private static final int BUFFER_OVERFLOW = -2;
	
	/**
	 * Has to be called by an inherited class, see the class description at the top for more information.
	 * @param commInterface Specific interface to be wrapped
	 * @throws IllegalArgumentException If the given CommBasic is <b>null</b>
	 */
	Comm(CommBasic commInterface) throws IllegalArgumentException {
		// Checked once here so later calls can use commInterface without a null test. The
		// constructor is package-private, so only classes in this package can wrap an interface.
		if (commInterface == null)
			throw new IllegalArgumentException("Comm interface must not be null");
		this.commInterface = commInterface;
	}
	
	/**
	 * Opens the interface.
	 * @return <b>true</b> if the interface was successfully opened, otherwise <b>false</b>
	 */
	public boolean open() {
		// A failed open also clears the flag, so a failing reopen leaves the interface treated as
		// closed.
		isOpen = commInterface.open();
		return isOpen;
	}
	
	/**
	 * Closes the interface.
	 */
	public void close() {
		// Closing twice, or closing an interface that never opened, does not reach the wrapped
		// interface.
		if (isOpen)
			commInterface.close();
		isOpen = false;
	}
	
	
	/**
	 * Uses the read(byte[], int, int) method internally to read out 1 byte. 
	 * If no data was present on the interface, -1 is returned.
	 * @see Comm#read(byte[], int, int)
	 * @return -1 if no data was received, otherwise the received data (0 - 255)
	 */
	public synchronized int read() throws NullPointerException, ArrayIndexOutOfBoundsException, InterfaceNotOpenException, CommStateException {
		byte[] buff = new byte[1];
		int byteReceived = read(buff, 0, 1); // returns 0 if no bytes were read, otherwise 1 (since max. length = 1)
		// A one-byte read can only return 0 or 1, so 0 is mapped to -1 to keep it apart from a
		// received zero byte.
		if (byteReceived == 0)
			return -1;
		// Masking turns the signed byte into 0..255, e.g. 0xF0 gives 240 instead of -16.
		return buff[0] & 0xff;
	}
	
	/**
	 * Uses the read(byte[], int, int) method internally to read out buf.length bytes. 
	 * If no byte data was present on the interface, 0 is returned.
	 * @see Comm#read(byte[], int, int)
	 * @return Number of read bytes (can be 0 if there's no data on the interface)
	 */
	public synchronized int read(byte[] buf) throws NullPointerException, ArrayIndexOutOfBoundsException, InterfaceNotOpenException, CommStateException {
		return read(buf, 0, buf.length);
	}
	
	/**
	 * Reads up to len bytes from the interface into buf, starting at offs.
	 * @return Number of read bytes (can be 0 if there's no data on the interface)
	 */
	public synchronized int read(byte[] buf, int offs, int len) 
			throws NullPointerException, ArrayIndexOutOfBoundsException, InterfaceNotOpenException, CommStateException {
		// The open check comes before the argument checks, so a closed interface reports
		// InterfaceNotOpenException even for a null buffer.
		if (!isOpen)
			throw new InterfaceNotOpenException("Comm interface is not open");
		
		if(buf == null) throw new NullPointerException();

		// offset and length correct?
		if(offs < 0 || len < 0	|| (buf.length < offs + len)) 
			throw new ArrayIndexOutOfBoundsException();
		
		// The wrapped interface only sees an offset and length that passed the checks above.
		return commInterface.read(buf, offs, len);
	}
	
	/**
	 * Writes the bytes which are retrieved via String.getBytes() to the interface.
	 * @see Comm#write(byte[], int, int)
	 * @return The number of bytes which were written to the interface
	 */
	public synchronized int write(String value) throws NullPointerException, ArrayIndexOutOfBoundsException, InterfaceNotOpenException, CommStateException {
		// getBytes() uses the platform default charset, so the byte count can differ from
		// value.length() for non-ASCII text.
		byte[] buf = value.getBytes();
		return write(buf, 0, buf.length);
	}
	
	/**
	 * @see Comm#write(byte[], int, int)
	 */
	public synchronized int write(byte value) throws NullPointerException, ArrayIndexOutOfBoundsException, InterfaceNotOpenException, CommStateException {
		byte[] buf = new byte[1];
		buf[0] = value;
		return write(buf, 0, buf.length);
	}

	/**
	 * @see Comm#write(byte[], int, int)
	 */
	public synchronized int write(byte[] buf) throws NullPointerException, ArrayIndexOutOfBoundsException, InterfaceNotOpenException, CommStateException {
		return write(buf, 0, buf.length);
	}
	
	/**
	 * Sends data to the interface.
	 * @param buf The buffer which represents the array of bytes to be outputted
	 * @return The number of bytes which were written to the interface
	 * @throws ArrayIndexOutOfBoundsException If the length of the buffer, offset + the given length do not match
	 * @throws NullPointerException If the byte array is null
	 * @throws CommStateException If the data could not be sent or the transmit buffer overflowed
	 */
	public synchronized int write(byte[] buf, int offs, int len) 
			throws NullPointerException, ArrayIndexOutOfBoundsException, InterfaceNotOpenException, CommStateException {
		int ret;
		
		if (!isOpen)
			throw new InterfaceNotOpenException("Comm interface is not open");
		
		if(buf == null) throw new NullPointerException();

		// offset and length correct?
		if(offs < 0 || len < 0	|| (buf.length < offs + len)) 
			throw new ArrayIndexOutOfBoundsException();
		
		// Only the two error codes become exceptions. A short count is returned as is, and the
		// caller has to send the rest.
		ret = commInterface.write( buf, offs, len);
		if (ret == SEND_ERROR)
			throw new CommStateException("data could not be sent");
		if (ret == BUFFER_OVERFLOW)
			throw new CommStateException("a transmit buffer overflow has occured");
		return ret;
	}

	/**
	 * Retrieves the number of current received data in the receive buffer
	 * @return Number of received data
	 */
	public int getReceiveDataSize() {
		// These queries skip the open check and forward directly.
		return commInterface.getReceiveDataSize();
	}
	
	/**
	 * Retrieves the free space of the current transmit buffer
	 * @return Transmit buffer space
	 */
	public int getTransmitDataSize() {
		return commInterface.getTransmitDataSize();
	}
}
