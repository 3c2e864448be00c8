/*
 * Static wrapper over native SPI calls, with no instances. open must come first: it checks the
 * arguments, records the mode, marks the interface open and caches the TX buffer capacity. Every
 * other public method except close checks that open flag and its arguments before passing the call
 * to its native counterpart. The transferData overloads share one private path, which checks the
 * mode and allocates the array of received frames.
 */
package comm;


public class SPI
{
	/**
	 * Accepted values for open's msm argument; open passes msm - 1 to the native side, so MASTER
	 * becomes 0 and SLAVE becomes 1.
	 */
	public final static byte MASTER = 1;
	public final static byte SLAVE  = 2;
	
	/**
	 * Buffer selectors for clearBuffer, getBufferCapacity and getFreeBufferCapacity; any byte
	 * outside 1..2 is rejected.
	 */
	public final static byte RXBUFFER = 1;
	public final static byte TXBUFFER = 2;

	/**
	 * Mode given to the last open; the private transferData throws WrongCommModeException when it
	 * is SLAVE.
	 */
	static byte MSM;

	
	/**
	 * Set by open and cleared by close; each public method except open and close throws
	 * InterfaceNotOpenException while it is false.
	 */
	private static boolean isOpen = false;
	/**
	 * TX capacity read during open; it caps len for writes and transfers, and transferData
	 * subtracts the free space from it to count queued frames.
	 */
	private static int txBufferCapacity = 0;

	
	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private SPI() {
		super();
	}

	/**
	 * freq is in kHz within 500..7000 and is scaled to Hz, so 1000 becomes 1000000; dss must be
	 * 8..16, and cpol and cpha must be 0 or 1.
	 */
	public static void open(int freq, byte dss, byte cpol, byte cpha, byte msm) throws IllegalArgumentException, CommStateException {
		if (freq < 500 || freq > 7000)  throw new IllegalArgumentException("open with illegal 'freq' argument");
		if (dss < 8 || dss > 16)        throw new IllegalArgumentException("open with illegal 'dss' argument");
		if (cpol < 0 || cpol > 1)       throw new IllegalArgumentException("open with illegal 'cpol' argument");
		if (cpha < 0 || cpha > 1)       throw new IllegalArgumentException("open with illegal 'cpha' argument");
		if (msm < MASTER || msm > SLAVE) throw new IllegalArgumentException("open with illegal 'msm' argument");

		MSM = msm;
		freq *= 1000;
		// The flag is set before the native calls so that getBufferCapacity below passes its open
		// check; it is reset if the native open fails.
		isOpen = true;
		// Each open sets the timeout to 2, the lowest value setTimeout accepts.
		setTimeoutN(2);
		if (!openN(freq, dss, cpol, cpha, (byte) (msm - 1))) {
			isOpen = false;
			throw new CommStateException("SPI is not enabled in the project settings");
		}

		try {
			txBufferCapacity = getBufferCapacity(TXBUFFER);
		} catch(Exception exc) {
			throw new IllegalArgumentException("tx buffer capacity");
		}
	}

	/**
	 * Can be called any number of times; the native close runs only while open.
	 */
	public static void close() {
		if (isOpen) closeN();
		isOpen = false;
	}

	/**
	 * ms must lie in 2..100000, checked after the open state.
	 */
	public static void setTimeout(int ms) throws InterfaceNotOpenException {
		if (!isOpen) throw new InterfaceNotOpenException("SPI is not open");
		if (ms < 2 || ms > 100000) throw new IllegalArgumentException("wrong timeout value");
		setTimeoutN(ms);
	}

	/**
	 * Wraps the single frame in a one-element array and uses the range overload.
	 */
	public static int writeTXBuffer(int txBuf) throws InterfaceNotOpenException, IllegalArgumentException, ArrayIndexOutOfBoundsException {
		int[] txBuffer = new int[1];
		txBuffer[0] = txBuf;

		return writeTXBuffer(txBuffer, 0, txBuffer.length);
	}

	public static int writeTXBuffer(int[] txBuf) throws InterfaceNotOpenException, IllegalArgumentException, ArrayIndexOutOfBoundsException {
		return writeTXBuffer(txBuf, 0, txBuf.length);
	}

	public static int writeTXBuffer(int[] txBuf, int offs, int len)
		throws InterfaceNotOpenException, IllegalArgumentException, ArrayIndexOutOfBoundsException {

		if (!isOpen)                               throw new InterfaceNotOpenException("SPI is not open");
		// len is checked against the cached TX capacity before the array bounds.
		if (txBuf == null || len > txBufferCapacity) throw new IllegalArgumentException("SPI writeTXBuffer");
		if (offs < 0 || len < 0 || offs + len > txBuf.length) throw new ArrayIndexOutOfBoundsException();

		return writeTXBufferN(txBuf, offs, len);
	}

	/**
	 * Returns -1 when no frame was read, otherwise the one frame read.
	 */
	public static int readRXBuffer() throws InterfaceNotOpenException, IllegalArgumentException, ArrayIndexOutOfBoundsException {
		int[] rxBuffer = new int[1];
		int framesRead;

		framesRead = readRXBuffer(rxBuffer, 0, 1);

		if (framesRead == 0) return -1;
		else return rxBuffer[0];
	}

	public static int readRXBuffer(int[] rxBuf) throws InterfaceNotOpenException, IllegalArgumentException, ArrayIndexOutOfBoundsException {
		return readRXBuffer(rxBuf, 0, rxBuf.length);
	}

	public static int readRXBuffer(int[] rxBuf, int offs, int len) throws InterfaceNotOpenException, IllegalArgumentException, ArrayIndexOutOfBoundsException {
		if (!isOpen) throw new InterfaceNotOpenException("SPI is not open");
		if (rxBuf == null) throw new IllegalArgumentException("SPI readRXBuffer");
		if (offs < 0 || len < 0 || offs + len > rxBuf.length) throw new ArrayIndexOutOfBoundsException();

		return readRXBufferN(rxBuf, offs, len);
	}

	/**
	 * Queued frames are the capacity minus the free space; for example, capacity 16 with 10 free
	 * gives 6. The call passes a zero-filled array of that length with both flags false, and
	 * throws if nothing is queued.
	 */
	public static int[] transferData() throws InterfaceNotOpenException, IllegalArgumentException, ArrayIndexOutOfBoundsException, WrongCommModeException, CommStateException {
		int freeBufCap = getFreeBufferCapacity(TXBUFFER);
		int queuedFrames = txBufferCapacity - freeBufCap;
		if (queuedFrames <= 0 || queuedFrames > txBufferCapacity) throw new CommStateException("'transferData' with illegal TX buffer is empty state");
		
		int[] txBuf = new int[queuedFrames];

		return transferData(txBuf, 0, txBuf.length, false, false);
	}

	public static int[] transferData(int nrOfFrames) throws InterfaceNotOpenException, IllegalArgumentException, ArrayIndexOutOfBoundsException, WrongCommModeException {
		int freeBufCap = getFreeBufferCapacity(TXBUFFER);
		int queuedFrames = txBufferCapacity - freeBufCap;
		
		// A negative nrOfFrames passes this check and is then rejected by the bounds check in the
		// private overload.
		if (queuedFrames <= 0 || nrOfFrames > queuedFrames) throw new IllegalArgumentException("'transferData' with illegal number of frames");
		int[] txBuf = new int[nrOfFrames];

		return transferData(txBuf, 0, nrOfFrames, false, false);
	}

	/**
	 * The array overloads pass true for both flags, unlike the no-array overloads.
	 */
	public static int[] transferData(int[] txBuf) throws InterfaceNotOpenException, IllegalArgumentException, ArrayIndexOutOfBoundsException, WrongCommModeException {
		return transferData(txBuf, 0, txBuf.length, true, true);
	}

	public static int[] transferData(int[] txBuf, int offs, int nrOfFrames) throws InterfaceNotOpenException, IllegalArgumentException, ArrayIndexOutOfBoundsException, WrongCommModeException {
		return transferData(txBuf, offs, nrOfFrames, true, true);
	}
	
	/**
	 * Checks run in this order: open state, null array or count above capacity, bounds, slave
	 * mode. The returned array has nrOfFrames entries, filled by the native call.
	 */
	private static int[] transferData(int[] txBuf, int offs, int nrOfFrames, boolean clearTXBuffer, boolean writeToBuffer) throws InterfaceNotOpenException, IllegalArgumentException, ArrayIndexOutOfBoundsException, WrongCommModeException {
		if (!isOpen) throw new InterfaceNotOpenException("SPI is not open");
		if (txBuf == null || nrOfFrames > txBufferCapacity) throw new IllegalArgumentException("SPI transferData");
		if (offs < 0 || nrOfFrames < 0 || offs + nrOfFrames > txBuf.length) throw new ArrayIndexOutOfBoundsException();
		if (MSM ==  SLAVE) throw new WrongCommModeException("The 'transferData' method is not available in slave mode!");
		
		int[] rxBuf = new int[nrOfFrames];
		
		transferDataN(txBuf, offs, nrOfFrames, clearTXBuffer, writeToBuffer, rxBuf);
		
		return rxBuf;
	}

	public static void clearBuffer(byte rxtxBuffer) throws InterfaceNotOpenException, IllegalArgumentException {
		if (!isOpen) throw new InterfaceNotOpenException("SPI is not open");
		if (rxtxBuffer < RXBUFFER || rxtxBuffer > TXBUFFER) throw new IllegalArgumentException("clearBuffer with illegal 'rxtxBuffer' argument");
	
		clearBufferN(rxtxBuffer);
	}

	/**
	 * open calls this to fill txBufferCapacity.
	 */
	public static int getBufferCapacity(byte rxtxBuffer) throws InterfaceNotOpenException, IllegalArgumentException {
		if (!isOpen) throw new InterfaceNotOpenException("SPI is not open");
		if (rxtxBuffer < RXBUFFER || rxtxBuffer > TXBUFFER) throw new IllegalArgumentException("getBufferCapacity with illegal 'rxtxBuffer' argument");
		
		return getBufferCapacityN(rxtxBuffer);
	}

	/**
	 * transferData uses the TX figure to derive how many frames are queued.
	 */
	public static int getFreeBufferCapacity(byte rxtxBuffer) throws InterfaceNotOpenException, IllegalArgumentException {
		if (!isOpen) throw new InterfaceNotOpenException("SPI is not open");
		if (rxtxBuffer < RXBUFFER || rxtxBuffer > TXBUFFER) throw new IllegalArgumentException("getFreeBufferCapacity with illegal 'rxtxBuffer' argument");
	
		return getFreeBufferCapacityN(rxtxBuffer);
	}


	/**
	 * Native counterparts; the Java methods above do all argument and state checks before calling
	 * them.
	 */
	private static native boolean openN(int freq, byte dss, byte cpol, byte cpha, byte msm);
	private static native void    closeN();
	private static native void    setTimeoutN(int ms);
	private static native int     readRXBufferN(int[] rxBuf, int offs, int len);
	private static native int     writeTXBufferN(int[] txBuf, int offs, int len);
	private static native int     transferDataN(int[] txBuf, int offs, int nrOfFrames, boolean clearTXBuffer, boolean writeToBuffer, int[] rxBuf);
	private static native int     clearBufferN(byte rxtxBuffer);
	private static native int     getBufferCapacityN(byte rxtxBuffer);
	private static native int     getFreeBufferCapacityN(byte rxtxBuffer);
}
