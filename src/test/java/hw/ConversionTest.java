/*
 * Checks the Conversion byte-order, float and string helpers with fixed values, the rejection of
 * arrays too short for a word or double word, and the rounding of floatToString.
 */
package hw;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConversionTest {

    @Test
    void convertsAsDocumented() {
        assertEquals(254, Conversion.byteToUnsignedInt((byte) 0xFE));
        // Words are read high byte first, 0x12 0x34 → 0x1234, and SWAP_ELEMENTS reverses this to
        // 0x3412.
        assertEquals(0x1234, Conversion.wordToUnsignedInt(new byte[] {0x12, 0x34}));
        assertEquals(0x3412, Conversion.wordToUnsignedInt(new byte[] {0x12, 0x34}, Conversion.SWAP_ELEMENTS));
        // 0xFFFE read as a signed word is -2.
        assertEquals(-2, Conversion.wordToInt(new byte[] {(byte) 0xFF, (byte) 0xFE}));
        // Double words are read low byte first: 78 56 34 12 → 0x12345678.
        assertEquals(0x12345678, Conversion.dwordToInt(new byte[] {0x78, 0x56, 0x34, 0x12}));
        // 1.0f has the bit pattern 0x3F800000, emitted low byte first.
        assertArrayEquals(new byte[] {0, 0, (byte) 0x80, 0x3F}, Conversion.floatToByte(1.0f));
        // Each int contributes only its low byte, so 0x141 gives 'A', and the 0 ends the string
        // before 'C'.
        assertEquals("AB", Conversion.intArrToString(new int[] {0x141, 'B', 0, 'C'}));
        assertArrayEquals(new int[] {'b', 'c'}, Conversion.stringToIntArr("abc", 1));
        // 1.0625 rounded to 3 digits rounds its last 5 up, giving 1.063.
        assertEquals("1.063", Conversion.floatToString(1.0625f, 3));
    }

    @Test
    void shortArraysThrow() {
        assertThrows(IllegalArgumentException.class, () -> Conversion.wordToUnsignedInt(new byte[1]));
        assertThrows(IllegalArgumentException.class, () -> Conversion.wordToInt(new byte[1]));
        assertThrows(IllegalArgumentException.class, () -> Conversion.dwordToInt(new byte[3]));
    }

    @Test
    void floatToStringRoundsToTheNearest() {
        assertEquals("1.1", Conversion.floatToString(1.1f, 1));
        assertEquals("3.14", Conversion.floatToString(3.14f, 2));
        assertEquals("2.0", Conversion.floatToString(1.99f, 1));
        assertEquals("-2.0", Conversion.floatToString(-1.99f, 1));
        assertEquals("-0.5", Conversion.floatToString(-0.5f, 1));
        // 1.05f is stored just below 1.05, yet the result is still "1.05".
        assertEquals("1.05", Conversion.floatToString(1.05f, 2));
        assertEquals("2", Conversion.floatToString(2.7f, 0));
        // 0 digits gives no decimal point ("2" from 2.7), and a negative digit count gives an
        // empty string.
        assertEquals("", Conversion.floatToString(1f, -1));
    }
}
