package hw;

/**
 * Callback class used by KeyboardEventDispatcher
 * @see KeyboardEventDispatcher
 */
public interface OnKeyboardListener {

    /**
     * Gets fired whenever a keyboard button gets pressed down.
     * @param keyChar The processed keycode associated with the button pressed
     */
    public void onKeyDown( char keyChar ) throws Exception;

    /**
     * Gets fired whenever a keyboard button gets released.
     * @param keyChar The processed keycode associated with the button released
     */
    public void onKeyUp( char keyChar ) throws Exception;

}
