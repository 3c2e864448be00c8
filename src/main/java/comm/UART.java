/*
 * Wraps one serial port per instance around native calls keyed by port number. open checks baud,
 * parity, data bits and stop bits against the constants before calling the native open, and the
 * read, write, clear, status and buffer calls first ask the native side whether the port is open.
 * read stores its byte count and overflow count in fields that the two getters return, and turns
 * negative counts into CommStateException using the status bits. close and isDataAvailable do
 * nothing harmful on a closed port, while the other calls throw.
 */
package comm;

/**
 * One instance per port; the open state lives on the native side, keyed by port number.
 */
public class UART
{
    /**
     * The only port numbers the constructor accepts.
     */
    public final static int UART0 = 0;
    public final static int UART1 = 1;

    /**
     * Buffer selectors for the capacity queries, which reject anything outside 1..2.
     */
    public final static byte RXBUFFER = 1;
    public final static byte TXBUFFER = 2;

    /**
     * Parity sits in bits 3..5, stop bits in bit 2, data bits in bits 0..1.
     */
    public final static int PAR_NONE   = 0x00;
    /**
     * open tests parity, data bits and stop bits each against its own constants and passes them as
     * separate ints, so it never combines them by OR.
     */
    public final static int PAR_ODD    = 0x08;
    public final static int PAR_EVEN   = 0x18;
    public final static int PAR_FORCE1 = 0x28;
    public final static int PAR_FORCE0 = 0x38;

    public final static int STOP_1 = 0x00;
    public final static int STOP_2 = 0x04;

    public final static int BITS_5 = 0x00;
    public final static int BITS_6 = 0x01;
    public final static int BITS_7 = 0x02;
    public final static int BITS_8 = 0x03;

    public final static int baud_300    = 300;
    public final static int baud_600    = 600;
    public final static int baud_1200   = 1200;
    public final static int baud_2400   = 2400;
    public final static int baud_4800   = 4800;
    public final static int baud_9600   = 9600;
    public final static int baud_19200  = 19200;
    public final static int baud_38400  = 38400;
    public final static int baud_57600  = 57600;
    public final static int baud_115200 = 115200;
    public final static int baud_230400 = 230400;
    public final static int baud_460800 = 460800;

    /**
     * Masks for the native status word; read tests them only after a negative byte count.
     */
    private final static int STATE_FIFOERR	= 1 << 7;
    private final static int STATE_TXEMPTY	= 1 << 6;
    private final static int STATE_TXNOTFULL= 1 << 5;
    private final static int STATE_LINEBREAK= 1 << 4;
    private final static int STATE_FRAMEERR	= 1 << 3;
    private final static int STATE_PARITYERR= 1 << 2;
    private final static int STATE_OVERRUN	= 1 << 1;
    private final static int STATE_DATAAVAIL= 1 << 0;
    private final static int BUFFER_OVERFLOW= -1;

    /**
     * Native result codes: -2 is checked after read, write and getBufferCapacity, and -3 only
     * after open.
     */
    private final static int WRONG_UART_PORT = -2;
    private final static int UART_PORT_NOT_ENABLED = -3;

    /**
     * Always replaced by 0 or 1, since the constructor throws for any other port.
     */
    private int uartPort = 2;
    /**
     * Raw result of the last read0 on this instance, including negative codes; 0 before any read.
     */
    private int cntReadBytes;
    private int numOfOverriddenBytes;

    /**
     * Only the port number is checked here; nothing native happens until open.
     */
    public UART(int uartPort) throws IllegalArgumentException {
        super();
        if (uartPort != UART0 && uartPort != UART1) throw new IllegalArgumentException("Invalid port No.");
        this.uartPort = uartPort;
    }

    public int getPort() {
        return this.uartPort;
    }

    /**
     * Asked of the native side on every call, so two instances for the same port see the same open
     * state.
     */
    private boolean isOpen() {
        return isOpenN(uartPort);
    }

    public boolean open(int baud, int parity, int bits, int stop) throws IllegalArgumentException, CommStateException {
    // An already open port returns true and keeps its earlier settings.
    if (isOpen()) return true;
    // Only the twelve baud constants pass; any other rate, e.g. 14400, throws before anything
    // native runs.
    if (     (baud != baud_115200)
          && (baud != baud_9600 )
          && (baud != baud_19200 )
          && (baud != baud_460800)
          && (baud != baud_230400)
          && (baud != baud_38400 )
          && (baud != baud_57600 )
          && (baud != baud_4800) && (baud != baud_2400 ) && (baud != baud_1200 )
          && (baud != baud_600) && (baud != baud_300) )
       throw new IllegalArgumentException("Invalid baud rate");

    if (     (parity != PAR_NONE)
          && (parity != PAR_ODD)
          && (parity != PAR_EVEN)
          && (parity != PAR_FORCE1)
          && (parity != PAR_FORCE0) )
       throw new IllegalArgumentException("Invalid parity");

    if (     (bits != BITS_5)
          && (bits != BITS_6)
          && (bits != BITS_7)
          && (bits != BITS_8) )
      throw new IllegalArgumentException("Invalid data bits");
    if (     (stop != STOP_1)
          && (stop != STOP_2) )
       throw new IllegalArgumentException("Invalid stop bits");

    // open0 takes bits before parity, the reverse of open's parameter order.
    int ret = open0(uartPort, baud, bits, parity, stop);
    // -3 from the native side means the port is disabled in project settings.
    if (ret == UART_PORT_NOT_ENABLED)
        throw new CommStateException("Serial Port " + uartPort + " is not enabled in the project settings");
    // Only a native result of 1 counts as opened; any other value returns false.
    return (ret == 1);
  }

  /**
   * On a port that is already closed this does nothing and throws nothing.
   */
  public void close() {
    if (isOpen())
      close0(uartPort);
  }

  /**
   * Unlike close, this throws when the port is not open.
   */
  public void clearBuffer() throws InterfaceNotOpenException
  {
    if (!isOpen())  throw new InterfaceNotOpenException();
    clearBuffer0(uartPort);
  }

  /**
   * Returns the byte read (0 - 255), or -1 when nothing was read.
   */
  public synchronized int read() throws CommStateException, InterfaceNotOpenException, NullPointerException, ArrayIndexOutOfBoundsException {
      byte[] buffer = new byte[1];
      int framesRead = read(buffer, 0, 1);

      // A zero count gives -1; otherwise masking with 0xff turns a signed byte such as -16 into
      // 240, so data never collides with -1.
      if (framesRead == 0) return -1;
      else return buffer[0] & 0xff;
  }

  /**
   * A null buf fails on buf.length here, before the explicit null check in the three-argument
   * read.
   */
  public synchronized int read(byte[] buf) throws CommStateException, InterfaceNotOpenException, NullPointerException, ArrayIndexOutOfBoundsException {
    return read(buf, 0, buf.length);
  }

  public synchronized int read(byte[] buf, int offset, int len) throws CommStateException, InterfaceNotOpenException, NullPointerException, ArrayIndexOutOfBoundsException {
    if (!isOpen())                             throw new InterfaceNotOpenException("UART is not open");
    if (buf == null)                           throw new NullPointerException("UART read");
    // The range must fit the array, e.g. offset 2 and len 4 on a 5-byte buffer give 6 > 5 and
    // throw.
    if (offset < 0 || len < 0 || buf.length < offset + len) throw new ArrayIndexOutOfBoundsException();

    // Both fields are updated on every call, even when this call then throws, so the getters
    // report the last attempt.
    cntReadBytes = read0(uartPort, buf, offset, len);
    numOfOverriddenBytes = getRXBufferOverflow0(uartPort);
    // Overflow is checked first, so it throws even when bytes were read.
    if (numOfOverriddenBytes != 0) throw new CommStateException("a receiver buffer overflow has occured");

    // -2 throws at once; any other negative count consults the status, and if no error bit is set
    // the negative value is returned unchanged.
    if (cntReadBytes < 0)
      {
       if (cntReadBytes == WRONG_UART_PORT) throw new CommStateException("wrong uart port is used");
       // getStatus checks the open state again, so this path can also throw
       // InterfaceNotOpenException.
       int status = getStatus();
       // 0x9F keeps every flag except TXEMPTY (0x40) and TXNOTFULL (0x20).
       if ((status & 0x9F) != 0)
           {
            // The first matching bit decides the message, so line break wins over frame, parity,
            // overrun, data-available and FIFO errors when several bits are set.
            if ((status & STATE_LINEBREAK) != 0) throw new CommStateException("line break error, a start condition is initiatied and the following bits are all 0");
            if ((status & STATE_FRAMEERR) != 0) throw new CommStateException("frame error, the stop bit of a received character is a logic 0");
            if ((status & STATE_PARITYERR) != 0) throw new CommStateException("parity error, the parity bit of the received character is in the wrong state");
            if ((status & STATE_OVERRUN) != 0) throw new CommStateException("overrun error, internal buffer error has occured");
            if ((status & STATE_DATAAVAIL) != 0) throw new CommStateException("data available error, internal buffer error has occured");
            if ((status & STATE_FIFOERR) != 0) throw new CommStateException("fifo error, a framing, parity, or line break error has occurred");
           }
      }

    return cntReadBytes;
  }

  /**
   * Value from the last read call on this instance, which may be a negative code.
   */
  public int getNumberOfBytesRead()
  {
	  return cntReadBytes;
  }

  /**
   * Overflow count from the last read call; nonzero means that read threw.
   */
  public int getNumberOfOverriddenBytes()
  {
	  return numOfOverriddenBytes;
  }

  /**
   * A null value throws NullPointerException from getBytes before any port check.
   */
  public synchronized int write(String value) throws CommStateException, InterfaceNotOpenException, NullPointerException, ArrayIndexOutOfBoundsException {
      // getBytes() uses the platform default charset.
      byte[] buf = value.getBytes();

      return write(buf, 0, buf.length);
  }

  public synchronized int write(byte value) throws CommStateException, InterfaceNotOpenException, NullPointerException, ArrayIndexOutOfBoundsException {
      byte[] buf = new byte[1];
      buf[0] = value;
      return write(buf, 0, buf.length);
  }

  public synchronized int write(byte[] buf) throws CommStateException, InterfaceNotOpenException, NullPointerException, ArrayIndexOutOfBoundsException {
    return write(buf, 0, buf.length);
  }

  public synchronized int write(byte[] buf, int offset, int len) throws CommStateException, InterfaceNotOpenException, NullPointerException, ArrayIndexOutOfBoundsException {
    if (!isOpen())  throw new InterfaceNotOpenException();
    if (buf == null)  throw new NullPointerException();
    // Out-of-range arguments throw IndexOutOfBoundsException here, the superclass of the
    // ArrayIndexOutOfBoundsException that read throws.
    if (offset < 0 || len < 0 || buf.length < offset + len) throw new IndexOutOfBoundsException();


    // The native result comes back unchanged except for -2.
    int ret = write0(uartPort, buf, offset, len);

    // Only a wrong-port result throws; any other value, negative or not, is returned.
    if (ret == WRONG_UART_PORT) throw new CommStateException("wrong uart port is used");
    return ret;
  }

  /**
   * Called only from read's error path.
   */
  private int getStatus() throws InterfaceNotOpenException {
    if (!isOpen())
      throw new InterfaceNotOpenException("Port not opened");

    return getStatus0(uartPort);
  }

  public int getBufferCapacity(byte rxtxBuffer) throws InterfaceNotOpenException, IllegalArgumentException
  {
    if (!isOpen()) throw new InterfaceNotOpenException("UART is not open");
    if (rxtxBuffer < RXBUFFER || rxtxBuffer > TXBUFFER) throw new IllegalArgumentException(
  		"getBufferCapacity with illegal 'rxtxBuffer' argument");
    // The native capacity call gets only the selector, without uartPort.
    int ret = getBufferCapacity0(rxtxBuffer);
    // -1 means the buffer selector was rejected and -2 the port.
    if (ret == -1)
      throw new IllegalArgumentException("getBufferCapacity with illegal 'rxtxBuffer' argument");
    if (ret == WRONG_UART_PORT)
      throw new IllegalArgumentException("getBufferCapacity with illegal uart port");
    return ret;
  }

  public int getFreeBufferCapacity(byte rxtxBuffer) throws InterfaceNotOpenException, IllegalArgumentException
  {
    if (!isOpen()) throw new InterfaceNotOpenException("UART is not open");
    if (rxtxBuffer < RXBUFFER || rxtxBuffer > TXBUFFER) throw new IllegalArgumentException(
  		"getFreeBufferCapacity with illegal 'rxtxBuffer' argument");
    int ret = getFreeBufferCapacity0(uartPort, rxtxBuffer);
    // Only -1 is mapped to an exception here; other negative values are returned as they are.
    if (ret == -1)
      throw new IllegalArgumentException("getFreeBufferCapacity with illegal 'rxtxBuffer' argument");
    return ret;
  } 

  /**
   * Returns false for a closed port instead of throwing.
   */
  static boolean isDataAvailable(int uartPort)
  {
    if (!isOpenN(uartPort)) return false;
    return dataAvail(uartPort);
  }


  /**
   * Most natives are instance methods, but dataAvail and isOpenN are static because
   * isDataAvailable has no instance.
   */
  private native int     open0(int uartPort, int baud, int bits, int parity, int stop);
  private native void    close0(int uartPort);
  private native void    clearBuffer0(int uartPort);
  private native int     getStatus0(int uartPort);
  private static native boolean dataAvail(int uartPort);
  private native int     read0(int uartPort, byte[] buf, int offset, int len);
  private native int     write0(int uartPort, byte[] buf, int offset, int len);
  private native int     getBufferCapacity0(byte rxtxBuffer);
  private native int     getFreeBufferCapacity0(int uartPort, byte rxtxBuffer);
  private native int     getRXBufferOverflow0(int uartPort);
  private static native boolean isOpenN(int uartPort);

}
