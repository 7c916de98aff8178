/*
 * Spells a money amount in English capitals. run() hands each numeric argument to MoneyToEnglish,
 * which splits the amount into groups: hundred-millions, millions, hundred-thousands, thousands,
 * hundreds and the sub-hundred rest. Each group is spelled by NumberToEnglish, which handles 0 to
 * 99. Any fraction is appended as rounded cents. For example, 1234567.89 gives "ONE MILLION TWO
 * HUNDRED THIRTY FOUR THOUSAND FIVE HUNDRED SIXTY SEVEN AND CENTS EIGHTY NINE".
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.math.BigDecimal;

public class ENMONEY extends NormalFunction {
    public Object run(Object[] values) {
        String result = "";
        if (values.length < 1) {
            return Primitive.ERROR_NAME;
        }

        // Every argument is converted, but each conversion overwrites result, so only the last
        // numeric argument counts. Non-numeric arguments are skipped, and if none are numeric the
        // empty string is returned.
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            if (value instanceof BigDecimal) {
                try {
                    result = MoneyToEnglish((BigDecimal) value);
                } catch (Exception e) {
                    result = "ERROR!";
                }
            } else if (value instanceof Number) {
                try {
                    // new BigDecimal(double) keeps the exact binary expansion, so 23.49 arrives as
                    // 23.4899…; the cents step later rounds half-up to whole cents and gets 49
                    // back.
                    result = MoneyToEnglish(new BigDecimal(((Number) value).doubleValue()));
                } catch (Exception e) {
                    result = "ERROR!";
                }
            }
        }

        return result;
    }

    /**
     * Peels groups off from the largest down: integer-divide by the group size with ROUND_DOWN,
     * then subtract that multiple before the next group. Every integer group passed on to
     * NumberToEnglish is therefore at most 99.
     */
    private String MoneyToEnglish(BigDecimal amount) throws Exception {
        String result = "";

        if (amount == null) {
            return null;
        }

        // The asterisk branch sizes its filler from the characters of this string; for
        // "1234567890.5", length becomes 1 and qianYiLength becomes 10.
        String currencyStr = amount.toString().trim();

        int decimalLength = currencyStr.length();
        int integerLength = currencyStr.indexOf(".");

        int length = 0;
        int qianYiLength = 0;

        if (integerLength > 0) {
            length = decimalLength - integerLength - 1;
            qianYiLength = decimalLength - length - 1;
        } else {
            length = decimalLength;
            qianYiLength = 0;
        }

        //获取亿的数目
        BigDecimal qianYi = new BigDecimal(100000000);
        int qianYiInt = amount.divide(qianYi, 0, BigDecimal.ROUND_DOWN).intValue();
        // Amounts of one billion or more, where this quotient is 10 or more, are not spelled; a
        // filler of asterisks around a point is returned instead.
        if (qianYiInt > 9) {
            //超出可转换的范围时用星号填充
            for (int i = 1; i <= length; i++) {
                result += "*";
            }

            result += ".";

            for (int i = 1; i <= qianYiLength; i++) {
                result += "*";
            }
            return result;
        }

        // A hundred-millions count only writes "N HUNDRED "; the "MILLION " word is added once
        // below, so 500,000,000 reads "FIVE HUNDRED MILLION".
        boolean isQianYi = false;
        if (qianYiInt > 0) {
            result += NumberToEnglish(new BigDecimal(qianYiInt)) + " HUNDRED ";
            isQianYi = true;
        }

        //将亿剪掉后的数目
        BigDecimal remainder = amount.add(new BigDecimal(qianYiInt * 100000000).negate());
        //获取百万的数目
        BigDecimal shiYi = new BigDecimal(1000000);
        int shiYiInt = remainder.divide(shiYi, 0, BigDecimal.ROUND_DOWN).intValue();
        boolean isShiYi = false;
        if (shiYiInt > 0) {
            result += NumberToEnglish(new BigDecimal(shiYiInt)) + " ";
            isShiYi = true;
        }
        // "MILLION " follows if either the hundred-millions or the millions group was nonzero, so
        // a zero millions group under a nonzero hundreds still gets its unit word.
        if (isQianYi || isShiYi) {
            result += "MILLION ";
        }

        //将百万剪掉后的数目
        remainder = remainder.add(new BigDecimal(shiYiInt * 1000000).negate());
        //获取十万的数目
        BigDecimal yi = new BigDecimal(100000);
        int yiInt = remainder.divide(yi, 0, BigDecimal.ROUND_DOWN).intValue();
        boolean isYi = false;
        if (yiInt > 0) {
            result += NumberToEnglish(new BigDecimal(yiInt)) + " HUNDRED ";
            isYi = true;
        }

        //将十万剪掉后的数目
        remainder = remainder.add(new BigDecimal(yiInt * 100000).negate());
        //获取千的数目
        BigDecimal qianMillion = new BigDecimal(1000);
        int qianMillionInt = remainder.divide(qianMillion, 0, BigDecimal.ROUND_DOWN).intValue();
        boolean isQianMillion = false;
        if (qianMillionInt > 0) {
            result += NumberToEnglish(new BigDecimal(qianMillionInt)) + " ";
            isQianMillion = true;
        }
        // Mirrors the million rule: 200,000 has yiInt 2 and qianMillionInt 0 and still reads "TWO
        // HUNDRED THOUSAND".
        if (isYi || isQianMillion) {
            result += "THOUSAND ";
        }

        //将千剪掉后的数目
        remainder = remainder.add(new BigDecimal(qianMillionInt * 1000).negate());
        //获取百的数目
        BigDecimal shiMillion = new BigDecimal(100);
        int shiMillionInt = remainder.divide(shiMillion, 0, BigDecimal.ROUND_DOWN).intValue();
        if (shiMillionInt > 0) {
            result += (NumberToEnglish(new BigDecimal(shiMillionInt))) + " HUNDRED ";
        }
        //将百剪掉后的数目
        remainder = remainder.add((new BigDecimal(shiMillionInt * 100)).negate());
        //获取百以下的整数部分
        BigDecimal million = new BigDecimal(1);
        int millionInt = remainder.divide(million, 0, BigDecimal.ROUND_DOWN).intValue();
        if (millionInt > 0) {
            result += NumberToEnglish(new BigDecimal(millionInt));
        }
        // With no integer words at all, "ZERO" stands in, so 0.5 reads "ZERO AND CENTS FIFTY".
        if (result.trim().length() == 0) {
            result = "ZERO";
        }

        //剩下的小数部分按分计算
        remainder = remainder.add((new BigDecimal(millionInt)).negate());
        if (remainder.compareTo(new BigDecimal(0)) > 0) {
            result += " AND CENTS ";
            BigDecimal resultValue = remainder.multiply(new BigDecimal(100));
            // Dividing by one at scale 0 with HALF_UP rounds the cents to a whole number; 0.126
            // becomes 12.6 and then 13.
            resultValue = resultValue.divide(new BigDecimal(1), 0, BigDecimal.ROUND_HALF_UP);
            result += NumberToEnglish(resultValue);
        }

        return result;
    }


    /**
     * Spells 0–99. Values of 20 or more are split into a tens word and a units remainder, then the
     * remainder goes through the units switch. Zero, and a zero remainder, add nothing, so 40
     * yields "FORTY " with a trailing space.
     */
    private String NumberToEnglish(BigDecimal value) throws Exception {
        String result = "";

        int number = value.intValue();

        if (number >= 20) {
            int tens = number / 10;
            tens = tens * 10;
            int units = number - tens;
            switch (tens) {
                case 20:
                    result = "TWENTY";
                    break;
                case 30:
                    result = "THIRTY";
                    break;
                case 40:
                    result = "FORTY";
                    break;
                case 50:
                    result = "FIFTY";
                    break;
                case 60:
                    result = "SIXTY";
                    break;
                case 70:
                    result = "SEVENTY";
                    break;
                case 80:
                    result = "EIGHTY";
                    break;
                case 90:
                    result = "NINETY";
                    break;
            }

            // The space is only added when a tens word matched, so that "TWENTY" and "ONE" join as
            // "TWENTY ONE".
            if (result.trim().length() > 0) {
                result += " ";
            }

            number = units;
        }

        switch (number) {
            case 1:
                result += "ONE";
                break;
            case 2:
                result += "TWO";
                break;
            case 3:
                result += "THREE";
                break;
            case 4:
                result += "FOUR";
                break;
            case 5:
                result += "FIVE";
                break;
            case 6:
                result += "SIX";
                break;
            case 7:
                result += "SEVEN";
                break;
            case 8:
                result += "EIGHT";
                break;
            case 9:
                result += "NINE";
                break;
            case 10:
                result += "TEN";
                break;
            case 11:
                result += "ELEVEN";
                break;
            case 12:
                result += "TWELVE";
                break;
            case 13:
                result += "THIRTEEN";
                break;
            case 14:
                result += "FOURTEEN";
                break;
            case 15:
                result += "FIFTEEN";
                break;
            case 16:
                result += "SIXTEEN";
                break;
            case 17:
                result += "SEVENTEEN";
                break;
            case 18:
                result += "EIGHTEEN";
                break;
            case 19:
                result += "NINETEEN";
                break;
        }

        return result;
    }

    public String getCN() {
        return "ENMONEY(value):\u5C06\u7ED9\u5B9A\u7684BigDemical\u7C7B\u578B\u7684\u6570\u5B57\u8F6C\u6362\u6210\u82F1\u6587\u91D1\u989D\u5B57\u7B26\u4E32\u3002\n" +
                "\u793A\u4F8B\uFF1A\nENMONEY(23.49)\u7B49\u4E8ETWENTY\u3002";
    }

    public String getEN() {
        return "";
    }
}
