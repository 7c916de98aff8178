/*
 * Joins the elements of an FArray into one string with a separator between them. At least two
 * arguments are required.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import com.fr.util.Utils;

import java.util.Iterator;

public class JOINARRAY extends NormalFunction {
    public Object run(Object[] values) {
        if (values.length < 2) {
            return Primitive.ERROR_NAME;
        }
        Object obj = values[0];
        // A first argument that is not an FArray is returned unchanged, without applying the
        // separator.
        if (!(obj instanceof FArray)) {
            return obj;
        }
        FArray array = (FArray) obj;
        StringBuffer buffer = new StringBuffer();
        Iterator it = array.iterator();
        // The separator goes only between elements, so [1,2] with ";" gives "1;2", a single
        // element gives no separator, and an empty array gives "".
        String sepa = Utils.objectToString(values[1]);
        while (it.hasNext()) {
            buffer.append(it.next());
            if (it.hasNext()) {
                buffer.append(sepa);
            }
        }
        return buffer.toString();
    }

    public String getCN() {
        return "JOINARRAY(array,sepa):返回一个由sepa作为分隔符的字符串." +
                "\narray:[arg1,arg2...]格式的数组;" +
                "\nsepa:分隔符。" +
                "\n示例:" +
                "\nJOINARRAY([1,2],\";\") = [1;2]." +
                "\nJOINARRAY([hello,world],\"-\") = [hello-world].";
    }

    public String getEN() {
        return "JOINARRAY(array,separator):return an array with sepa as the separator." +
                "\narray:array of [arg1,arg2...] type;" +
                "\nsepa:separator." +
                "\nExamples:" +
                "\nJOINARRAY([1,2],\";\") = [1;2]." +
                "\nJOINARRAY([hello,world],\"-\") = [hello-world].";
    }
}
