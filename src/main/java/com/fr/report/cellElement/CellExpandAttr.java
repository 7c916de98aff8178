/*
 * Holds how one cell expands and saves it as attributes of an Expand element. readXML fills fields
 * from the attributes that are present. writeXML always writes the direction, and writes every
 * other field only when it differs from its default, so a fresh object reading that element gets
 * the same values back. The leftParentDefault and upParentDefault flags record whether a parent
 * was set explicitly in XML, even when that explicit parent is null.
 */
package com.fr.report.cellElement;

import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * How a cell expands when the sheet runs: its direction (0 top to bottom, 1 left to right,
 * 2 not at all), its left and up parent cells (null: the default parent, found by
 * SheetUtils), whether the cells beside it follow (0 both ways, 1 down only, 2 right only, 3
 * neither) and its multiple number (-1 off).
 */
public class CellExpandAttr implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final byte BOTH_EXTENDABLE = 0;
    public static final byte Down_EXTENDABLE = 1;
    public static final byte Right_EXTENDABLE = 2;
    public static final byte None_EXTENDABLE = 3;

    /**
     * Starts at 2, no expansion, and is written as dir even at this default.
     */
    private byte direction = 2;
    private ColumnRow leftParentColumnRow;
    private ColumnRow upParentColumnRow;
    /**
     * Together with leftParentColumnRow this gives three XML states: attribute absent (flag true),
     * leftParent="" (flag false, null cell), or a cell text (flag false, parsed cell).
     */
    private boolean leftParentDefault = true;
    private boolean upParentDefault = true;
    private byte extendable = BOTH_EXTENDABLE;
    private int multipleNumber = -1;

    public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public ColumnRow getLeftParentColumnRow() {
        return leftParentColumnRow;
    }

    public void setLeftParentColumnRow(ColumnRow leftParentColumnRow) {
        this.leftParentColumnRow = leftParentColumnRow;
    }

    public ColumnRow getUpParentColumnRow() {
        return upParentColumnRow;
    }

    public void setUpParentColumnRow(ColumnRow upParentColumnRow) {
        this.upParentColumnRow = upParentColumnRow;
    }

    /**
     * True when the left parent is the default one, found by SheetUtils.calculateDefaultParent.
     */
    public boolean isLeftParentDefault() {
        return leftParentDefault;
    }

    public void setLeftParentDefault(boolean leftParentDefault) {
        this.leftParentDefault = leftParentDefault;
    }

    public boolean isUpParentDefault() {
        return upParentDefault;
    }

    public void setUpParentDefault(boolean upParentDefault) {
        this.upParentDefault = upParentDefault;
    }

    public byte getExtendable() {
        return extendable;
    }

    public void setExtendable(byte extendable) {
        this.extendable = extendable;
    }

    public int getMultipleNumber() {
        return multipleNumber;
    }

    public void setMultipleNumber(int multipleNumber) {
        this.multipleNumber = multipleNumber;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String text;
            // Each field changes only when its attribute is present; text that is not a number
            // throws NumberFormatException.
            if ((text = reader.getAttr("dir")) != null) {
                direction = Byte.parseByte(text);
            }
            if ((text = reader.getAttr("extendable")) != null) {
                extendable = Byte.parseByte(text);
            }
            if ((text = reader.getAttr("multiple")) != null) {
                multipleNumber = Integer.parseInt(text);
            }
            if ((text = reader.getAttr("leftParent")) != null) {
                // Any leftParent attribute, even an empty one, clears the default flag. An empty
                // value leaves the ColumnRow null, and any other text goes through
                // ColumnRow.valueOf.
                leftParentDefault = false;
                leftParentColumnRow = text.length() == 0 ? null : ColumnRow.valueOf(text);
            }
            if ((text = reader.getAttr("upParent")) != null) {
                // Same rule as the left parent.
                upParentDefault = false;
                upParentColumnRow = text.length() == 0 ? null : ColumnRow.valueOf(text);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Expand").attr("dir", direction);
        // Defaults are left out: extendable 0 and multiple -1 are not written, and readXML keeps
        // the field's value when the attribute is missing, so a fresh object reads back the same
        // values.
        if (extendable != BOTH_EXTENDABLE) {
            writer.attr("extendable", extendable);
        }
        if (multipleNumber != -1) {
            writer.attr("multiple", multipleNumber);
        }
        if (!leftParentDefault) {
            // A non-default but null parent is written as the empty string, which readXML turns
            // back into null with the default flag false.
            writer.attr("leftParent", leftParentColumnRow == null ? "" : leftParentColumnRow.toString());
        }
        if (!upParentDefault) {
            writer.attr("upParent", upParentColumnRow == null ? "" : upParentColumnRow.toString());
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields, so the ColumnRow references are shared with the copy.
        return super.clone();
    }
}
