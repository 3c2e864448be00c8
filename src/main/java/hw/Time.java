package hw;

/**
 * A time of day as read from the IO module.
 */
public final class Time {
    private int hour;
    private int minute;
    private int second;

    Time( int hour, int minute, int second ) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /** Formats the time as hh:mm:ss, e.g. 09:05:00. */
    public String toString() {
        return String.format( "%02d:%02d:%02d", hour, minute, second );
    }
}
