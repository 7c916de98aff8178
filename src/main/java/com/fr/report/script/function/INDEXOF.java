/*
 * Returns the character at a zero-based position of the first argument's string form. It takes
 * exactly two arguments, and the index must be an Integer.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

public class INDEXOF extends NormalFunction {

    public Object run(Object[] values) {
        if (values.length < 2 || values.length > 2) {
            return Primitive.ERROR_VALUE;
        }
        Object obj = values[0];
        Object indexObject = values[1];
        // Any object is accepted as the source and turned into text with toString, so INDEXOF(123,
        // 0) yields '1'.
        String str = obj.toString();
        // Only a boxed Integer index is accepted; a Long, a Double or a numeric string falls
        // through to ERROR_VALUE.
        if (indexObject instanceof Integer) {
            int key = ((Integer) indexObject).intValue();
            char[] charArray = str.toCharArray();
            // The range is 0 to length−1: INDEXOF("abc", 2) gives 'c' and INDEXOF("abc", 3) gives
            // ERROR_VALUE.
            if (key < 0 || (key) >= charArray.length) {
                return Primitive.ERROR_VALUE;
            }
            char indexValue = charArray[key];
            return new Character(indexValue);
        }
        return Primitive.ERROR_VALUE;
    }

    @Override
    public String getCN() {
        return getEN();
    }

    @Override
    public String getEN() {
        return "INDEXOF(string1,index): " +
                "Returns the char at the index of string1.\n\n" +
                "Remarks:\n" +
                "index count from 0.\n\n" +
                "Example:\n" +
                "INDEXOF(\"ExcelReport\",0) returns 'F'.\n" +
                "INDEXOF(\"ExcelReport\",2) returns 'n'.\n" +
                "INDEXOF(\"ExcelReport\") returns 't'.\n\n" +
                "INDEXOF(array, index):" +
                "Returns the element at the index of array.\n" +
                "Remarks" +
                "  index count from 1.\n" +
                "Example" +
                "n" +
                "String[] array = {\"a\", \"b\", \"c\"}\n" +
                "INDEXOF(array, 1) returns \"a\".";
    }
}
