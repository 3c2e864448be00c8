/*
 * Checks I2C against a memory device at 0x50 that treats its first received byte as its read/write
 * pointer, and against 0x51, where nothing answers. Other checks cover argument validation and a
 * slave at 0x42 fed by master traffic through Device.input. The bus timeout and the open state are
 * static, so the tests restore them: the default timeout is set back, and reOpen() is called after
 * close().
 */
package comm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.events.EventManagement;

import org.junit.jupiter.api.Test;

import hw.Device;

class I2CTest {

    @Test
    void bytesWrittenToTheMemoryDeviceReadBack() throws Exception {
        // 400000 is the highest speed accepted, since 400001 is rejected below.
        I2C i2c = new I2C(0x50, 400000);
        // the memory device takes its first byte as its pointer
        i2c.write(new byte[] {0x10, 1, 2, (byte) 0xF0});
        i2c.write(new byte[] {5, 6}, (byte) 0x20);
        i2c.write(new byte[] {7, 8, 9}, (byte) 0x30, 0, 2);
        i2c.write(new byte[] {3, 0x55}, (short) 0x0040, 1, 1);
        i2c.write(new byte[] {4}, (short) 0x0050);
        // With offset 1 and length 1 only 0x10 is sent, which moves the pointer to 0x10 without
        // storing any data.
        i2c.write(new byte[] {0, 0x10}, 1, 1);
        byte[] buf = new byte[4];
        // Reads 3 bytes into buf[1..3] from pointer 0x10, getting 1, 2 and 0xF0; buf[0] is never
        // written and stays 0.
        assertEquals(3, i2c.read(buf, 1, 3));
        assertArrayEquals(new byte[] {0, 1, 2, (byte) 0xF0}, buf);
        i2c.write((byte) 0x12);
        // 0xF0 comes back as the unsigned int 240, not as a negative byte.
        assertEquals(0xF0, i2c.read());
        i2c.write((byte) 0x20);
        assertEquals(5, i2c.read(true));
        byte[] more = new byte[2];
        // The pointer has moved on to 0x21 after the 5 was read, so this gives 6 and then 0 from
        // the unwritten 0x22.
        assertEquals(2, i2c.read(more, false));
        assertArrayEquals(new byte[] {6, 0}, more);
        i2c.write((byte) 0x30);
        // Only 7 and 8 were stored at 0x30, because the write at 259 used length 2.
        assertEquals(2, i2c.read(more, 0, 2, true));
        assertArrayEquals(new byte[] {7, 8}, more);
        i2c.write((byte) 0x40);
        assertEquals(2, i2c.read(more));
        assertArrayEquals(new byte[] {3, 0x55}, more);
        i2c.write((byte) 0x00);
        assertEquals(0x50, i2c.read());
        assertEquals(4, i2c.read());
        assertTrue(i2c.poll());
        assertEquals(I2C.START_CONDITION_TRANSMITTED, i2c.start());
        assertEquals(I2C.REPEATED_START_CONDITION_TRANSMITTED, i2c.reStart());
        i2c.stop();
        // After stop(), the bus state is back to NO_RELEVANT_STATUS_INFORMATION.
        assertEquals(I2C.NO_RELEVANT_STATUS_INFORMATION, I2C.getCurrentState());
    }

    @Test
    void aSilentDeviceOrAClosedBusGivesI2CException() throws Exception {
        I2C silent = new I2C(0x51);
        assertFalse(silent.poll());
        assertThrows(I2CException.class, () -> silent.write((byte) 1));
        assertThrows(I2CException.class, () -> silent.read());
        I2C memory = new I2C(0x50, false);
        // close() is static and closes the bus for every instance; writing through memory fails
        // until reOpen() is called on it.
        I2C.close();
        assertThrows(I2CException.class, () -> memory.write((byte) 0));
        memory.reOpen();
        memory.write((byte) 0);
    }

    @Test
    void badArgumentsThrowAsDocumented() throws Exception {
        // Addresses must be within 0..127, so 128 and -1 are both rejected.
        assertThrows(IllegalArgumentException.class, () -> new I2C(128));
        assertThrows(IllegalArgumentException.class, () -> new I2C(-1));
        assertThrows(IllegalArgumentException.class, () -> new I2C(0x50, 400001));
        assertThrows(IllegalArgumentException.class, () -> I2C.setTimeout(0));
        // The timeout is shared by all I2C objects, so it is put back to the default after the
        // rejected 0.
        I2C.setTimeout(I2C.DEFAULT_TIMEOUT);
        I2C i2c = new I2C(0x50);
        assertThrows(IllegalArgumentException.class, () -> i2c.write(new byte[0]));
        // A negative offset raises IllegalArgumentException, while an in-range offset whose length
        // runs past the array end raises IndexOutOfBoundsException: 1 + 2 > 2 here, and 2 + 3 > 4
        // at 312.
        assertThrows(IllegalArgumentException.class, () -> i2c.read(new byte[2], -1, 1));
        assertThrows(IndexOutOfBoundsException.class, () -> i2c.write(new byte[4], 2, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> i2c.read(new byte[2], 1, 2));
        // the address bytes count with the data in the offset forms
        assertThrows(IndexOutOfBoundsException.class, () -> i2c.write(new byte[3], (byte) 0, 0, 4));
        assertThrows(IndexOutOfBoundsException.class, () -> i2c.write(new byte[3], (short) 0, 1, 4));
    }

    @Test
    void aMasterWritingOrReadingReachesTheSlavesListener() throws Exception {
        I2C slave = new I2C(0x42, true);
        List<byte[]> received = new CopyOnWriteArrayList<>();
        AtomicInteger requests = new AtomicInteger();
        OnI2CListener listener = new OnI2CListener() {
            public void onReceive() throws Exception {
                byte[] buf = new byte[3];
                slave.read(buf);
                received.add(buf);
            }

            public void onRequest() throws Exception {
                slave.write((byte) 9);
                requests.incrementAndGet();
            }
        };
        EventManagement.getI2CEventDispatcher().addListener(listener);
        // Acts as an outside master writing 1, 2, 3 and then reading. The write triggers onReceive
        // and the read triggers onRequest, which answers with 9.
        Device.input("i2c write 1 2 3", "i2c read");
        // Waits up to five seconds for onRequest, which runs after onReceive, so received.get(0)
        // is filled by then.
        Device.await(() -> requests.get() == 1);
        assertArrayEquals(new byte[] {1, 2, 3}, received.get(0));
        assertEquals(I2C.NO_RELEVANT_STATUS_INFORMATION, I2C.getCurrentState());
        // The dispatcher comes from EventManagement and is shared, so the listener is removed to
        // keep it out of other tests.
        EventManagement.getI2CEventDispatcher().removeListener(listener);
    }
}
