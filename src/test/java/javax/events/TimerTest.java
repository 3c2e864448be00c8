/*
 * Checks timer handlers: a one-shot fires once after its delay, a periodic one repeats until
 * disabled, and enable() resumes it without another start().
 */
package javax.events;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import hw.Device;

class TimerTest {

    @Test
    void oneShotRunsOncePeriodicUntilDisabledAndEnableGoesOn() throws Exception {
        Timer timer = EventManagement.getTimerEvent();
        AtomicInteger shots = new AtomicInteger();
        AtomicInteger ticks = new AtomicInteger();
        long[] shotAt = new long[1];
        OneShotTimerHandler once = new OneShotTimerHandler() {
            public void handleAsyncEvent() {
                shotAt[0] = System.nanoTime();
                shots.incrementAndGet();
            }
        };
        PeriodicTimerHandler periodic = new PeriodicTimerHandler() {
            public void handleAsyncEvent() {
                // Disables itself from inside its own handler on the third tick.
                if (ticks.incrementAndGet() == 3) {
                    timer.disable(this);
                }
            }
        };
        timer.addHandler(once);
        timer.addHandler(periodic);
        long start = System.nanoTime();
        // Delays are in milliseconds: 40 is checked below as at least 40_000_000 ns, and three 10
        // ms periods give the 30 ms bound.
        timer.start(once, 40);
        timer.start(periodic, 10);
        Device.await(() -> ticks.get() == 3 && shots.get() == 1);
        assertTrue(shotAt[0] - start >= 40_000_000L);
        assertTrue(System.nanoTime() - start >= 30_000_000L);
        // After 100 ms more neither count may have grown.
        java.lang.Thread.sleep(100);
        assertEquals(3, ticks.get());
        assertEquals(1, shots.get());
        timer.enable(periodic);
        Device.await(() -> ticks.get() >= 5);
        // Disable and remove both handlers so the timer keeps none of this test's handlers.
        timer.disable(periodic);
        timer.removeHandler(once);
        timer.removeHandler(periodic);
    }
}
