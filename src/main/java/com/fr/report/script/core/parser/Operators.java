/*
 * Defines the value rules of the formula language: the empty value, errors, coercion to boolean
 * and number, and the binary operators. Every Primitive except Primitive.NULL is an error and
 * passes through every operator unchanged. Arrays are applied item by item. Numbers stay exact
 * integers or decimals where possible and fall back to double otherwise.
 */
package com.fr.report.script.core.parser;

import com.fr.base.core.ComparatorUtils;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import com.fr.util.Utils;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The operators of the formulas on their values.
 */
final class Operators {

    private Operators() {
    }

    /**
     * Nodes pass resolver and function results through this, so a missing value becomes
     * Primitive.NULL rather than Java null.
     */
    static Object orNull(Object value) {
        return value == null ? Primitive.NULL : value;
    }

    static boolean isError(Object value) {
        return value instanceof Primitive && value != Primitive.NULL;
    }

    /**
     * True for Boolean true, a non-zero number and the text "true" (any case).
     */
    static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value instanceof String && "true".equalsIgnoreCase(((String) value).trim());
    }

    /**
     * The number a value stands for; null when it is none. An empty value is 0.
     */
    static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
        }
        if (value == Primitive.NULL || value == null) {
            return Integer.valueOf(0);
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            try {
                // Nine digits or fewer always fit an int, so such text becomes an Integer; longer
                // or decimal text becomes a BigDecimal. For example, "12" gives 12 and
                // "1234567890" gives a BigDecimal. Text that is no number makes BigDecimal throw,
                // which gives null.
                return s.matches("[-+]?\\d{1,9}") ? (Number) Integer.valueOf(s) : new BigDecimal(s);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // Dates and other objects are not numbers, so arithmetic on them gives the error value.
        return null;
    }

    /**
     * Applies a binary operator; an array operand gives the array of the results item by item.
     */
    static Object binary(String op, Object left, Object right) {
        // Errors are checked before arrays, so an error operand wins over an array. An error item
        // inside an array yields that error in the same place of the result.
        if (isError(left)) {
            return left;
        }
        if (isError(right)) {
            return right;
        }
        if (left instanceof FArray || right instanceof FArray) {
            // The length comes from whichever side is an array, and a plain value on the other
            // side is paired with every item, so [1,2]+10 gives [11,12]. Two arrays of different
            // lengths give the error value.
            int length = left instanceof FArray ? ((FArray) left).length() : ((FArray) right).length();
            if (left instanceof FArray && right instanceof FArray && ((FArray) right).length() != length) {
                return Primitive.ERROR_VALUE;
            }
            FArray result = new FArray();
            for (int i = 0; i < length; i++) {
                result.add(binary(op, left instanceof FArray ? ((FArray) left).elementAt(i) : left,
                        right instanceof FArray ? ((FArray) right).elementAt(i) : right));
            }
            return result;
        }
        if ("&".equals(op)) {
            return text(left) + text(right);
        }
        // + joins text whenever either side is a String, even numeric text: "1"+2 gives "12",
        // while "1"-2 gives -1.
        if ("+".equals(op) && (left instanceof String || right instanceof String)) {
            return text(left) + text(right);
        }
        if (op.length() == 1 && "+-*/%".indexOf(op) >= 0) {
            return arithmetic(op.charAt(0), toNumber(left), toNumber(right));
        }
        // Any operator not matched below is treated as >=, the one comparison left.
        int c = compare(left, right);
        if ("=".equals(op) || "==".equals(op)) {
            return Boolean.valueOf(c == 0);
        } else if ("!=".equals(op) || "<>".equals(op)) {
            return Boolean.valueOf(c != 0);
        } else if ("<".equals(op)) {
            return Boolean.valueOf(c < 0);
        } else if ("<=".equals(op)) {
            return Boolean.valueOf(c <= 0);
        } else if (">".equals(op)) {
            return Boolean.valueOf(c > 0);
        }
        return Boolean.valueOf(c >= 0);
    }

    private static String text(Object value) {
        // The empty value joins as nothing, so "a" joined with an empty value gives "a".
        return value == Primitive.NULL ? "" : Utils.objectToString(value);
    }

    /**
     * Numbers by value, dates by time, the rest by their text.
     */
    private static int compare(Object left, Object right) {
        if (left instanceof Date && right instanceof Date) {
            return ((Date) left).compareTo((Date) right);
        }
        // A number against numeric text compares by value, so 10 > "9" holds, while two texts
        // compare as text and "10" sorts before "9". Exact values go through BigDecimal, so 2 and
        // a BigDecimal 2.0 compare equal.
        if (left instanceof Number || right instanceof Number) {
            Number l = toNumber(left);
            Number r = toNumber(right);
            if (l != null && r != null) {
                return isExact(l) && isExact(r) ? decimal(l).compareTo(decimal(r)) : Double.compare(l.doubleValue(), r.doubleValue());
            }
        }
        if (left instanceof Boolean && right instanceof Boolean) {
            return ComparatorUtils.compare(left, right);
        }
        return text(left).compareTo(text(right));
    }

    private static Object arithmetic(char op, Number l, Number r) {
        if (l == null || r == null) {
            return Primitive.ERROR_VALUE;
        }
        // Zero divisors are caught before any path is taken, so 1/0 and 1%0 give the error value
        // instead of an exception or infinity.
        if ((op == '/' || op == '%') && r.doubleValue() == 0) {
            return Primitive.ERROR_VALUE;
        }
        // Integer operands stay integers unless a division leaves a remainder: 6/3 gives 2, while
        // 7/2 falls through to doubles and gives 3.5.
        if (isIntegral(l) && isIntegral(r) && (op != '/' || l.longValue() % r.longValue() == 0)) {
            long a = l.longValue(), b = r.longValue();
            long v = op == '+' ? a + b : op == '-' ? a - b : op == '*' ? a * b : op == '/' ? a / b : a % b;
            // Results that fit an int come back as Integer and larger ones as Long, so
            // 2000000000+2000000000 gives a Long.
            return v == (int) v ? (Number) Integer.valueOf((int) v) : (Number) Long.valueOf(v);
        }
        if (l instanceof BigDecimal || r instanceof BigDecimal) {
            BigDecimal a = decimal(l), b = decimal(r);
            switch (op) {
                case '+': return a.add(b);
                case '-': return a.subtract(b);
                case '*': return a.multiply(b);
                // Division rounds to DECIMAL64, which is 16 significant digits, so a quotient that
                // never terminates, such as a BigDecimal 1 divided by 3, doesn't throw.
                case '/': return a.divide(b, java.math.MathContext.DECIMAL64);
                default: return a.remainder(b);
            }
        }
        // Anything else, such as a Double operand, works in double arithmetic.
        double a = l.doubleValue(), b = r.doubleValue();
        double v = op == '+' ? a + b : op == '-' ? a - b : op == '*' ? a * b : op == '/' ? a / b : a % b;
        return new Double(v);
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    private static boolean isExact(Number n) {
        return isIntegral(n) || n instanceof BigDecimal;
    }

    private static BigDecimal decimal(Number n) {
        if (n instanceof BigDecimal) {
            return (BigDecimal) n;
        }
        // Doubles convert through their shortest decimal text, so 0.1 becomes exactly 0.1 rather
        // than its binary expansion.
        return isIntegral(n) ? BigDecimal.valueOf(n.longValue()) : BigDecimal.valueOf(n.doubleValue());
    }
}
