package hw;

public class Conversion {
    /**
     * Contains basic array conversions used to convert byte arrays to
     * Java types.<br>
     * This class provides convenient casts of C types to Java.<br>
     */

    private Conversion() {
        // prevent class from getting instantiated
    };
    
    /**
     * Constants used that indicate that bytes should be arranged
     * in reversed byte order
     */
    public static boolean SWAP_ELEMENTS = true;
    public static boolean DONT_SWAP_ELEMENTS = false;

    /**
     * Utility function that converts a byte value into its unsigned integer representation
     * @param value Original signed byte value
     * @return int Unsigned integer representation
     */
    public static int byteToUnsignedInt( byte value ) {
        // Maps -128..-1 onto 128..255, e.g. (byte)0xFE (-2) becomes 254.
        return ( (value < 0) ? (value + 0x100) : value );
    }


    /**
     * Converts two bytes of an array to an integer. Since the Java byte
     * type does not store values up to 255 but rather between -128..127
     * this function takes care of that "negative" values will be converted
     * as if they're storing unsigned values!
     * @param word The value that should be converted (two bytes required)
     * @return int Representation of byte array as an integer
     * @exception IllegalArgumentException Thrown if array contains less than two elements
     */
    public static int wordToUnsignedInt( byte word[] ) throws IllegalArgumentException {
        return wordToUnsignedInt( word, DONT_SWAP_ELEMENTS);
    }

    /**
     * Only the first two bytes are read; extra elements are ignored.
     */
    public static int wordToUnsignedInt( byte word[], boolean swapElements ) throws IllegalArgumentException {
        if ( word.length < 2 ) {
            throw new IllegalArgumentException("array too small");
        }
        if( swapElements ) {
            // Swapped means word[1] is the high byte: {0x12, 0x34} gives 0x3412.
            return ( (byteToUnsignedInt(word[1]) << 8) + byteToUnsignedInt(word[0]) );
        }
        // Default order has word[0] as the high byte: {0x12, 0x34} gives 0x1234 (4660).
        return ( (byteToUnsignedInt(word[0]) << 8) + byteToUnsignedInt(word[1]) );

    }

    /**
     * Creates a signed int from 4 bytes
     * @param dword The dword to be converted to an integer
     * @return int Representation of the dword
     * @exception IllegalArgumentException If the size of a given byte[] differs from required size
     */
    public static int dwordToInt( byte dword[] ) throws IllegalArgumentException {
        // Byte order here is the reverse of the default in wordToUnsignedInt: dword[0] is the
        // least significant byte.
        if ( dword.length != 4 ) {
            throw new IllegalArgumentException("wrong array size");
        }
        int result = 0x00;
        result |= byteToUnsignedInt( dword[0] );
        result |= byteToUnsignedInt( dword[1] ) << 8;
        result |= byteToUnsignedInt( dword[2] ) << 16;
        // The top byte lands in the sign bit. {0x78,0x56,0x34,0x12} gives 0x12345678; a top byte
        // of 0x80 or more gives a negative int.
        result |= byteToUnsignedInt( dword[3] ) << 24;
        return result;
    }

    /**
     * Converts a word stored in a given 2-byte long array to
     * a signed integer value.
     * @param word Array containing signed bytes representing a word
     * @return int Signed integer value (-32768...32767)
     * @exception IllegalArgumentException Thrown if array contains less than two bytes
     * @see wordToUnsignedInt
     */
    public static int wordToInt( byte word[] ) throws IllegalArgumentException {
        if ( word.length < 2 ) {
            throw new IllegalArgumentException("array too small");
        }
        int result = wordToUnsignedInt( word );
        // Bit 15 set means negative in two's complement: {0xFF, 0xFE} reads as 65534 and returns
        // 65534 - 65536 = -2.
        if ( (result & 0x8000) == 0x8000 ) {
            // negative value
            return (result-65536);
        }
        else {
            return result;
        }
    }

    /**
     * Casts the given Java boolean to C style byte
     * @param value The value to be converted
     * @return byte 1 for true, 0 for false
     */
    public static byte boolToByte( boolean value ) {
        return ( value ) ? ((byte)0x01) : ((byte)0x00);
    }

    public static byte[] floatToByte( float value ) {
        // Raw IEEE-754 bits, written least significant byte first: 1.0f (0x3F800000) becomes
        // {0x00, 0x00, 0x80, 0x3F}.
        int outcome = Float.floatToIntBits( value );
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (outcome & 0xFF);
        bytes[1] = (byte) ((outcome >> 8) & 0xFF);
        bytes[2] = (byte) ((outcome >> 16) & 0xFF);
        bytes[3] = (byte) ((outcome >> 24) & 0xFF);
        return bytes;
    }
    

    /**
     * Utility function that converts a byte value into its unsigned short representation
     * @param value Original signed byte value
     * @return short Unsigned representation
     */
    public static short byteToUnsignedShort( byte value ) {
        return (short) ( (value < 0) ? (value + 0x100) : value );
    }

    public static String intArrToString( int [] intArr ) {
        return intArrToString( intArr, 0 );
    }

    /**
     * Converts an array of integers to a string
     * @param intArr Integer array to be converted
     * @param offset Position to start converting from
     * @return The converted string, ending at the first zero element
     */
    public static String intArrToString( int[] intArr, int offset ) throws ArrayIndexOutOfBoundsException {
        if ( offset < 0 && offset > intArr.length ) {
            throw new ArrayIndexOutOfBoundsException();
        }
        String str = "";
        // Stops at the first zero element or at the array end, so an offset at or past the end
        // gives "". Each element keeps only its low 8 bits, so 0x141 becomes 'A'.
        for ( int i = offset;   i < intArr.length && intArr[i] != 0;     i++ ) {
            str += (char)(intArr[i] & 0xFF);
        }
        return str;
    }

    public static int[] stringToIntArr ( String str ) {
        // One element per UTF-16 char, with no zero terminator appended.
        int intArr[] = new int[ str.length() ];
        for (int i = 0; i < str.length(); i++) {
            intArr[i] = str.charAt(i);
        }
        return intArr;
    }
    
    public static int[] stringToIntArr ( String str, int offset) {
        int len = str.length();
        // An offset equal to the length gives an empty array. A larger offset gives a negative
        // size and throws.
        int intArr[] = new int[ len - offset ];
        for (int i = offset; i < len ; i++) {
            intArr[i - offset] = str.charAt( i );
        }
        return intArr;
    }

    /**
     * Converts a float value to a human readable format with a maximum of decimalPlaces decimal places.
     * @param value The float value to be converted
     * @param decimalPlaces Indicates the maximum number of decimal places of the converted value.
     * @return The converted value as a string.
     */
    public static String floatToString( float value, int decimalPlaces ) {
        // Values outside the int range, or a negative decimalPlaces, give an empty string instead
        // of a number.
        if ( value > Integer.MAX_VALUE |
             value < -Integer.MAX_VALUE  |
             decimalPlaces < 0 ) {
            return "";
        }
        String result = "", negFlag = "";
        // The cast truncates toward zero, so -2.7 gives -2 and the sign is kept here.
        int intPart = (int)value;
        // The fraction is scaled by 10^decimalPlaces and rounded to the nearest. For 1.0625 with
        // 3 places, 62.5 becomes 63 and the result is "1.063"; 1.1 with 1 place gives "1.1".
        int fpPart = (int) Math.round(Math.abs(( value - intPart ) * Math.pow( 10, decimalPlaces)));
        // A fraction that rounds up to a whole one is carried: 1.99 with 1 place gives "2.0".
        if ( decimalPlaces > 0 && fpPart >= Math.pow( 10, decimalPlaces ) ) {
            fpPart = 0;
            intPart += ( value < 0 ) ? -1 : 1;
        }
        // For values between -1 and 0, intPart is 0 and loses the sign, so "-" is added back. -0.5
        // with 1 place gives "-0.5".
        if ( value < 0 && intPart == 0) {
            if ( fpPart > 0) {
                 negFlag = "-";
            }
        }
        result = "" + fpPart;
        // Pads the fraction to the requested width, so 63 with 4 places becomes "0063".
        if ( result.length() < decimalPlaces ) {
            for (int i=result.length(); i < decimalPlaces; i++) {
                // leading zeros of the fractional part
                result = "0" + result;
            }
        }
        // With 0 places only the truncated integer part is returned: 2.7 gives "2".
        if ( decimalPlaces > 0) {
            result = negFlag + intPart + "." + result;
        }
        else {
            result = negFlag + intPart;
        }
        return result;
    }
}
