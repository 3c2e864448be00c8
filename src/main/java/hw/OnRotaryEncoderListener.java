package hw;

/**
 * Callback class used to listen for rotary encoder changes.<br>
 * To listen for rotary encoder changes use the following code:
 * <br><br>
 * <code>
 * OnRotaryEncoderListener listener = new OnRotaryEncoderListener() {<br>
 * &nbsp;&nbsp; public void onRotaryEncoderMovement( byte value ) {<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; // your code goes here..<br>
 * &nbsp;&nbsp;}<br>
 * };<br>
 * rotaryEncoderEventDispatcher.addListener( listener );
 * </code>
 * 
 * @see RotaryEncoderEventDispatcher
 */
public interface OnRotaryEncoderListener {

    /**
     * Gets fired whenever a rotary encoder movements is registered.
     * @param value New value of the rotary encoder. If developer requires to
     * know the previous value as well this needs to be stored manually.
     */
    public void onRotaryEncoderMovement( byte value ) throws Exception;

}
