/*
 * Script function that tells whether its first argument's text begins with its second argument's
 * text.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

public class STARTWITH extends NormalFunction {
    public Object run(Object[] v) {
  
        // Exactly two arguments are required; any other count gives `ERROR_VALUE`.
        if (v.length != 2) {
            return Primitive.ERROR_VALUE;
        }
        String string1 = v[0].toString();
        String string2 = v[1].toString();
                
        // Uses `String.startsWith`, autoboxed to `Boolean`; an empty second string always gives
        // true, and the comparison is case-sensitive.
        return string1.startsWith(string2);
    }

    @Override
    public String getCN() {
        // The Chinese help text reuses the English text.
        return getEN();
    }

    @Override
    public String getEN() {
        return "STARTWITH(string1,string2):" +
                "Judge whether string1 starts with string2." +
                "\nIf string1 starts with string2,return true,else return false." +
                "\n\nRemarks:" +
                "\nThe two strings are all Case-insensitive." +
                "\n\nExample:" +
                "\nSTARTWITH(\"ExcelReport\",\"Fine\") returns true." +
                "\nSTARTWITH(\"ExcelReport\",\"Report\") returns false." +
                "\nSTARTWITH(\"ExcelReport\",\"fine\") returns false. ";
    }
}
