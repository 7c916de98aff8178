/*
 * Spreadsheet-style conditional that returns the second or third argument depending on the first.
 * Fewer than three arguments give ERROR_NAME, and any beyond the third are ignored.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.util.Utils;

public class IF extends NormalFunction {
    public Object run(Object[] values) {
        if (values.length < 3) {
            return Primitive.ERROR_NAME;
        }
        Object IFObject = values[0];
        Object ifTrue = values[1];
        Object ifFalse = values[2];
        // The condition is true for Boolean.TRUE or for any value whose string form
        // Boolean.valueOf reads as true, which ignores case. So "TRUE" or "true" picks ifTrue,
        // while 1, "yes" or a null condition pick ifFalse.
        if ((IFObject instanceof Boolean && ((Boolean) IFObject).booleanValue())
                || Boolean.valueOf(Utils.objectToString(IFObject)).booleanValue()) {
            return ifTrue;
        }
        return ifFalse;
    }

    public String getCN() {
        return "IF(boolean,number1/string1,number2/string2):判断函数," +
                "boolean为true时返回第二个参数,为false时返回第三个。\n" +
                "boolean: 用于判断的布尔值,true或者false。\n" +
                "number1/string1: 第一个参数，如果boolean为true,返回这个值。\n" +
                "number2/string2: 第二个参数，如果boolean为false,返回这个值。\n" +
                "示例:\n" +
                "IF(true,2,8)等于2\nIF(false,\"first\",\"second\")等于second\nIF(ture,\"first\",7)等于first";
    }

    public String getEN() {
        return "IF(boolean,number1/string1,number2/string2): " +
                "Returns number1/striing1 if boolean you specify evaluates to TRUE " +
                "and number2/string2 if it evaluates to FALSE.\n" +
                "boolean is any value or expression that can be evaluated to TRUE or FALSE.\n" +
                "number1/string1 is the value that is returned if boolean is TRUE.\n" +
                "number2/string2 is the value that is returned if boolean is FALSE.\n\n" +
                "Example:\n" +
                "   IF(true,2,8) = 2\n" +
                "   IF(false,\"first\",\"second\") = \"second\"\n" +
                "   IF(ture,\"first\",7) = \"first\"";
    }
}
