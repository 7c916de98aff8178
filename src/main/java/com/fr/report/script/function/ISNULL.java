/*
 * Tells whether every argument is the Primitive.NULL sentinel. A call with no arguments counts as
 * all-null and returns TRUE.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

public class ISNULL extends NormalFunction {
    public Object run(Object[] values) {
        if (values.length < 1) {
            return Boolean.TRUE;
        }
        Boolean isNULL = Boolean.TRUE;
        Object checkObject = null;
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            // The test is by identity with Primitive.NULL, so a Java null or an empty string makes
            // the result FALSE.
            if (!((value instanceof Primitive) && ((Primitive) value) == Primitive.NULL)) {
                isNULL = Boolean.FALSE;
            }
        }
        return isNULL;
    }

    public String getCN() {
        return "ISNULL(object):判断对象中所有的值是否全部都是Primitive.NULL。";
    }

    public String getEN() {
        return "";
    }
}
