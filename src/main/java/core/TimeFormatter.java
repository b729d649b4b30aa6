/*
 * Process-wide holder of the clock's format patterns and one captured moment. Setters change the
 * patterns, update captures the current time, and every getter formats that same Date, so all
 * texts read after one update agree with each other. Until update runs, they show the time the
 * class was loaded.
 */
package core;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    private static final TimeFormatter instance = new TimeFormatter();

    /**
     * The defaults give a 24-hour hour, minutes, a month-day-year date and a short weekday name.
     */
    private String hourPattern = "HH", minutePattern = "mm", datePattern = "MMM dd yyyy", weekPattern = "EEE";
    private Locale weekLocale = Locale.getDefault();
    private Date time = new Date();

    public static TimeFormatter getInstance() {
        return instance;
    }

    public void setTimeFormat(String hourPattern, String minutePattern) {
        this.hourPattern = hourPattern;
        this.minutePattern = minutePattern;
    }

    public void setDateFormat(String month, String day, String year) {
        // The three parts are joined with single spaces; "MMM", "dd" and "yyyy" rebuild the
        // default pattern.
        datePattern = month + " " + day + " " + year;
    }

    public void setWeekFormat(String pattern, Locale locale) {
        weekPattern = pattern;
        weekLocale = locale;
    }

    public void update(Context context) {
        time = new Date();
    }

    private String format(String pattern, Locale locale) {
        // A new SimpleDateFormat is built for each call, so no formatter instance is shared
        // between callers.
        return new SimpleDateFormat(pattern, locale).format(time);
    }

    public String getHour() {
        return format(hourPattern, Locale.getDefault());
    }

    public String getMinute() {
        return format(minutePattern, Locale.getDefault());
    }

    public String getAmPm() {
        // The marker is formatted in the default locale, so in English it reads AM or PM.
        return format("a", Locale.getDefault());
    }

    public String getHourText() {
        return getHour();
    }

    public String getMinuteText() {
        return getMinute();
    }

    public String getDateText() {
        return format(datePattern, Locale.getDefault());
    }

    public String getWeekText() {
        // Only the weekday uses its own locale, set by setWeekFormat; every other text uses the
        // default locale.
        return format(weekPattern, weekLocale);
    }
}
