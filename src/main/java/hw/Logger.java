package hw;

/**
 * Levels are ordered ERROR(1) < WARN(2) < DEBUG(3). A message is printed when LOG_LEVEL is at
 * least its level.
 */
public final class Logger {
    public final static int DEBUG = 3;
    public final static int WARN = 2;
    public final static int ERROR = 1;
    public final static int NO_LOGGING = 0;

    private Logger() {
        // non-instantiable utility class
    }
    
    /**
     * Defines the log level of log messages.
     * Depending on the levels defined in this class you will
     * get only messages with the same log level or you won't
     * receive log messages at all.
     *
     * Following log level are defined in this class:<br>
     * <ul>
     * <li>Logger.DEBUG - debugging information (error/warning/info messages)</li>
     * <li>Logger.WARN - warnings/unhandled exceptions</li>
     * <li>Logger.ERROR - error information only</li>
     * <li>Logger.NO_LOGGING - turns logging off</li>
     * </ul>
     */
    public static int LOG_LEVEL = DEBUG;

    public static void d( String msg ) {
        // Debug output appears only when LOG_LEVEL is exactly DEBUG.
        if ( LOG_LEVEL < DEBUG ) {
            return;
        }
        log( "[DEBUG]: " + msg );
    }

    public static void e( String msg ) {
        if ( LOG_LEVEL < ERROR) {
            return;
        }
        log( "[ERROR]: " + msg );
    }

    public static void w( String msg ) {
        if ( LOG_LEVEL < WARN) {
            return;
        }
        log( "[WARNING]: " + msg );
    }

    public static void log( String msg ) {
        // log() ignores the level except NO_LOGGING (0), which silences everything.
        if (Logger.LOG_LEVEL == NO_LOGGING) {
            return;
        }
        Console.println( msg );
    }


}
