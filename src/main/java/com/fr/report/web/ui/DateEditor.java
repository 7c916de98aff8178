/*
 * Holds a date field's pattern, its return mode and its first and last selectable dates. It moves
 * them into the browser's JSON config, into the template XML and into equality checks. Each method
 * lets DirectWriteEditor handle its part first and then adds the date settings, so the parent's
 * keys and tags always come before these. The XML keeps the settings as attributes of one DateAttr
 * child tag. readXML is called once per node and acts only when that tag comes up.
 */
package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

/**
 * A date field with a calendar: the date pattern, whether the value is returned as a date or
 * as its text, and the first and last dates that may be chosen (MM/dd/yyyy).
 */
public class DateEditor extends DirectWriteEditor {

    /**
     * Pattern used when formatText is blank. DateTimeEditor hides this static field with its own
     * constant, so code that names DateEditor.DEFAULT_FORMAT always gets the date-only pattern.
     */
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd";

    private String formatText = DEFAULT_FORMAT;
    private boolean returnDate = false;
    private String startDate;
    private String endDate;

    public DateEditor() {
    }

    public String getXType() {
        return "datetime";
    }

    public String getFormatText() {
        return formatText;
    }

    public void setFormatText(String formatText) {
        this.formatText = formatText;
    }

    public boolean isReturnDate() {
        return returnDate;
    }

    public void setReturnDate(boolean returnDate) {
        this.returnDate = returnDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(value, repository);
        // A blank or null pattern is never sent: formatText "  " gives format yyyy-MM-dd.
        jo.put("format", StringUtils.isBlank(formatText) ? DEFAULT_FORMAT : formatText);
        // returnDate is written only when true, so a config without the key means false.
        if (returnDate) {
            jo.put("returnDate", true);
        }
        if (StringUtils.isNotBlank(startDate)) {
            jo.put("startDate", startDate);
        }
        if (StringUtils.isNotBlank(endDate)) {
            jo.put("endDate", endDate);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "DateAttr".equals(reader.getTagName())) {
            // A missing format attribute leaves the current pattern in place. The other three are
            // always overwritten: a missing returnDate reads as false through Boolean.valueOf, and
            // a missing start or end becomes null.
            if (reader.getAttr("format") != null) {
                formatText = reader.getAttr("format");
            }
            returnDate = Boolean.valueOf(reader.getAttr("returnDate")).booleanValue();
            startDate = reader.getAttr("start");
            endDate = reader.getAttr("end");
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // formatText is always written, even at its default. returnDate appears only when true,
        // which matches readXML taking a missing attribute as false.
        writer.startTAG("DateAttr").attr("format", formatText);
        if (returnDate) {
            writer.attr("returnDate", true);
        }
        writer.attr("start", startDate).attr("end", endDate).end();
    }

    public boolean equals(Object obj) {
        // The parent check covers the editable flag and the widget state; ComparatorUtils.equals
        // then compares the nullable strings.
        if (!(obj instanceof DateEditor) || !super.equals(obj)) {
            return false;
        }
        DateEditor editor = (DateEditor) obj;
        return ComparatorUtils.equals(formatText, editor.formatText) && returnDate == editor.returnDate
                && ComparatorUtils.equals(startDate, editor.startDate) && ComparatorUtils.equals(endDate, editor.endDate);
    }
}
