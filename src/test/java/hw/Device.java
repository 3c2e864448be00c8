package hw;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.function.BooleanSupplier;

import javax.events.EventManagement;

/**
 * Test helper: drives the device stand-in through its input file, with the event thread started.
 */
public final class Device {

    static {
        EventManagement.start();
    }

    private Device() {
    }

    /** Appends lines to the stand-in's input file, as a person at the panel would act. */
    public static void input(String... lines) throws Exception {
        Path file = Paths.get(System.getenv("PANEL_INPUT"));
        Files.writeString(file, String.join("\n", lines) + "\n", StandardOpenOption.APPEND);
    }

    /** Waits at most five seconds for the condition. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            java.lang.Thread.sleep(2);
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    /** Runs the main() of a class in a child JVM with the stand-in loaded: exit code, stdout, stderr. */
    public static String[] runJvm(Class<?> main, String stdin) throws Exception {
        Path out = Files.createTempFile("panel", ".out");
        Path err = Files.createTempFile("panel", ".err");
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-agentpath:" + Paths.get("target", "libpanel.so").toAbsolutePath(),
                "-cp", System.getProperty("java.class.path"), main.getName())
                .redirectOutput(out.toFile()).redirectError(err.toFile()).start();
        p.getOutputStream().write(stdin.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        if (!p.waitFor(30, java.util.concurrent.TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        return new String[] {String.valueOf(p.waitFor()), Files.readString(out), Files.readString(err)};
    }
}
