package comm;

import hw.Logger;

/**
 * Listener which dispatches the frames of the SPI receive buffer to <i>onReceive(...)</i>.
 * @see CommEventDispatcher
 */
public abstract class OnSPIListener extends OnCommListener {
	protected OnSPIListener() {
	}

	public abstract void onReceive(int value[]) throws Exception;
	
	void dispatch() {
		try {
			// Waiting frames are buffer capacity minus free capacity for the same buffer argument.
			// For example, a capacity of 64 with 60 free gives 4.
			int nrOfFrames = SPI.getBufferCapacity(SPI.RXBUFFER) 
				- SPI.getFreeBufferCapacity(SPI.RXBUFFER);
			if (nrOfFrames > 0) {
				int[] data = new int[nrOfFrames];
				// onReceive is only called when the read returns at least one frame.
				if(SPI.readRXBuffer(data, 0, nrOfFrames) > 0) 
					onReceive(data);
			}
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
	}
}
