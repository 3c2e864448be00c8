/*
 * Checks that DeviceInfo carries the same strings as the single General getters, with the
 * controller name being the host name. It runs rebootController() in a child JVM to see the
 * program end there, and checks that resetAll() closes open UART and USB interfaces.
 */
package hw;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import comm.CommStateException;
import comm.InterfaceNotOpenException;
import comm.UART;
import comm.USB;

class GeneralTest {

    /** Runs in a child JVM: the controller reboots and does not come back. */
    public static void main(String[] args) {
        Console.println("before");
        // Nothing after this line runs, so "after" must never reach the output.
        General.rebootController();
        Console.println("after");
    }

    @Test
    void deviceInfoHoldsTheDevicesStrings() throws Exception {
        DeviceInfo info = General.getDeviceInfo();
        assertEquals(General.getFirmwareInfo(), info.getFirmwareInfo());
        assertEquals(General.getFirmwareVersion(), info.getFirmwareVersion());
        assertEquals(General.getHardwareRevision(), info.getHardwareRevision());
        assertEquals(General.getSerialNumber(), info.getSerialNumber());
        // The controller name is expected to match the Linux host name read from /proc.
        assertEquals(Files.readString(Paths.get("/proc/sys/kernel/hostname")).trim(), info.getControllerName());
        assertFalse(info.getFirmwareInfo().isEmpty());
    }

    @Test
    void rebootEndsTheProgram() throws Exception {
        String[] run = Device.runJvm(GeneralTest.class, "");
        // The child exits with 0, its stdout holds only "before", and "panel: reboot" appears on
        // stderr.
        assertEquals("0", run[0]);
        assertEquals("before\n", run[1]);
        assertTrue(run[2].contains("panel: reboot"));
    }

    @Test
    void resetAllClosesEveryInterface() throws Exception {
        UART uart = new UART(UART.UART1);
        uart.open(UART.baud_9600, UART.PAR_NONE, UART.BITS_8, UART.STOP_1);
        uart.write("x");
        USB usb = USB.getInstance();
        usb.open();
        General.resetAll();
        // After resetAll() the closed UART reports InterfaceNotOpenException while USB reports
        // CommStateException. Reopening works, and the "x" written before the reset is gone, so
        // read() gives -1.
        assertThrows(InterfaceNotOpenException.class, () -> uart.read());
        assertThrows(CommStateException.class, () -> usb.write("x"));
        assertTrue(uart.open(UART.baud_9600, UART.PAR_NONE, UART.BITS_8, UART.STOP_1));
        assertEquals(-1, uart.read());
        uart.close();
        usb.close();
    }
}
