/*
 * Line-oriented text I/O on top of native character primitives: println writes a string followed
 * by the line separator, and getKeys polls keyAvail and getKey to build one edited line of input,
 * yielding the thread between polls.
 */
package hw;

public class Console {
    /**
     * Falls back to CR LF when the line.separator property is unset.
     */
    private static String lineSep = System.getProperty("line.separator", "\r\n");
    public static final char CR = '\r';
    public static final char LF = '\n';
    public static final char BS = '\b';    
    public static final char TAB = '\t';
    public static final char ESC = '\033';

    /* Console is non-instantiable */
    private Console() {}

    public native static char getKey();
    public native static void putch( char c );
    public native static void print( String s );

    public static synchronized void println( String s ) {
        print( s );
        print( lineSep );
    }

    public static synchronized String getKeys() {
        StringBuffer sb = new StringBuffer();
        while(true) {
            if ( keyAvail() ) {
                char c = getKey();
                if ( c == ESC ) {
                    return null;
                }
                if ( c == CR ) {
                    return sb.toString();
                }
                // Backspace drops the last buffered char and does nothing on an empty buffer; ESC
                // abandons the line with null, and CR ends it without being stored. Typing a, b,
                // BS, c, CR returns "ac".
                if ( c == BS ) {
                    if ( sb.length() > 0 ) {
                        sb.setLength( sb.length() - 1 );
                    }
                }
                else {
                    sb.append( c );
                }
            }
            Thread.yield();
        }
    }

    public native static boolean keyAvail();
}
