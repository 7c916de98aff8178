/*
 * Returns the month of a date as 1 to 12, reading only the first argument. The argument is turned
 * into a Date by DateUtils.object2Date and read through a GregorianCalendar in the default time
 * zone and locale.
 */
package com.fr.report.script.function;

import com.fr.base.core.DateUtils;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MONTH extends NormalFunction {
    public Object run(Object[] values) {
        if (values.length < 1) {
            return Primitive.ERROR_NAME;
        }
        Date date = DateUtils.object2Date(values[0], false);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0 for January, so one is added; a date in May yields 5.
        return new Integer(calendar.get(Calendar.MONTH) + 1);
    }

    @Override
    public String getCN() {
        return getEN();
    }

    @Override
    public String getEN() {
        return "MONTH:(serial_number): Returns the month of a date " +
                "represented by a serial number. The month is given " +
                "as an integer, ranging from 1 (January) to 12 (December).\n" +
                "Serial_number is the date of the month you are trying to find.\n\n" +
                "Remarks:\n" +
                "ExcelReport stores dates as sequential serial numbers so they can be used in calculations.\n" +
                "ExcelReport stores January 1, 1900 as serial number 2anuary 2, 1900 as 3nJanuary 3, 1900 as 4, and so on, " +
                "so January 1, 1998 as serial number 35796.\n" +
                "Example:\n" +
                "   MONTH(\"2000/1/1\") = 1\n" +
                "   MONTH(\"2006/05/05\") = 5\n" +
                "   MONTH(\"1997/04/20\") = 4\n" +
                "   MONTH(\"2000-1-1\", \"yyyy-MM-dd\") = 1\n" +
                "   MONTH(\"2006-05-05\", \"yyyy-MM-dd\") = 5\n" +
                "   MONTH(\"1997-04-20\", \"yyyy-MM-dd\") = 4\n" +
                "   MONTH(35796) = 5";
    }
}
