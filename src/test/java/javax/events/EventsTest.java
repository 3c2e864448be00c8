/*
 * Checks that dispatchers receive device input only while EventManagement is started, with
 * repeated start() and stop() calls harmless, and that AsyncEvent and Events refuse handlers and
 * indices beyond their fixed tables.
 */
package javax.events;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import hw.Device;
import hw.OnRotaryEncoderListener;
import hw.RotaryEncoderEventDispatcher;

class EventsTest {

    static AsyncEventHandler recorder(List<String> log, String name) {
        return new AsyncEventHandler() {
            public void handleAsyncEvent() {
                log.add(name);
            }
        };
    }

    @Test
    void eventsReachTheirSourcesOnlyWhileStarted() throws Exception {
        List<Byte> values = new CopyOnWriteArrayList<>();
        OnRotaryEncoderListener listener = values::add;
        RotaryEncoderEventDispatcher encoder = EventManagement.getRotaryEncoderEventDispatcher();
        encoder.addListener(listener);
        EventManagement.start();
        EventManagement.start();
        Device.input("rotary 7");
        Device.await(() -> values.size() == 1);
        EventManagement.stop();
        EventManagement.stop();
        // Input given while stopped is not delivered within 100 ms but arrives after the restart
        // below, so it is held rather than dropped.
        Device.input("rotary 8");
        java.lang.Thread.sleep(100);
        assertEquals(List.of((byte) 7), values);
        EventManagement.start();
        Device.await(() -> values.size() == 2);
        assertEquals(List.of((byte) 7, (byte) 8), values);
        encoder.removeListener(listener);
    }

    @Test
    void handlerTableHasFixedSlots() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        AsyncEventHandler a = recorder(log, "a");
        AsyncEventHandler b = recorder(log, "b");
        // Two handler slots; addHandler returns the slot index and the same handler may fill both,
        // so fire() runs it twice.
        AsyncEvent event = new AsyncEvent(2);
        assertEquals(0, event.addHandler(a));
        assertEquals(1, event.addHandler(a));
        assertThrows(HandlerLimitException.class, () -> event.addHandler(b));
        assertSame(a, event.getHandler(1));
        // Index 2 is past the last slot and yields null rather than an exception.
        assertNull(event.getHandler(2));
        event.fire();
        assertEquals(List.of("a", "a"), log);
        // Removing a clears both of its slots, so the next fire() logs nothing.
        event.removeHandler(a);
        assertFalse(event.handledBy(a));
        event.fire();
        assertEquals(2, log.size());
        event.addHandler(a);
        event.addHandler(a);
        // After setHandler, b is the only handler: the fire() below logs a single "b".
        event.setHandler(b);
        assertTrue(event.handledBy(b));
        assertFalse(event.handledBy(a));
        event.fire();
        assertEquals(List.of("a", "a", "b"), log);
        // The no-argument constructor gives a single slot.
        AsyncEvent single = new AsyncEvent();
        single.addHandler(a);
        assertThrows(HandlerLimitException.class, () -> single.addHandler(b));
    }

    @Test
    void eventTableRefusesIndicesOutsideIt() {
        Events events = new Events();
        // MAX_EVENTS is one past the last valid index; -1 is refused as well.
        assertThrows(EventLimitException.class, () -> events.addEvent(new AsyncEvent(), Events.MAX_EVENTS));
        assertThrows(EventLimitException.class, () -> events.addEvent(new AsyncEvent(), -1));
        // False for an event not in the table, true for the timer event from EventManagement.
        assertFalse(events.clearPendingFireCount(new AsyncEvent()));
        assertTrue(events.clearPendingFireCount(EventManagement.getTimerEvent()));
    }
}
