package comm;

import hw.Logger;

/**
 * Can be added to the I2CEventDispatcher.
 * @see CommEventDispatcher
 * @see I2CEventDispatcher
 */
public abstract class OnI2CListener extends OnCommListener {
	protected OnI2CListener() {
	}
	
	/**
	 * Gets called if the device was addressed as slave transmitter
	 */
	public abstract void onRequest() throws Exception;
	
	/**
	 * Gets called if data was received as slave
	 */
	public abstract void onReceive() throws Exception;
	
	void dispatch() {
		// The state is read once, before the callbacks. If a callback moves the controller to
		// another state, it is not advanced a second time. States not listed get no callback but
		// can still be advanced.
		int state = I2C.getCurrentState();
		try {
			switch(state) {
				case I2C.DATA_RECEIVED_AS_SLAVE_ACK_TRANSMITTED:
				case I2C.DATA_RECEIVED_AS_SLAVE_NACK_TRANSMITTED:
					onReceive();
					break;
				case I2C.ADDRESSED_AS_SLAVE_TRANSMITTER_ACK_TRANSMITTED:
				case I2C.ARBITRATION_LOST_ADDRESSED_AS_SLAVE_TRANSMITTER_ACK_TRANSMITTED:
					onRequest();
					break;
			}
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
		// move the controller on if the handler left it in the same slave state
		if(state > I2C.ARBITRATION_LOST && 
						state == I2C.getCurrentState())
			I2C.gotoNextState();
	}
}
