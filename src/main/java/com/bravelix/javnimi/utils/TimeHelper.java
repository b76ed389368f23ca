package com.bravelix.javnimi.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Collection of DateFormat instances
 */
public class TimeHelper {

    public static final String DEFAULT_DATE_PATTERN = "dd.MM.yyyy";
    /**
     * Local time with no zone and no milliseconds; the quoted T is a literal separator.
     */
    public static final String DEFAULT_DB_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * To be pretty printed
     */
    public static final DateFormat DATE_LONG_TIME_LONG = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);

    /**
     * To be pretty printed
     */
    public static final DateFormat TIME_SHORT = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

    /**
     * To be pretty printed
     */
    public static final DateFormat DATE_MEDIUM = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

    /**
     * Always the same string pattern, no matter the locale
     * To be parsed by computers
     */
    public static final SimpleDateFormat DATE_FORMAT_DEFAULT = new SimpleDateFormat(TimeHelper.DEFAULT_DATE_PATTERN);

    /**
     * Always the same string pattern, no matter the locale
     * Format default to be saved in database
     */
    public static final SimpleDateFormat DATE_FORMAT_DB_DEFAULT = new SimpleDateFormat(TimeHelper.DEFAULT_DB_PATTERN);

    /**
     * Check if the parameter is null or today
     */
    public static boolean isToday(Date date) {
        // A null date counts as today.
        return date == null || isSameDay(date, new Date());
    }

    /**
     * Check if two dates are the same day
     * This method does not take times into consideration, just dates
     */
    public static boolean isSameDay(Date dateA, Date dateB) {

        // Both dates must be non-null.
        Date dA = new Date(dateA.getTime());
        Date dB = new Date(dateB.getTime());

        dA = TimeHelper.startOfDay(dA);
        dB = TimeHelper.startOfDay(dB);

        // Compares the two midnights as formatted text, so equal text means the same calendar day.
        return TimeHelper.DATE_LONG_TIME_LONG.format(dA).equals(TimeHelper.DATE_LONG_TIME_LONG.format(dB));
    }

    /**
     * Return the first instant belonging to the same day
     */
    public static Date startOfDay(Date date) {

        // Uses the default time zone, so the day boundary depends on the device's zone.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();
    }

    public static Date plusDays(Date date, int numOfDays) {

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Keeps the time of day. Negative counts go back. Month and year roll over, so 31st plus 1
        // gives the 1st of the next month.
        c.add(Calendar.DAY_OF_MONTH, numOfDays);
        return c.getTime();
    }
}
