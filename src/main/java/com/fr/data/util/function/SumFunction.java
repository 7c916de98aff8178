/*
 * Adds up the Number values and skips anything else, keeping a long total and a double total side
 * by side so that the result can be an exact Integer.
 */
package com.fr.data.util.function;

/**
 * The sum of the numbers among the values: an Integer while all are whole numbers within int's
 * range, else a Double.
 */
public class SumFunction implements DataFunction {

    private static final long serialVersionUID = 1L;

    public Object run(Object[] values) {
        long whole = 0;
        double sum = 0;
        boolean integral = true;
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Number) {
                Number n = (Number) values[i];
                integral &= n instanceof Integer || n instanceof Short || n instanceof Byte || n instanceof Long;
                whole += n.longValue();
                sum += n.doubleValue();
            }
        }
        // {1, 2} gives Integer 3 and {1, 2.5} gives Double 3.5. Integer.MAX_VALUE plus 1 gives
        // 2147483648, which the (int) cast changes, so the result is a Double. An empty array
        // gives Integer 0.
        return integral && whole == (int) whole ? (Object) Integer.valueOf((int) whole) : new Double(sum);
    }

    public boolean equals(Object obj) {
        return obj instanceof SumFunction;
    }

    public int hashCode() {
        return 1;
    }
}
