/*
 * Holds a number field's limits (decimals, negatives, and the largest and smallest value). It
 * carries them into the browser's JSON and into a NumberAttr tag of the template XML after
 * FieldEditor's own part. Each setting is written only when it differs from its default, so a
 * missing key or attribute means the default. That is true for the two flags and plus or minus
 * Double.MAX_VALUE for the bounds. readXML rebuilds every default from missing attributes.
 */
package com.fr.report.web.ui;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

/**
 * A number field: whether decimals and negatives may be typed, and the largest and smallest
 * value (Double.MAX_VALUE and -Double.MAX_VALUE mean no limit).
 */
public class NumberEditor extends FieldEditor {

    private boolean allowDecimals = true;
    private boolean allowNegative = true;
    /**
     * The sentinel is compared with != when writing, so only a bound of exactly Double.MAX_VALUE
     * counts as unset; Double.POSITIVE_INFINITY, for one, is written out.
     */
    private double maxValue = Double.MAX_VALUE;
    /**
     * -Double.MAX_VALUE is the lowest finite double; Double.MIN_VALUE is the smallest positive one
     * and would not mean no limit.
     */
    private double minValue = -Double.MAX_VALUE;

    public NumberEditor() {
    }

    public String getXType() {
        return "number";
    }

    public boolean isAllowDecimals() {
        return allowDecimals;
    }

    public void setAllowDecimals(boolean allowDecimals) {
        this.allowDecimals = allowDecimals;
    }

    public boolean isAllowNegative() {
        return allowNegative;
    }

    public void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(value, repository);
        // Flags are written only when false, matching readXML's rule that a missing flag is true.
        if (!allowDecimals) {
            jo.put("allowDecimals", false);
        }
        if (!allowNegative) {
            jo.put("allowNegative", false);
        }
        // After setMaxValue(100) the JSON gets maxValue 100.0; at the default no key is sent.
        if (maxValue != Double.MAX_VALUE) {
            jo.put("maxValue", new Double(maxValue));
        }
        if (minValue != -Double.MAX_VALUE) {
            jo.put("minValue", new Double(minValue));
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "NumberAttr".equals(reader.getTagName())) {
            // Only the exact text "false" clears a flag; a missing attribute gives true.
            allowDecimals = !"false".equals(reader.getAttr("allowDecimals"));
            allowNegative = !"false".equals(reader.getAttr("allowNegative"));
            String max = reader.getAttr("maxValue");
            // A missing bound goes back to the sentinel. Text that is not a number makes
            // Double.parseDouble throw NumberFormatException out of readXML.
            maxValue = max == null ? Double.MAX_VALUE : Double.parseDouble(max);
            String min = reader.getAttr("minValue");
            minValue = min == null ? -Double.MAX_VALUE : Double.parseDouble(min);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The NumberAttr tag is always written, even empty when every setting is at its default,
        // and readXML then restores the defaults.
        writer.startTAG("NumberAttr");
        if (!allowDecimals) {
            writer.attr("allowDecimals", false);
        }
        if (!allowNegative) {
            writer.attr("allowNegative", false);
        }
        if (maxValue != Double.MAX_VALUE) {
            writer.attr("maxValue", maxValue);
        }
        if (minValue != -Double.MAX_VALUE) {
            writer.attr("minValue", minValue);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof NumberEditor) || !super.equals(obj)) {
            return false;
        }
        NumberEditor editor = (NumberEditor) obj;
        // Bounds are compared with == on the doubles, so 100.0 and 100 match.
        return allowDecimals == editor.allowDecimals && allowNegative == editor.allowNegative
                && maxValue == editor.maxValue && minValue == editor.minValue;
    }
}
