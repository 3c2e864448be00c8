package hw;

/**
 * Holds a date and a time as given; no check ties them together.
 */
public final class DateTime {
    private Date date;
    private Time time;

    /**
     * Combined input type for date and time!
     * @param date Date to be used
     * @param time Time to be used
     */
    public DateTime(Date date, Time time) {
        // References are stored as passed. Null is accepted and then prints as "null" in toString.
        this.date = date;
        this.time = time;
    }

    /**
     * Reads the IO module's preset datetime as a {@code DateTime} object.
     * @return DateTime instance with correctly initialized properties
     * @throws IOException Thrown if the datetime cannot be read from the IO module
     */
    public static DateTime now() throws IOException {
        return IO.getDateTime();
    }

    /**
     * Gets the time part of the DateTime object.
     * @return Time time property
     */
    public Time getTime() {
        return time;
    }

    /**
     * Gets the date part of the DateTime object.
     * @return Date date property
     */
    public Date getDate() {
        return date;
    }

    public String toString() {
        // Date and time are joined by one space, each in its own toString form.
        return date + " " + time;
    }
}
