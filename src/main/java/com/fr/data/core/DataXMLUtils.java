/*
 * Static helpers that read and write data sets, conditions, dictionaries and widget regular
 * expressions as elements carrying their class name. Reading goes through
 * ReportXMLUtils.readXMLable and keeps the result only if it has the expected type. Writing
 * conditions and dictionaries goes through ReportXMLUtils.writeXMLable, while data sets are
 * written here so they can carry a name.
 */
package com.fr.data.core;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.condition.Condition;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.web.ui.reg.RegExp;

/**
 * XML of data sets, conditions and dictionaries: each in an element with its class, made again
 * from that class when read.
 */
public class DataXMLUtils {

    private DataXMLUtils() {
    }

    /**
     * The data set of the element the reader stands on; null when it cannot be made.
     */
    public static TableData readXMLTableData(XMLableReader reader) {
        // The instanceof check turns an object of the wrong type, or null, into a null result
        // instead of a ClassCastException.
        Object o = ReportXMLUtils.readXMLable(reader);
        return o instanceof TableData ? (TableData) o : null;
    }

    public static void writeXMLTableData(XMLPrintWriter writer, TableData tableData) {
        writeXMLTableData(writer, tableData, null);
    }

    /**
     * Writes &lt;TableData name=".." class=".."&gt;; the name only when given.
     */
    public static void writeXMLTableData(XMLPrintWriter writer, TableData tableData, String name) {
        // A null data set writes nothing at all, not even an empty element.
        if (tableData == null) {
            return;
        }
        writer.startTAG("TableData");
        if (name != null) {
            writer.attr("name", name);
        }
        // The full class name is what lets the reader make the same class again, so renaming or
        // moving a TableData class breaks files already written.
        writer.attr("class", tableData.getClass().getName());
        tableData.writeXML(writer);
        writer.end();
    }

    public static Condition readCondition(XMLableReader reader) {
        Object o = ReportXMLUtils.readXMLable(reader);
        return o instanceof Condition ? (Condition) o : null;
    }

    public static void writeXMLCondition(XMLPrintWriter writer, Condition condition) {
        // Written under the tag "Condition", the name given to writeXMLable.
        ReportXMLUtils.writeXMLable(writer, condition, "Condition");
    }

    public static Dictionary readXMLDictionary(XMLableReader reader) {
        Object o = ReportXMLUtils.readXMLable(reader);
        return o instanceof Dictionary ? (Dictionary) o : null;
    }

    public static void writeXMLDictionary(XMLPrintWriter writer, Dictionary dictionary) {
        // Written under the tag "Dictionary".
        ReportXMLUtils.writeXMLable(writer, dictionary, "Dictionary");
    }

    /**
     * The regular expression of a widget, in the element the reader stands on; null when it
     * cannot be made.
     */
    public static RegExp readXMLReg(XMLableReader reader) {
        Object o = ReportXMLUtils.readXMLable(reader);
        return o instanceof RegExp ? (RegExp) o : null;
    }
}
