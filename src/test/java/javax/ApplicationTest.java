/*
 * Checks Application.run(): a key injected during one update reaches the keyboard listener before
 * a later update, the loop ends at requestShutdown(), and both run() and requestShutdown() throw
 * MainThreadException when called off the main thread.
 */
package javax;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.events.EventManagement;

import org.junit.jupiter.api.Test;

import hw.Device;
import hw.KeyboardEventDispatcher;
import hw.OnKeyboardListener;

class ApplicationTest {

    @Test
    void runHandsKeysToTheListenersBeforeEachUpdateUntilShutdown() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        // Five-second deadline (5_000_000_000 ns) so the loop still shuts down if the key never
        // arrives.
        long end = System.nanoTime() + 5_000_000_000L;
        Application app = new Application() {
            public void onUpdate() {
                // The log is empty only on the first update, so the key is injected exactly once.
                if (log.isEmpty()) {
                    try {
                        Device.input("key q");
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
                log.add("update");
                // The update that finds "up q" requests shutdown and is the last one, which makes
                // "up q" then "update" the final two entries.
                if (log.contains("up q") || System.nanoTime() > end) {
                    try {
                        requestShutdown();
                    } catch (MainThreadException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        };
        OnKeyboardListener keys = new OnKeyboardListener() {
            public void onKeyDown(char keyChar) {
                log.add("key " + keyChar);
            }

            public void onKeyUp(char keyChar) {
                log.add("up " + keyChar);
            }
        };
        KeyboardEventDispatcher keyboard = EventManagement.getKeyboardEventDispatcher();
        keyboard.addListener(keys);
        app.run();
        keyboard.removeListener(keys);
        assertEquals("update", log.get(0));
        assertEquals(List.of("up q", "update"), log.subList(log.size() - 2, log.size()));
        assertTrue(log.indexOf("key q") < log.indexOf("up q"));
    }

    @Test
    void onlyTheMainThreadMayRunOrShutDown() throws Exception {
        // One-element array so the anonymous class can count updates through a captured reference.
        int[] updates = new int[1];
        Application app = new Application() {
            public void onUpdate() {
                updates[0]++;
            }
        };
        // Holds what the other thread caught; the join() below makes its writes visible before the
        // checks.
        Exception[] thrown = new Exception[2];
        java.lang.Thread other = new java.lang.Thread(() -> {
            thrown[0] = assertThrows(MainThreadException.class, app::run);
            thrown[1] = assertThrows(MainThreadException.class, app::requestShutdown);
        });
        other.start();
        other.join();
        assertNotNull(thrown[0]);
        assertNotNull(thrown[1]);
        // a shutdown requested before run() makes it return at once
        app.requestShutdown();
        app.run();
        // Zero, because the shutdown requested earlier made run() return before any update.
        assertEquals(0, updates[0]);
    }
}
