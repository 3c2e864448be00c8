package hw;

/**
 * Defines a buffer for each thread in order to use
 * a thread independent return field.<br>
 * To use the response value:<br><br>
 * <code> FunctionParamType param1;<br>
 * FunctionParamType param2;<br>
 * Response response = Response.prepareBuffer();<br>
 * boolean errorOccured = function( param1, param2, response.data );<br>
 * String value = new String( response.data, 0 , response.respStrlen() );
 * </code>
 */
class Response {
    /**
     * One buffer is allocated up front for every possible thread, so threads never share a
     * response buffer.
     */
    private static int MAX_THREADS = Thread.getMaxThreadsCount();

    static Response [] responses = new Response[MAX_THREADS];
    static {
        for (int i=0; i< MAX_THREADS; i++) {
            responses[i] = new Response();
        }
    }

    final static byte MAX_LENGTH = 127;

    /**
     * Retrieves the response buffer of the current thread
     */
    static Response current() {
        // Thread ids are taken as starting at 1, so ids must run from 1 to MAX_THREADS.
        return responses[ Thread.currentThreadId() - 1 ];
    }

    /**
     * Retrieves the buffer of the current thread with its read index reset
     */
    static Response prepareBuffer() {
        // Only the read index is reset. Bytes from an earlier call stay until overwritten.
        Response response = current();
        response.reset();
        return response;
    }

    final byte [] data;
    /**
     * Read position for the get* methods; each read advances it.
     */
    int respIdx;

    Response(){
        data = new byte[ MAX_LENGTH ];
    }

    /**
     * Resets the read index to the beginning of the buffer.
     * The buffer contents are left untouched.
     */
    void reset() {
        respIdx=0;
    }

    /**
     * Clears all data from the current responsebuffer
     */
    void clear() {
        this.respIdx = 0;
        // Leaves respIdx at MAX_LENGTH, so reset() is needed before reading again.
        while ( this.respIdx < MAX_LENGTH ) {
            this.data[this.respIdx] = 0;
            this.respIdx++;
        }
    }

    /**
     * @return the length of the zero-terminated string at the start of the buffer.
     */
    int respStrlen() {
        return this.respStrlenAt( 0, MAX_LENGTH );
    }

    /**
     * @param maxLength maximum length of this method
     * @return the length of the zero-terminated string at the start of the buffer.
     */
    int respStrlen( int maxLength ) {
        return this.respStrlenAt(0, maxLength);
    }

    /**
     * @param strOffset the start offset of the string to be checked
     * @return the length of the zero-terminated string at the given offset.
     */
    int respStrlenAt( int strOffset ) {
        return this.respStrlenAt(strOffset, MAX_LENGTH);
    }

    /**
     * @param strOffset the start offset of the string to be checked
     * @param maxLength maximum length of this method
     * @return the length of the zero-terminated string at the given offset.
     */
    int respStrlenAt(
            int strOffset,
            int maxLength
            ) {
        // correct max length if it reaches past the array end.
        maxLength = Math.min( MAX_LENGTH - strOffset, maxLength );
        int length = 0;
        // Counts up to the first zero byte or maxLength. Without a terminator, a full buffer
        // yields 127.
        for ( ;     length < maxLength &&
                    this.data[strOffset+length] != 0;
                length++ ) { }

            return length;
    }

    void getArr( char [] response, int maxCount ) {
        // Copies min(127, maxCount) entries from respIdx onward and advances it. A null array
        // copies nothing and leaves respIdx unchanged.
        int to = Math.min( MAX_LENGTH, maxCount );
        if ( response != null ) {
            for ( int i=0; i < to; i++, this.respIdx++ ) {
                // Sign-extends: byte 0xE9 becomes char 0xFFE9; getUChar gives 0xE9.
                response[i] = (char)(data[respIdx]);
            }
        }
    }

    /**
     * Helper function returning the integer values stored in each byte of the data
     * buffer from within a loop
     * @param response short[] that receives the values
     */
    void getArr( short [] response, int maxCount ) {
        int to = Math.min( MAX_LENGTH, maxCount );
        if ( response != null ) {
            for ( int i=0; i < to; i++ ) {
                response[i] = this.unsignedByteToShort( this.data[this.respIdx++] );
            }
        }
    }

    void getArr( byte [] response, int maxCount ) {
        int to = Math.min( MAX_LENGTH, maxCount );
        if ( response != null ) {
            for ( int i=0; i < to; i++ ) {
                response[i] = this.data[respIdx++];
            }
        }
    }

    /**
     * Converts the next two UBytes of the response buffer to a signed integer value
     * @return signed 16bit integer value read from the buffer
     * @see getIntFrom2UBytes()
     */
    int getIntFrom2Bytes() {
        int value = this.getIntFrom2UBytes();
        // Bytes 0xFF, 0xFE read as 65534, which returns -2.
        if ( ( value & 0x8000 ) == 0x8000 ) {
            return value - 0x10000;
        }
        else {
            return value;
        }
    }

    /**
     * Converts the next two UBytes from response to unsigned integer
     * @return 16bit integer value read from the buffer
     */
    int getIntFrom2UBytes() {
            // Java evaluates the left operand first, so the first byte read is the high one: 0x12
            // then 0x34 gives 0x1234.
            return ( this.getIntFromUByte() << 8) + this.getIntFromUByte();
    }

    /**
     * Reads next value as an unsigned integer
     * @return next value
     */
    int getIntFromUByte() {
        byte val = this.getByte();
        return this.unsignedByteToInt( val );
    }

    short getShortFromUByte() {
        byte val = this.getByte();
        return this.unsignedByteToShort( val );
    }

    boolean getBoolean() {
        // Only bytes 1..127 read as true; 0x80..0xFF are negative bytes and read as false.
        return this.getByte() > 0;
    }

    char getChar() {
        return (char)this.getByte();
    }

    char getUChar() {
        // Adding 256 maps -128..-1 onto 128..255, so 0xE9 gives char 0xE9.
        int val = this.getByte();
        if ( val < 0 ) {
            val += 256;
        }
        return (char)val;
    }


    /**
     * Reads the next byte of the buffer and advances the read index
     * @return byte
     */
    byte getByte() {
        // Reading past index 126 throws ArrayIndexOutOfBoundsException.
        return this.data[this.respIdx++];
    }

    int unsignedByteToInt( byte val ) {
        return ( val < 0) ? (val + 0x100) : val;
    }

    short unsignedByteToShort( byte val ) {
        return (short) (( val < 0) ? (val + 0x100) : val);
    }

}
