/*
 * Polls UART ports 0 then 1 on each dispatch and hands any buffered bytes, with their port number,
 * to onReceive. Any exception is logged and ends that dispatch.
 */
package comm;

import hw.Logger;

/**
 * Listener which dispatches the received bytes of UART ports 0 and 1 to <i>onReceive(...)</i>.
 * @see CommEventDispatcher
 */
public abstract class OnUARTListener extends OnCommListener {
	private UART uart;
	
	protected OnUARTListener() {
	}
	
	public abstract void onReceive(int port, byte[] buffer) throws Exception;
	
	private void dispatchDataFromPort(int port) throws InterfaceNotOpenException, Exception {
		if (UART.isDataAvailable(port)) {
			uart = new UART(port);
			// Pending count is receive capacity minus free space, so the array is sized to what is
			// waiting.
			int nrOfBytes = uart.getBufferCapacity(UART.RXBUFFER) 
				- uart.getFreeBufferCapacity(UART.RXBUFFER);
			byte[] buffer = new byte[nrOfBytes];
			int nrOfBytesRead = uart.read(buffer);
			if (nrOfBytesRead > 0) 
				onReceive(port, buffer);
		}
	}
	
	void dispatch() {
		try {
			dispatchDataFromPort(0);
			dispatchDataFromPort(1);
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
	}
}
