/*
 * An editor showing a group of checkboxes whose options come from a Dictionary of name-value
 * pairs. It also records how the checked values are returned: either as an array, or as one string
 * joined with a delimiter and wrapped in optional start and end symbols. createJSONConfig sends
 * these return settings to the browser. The XML form has a Dictionary child and an RAAttr child,
 * and the mere presence of RAAttr means the values are not returned as an array. clone copies the
 * Dictionary so the copies do not share it.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.Repository;

/**
 * 复选框组
 */
public class CheckBoxGroup extends WriteUnableRepeatEditor {

    public static final String STATECHANGE = "statechange";

    /**
     * This may be null; dependence() then reports no dependencies, and writeXML omits the
     * Dictionary tag.
     */
    private Dictionary mvList; //最重要的名值对列表

    private String delimiter = ",";//分隔符

    private String startSymbol = "";//起始之间的符号

    private String endSymbol = "";//结尾之间的符号

    /**
     * Only readXML turns this off, when it meets an RAAttr tag. In XML, the tag itself marks the
     * value as false.
     */
    private boolean returnArray = true;//返回(读取修改)结果是否为分隔开后的数组,默认为数组

    public CheckBoxGroup() {
        super();
    }

    public String getXType() {
        return "checkboxgroup";
    }

    public boolean isEditor() {
        return false;
    }

    public void setDictionary(Dictionary mvList) {
        this.mvList = mvList;
    }

    public Dictionary getDictionary() {
        return mvList;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public String getStartSymbol() {
        return startSymbol;
    }

    public void setStartSymbol(String startSymbol) {
        this.startSymbol = startSymbol;
    }

    public String getEndSymbol() {
        return endSymbol;
    }

    public void setEndSymbol(String endSymbol) {
        this.endSymbol = endSymbol;
    }

    public boolean isReturnArray() {
        return returnArray;
    }

    public void setReturnArray(boolean returnArray) {
        this.returnArray = returnArray;
    }

    public String[] dependence() {
        return mvList == null ? new String[0] : mvList.getDependence();
    }

    /**
     * Appends STATECHANGE to the superclass events.
     */
    public String[] supportedEvents() {
        return (String[]) ArrayUtils.addAll(super.supportedEvents(), new String[]{
                // CheckBoxGroup state changed.
                STATECHANGE});
    }

    public JSONObject createJSONConfig(Object o, Repository repo) throws JSONException {
        JSONObject jo = super.createJSONConfig(o, repo);

        // returnArray is sent only when true, the delimiter only when it is false, and the start
        // and end symbols only when non-empty.
        if (returnArray) {
            jo.put("returnArray", true);
        } else {
            jo.put("delimiter", delimiter);
        }
        // The start and end symbols are sent even when returnArray is true.
        if (!StringUtils.isEmpty(startSymbol)) {
            jo.put("startSymbol", startSymbol);
        }
        if (!StringUtils.isEmpty(endSymbol)) {
            jo.put("endSymbol", endSymbol);
        }


        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            if (reader.getTagName().equals("Dictionary")) {
                this.mvList = DataXMLUtils.readXMLDictionary(reader);
            }

            // The isArray attribute is not consulted. Attributes that are absent keep their
            // current values, which start as "," and empty symbols.
            if (reader.getTagName().equals("RAAttr")) {
                this.returnArray = false;
                if (reader.getAttr("delimiter") != null) {
                    this.delimiter = reader.getAttr("delimiter");
                }
                if (reader.getAttr("start") != null) {
                    this.startSymbol = reader.getAttr("start");
                }
                if (reader.getAttr("end") != null) {
                    this.endSymbol = reader.getAttr("end");
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (this.mvList != null) {
            ReportXMLUtils.writeXMLable(writer, this.mvList, "Dictionary");
        }
        // The delimiter is omitted when it is the default ",", so a reader restores it. For
        // example, delimiter ";" with start "(" and end ")" writes RAAttr with isArray=false,
        // delimiter=";", start="(" and end=")".
        if (!returnArray) {
            writer.startTAG("RAAttr")
                    .attr("isArray", returnArray);
            if (!",".equals(delimiter)) {
                writer.attr("delimiter", delimiter);
            }
            if (!StringUtils.isEmpty(startSymbol)) {
                writer.attr("start", startSymbol);
            }
            if (!StringUtils.isEmpty(endSymbol)) {
                writer.attr("end", endSymbol);
            }
            writer.end();
        }
    }

    /**
     * Checks the superclass state, then the dictionary, delimiter and returnArray, using
     * null-aware comparison.
     */
    public boolean equals(Object o) {
        if (o instanceof CheckBoxGroup) {
            return super.equals(o) &&
                    ComparatorUtils.equals(this.mvList, ((CheckBoxGroup) o).mvList) &&
                    ComparatorUtils.equals(delimiter, ((CheckBoxGroup) o).delimiter) &&
                    returnArray == ((CheckBoxGroup) o).returnArray &&
                    super.equals(o);
        }
        return false;
    }

    public Object clone() throws CloneNotSupportedException {
        CheckBoxGroup g = (CheckBoxGroup) super.clone();

        // The Dictionary is cloned so that edits to the copy's options do not reach the original;
        // the string fields can be shared as they are.
        if (mvList != null) {
            g.mvList = (Dictionary) mvList.clone();
        }

        return g;
    }

}
