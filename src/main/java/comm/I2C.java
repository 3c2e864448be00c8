package comm;

/**
 * Implements a 2-line bus with a simple protocol.
 * A unique address (0..127) is assigned to each device on the bus.
 **/
public class I2C {
	/**
	 * Used by the constructors that take no frequency.
	 */
	private static final int DEFAULT_FREQUENCY = 100000; // 100kHz

	/**
	 * addr is the 7-bit address. addr_byte is addr shifted left by one, with bit 0 free for the
	 * read/write bit: address 0x50 gives 0xA0 for writes and 0xA1 for reads.
	 */
	private int addr, addr_byte;
	/**
	 * Passed to every native read and write of this instance.
	 */
	private boolean slave_mode;
	private int frequency;
	
	
	/** 
	 * This is a constant which can be used as the address of a device which acts only as I2C master. */
	public static final int DEFAULT_MASTER_ADDRESS = 0;
 
	/** This is a constant which can be used to set the default timeout with setTimeout() (value in milliseconds) */	
	public static final int DEFAULT_TIMEOUT = 50;
	
	/**
	 * Return codes of the native read and write. ERROR and TIMEOUT are turned into I2CException
	 * and TimeoutException by the private read and write.
	 */
	public static final int OK = 1;
	public static final int ERROR = -1;
	public static final int TIMEOUT = -2;
	
	/**
	 * Controller status values returned by getCurrentState(). OnI2CListener advances the
	 * controller for any unchanged state above ARBITRATION_LOST.
	 */
	public static final int START_CONDITION_TRANSMITTED = 0x08;
	public static final int REPEATED_START_CONDITION_TRANSMITTED = 0x10;
	public static final int SLAVE_RECEIVER_ADDRESSED_ACK_RECEIVED = 0x18;
	public static final int SLAVE_RECEIVER_ADDRESSED_NACK_RECEIVED = 0x20;
	public static final int BYTE_TRANSMITTED_AS_MASTER_ACK_RECEIVED = 0x28;
	public static final int BYTE_TRANSMITTED_AS_MASTER_NACK_RECEIVED = 0x30;
	public static final int ARBITRATION_LOST = 0x38;
	public static final int SLAVE_TRANSMITTER_ADDRESSED_ACK_RECEIVED = 0x40;
	public static final int SLAVE_TRANSMITTER_ADDRESSED_NACK_RECEIVED = 0x48;
	public static final int BYTE_RECEIVED_AS_MASTER_ACK_TRANSMITTED = 0x50;
	public static final int BYTE_RECEIVED_AS_MASTER_NACK_TRANSMITTED = 0x58;
	public static final int ADDRESSED_AS_SLAVE_RECEIVER_ACK_TRANSMITTED = 0x60;
	public static final int ADDRESSED_AS_SLAVE_RECEIVER_NACK_TRANSMITTED = 0x68;
	public static final int DATA_RECEIVED_AS_SLAVE_ACK_TRANSMITTED = 0x80;
	public static final int DATA_RECEIVED_AS_SLAVE_NACK_TRANSMITTED = 0x88;
	public static final int STOP_OR_REPEATED_START_RECEIVED_AS_SLAVE = 0xA0;
	public static final int ADDRESSED_AS_SLAVE_TRANSMITTER_ACK_TRANSMITTED = 0xA8;
	public static final int ARBITRATION_LOST_ADDRESSED_AS_SLAVE_TRANSMITTER_ACK_TRANSMITTED
			= 0xB0;
	public static final int BYTE_TRANSMITTED_AS_SLAVE_ACK_RECEIVED = 0xB8;
	public static final int BYTE_TRANSMITTED_AS_SLAVE_NACK_RECEIVED = 0xC0;
	public static final int NO_RELEVANT_STATUS_INFORMATION = 0xF8;
	
	
	/** 
	 * This constructor sets the I2C address of the current instance of this class with the default I2C frequency (100kHz) and opens the I2C interface (master or slave).
	 * @param address the address of the device (if the device acts only as an I2C master, set this address to 0)
	 * @param slave_mode true if the device is a slave (otherwise false)
	 **/
	public I2C(int address, boolean slave_mode) throws IllegalArgumentException, CommStateException {
		this(address, DEFAULT_FREQUENCY, slave_mode);
	}
	
	/** 
	 * This constructor sets the I2C address of the current instance of this class with the default I2C frequency (100kHz) and opens the I2C interface as master.
	 * @param address The I2C address of the device (valid range: 0..127)
	 **/
	public I2C(int address) throws IllegalArgumentException, CommStateException {
		// Opens as master, since slave_mode defaults to false.
		this(address, DEFAULT_FREQUENCY);
	}
	
	/**
	 * Creates an I2C device object with a specified frequency and address
	 * @param address The I2C address of the device (valid range: 0..127)
	 * @param frequency The I2C frequency (valid range: 0..400000 Hz)
	 * @param slave_mode true if the device is a slave (otherwise false)
	 */
	public I2C(int address, int frequency, boolean slave_mode) throws IllegalArgumentException, CommStateException {
		// Fields are stored before open() so reOpen() can reuse them. setTimeout is static, so
		// constructing any instance resets the shared timeout to DEFAULT_TIMEOUT.
		this.frequency = frequency;
		this.slave_mode = slave_mode;
		this.addr = address;
		setTimeout(DEFAULT_TIMEOUT);
		open(this.frequency, addr);
		// Computed after open(), which rejects addresses outside 0..127, so the mask never cuts an
		// accepted address. Example: 0x50 gives 0xA0.
		addr_byte = ((address & 0x7F) << 1) & 0xff;
	}
	
	/**
	 * Creates an I2C interface object with a specified frequency and address
	 * @param address The I2C address of the interface (valid range: 0..127)
	 * @param frequency The I2C frequency (valid range: 0..400000 Hz)
	 */
	public I2C(int address, int frequency) throws IllegalArgumentException, CommStateException {
		this(address, frequency, false);
	}
	
	/**
	 * Opens the I2C hardware with the frequency and address given on construction.
	 * Useful if the I2C interface was closed with close() before
	 */
	public void reOpen() throws IllegalArgumentException, CommStateException {
		// The stored values pass the same range checks again in open().
		open(frequency, addr);
	}
	
	/**
	 * Range checks run before the native call, so out-of-range values never reach it. A frequency
	 * of 0 passes the check.
	 */
	public void open(int i2c_frequency, int i2c_address) throws IllegalArgumentException, CommStateException {
		if(i2c_frequency < 0 || i2c_frequency > 400000) throw new IllegalArgumentException("illegal frequency");
		if(i2c_address < 0 || i2c_address > 127) throw new IllegalArgumentException("illegal address");
		// Any false from openN is reported with this message.
		if(!openN(i2c_frequency, i2c_address))
			throw new CommStateException("I2C is not enabled in the project settings");
	}

	
	private static native boolean openN(int i2c_frequency, int i2c_address);
	
	/**
	 * Writes a byte to the bus.
	 * @param data Byte to be written to the current slave device
	 * @throws I2CException If the write operation failed
	 * @throws TimeoutException If the device needed to long to write one byte
	 */
	public void write(byte data) throws I2CException, TimeoutException, IllegalArgumentException, IndexOutOfBoundsException {
		byte[] data_arr = new byte[1];
		data_arr[0] = data;
		
		write(addr_byte, data_arr, 0, data_arr.length);
	}
	
	/**
	 * Writes an array of bytes to the bus.
	 * @param data Byte array to be written to the current slave device
	 * @throws I2CException If the write operation failed
	 * @throws TimeoutException If the device needed to long to write one byte
	 * @throws IllegalArgumentException If data is empty
	 */
	public void write(byte[] data) throws I2CException, TimeoutException, IllegalArgumentException, IndexOutOfBoundsException {
		// An empty array is rejected by the private write, since n must be at least 1.
		write(addr_byte, data, 0, data.length);
	}
	
	/**
	 * Writes len bytes stored in data (beginning at offset) to the bus.
	 * @throws IndexOutOfBoundsException If offset + len is larger than the length of the array
	 * @throws I2CException If the write operation failed
	 * @throws TimeoutException If the device needed to long to write one byte
	 * @throws IllegalArgumentException If offset is lower than zero or len is lower than one
	 */
	public void write(byte[] data, int offset, int len) throws I2CException, TimeoutException, IllegalArgumentException, IndexOutOfBoundsException {
		write(addr_byte, data, offset, len);
	}
	
	/**
	 * Writes a block of data bytes to the bus, preceded by a one byte address
	 * @throws I2CException If the write operation failed
	 * @throws TimeoutException If the device needed to long to write one byte
	 * @param data block to send
	 * @param chip_addr address byte sent before the data
	 */
	public void write(byte[] data, byte chip_addr) throws I2CException, TimeoutException, IllegalArgumentException, IndexOutOfBoundsException {
		// chip_addr is put in front of a copy of data, so data itself is not changed. data.length
		// + 1 bytes are sent.
		byte[] ext_data = new byte[(data.length + 1)];
		
		ext_data[0] = chip_addr;
		System.arraycopy(data, 0, ext_data, 1, data.length);
		
		write(addr_byte, ext_data, 0, ext_data.length);
	}
	
	/**
	 * Writes len + 1 bytes of the address byte followed by the data block, starting at offset
	 * @throws IndexOutOfBoundsException If offset + len + 1 is larger than the length of the data plus the address byte
	 * @throws I2CException If the write operation failed
	 * @throws TimeoutException If the device needed to long to write one byte
	 * @throws IllegalArgumentException If offset is lower than zero
	 * @param data block to send
	 * @param chip_addr address byte placed before the data
	 * @param offset offset in block to start
	 * @param len number of data bytes to send
	 */
	public void write(byte[] data, byte chip_addr, int offset, int len) throws I2CException, TimeoutException, IllegalArgumentException, IndexOutOfBoundsException {
		// All of data is copied behind chip_addr, so offset indexes ext_data, where data[i] sits
		// at i + 1. With offset 0 and len 3, chip_addr followed by data[0..2] is sent.
		byte[] ext_data = new byte[(data.length + 1)];
		
		ext_data[0] = chip_addr;
		System.arraycopy(data, 0, ext_data, 1, data.length);
		
		write(addr_byte, ext_data, offset, len + 1);
	}
	
	/**
	 * Writes a set of data bytes to the bus, preceded by a two byte address (high byte first)
	 * @throws I2CException If the write operation failed
	 * @throws TimeoutException If the device needed to long to write one byte
	 * @param data block to send
	 * @param chip_addr address sent before the data
	 */
	public void write(byte[] data, short chip_addr) throws I2CException, TimeoutException, IllegalArgumentException, IndexOutOfBoundsException {
		// High byte first: 0x1234 is sent as 0x12, 0x34. The shift sign-extends, but the byte cast
		// keeps only the low 8 bits.
		byte[] ext_data = new byte[(data.length + 2)];
		
		ext_data[0] = (byte) (chip_addr >> 8);
		ext_data[1] = (byte) (chip_addr & 0xff);
		System.arraycopy(data, 0, ext_data, 2, data.length);
		
		write(addr_byte, ext_data, 0, ext_data.length);
	}
	
	/**
	 * Writes len + 2 bytes of the two byte address followed by the data block, starting at offset
	 * @param data_arr - block to send
	 * @param chip_addr - address placed before the data (high byte first)
	 * @param offset - offset in block to start
	 * @param len - number of data bytes to send
	 * @throws I2CException If the write operation failed
	 * @throws TimeoutException If the device needed to long to write one byte
	 * @throws IllegalArgumentException If offset is lower than zero
	 * @throws IndexOutOfBoundsException If offset + len + 2 is larger than the length of the data plus the address bytes
	 */
	public void write(byte[] data_arr, short chip_addr, int offset, int len) throws I2CException, TimeoutException, IllegalArgumentException, IndexOutOfBoundsException {
		// As with the one-byte form, offset indexes ext_data, where data_arr[i] sits at i + 2.
		// With offset 0 and len 2, both address bytes and data_arr[0..1] are sent.
		byte[] ext_data = new byte[(data_arr.length + 2)];
		
		ext_data[0] = (byte) (chip_addr >> 8);
		ext_data[1] = (byte) (chip_addr & 0xff);
		System.arraycopy(data_arr, 0, ext_data, 2, data_arr.length);
		
		write(addr_byte, ext_data, offset, len + 2);
	}
	
	/**
	 * Receives up to n bytes from another I2C device on the bus into buf, starting at offs.
	 * @return Number of received bytes
	 * @throws I2CException If the read operation failed
	 * @throws TimeoutException If the read operation timed out
	 * @throws IllegalArgumentException If offs is lower than zero or n is lower than one
	 * @param buf Byte-array to be filled
	 * @param offs Start position in the byte-array
	 * @param n Maximum number of bytes to be written into the byte-array in the indicated range
	 * @throws IndexOutOfBoundsException If the indicated range exceeds the array bounds
	 */
	public int read(byte[] buf, int offs, int n) throws I2CException, TimeoutException, IllegalArgumentException, IndexOutOfBoundsException {
		// OR 1 sets the read bit: 0xA0 becomes 0xA1.
		return read(addr_byte | 1, buf, offs, n, false);
	}
	
	/**
	 * Receives bytes from another I2C device on the bus until the given buffer is filled.
	 * @throws I2CException If the read operation failed
	 * @throws TimeoutException If the read operation timed out
	 * @param buf Byte-array to be filled
	 * @return Number of received bytes
	 */
	public int read(byte[] buf) throws I2CException, TimeoutException, IllegalArgumentException, IndexOutOfBoundsException {
		return read(addr_byte | 1, buf, 0, buf.length, false);
	}
	
	/**
	 * Receives up to n bytes from another I2C device on the bus into buf, starting at offs.
	 * @return Number of received bytes
	 * @throws I2CException If the read operation failed
	 * @throws TimeoutException If the read operation timed out
	 * @param buf Byte-array to be filled
	 * @param offs Start position in the byte-array
	 * @param n Maximum number of bytes to be written into the byte-array in the indicated range
	 * @param sendNACK If true, a NACK is transmitted after receiving the last of the bytes
	 * @throws IndexOutOfBoundsException If the indicated range exceeds the array bounds
	 * @throws IllegalArgumentException If offs is lower than zero or n is lower than one
	 */
	public int read(byte[] buf, int offs, int n, boolean sendNACK) throws I2CException, TimeoutException, IllegalArgumentException, IndexOutOfBoundsException {
		return read(addr_byte | 1, buf, offs, n, sendNACK);
	}
	
	/**
	 * Receives bytes from another I2C device on the bus until the given buffer is filled.
	 * @throws I2CException If the read operation failed
	 * @throws TimeoutException If the read operation timed out
	 * @param buf Byte-array to be filled
	 * @param sendNACK If true, a NACK is transmitted after receiving the last of the bytes
	 * @return Number of received bytes
	 * @throws IllegalArgumentException If buf.length == 0
	 */
	public int read(byte[] buf, boolean sendNACK) throws I2CException, TimeoutException, IllegalArgumentException, IndexOutOfBoundsException {
		return read(addr_byte | 1, buf, 0, buf.length, sendNACK);
	}
	
	/**
	 * Receives one byte from another I2C device on the bus.
	 * @return Received byte (0..255) or -1 if no byte was received
	 * @throws I2CException If the read operation failed
	 * @throws TimeoutException If the read operation timed out
	 */
	public int read() throws I2CException, TimeoutException, IllegalArgumentException, IndexOutOfBoundsException {
		// A zero count is mapped to -1 to keep it apart from a received zero byte. The mask gives
		// 0..255.
		byte[] dest = new byte[1];
		int ret = read(addr_byte | 1, dest, 0, 1, false);

		if(ret == 0)
			return -1;
		else return dest[0] & 0xff;
	}
	
	/**
	 * Receives one byte from another I2C device on the bus.
	 * @param sendNACK If true, a NACK is transmitted after receiving the byte
	 * @return Received byte (0..255) or -1 if no byte was received
	 * @throws I2CException If the read operation failed
	 * @throws TimeoutException If the read operation timed out
	 */
	public int read(boolean sendNACK) throws I2CException, TimeoutException, IllegalArgumentException, IndexOutOfBoundsException {		
		byte[] dest = new byte[1];
		int ret = read(addr_byte | 1, dest, 0, 1, sendNACK);

		if(ret == 0)
			return -1;
		else return dest[0] & 0xff;
	}
	
	/**
	 * Polls the device with the address of this instance
	 * @return true if the slave sent ACK, otherwise false
	 */
	public boolean poll() {
		// Polls with the write form of the address byte, with bit 0 clear.
		return poll(addr_byte);
	}
	
	/**
	 * Sets the timeout in milliseconds for read and write operations
	 * @throws IllegalArgumentException If the timeout is not positive
	 */
	public static void setTimeout(int milisecond) throws IllegalArgumentException{
		// Static, so this sets the timeout for the whole interface, not one instance. Zero and
		// negative values are rejected, and the native return value is ignored.
		if (milisecond > 0)
			setTimeout0(milisecond);
		else 
			throw new IllegalArgumentException();
	}
	
	/**
	 * Closes the I2C interface
	 */
	public static void close() {
		// Static, so this closes the interface for every instance. reOpen() on any instance opens
		// it again with that instance's settings.
		closeN();
	}
	
	private static native void closeN();
	
	
	/**
	 * A start condition is transmitted
	 */
	public native int start();
	
	/**
	 * A repeated start condition is transmitted
	 */
	public native int reStart();
	
	/**
	 * A stop condition is transmitted
	 */
	public native void stop();
	
	/**
	 * Retrieves the current state of the I2C controller.
	 * @return The current state number
	 */
	public static int getCurrentState() {
		// State of the shared controller, not of this instance.
		return status();
	}
	/**
	 * The current state's number is returned.
	 */
	private static native int status();
	
	/** 
	 * Commands the I2C controller to move into the next state.
	 */
	public static int gotoNextState() {
		return gotoNextStateN();
	}
	
	private static native int gotoNextStateN();

    /**
     * Polls a device connected to the I2C bus
     * @param relative_addr the address byte of the device to poll
     * @return true if the slave sent ACK, otherwise false
     */
    public native boolean poll(int relative_addr);
	
	/**
	 * write n bytes stored in data (beginning at offs) to the bus
	 * @param addr the address byte of the slave
	 * @param data byte-array containing the data to write to the slave
	 * @param offs offset in block to start
	 * @param n number of bytes to send
	 * @throws IndexOutOfBoundsException If offs + n is larger than the length of the array
	 * @throws I2CException If the write operation failed
	 * @throws TimeoutException If the write operation timed out
	 * @throws IllegalArgumentException If addr or offs is lower than zero or n is lower than one
	 */
	private void write(int addr, byte[] data, int offs, int n) 
			throws I2CException, TimeoutException {
		int ret;
		
		// These unchecked exceptions need not be declared. A negative addr is rejected, but larger
		// values are not checked here.
		if (addr < 0 || offs < 0 || n < 1)
			throw new IllegalArgumentException("IllegalArgumentException");
		// For a 4-byte array, offs 2 with n 2 passes and offs 2 with n 3 throws.
		if(data.length < n + offs) throw new IndexOutOfBoundsException("IndexOutOfBoundsException");
		
		// Any return other than TIMEOUT or ERROR counts as success and is discarded.
		ret = write(addr, data, offs, n, slave_mode);
		if(ret == TIMEOUT) throw new TimeoutException();	
		if(ret == ERROR) throw new I2CException();
	}
	
	private native int write(int addr, byte[] data, int offs, int n, boolean slave_mode);
	
	/**
	 * read n bytes from the bus and store them in dest (beginning at offs)
	 * @param addr the address byte of the slave
	 * @param dest byte-array to be filled with the data from the slave
	 * @param offs offset in block to start
	 * @param n number of bytes to read
	 * @param sendNACK true if a NACK is to be transmitted after the last byte
	 * @throws IndexOutOfBoundsException If offs + n is larger than the length of the array
	 * @throws I2CException If the read operation failed
	 * @throws TimeoutException If the read operation timed out
	 * @throws IllegalArgumentException If addr or offs is lower than zero or n is lower than one
	 */
	private int read(int addr, byte[] dest, int offs, int n, boolean sendNACK) 
			throws I2CException, TimeoutException {
		int ret;
		if(addr < 0 || offs < 0 || n < 1) throw new IllegalArgumentException("IllegalArgumentException");
		if(dest.length < n + offs) throw new IndexOutOfBoundsException("IndexOutOfBoundsException");
		
		// The native result is returned as the received byte count. It can be 0, which the
		// single-byte reads map to -1.
		ret = read(addr, dest, offs, n, slave_mode, sendNACK);
		if(ret == TIMEOUT) throw new TimeoutException();	
		if(ret == ERROR) throw new I2CException();

		return ret;
	}
	
	private native int read(int addr, byte[] dest, int offs, int n, boolean slave_mode, boolean sendNACK);
	
	private static native int setTimeout0(int i);
}
