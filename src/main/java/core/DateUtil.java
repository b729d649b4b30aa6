/*
 * Counts whole days elapsed since a date given as text in a caller-supplied pattern.
 */
package core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Whole days from the date to now, 0 on the day itself; a date that does not parse is long past. */
    public static long daysSince(String date, String pattern) {
        if (date == null) {
            return Integer.MAX_VALUE;
        }
        try {
            long then = new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
            // Integer division truncates toward zero: 36 hours ago gives 1, and a time 12 hours
            // ahead gives 0. Null input returns the same Integer.MAX_VALUE as a parse failure.
            return (System.currentTimeMillis() - then) / DAY;
        } catch (ParseException e) {
            return Integer.MAX_VALUE;
        }
    }
}
