/*
 * Formula function that turns the folder, year and kind arguments into strings, asks
 * ScheduleUtils.listPeriods for the periods of that year with kept results, and wraps the list in
 * an FArray.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import com.fr.util.Utils;
import com.fr.web.schedule.core.ScheduleUtils;

public class XXXBYYEAR extends NormalFunction {
    public Object run(Object[] values) {
        // With fewer than four arguments the name error is returned rather than an exception,
        // since values[3] is read below.
        if (values.length < 4) {
            return Primitive.ERROR_NAME;
        }
        // A missing year, or one that is itself a formula primitive such as an error, gives an
        // empty array with no lookup.
        if (values[2] == null || values[2] instanceof Primitive) {
            return new FArray();
        }
        return new FArray(ScheduleUtils.listPeriods(Utils.objectToString(values[0]), Utils.objectToString(values[2]),
                Utils.objectToString(values[3])));
    }

    public String getCN() {
        return getEN();
    }

    public String getEN() {
        return "XXXBYYEAR(folder, user, year, kind): The weeks or months (kind \"week\" or \"month\") of the year " +
                "that a scheduled task has kept results for in its folder.\n" +
                "Example:\n" +
                "   XXXBYYEAR(\"schedule/daily\", \"\", 2024, \"month\") = [3, 4] when results of March and April 2024 are kept";
    }
}
