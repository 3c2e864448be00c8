package hw;

/**
 * Access to the IO module: the clock, the keyboard and the rotary encoder.
 */
public final class IO {

    /**
     * Native calls return 0 on success, as in General.
     */
    private static final int E_NOERR = 0;    // no error occurred

    private IO() {
        // prevent instantiation
    }

    /**
     * Reads the date and time of the IO module's clock.
     * @throws IOException If the clock cannot be read
     */
    public static DateTime getDateTime() throws IOException {
        Response response = Response.prepareBuffer();
        int errorCode = getDateTimeN( response.data );
        if ( E_NOERR != errorCode ) {
            throw new IOException( "datetime could not be read, error code " + errorCode );
        }
        // year (high byte first), month, day, hour, minute, second
        Date date = new Date( response.getIntFrom2UBytes(), response.getIntFromUByte(), response.getIntFromUByte() );
        Time time = new Time( response.getIntFromUByte(), response.getIntFromUByte(), response.getIntFromUByte() );
        return new DateTime( date, time );
    }

    /**
     * Takes the next keyboard event off the IO module.
     * @return The event, or null if none waits
     */
    static KeyboardEvent retrieveNextKeyboardEvent() {
        Response response = Response.prepareBuffer();
        int errorCode = retrieveNextKeyboardEventN( response.data );
        if ( E_NOERR != errorCode ) {
            throw new UnknownRuntimeException( errorCode );
        }
        // A type byte of 0 means that no event waits.
        if ( response.data[0] == 0 ) {
            return null;
        }
        return new KeyboardEvent( response.data );
    }

    /**
     * Reads the current value of the rotary encoder.
     */
    public static byte getRotaryEncoderValue() {
        Response response = Response.prepareBuffer();
        int errorCode = getRotaryEncoderValueN( response.data );
        if ( E_NOERR != errorCode ) {
            throw new UnknownRuntimeException( errorCode );
        }
        return response.getByte();
    }

    private native static int getDateTimeN ( byte data[] );
    private native static int retrieveNextKeyboardEventN ( byte data[] );
    private native static int getRotaryEncoderValueN ( byte data[] );
}
