/*
 * DateTime.now() must print as date, space, time, and its date and time strings joined with T must
 * parse as an ISO date-time within 3 seconds of the host clock.
 */
package hw;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

class DateTimeTest {

    @Test
    void nowIsTheDeviceClock() throws Exception {
        DateTime now = DateTime.now();
        assertEquals(now.getDate() + " " + now.getTime(), now.toString());
        LocalDateTime read = LocalDateTime.parse(now.getDate() + "T" + now.getTime());
        assertTrue(Duration.between(read, LocalDateTime.now()).abs().getSeconds() < 3, now.toString());
    }
}
