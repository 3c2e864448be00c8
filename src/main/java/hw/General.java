/*
 * Queries controller identification strings and triggers reboot or reset through native calls that
 * return an error code. Each string getter takes the current thread's Response buffer and lets the
 * native call fill it. It then checks the code against E_NOERR and builds a String from the bytes
 * up to the first zero, at most Response.MAX_LENGTH of them. Any nonzero code becomes an
 * UnknownRuntimeException carrying that code.
 */
package hw;

public final class General {

    private static final int E_NOERR = 0;    // no error occurred
    
    private General() {
        // prevent instantiation
    }

    /**
     * Makes five separate native queries in turn; an error in any of them throws
     * UnknownRuntimeException and no DeviceInfo is built. All queries share the same per-thread
     * buffer, so each string is copied out before the next query overwrites it.
     */
    public static DeviceInfo getDeviceInfo() {
        String info = getFirmwareInfo();
        String version = getFirmwareVersion();
        String rev = getHardwareRevision();
        String name = getControllerName();
        String sNum = getSerialNumber();
        return new DeviceInfo( info, version, rev, name, sNum );
    }


    public static String getFirmwareInfo() {
        // prepareBuffer resets only the read index; old bytes stay in the buffer until the native
        // call overwrites them.
        Response response = Response.prepareBuffer();
        int errorCode = getFirmwareInfoN( response.data );
        if ( E_NOERR != errorCode ) {
            throw new UnknownRuntimeException( errorCode );
        }
        // new String(byte[], int, int) decodes with the platform default charset; a buffer with no
        // zero byte yields all 127 bytes.
        return new String( response.data, 0, response.respStrlen() );
    }

    public static String getFirmwareVersion() {
        Response response = Response.prepareBuffer();
        int errorCode = getFirmwareVersionN( response.data );
        if ( E_NOERR != errorCode ) {
            throw new UnknownRuntimeException( errorCode );
        }
        return new String( response.data, 0, response.respStrlen() );
    }
    
    public static String getHardwareRevision() {
        Response response = Response.prepareBuffer();
        int errorCode = getHardwareRevisionN( response.data );
        if ( E_NOERR != errorCode ) {
            throw new UnknownRuntimeException( errorCode );
        }
        return new String( response.data, 0, response.respStrlen() );
    }
    
    public static String getControllerName() {
        Response response = Response.prepareBuffer();
        int errorCode = getControllerNameN( response.data );
        if ( E_NOERR != errorCode ) {
            throw new UnknownRuntimeException( errorCode );
        }
        return new String( response.data, 0, response.respStrlen() );
    }
    
    public static String getSerialNumber() {
        Response response = Response.prepareBuffer();
        int errorCode = getSerialNumberN( response.data );
        if ( E_NOERR != errorCode ) {
            throw new UnknownRuntimeException( errorCode );
        }
        return new String( response.data, 0, response.respStrlen() );
    }

    /** Triggers the reboot of the panel control module */
    public static void rebootController() {
        int errorCode = rebootPanelControllerN();
        if ( E_NOERR != errorCode ) {
            throw new UnknownRuntimeException( errorCode );
        }
    }

    /**
     * Warning - this method will reset all connected modules.
     * Module connection needs to be reestablished
     */
    public static void resetAll() {
        int errorCode = resetAllN();
        if ( E_NOERR != errorCode ) {
            throw new UnknownRuntimeException( errorCode );
        }
    }

    private native static int getFirmwareInfoN ( byte data[] );
    private native static int getFirmwareVersionN ( byte data[] );
    private native static int getHardwareRevisionN ( byte data[] );
    private native static int getControllerNameN ( byte data[] );
    private native static int getSerialNumberN ( byte data[] );
    private native static int rebootPanelControllerN();
    private native static int resetAllN();
}
