package comm;

import hw.Logger;

/**
 * Basic listener which reads out the received bytes of its communication
 * interface and dispatches them to the abstract method <i>onReceive(...)</i>.
 * @see OnCommListener
 * @see CommEventDispatcher
 */
abstract class OnCommBasicListener extends OnCommListener {
	private Comm comm;
	
	protected OnCommBasicListener() {
	}

	public abstract void onReceive(byte[] value) throws Exception;

	void setCommInterface(Comm comm) {
		this.comm = comm;
	}
	
	void dispatch() {
		try {
			// Without a Comm set, dispatch does nothing.
			if (comm == null)
				return;
			// The buffer is sized from the count at this moment, and bytes arriving later wait for
			// the next dispatch. onReceive gets the whole array, not only the bytes read.
			int nrOfBytes = comm.getReceiveDataSize();
			byte[] buffer = new byte[nrOfBytes];
			int nrOfBytesRead = comm.read(buffer);
			if (nrOfBytesRead > 0) 
				onReceive(buffer);
		} catch (Exception e) {
			// Exceptions from reading or from onReceive are logged and not passed on.
			Logger.e(e.getMessage());
		}
	}
}
