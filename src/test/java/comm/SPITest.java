/*
 * Checks the static SPI interface in master mode, where the frames sent come back as frames
 * received. Other checks cover the limits on open() and setTimeout() arguments, the mode and
 * open-state errors, and slave reception through a listener. SPI state is shared by all tests, so
 * each test ends with close().
 */
package comm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.events.EventManagement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import hw.Device;

class SPITest {

    @AfterEach
    void close() {
        // Without this, a test that fails while SPI is open would leave it open for the next test.
        SPI.close();
    }

    @Test
    void framesSentComeBackAsFramesReceived() throws Exception {
        // 1000 is an accepted speed, while 499 is rejected below; 8 is the frame size, and 17 is
        // rejected.
        SPI.open(1000, (byte) 8, (byte) 0, (byte) 0, SPI.MASTER);
        SPI.setTimeout(100);
        assertArrayEquals(new int[] {1, 2, 3}, SPI.transferData(new int[] {1, 2, 3}));
        // Offset 1 and length 1 send only the 5.
        assertArrayEquals(new int[] {5}, SPI.transferData(new int[] {4, 5, 6}, 1, 1));
        assertEquals(1, SPI.writeTXBuffer(7));
        assertEquals(2, SPI.writeTXBuffer(new int[] {8, 9}));
        assertEquals(64, SPI.getBufferCapacity(SPI.TXBUFFER));
        // The buffer holds 64 frames and 7, 8, 9 are queued, so 64 - 3 = 61 are free.
        assertEquals(61, SPI.getFreeBufferCapacity(SPI.TXBUFFER));
        // transferData(2) sends the first two queued frames, and the call without arguments then
        // sends the remaining 9.
        assertArrayEquals(new int[] {7, 8}, SPI.transferData(2));
        assertArrayEquals(new int[] {9}, SPI.transferData());
        SPI.writeTXBuffer(1);
        SPI.clearBuffer(SPI.TXBUFFER);
        assertEquals(64, SPI.getFreeBufferCapacity(SPI.TXBUFFER));
        // After clearBuffer() the buffer is fully free again, and readRXBuffer() returns -1 when
        // no frame is waiting.
        assertEquals(-1, SPI.readRXBuffer());
    }

    @Test
    void argumentsModeAndOpenStateAreChecked() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> SPI.open(499, (byte) 8, (byte) 0, (byte) 0, SPI.MASTER));
        assertThrows(IllegalArgumentException.class, () -> SPI.open(1000, (byte) 17, (byte) 0, (byte) 0, SPI.MASTER));
        assertThrows(IllegalArgumentException.class, () -> SPI.open(1000, (byte) 8, (byte) 2, (byte) 0, SPI.MASTER));
        assertThrows(IllegalArgumentException.class, () -> SPI.open(1000, (byte) 8, (byte) 0, (byte) -1, SPI.MASTER));
        assertThrows(IllegalArgumentException.class, () -> SPI.open(1000, (byte) 8, (byte) 0, (byte) 0, (byte) 3));
        SPI.open(1000, (byte) 8, (byte) 0, (byte) 0, SPI.MASTER);
        // Timeouts of 1 and 100001 fall outside the accepted range; the range check needs SPI to
        // be open, since the same call throws InterfaceNotOpenException once closed.
        assertThrows(IllegalArgumentException.class, () -> SPI.setTimeout(1));
        assertThrows(IllegalArgumentException.class, () -> SPI.setTimeout(100001));
        assertThrows(IllegalArgumentException.class, () -> SPI.clearBuffer((byte) 3));
        // Sending the queue while nothing is queued is a state error, and asking for 1 queued
        // frame at 396 is an argument error.
        assertThrows(CommStateException.class, () -> SPI.transferData());
        assertThrows(IllegalArgumentException.class, () -> SPI.transferData(1));
        // 65 frames exceed the capacity of 64.
        assertThrows(IllegalArgumentException.class, () -> SPI.writeTXBuffer(new int[65]));
        SPI.open(1000, (byte) 8, (byte) 0, (byte) 0, SPI.SLAVE);
        // SPI was reopened as SLAVE without a close in between, and in that mode transferData with
        // data raises WrongCommModeException.
        assertThrows(WrongCommModeException.class, () -> SPI.transferData(new int[] {1}));
        SPI.close();
        assertThrows(InterfaceNotOpenException.class, () -> SPI.writeTXBuffer(1));
        assertThrows(InterfaceNotOpenException.class, () -> SPI.transferData(new int[] {1}));
        assertThrows(InterfaceNotOpenException.class, () -> SPI.readRXBuffer());
        assertThrows(InterfaceNotOpenException.class, () -> SPI.setTimeout(10));
    }

    @Test
    void framesReceivedAsSlaveReachOnReceive() throws Exception {
        SPI.open(1000, (byte) 8, (byte) 0, (byte) 0, SPI.SLAVE);
        List<int[]> received = new CopyOnWriteArrayList<>();
        OnSPIListener listener = new OnSPIListener() {
            public void onReceive(int[] value) {
                received.add(value);
            }
        };
        EventManagement.getSPIEventDispatcher().addListener(listener);
        // Delivers three frames to the slave; onReceive gets them together as one array.
        Device.input("spi 10 20 30");
        Device.await(() -> received.size() == 1);
        assertArrayEquals(new int[] {10, 20, 30}, received.get(0));
        EventManagement.getSPIEventDispatcher().removeListener(listener);
    }
}
