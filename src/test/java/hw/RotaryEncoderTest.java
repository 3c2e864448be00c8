/*
 * Checks that the rotary encoder dispatcher delivers each input value, in order, to every
 * registered listener even when one of them throws, and that re-adding a listener or removing
 * listeners keeps the listener count right.
 */
package hw;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.events.EventManagement;

import org.junit.jupiter.api.Test;

class RotaryEncoderTest {

    @Test
    void everyListenerGetsEachNewValue() throws Exception {
        RotaryEncoderEventDispatcher encoder = EventManagement.getRotaryEncoderEventDispatcher();
        List<Byte> first = new CopyOnWriteArrayList<>();
        List<Byte> second = new CopyOnWriteArrayList<>();
        // Records the value before throwing, so the test can show it still received every value.
        OnRotaryEncoderListener failing = value -> {
            first.add(value);
            throw new Exception("listener failed");
        };
        OnRotaryEncoderListener listener = second::add;
        encoder.addListener(failing);
        encoder.addListener(listener);
        // Registering the same listener a second time leaves the count at two, as asserted next.
        encoder.addListener(listener);
        assertEquals(2, encoder.getListenerCount());
        Device.input("rotary 42", "rotary -7");
        // a failing listener does not keep the value from the others
        Device.await(() -> second.size() == 2);
        assertEquals(List.of((byte) 42, (byte) -7), second);
        assertEquals(second, first);
        encoder.removeListener(failing);
        assertEquals(1, encoder.getListenerCount());
        encoder.removeAllListeners();
        assertEquals(0, encoder.getListenerCount());
    }
}
