package hw;

/**
 * A calendar date as read from the IO module.
 */
public final class Date {
    private int year;
    private int month;
    private int day;

    Date( int year, int month, int day ) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Formats the date as yyyy-mm-dd, e.g. 2026-03-07. */
    public String toString() {
        return String.format( "%04d-%02d-%02d", year, month, day );
    }
}
