/*
 * Runs Logger at three levels in a child JVM and compares its stdout: messages at or above the set
 * severity are printed with their tag, log() prints untagged, and NO_LOGGING silences everything.
 */
package hw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LoggerTest {

    /** Runs in a child JVM, where the log goes to the console. */
    public static void main(String[] args) {
        Logger.LOG_LEVEL = Logger.WARN;
        Logger.d("d1");
        Logger.w("w1");
        Logger.e("e1");
        Logger.log("l1");
        Logger.LOG_LEVEL = Logger.NO_LOGGING;
        Logger.e("e2");
        Logger.log("l2");
        Logger.LOG_LEVEL = Logger.DEBUG;
        Logger.d("d3");
    }

    @Test
    void messagesAtOrBelowTheLevelArePrintedWithTheirTag() throws Exception {
        String[] run = Device.runJvm(LoggerTest.class, "");
        // At WARN d1 is dropped, while w1 and e1 carry tags and l1 has none; under NO_LOGGING, e2
        // and l2 are both dropped; DEBUG lets d3 through.
        assertEquals("[WARNING]: w1\n[ERROR]: e1\nl1\n[DEBUG]: d3\n", run[1]);
    }
}
