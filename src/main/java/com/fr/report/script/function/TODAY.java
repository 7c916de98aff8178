/*
 * Formula function that takes no arguments and returns today's date as a Date at the start of the
 * day, in the default time zone.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TODAY extends NormalFunction {
    public Object run(Object[] values) {
        // A new GregorianCalendar starts at the current time, so zeroing hour, minute, second and
        // millisecond keeps only the date: 15:42:07.123 becomes 00:00:00.000 of the same day.
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The Chinese description shares the English text.
     */
    public String getCN() {
        return getEN();
    }

    public String getEN() {
        return "TODAY(): Returns the current date, at midnight.\n" +
                "Example:\n" +
                "   TODAY() = 2024-05-01 on the 1st of May 2024";
    }
}
