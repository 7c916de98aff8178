/*
 * Turns loosely typed cell values into Dates, and Dates into text. object2Date dispatches on the
 * value's type and tries string2Date before reading text as a serial number. string2Date tries its
 * patterns in order with strict parsing. Both send failures through fail, whose flag chooses
 * between returning null and throwing. Serial numbers count from an epoch fixed once in the
 * default time zone.
 */
package com.fr.base.core;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversion helpers.
 */
public class DateUtils {

    /** Day format yyyy-MM-dd; object2Date reads back what it writes. Not thread-safe. */
    public static final DateFormat DATEFORMAT2 = new SimpleDateFormat("yyyy-MM-dd");

    /** Text forms string2Date accepts, tried in this order; the whole text must match. */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
            "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "yyyy.MM.dd", "yyyyMMdd", "HH:mm:ss",
            "EEE MMM dd HH:mm:ss zzz yyyy"
    };

    /** Day 0 of date serial numbers: 30 December 1899, so 2 is 1 January 1900. */
    private static final long SERIAL_EPOCH;

    static {
        // clear() wipes the current time fields so the epoch falls exactly at midnight. The epoch
        // is taken in the JVM's default time zone when the class loads.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1899, Calendar.DECEMBER, 30);
        SERIAL_EPOCH = c.getTimeInMillis();
    }

    private DateUtils() {
    }

    /**
     * The value as a date: a Date as it is, a Calendar's time, a number as a date serial number
     * (days since 30 December 1899, the fraction being the time of day), text through
     * string2Date.
     *
     * @param returnNull when true an unreadable value gives null, otherwise it throws
     *                   IllegalArgumentException
     */
    public static Date object2Date(Object value, boolean returnNull) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTime();
        }
        if (value instanceof Number) {
            return serial2Date(((Number) value).doubleValue());
        }
        if (value != null) {
            String text = value.toString().trim();
            // Text is tried as a date first, so eight digits matching yyyyMMdd are read as a day
            // rather than as a large serial number. Only text that fits no pattern is parsed as a
            // double.
            Date date = string2Date(text, true);
            if (date != null) {
                return date;
            }
            try {
                return serial2Date(Double.parseDouble(text));
            } catch (NumberFormatException e) {
                // not a serial number either
            }
        }
        // A null value comes straight here.
        return fail(value, returnNull);
    }

    private static Date serial2Date(double serial) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(SERIAL_EPOCH);
        // floor keeps the fraction non-negative for negative serials. Example: -0.25 gives day -1
        // plus 0.75 of a day, which is 18:00 on 29 December 1899.
        int days = (int) Math.floor(serial);
        c.add(Calendar.DATE, days);
        // Example: 2.5 gives 1 January 1900 at 12:00. The fraction of a day is rounded to whole
        // milliseconds.
        c.add(Calendar.MILLISECOND, (int) Math.round((serial - days) * 24 * 3600 * 1000));
        return c.getTime();
    }

    /**
     * Parses text in one of the known date forms (yyyy-MM-dd, yyyy/MM/dd, MM/dd/yyyy, with or
     * without time, and a few more).
     *
     * @param returnNull when true unreadable text gives null, otherwise it throws
     *                   IllegalArgumentException
     */
    public static Date string2Date(String text, boolean returnNull) {
        if (text != null) {
            // The text is trimmed again because string2Date can also be called directly.
            String s = text.trim();
            for (int i = 0; i < PATTERNS.length; i++) {
                // Creating a new non-lenient format for each pattern keeps the method thread-safe
                // and rejects out-of-range fields such as month 13. Locale.US fixes the English
                // day and month names used by the last pattern.
                SimpleDateFormat format = new SimpleDateFormat(PATTERNS[i], Locale.US);
                format.setLenient(false);
                ParsePosition pos = new ParsePosition(0);
                Date date = format.parse(s, pos);
                // A match must consume all of the trimmed text. A form that matches only a prefix,
                // such as yyyy-MM-dd on text that also has a time, is skipped and the next pattern
                // is tried.
                if (date != null && pos.getIndex() == s.length()) {
                    return date;
                }
            }
        }
        return fail(text, returnNull);
    }

    private static Date fail(Object value, boolean returnNull) {
        if (returnNull) {
            return null;
        }
        throw new IllegalArgumentException("Not a date: " + value);
    }

    /**
     * The date written with the SimpleDateFormat pattern; "" for a null date.
     */
    public static String getDate2Str(String pattern, Date date) {
        // The format uses the default locale and time zone. A fresh format per call avoids sharing
        // DATEFORMAT2's state.
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }
}
