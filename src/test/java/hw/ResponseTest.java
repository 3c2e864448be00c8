/*
 * Checks how Response reads its per-thread data buffer: each getter consumes bytes in order from a
 * read position, prepareBuffer() returns the same object on one thread and resets that position,
 * and the string-length helpers stop at the first zero or at MAX_LENGTH.
 */
package hw;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ResponseTest {

    @Test
    void readsTakeTheBytesInOrderAsDocumented() {
        Response response = Response.prepareBuffer();
        byte[] bytes = {0x12, 0x34, (byte) 0xFF, (byte) 0xFE, (byte) 0xE9, (byte) 0xE9, (byte) 0x80, 0x01};
        System.arraycopy(bytes, 0, response.data, 0, bytes.length);
        assertEquals(0x1234, response.getIntFrom2UBytes());
        // Bytes 0xFF 0xFE as a signed word give -2.
        assertEquals(-2, response.getIntFrom2Bytes());
        assertEquals((char) 0xE9, response.getUChar());
        // The same 0xE9 gives 0x00E9 as an unsigned char and the sign-extended 0xFFE9 as a signed
        // char.
        assertEquals((char) 0xFFE9, response.getChar());
        assertFalse(response.getBoolean());
        // 0x80 reads as false and 0x01 as true.
        assertTrue(response.getBoolean());
        // On the same thread prepareBuffer() returns the same object with its read position back
        // at the start, so the next read gives 0x12 again.
        assertSame(response, Response.prepareBuffer());
        assertEquals(0x12, response.getIntFromUByte());
    }

    @Test
    void stringLengthEndsAtTheFirstZeroOrTheBuffer() {
        Response response = Response.prepareBuffer();
        response.clear();
        response.data[0] = 'a';
        response.data[1] = 'b';
        // With 'a', 'b' and then zeros, the length is 2 from the start and 1 from index 1.
        assertEquals(2, response.respStrlen());
        assertEquals(1, response.respStrlenAt(1));
        assertEquals(1, response.respStrlen(1));
        java.util.Arrays.fill(response.data, (byte) 'x');
        // With no zero byte anywhere, the length stops at MAX_LENGTH.
        assertEquals(Response.MAX_LENGTH, response.respStrlen());
    }

    @Test
    void eachThreadHasItsOwnBuffer() throws Exception {
        Response[] other = new Response[1];
        java.lang.Thread thread = new java.lang.Thread(() -> other[0] = Response.prepareBuffer());
        thread.start();
        thread.join();
        // Another thread gets a different buffer, so threads do not share read positions or data.
        assertNotSame(Response.prepareBuffer(), other[0]);
    }
}
