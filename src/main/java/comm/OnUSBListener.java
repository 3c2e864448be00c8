package comm;

/**
 * Listener which dispatches the bytes received over USB to <i>onReceive(...)</i>.
 * @see CommEventDispatcher
 */
public abstract class OnUSBListener extends OnCommBasicListener {
	protected OnUSBListener() {
		super();
		// Binds the USB Comm so the inherited dispatch reads from it.
		setCommInterface(USB.getInstance());
	}
}
