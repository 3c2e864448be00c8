package hw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConsoleTest {

    /** Runs in a child JVM, with the console on its standard input and output. */
    public static void main(String[] args) {
        Console.print("a");
        Console.putch('b');
        Console.println("c");
        Console.println("[" + Console.getKeys() + "]");
        Console.println("[" + Console.getKeys() + "]");
    }

    @Test
    void textReachesTheTerminalAndGetKeysEditsTheLine() throws Exception {
        // backspace removes y; on an empty line it is ignored, and Esc gives null
        String[] run = Device.runJvm(ConsoleTest.class, "xy\bz\n\b\bq\033");
        assertEquals("abc\n[xz]\n[null]\n", run[1]);
    }
}
