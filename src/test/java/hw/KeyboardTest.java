/*
 * Checks that the keyboard dispatcher ignores duplicate listeners and delivers each key as a down
 * and then an up event to every listener. Callbacks run on whichever thread calls processEvents(),
 * which here is the test thread itself.
 */
package hw;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.events.EventManagement;

import org.junit.jupiter.api.Test;

class KeyboardTest {

    /**
     * Each entry records the event, the key and the name of the calling thread, so the test can
     * tell which thread ran the callback.
     */
    static OnKeyboardListener recorder(List<String> log) {
        return new OnKeyboardListener() {
            public void onKeyDown(char keyChar) {
                log.add("down " + keyChar + " " + java.lang.Thread.currentThread().getName());
            }

            public void onKeyUp(char keyChar) {
                log.add("up " + keyChar + " " + java.lang.Thread.currentThread().getName());
            }
        };
    }

    @Test
    void keysReachEveryListenerOnTheProcessingThread() throws Exception {
        KeyboardEventDispatcher keyboard = EventManagement.getKeyboardEventDispatcher();
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        OnKeyboardListener listener = recorder(first);
        keyboard.addListener(listener);
        keyboard.addListener(recorder(second));
        keyboard.addListener(listener);
        // listener was added twice but counts once, so there are 2 listeners.
        assertEquals(2, keyboard.getListenerCount());
        Device.input("key k", "key m");
        Device.await(() -> {
            // processEvents() is called inside the wait condition, so the callbacks run on the
            // test thread, which is why every entry ends with its name.
            keyboard.processEvents();
            return second.size() == 4;
        });
        String me = java.lang.Thread.currentThread().getName();
        // Two keys give four entries, down then up for each, and both listeners see the same
        // sequence.
        assertEquals(List.of("down k " + me, "up k " + me, "down m " + me, "up m " + me), second);
        assertEquals(second, first);
        keyboard.removeListener(listener);
        assertEquals(1, keyboard.getListenerCount());
        keyboard.removeAllListeners();
        assertEquals(0, keyboard.getListenerCount());
    }
}
