package comm;

/**
 * Package-private contract wrapped by Comm. write() reports failures as -1 (send error) and -2
 * (transmit buffer overflow), which Comm turns into CommStateException. Comm checks buf, offset
 * and len before calling read or write.
 */
interface CommBasic {
	/**
	 * Opens the interface.
	 * @return <b>true</b> if the interface was successfully opened otherwise <b>false</b>
	 */
	public boolean open();
	
	/**
	 * Closes the interface
	 */
	public void close();
	
	/**
	 * Reads up to len bytes from the interface. If the return value is 0, no data was present on the interface.<br>
	 * @param buf byte array destination
	 * @param offset offset within the given buffer
	 * @param len number of bytes to be read
	 */
	public int read(byte[] buf, int offset, int len);
	
	/**
	 * Writes len bytes of buf, starting at offset, to the interface.
	 * @param buf byte array source
	 * @param offset offset within the given array
	 * @param len number of bytes to be written to the interface
	 * @return The number of bytes which were actually written out to the interface
	 */
	public int write(byte[] buf, int offset, int len);
	
	/**
	 * Retrieves the number of current received data in the receive buffer
	 * @return Number of received data
	 */
	public int getReceiveDataSize();
	
	/**
	 * Retrieves the free space of the current transmit buffer
	 * @return Transmit buffer space
	 */
	public int getTransmitDataSize();
}
