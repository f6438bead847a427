package vn.com.teltazo.core.caption;

/**
 * A caption timestamp. For the format "hh:mm:ss,ms", "00:01:02,500" gives mseconds 62500. A value
 * that does not fit the format throws.
 */
public class Time {

    public int mseconds;

    public Time(String format, String value) {
        if (!format.equalsIgnoreCase("hh:mm:ss,ms")) {
            throw new IllegalArgumentException("Unknown time format " + format);
        }
        String[] parts = value.trim().split("[:,]");
        if (parts.length != 4) {
            throw new IllegalArgumentException("Time " + value + " does not fit " + format);
        }
        int hours = Integer.parseInt(parts[0].trim());
        int minutes = Integer.parseInt(parts[1].trim());
        int seconds = Integer.parseInt(parts[2].trim());
        int millis = Integer.parseInt(parts[3].trim());
        mseconds = ((hours * 60 + minutes) * 60 + seconds) * 1000 + millis;
    }
}
