/*
 * Checks the single USB instance. Written bytes come back for reading and to the receive listener;
 * the checks also cover the exception types for null, out-of-range and oversized arguments. The
 * instance is shared, so each test closes it at the end.
 */
package comm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.events.EventManagement;

import org.junit.jupiter.api.Test;

import hw.Device;

class USBTest {

    @Test
    void bytesWrittenComeBack() throws Exception {
        Comm usb = USB.getInstance();
        assertTrue(usb.open());
        assertEquals(5, usb.write("hello"));
        assertTrue(USB.getInstance().isWriteDone());
        // The 5 bytes written are already counted as received data.
        assertEquals(5, usb.getReceiveDataSize());
        byte[] buf = new byte[5];
        assertEquals(5, usb.read(buf));
        assertEquals("hello", new String(buf));
        usb.write((byte) 0xF0);
        usb.write(new byte[] {0});
        // 0xF0 is read back as the unsigned 240, and -1 at 537 means nothing is left.
        assertEquals(240, usb.read());
        assertEquals(0, usb.read());
        assertEquals(-1, usb.read());
        usb.close();
        // the open check comes before the argument checks
        assertThrows(InterfaceNotOpenException.class, () -> usb.read(null, 0, 1));
        assertThrows(InterfaceNotOpenException.class, () -> usb.write("x"));
    }

    @Test
    void badArgumentsAndOverflowThrow() throws Exception {
        Comm usb = USB.getInstance();
        usb.open();
        // Unlike UART, USB reports bad ranges with ArrayIndexOutOfBoundsException and a null
        // buffer with NullPointerException.
        assertThrows(NullPointerException.class, () -> usb.read(null));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> usb.read(new byte[2], 1, 2));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> usb.write(new byte[2], -1, 1));
        // 513 bytes in one write cause CommStateException.
        assertThrows(CommStateException.class, () -> usb.write(new byte[513]));
        usb.close();
    }

    @Test
    void bytesReceivedReachOnReceive() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        OnUSBListener listener = new OnUSBListener() {
            public void onReceive(byte[] value) {
                received.add(new String(value));
            }
        };
        EventManagement.getUSBEventDispatcher().addListener(listener);
        Comm usb = USB.getInstance();
        usb.open();
        usb.write("ping");
        Device.await(() -> received.size() == 1);
        // The written string arrives as one array in one onReceive call.
        assertEquals("ping", received.get(0));
        EventManagement.getUSBEventDispatcher().removeListener(listener);
        usb.close();
    }
}
