/*
 * Turns a cell value into a barcode object built from its BarcodeAttr, and saves that attribute in
 * a BarcodeAttr child element. present first lets AbstractPresent process the value, then hands
 * the value's text to BarCodeUtils. Equality, hash and clone all go through the held BarcodeAttr.
 */
package com.fr.report.cellElement;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.barcode.BarCodeUtils;
import com.fr.report.script.Calculator;

import java.util.logging.Level;

/**
 * Shows a cell's value as a barcode of its BarcodeAttr: the value's text becomes a BarcodeImpl,
 * which paints itself. A value the type cannot encode stays as it is.
 */
public class BarcodePresent extends AbstractPresent {

    private BarcodeAttr barcodeAttr = new BarcodeAttr();

    public BarcodePresent() {
    }

    public BarcodePresent(BarcodeAttr barcodeAttr) {
        // The given attr is stored as is, so later changes to it show in this present.
        this.barcodeAttr = barcodeAttr;
    }

    public BarcodeAttr getBarcodeAttr() {
        return barcodeAttr;
    }

    public Object present(Object value, Calculator c) {
        // The value from the superclass step is the one encoded and, on failure, the one returned.
        value = super.present(value, c);
        if (value == null) {
            return null;
        }
        try {
            return BarCodeUtils.getBarcodeImpl(barcodeAttr, value.toString());
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return value;
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "BarcodeAttr".equals(reader.getTagName())) {
            // Reads into the held attr in place, so attributes missing from the element keep their
            // current values.
            reader.readXMLObject(barcodeAttr);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("BarcodeAttr");
        barcodeAttr.writeXML(writer);
        writer.end();
    }

    public boolean equals(Object obj) {
        return obj instanceof BarcodePresent && barcodeAttr.equals(((BarcodePresent) obj).barcodeAttr);
    }

    public int hashCode() {
        return barcodeAttr.hashCode();
    }

    public Object clone() throws CloneNotSupportedException {
        BarcodePresent present = (BarcodePresent) super.clone();
        // The attr is cloned, so the copy and the source can change it separately.
        present.barcodeAttr = (BarcodeAttr) barcodeAttr.clone();
        return present;
    }
}
