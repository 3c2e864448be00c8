/*
 * Package-private CommBasic implementation in which each method forwards its arguments unchanged
 * to a static native counterpart and returns that result. USB's private constructor passes one
 * instance to Comm. The NullPointerException and ArrayIndexOutOfBoundsException clauses are
 * unchecked, so callers are not forced to catch them.
 */
package comm;

class USBBasic implements CommBasic
{
	@Override
	public boolean open() {
		return openN();
	}

	@Override
	public void close() {
		closeN();
	}

	@Override
	public int read(byte[] buf, int offset, int len) throws NullPointerException,ArrayIndexOutOfBoundsException {
		return readN(buf, offset, len);
	}

	@Override
	public int write(byte[] buf, int offset, int len) throws NullPointerException,ArrayIndexOutOfBoundsException{
		return writeN(buf, offset, len);
	}

	@Override
	public int getReceiveDataSize() {
		return getReceiveDataSizeN();
	}

	@Override
	public int getTransmitDataSize() {
		return getTransmitDataSizeN();
	}

	private static native boolean openN();
	private static native void    closeN();
	private static native int     readN(byte[] buf, int offset, int len);
	private static native int     writeN(byte[] buf, int offset, int len);
	private static native int     getReceiveDataSizeN();
	private static native int     getTransmitDataSizeN();
}
