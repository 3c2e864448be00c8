/*
 * Checks UART ports 0 and 1. Bytes written to a port come back in its receive buffer, so they can
 * be read back, counted against the buffer capacity and seen by listeners. The open helper clears
 * the receive buffer so that bytes left over from earlier tests do not show up.
 */
package comm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.events.EventManagement;

import org.junit.jupiter.api.Test;

import hw.Device;

class UARTTest {

    static UART open(int port) throws Exception {
        UART uart = new UART(port);
        // Opens at 115200 baud, even parity, 8 data bits and 2 stop bits.
        assertTrue(uart.open(UART.baud_115200, UART.PAR_EVEN, UART.BITS_8, UART.STOP_2));
        uart.clearBuffer();
        return uart;
    }

    @Test
    void bytesWrittenComeBackOnThePort() throws Exception {
        UART uart = open(UART.UART1);
        assertEquals(2, uart.write("hi"));
        assertEquals(1, uart.write((byte) 0xFF));
        assertEquals(2, uart.write(new byte[] {(byte) 0x80, 2}));
        assertEquals(256, uart.getBufferCapacity(UART.RXBUFFER));
        // 2 + 1 + 2 = 5 bytes have come back into the 256-byte buffer, leaving 251 free.
        assertEquals(251, uart.getFreeBufferCapacity(UART.RXBUFFER));
        byte[] buf = new byte[2];
        assertEquals(2, uart.read(buf));
        assertEquals(2, uart.getNumberOfBytesRead());
        assertEquals("hi", new String(buf));
        // read() returns each byte as unsigned: 0xFF gives 255 and 0x80 gives 128, and -1 at 461
        // means the buffer is empty.
        assertEquals(255, uart.read());
        assertEquals(128, uart.read());
        assertEquals(2, uart.read());
        assertEquals(-1, uart.read());
        uart.close();
    }

    @Test
    void overflowAndBadArgumentsThrow() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> new UART(2));
        UART uart = new UART(UART.UART1);
        assertThrows(IllegalArgumentException.class, () -> uart.open(1000, UART.PAR_NONE, UART.BITS_8, UART.STOP_1));
        assertThrows(IllegalArgumentException.class, () -> uart.open(UART.baud_300, 0x10, UART.BITS_8, UART.STOP_1));
        assertThrows(IllegalArgumentException.class, () -> uart.open(UART.baud_300, UART.PAR_NONE, 4, UART.STOP_1));
        assertThrows(IllegalArgumentException.class, () -> uart.open(UART.baud_300, UART.PAR_NONE, UART.BITS_8, 1));
        assertThrows(InterfaceNotOpenException.class, () -> uart.read());
        assertThrows(InterfaceNotOpenException.class, () -> uart.write("x"));
        // Here a second UART object opens port 1, and from then on the never-opened uart works.
        // The open state therefore belongs to the port, not to the object.
        open(UART.UART1);
        assertThrows(IllegalArgumentException.class, () -> uart.getBufferCapacity((byte) 3));
        // 1 + 2 runs past the end of the 2-byte array.
        assertThrows(IndexOutOfBoundsException.class, () -> uart.write(new byte[2], 1, 2));
        uart.write(new byte[300]);
        assertThrows(CommStateException.class, () -> uart.read(new byte[10]));
        // 300 bytes sent into a 256-byte receive buffer override 300 - 256 = 44, and reading after
        // that overflow raises CommStateException.
        assertEquals(44, uart.getNumberOfOverriddenBytes());
        uart.close();
    }

    @Test
    void bytesReceivedOnEitherPortReachOnReceive() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        OnUARTListener listener = new OnUARTListener() {
            public void onReceive(int port, byte[] buffer) {
                received.add(port + ":" + new String(buffer));
            }
        };
        CommEventDispatcher uartEvents = EventManagement.getUARTEventDispatcher();
        uartEvents.addListener(listener);
        // Adding the same listener a second time is ignored, so the count stays 1.
        uartEvents.addListener(listener);
        assertEquals(1, uartEvents.getListenerCount());
        UART port0 = open(UART.UART0);
        UART port1 = open(UART.UART1);
        port0.write("abc");
        port1.write("xy");
        Device.await(() -> received.size() == 2);
        // The two ports may report in either order, so the check uses containsAll rather than a
        // fixed list.
        assertTrue(received.containsAll(List.of("0:abc", "1:xy")), received.toString());
        uartEvents.removeAllListeners();
        port0.close();
        port1.close();
    }
}
