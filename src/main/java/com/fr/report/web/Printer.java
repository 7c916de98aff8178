/*
 * Keeps an ordered list of printer names and stores each as a PrinterName child element. readXML
 * clears the list on the attribute pass and then appends one name per child that has a value, so
 * rereading replaces the list rather than extending it.
 */
package com.fr.report.web;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The printers of the server that server printing may use, by name.
 */
public class Printer implements XMLable {

    private static final long serialVersionUID = 1L;

    private List printerList = new ArrayList();

    public Printer() {
    }

    public String[] getPrinters() {
        // Returns a fresh array, so changing it leaves the list alone.
        return (String[]) printerList.toArray(new String[printerList.size()]);
    }

    public void setPrinters(String[] printers) {
        // A null argument empties the list; otherwise the names are copied into a new list in
        // order, with duplicates kept.
        printerList = printers == null ? new ArrayList() : new ArrayList(Arrays.asList(printers));
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            printerList.clear();
        } else if (reader.isChildNode() && "PrinterName".equals(reader.getTagName()) && reader.getElementValue() != null) {
            printerList.add(reader.getElementValue());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0; i < printerList.size(); i++) {
            writer.startTAG("PrinterName").textNode((String) printerList.get(i)).end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof Printer && ComparatorUtils.equals(printerList, ((Printer) obj).printerList);
    }

    public Object clone() throws CloneNotSupportedException {
        Printer printer = (Printer) super.clone();
        // The clone gets its own list, so adding to one never changes the other's printers.
        printer.printerList = new ArrayList(printerList);
        return printer;
    }
}
