/*
 * Holds a zero-based column and row and converts them to and from the A1 text form. Text that is
 * not an address becomes (-1, -1). validate tells valid addresses from invalid ones, and toString
 * prints an invalid one as an empty string. Equality and hashing use both indexes.
 */
package com.fr.base;

import java.io.Serializable;

/**
 * A cell address: a 0-based column and row, written as A1.
 */
public class ColumnRow implements Serializable, Cloneable {

    /**
     * Public and mutable, so a ColumnRow used as a hash key must not be changed while stored.
     */
    public int column;
    public int row;

    private ColumnRow(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public static ColumnRow valueOf(int column, int row) {
        return new ColumnRow(column, row);
    }

    /**
     * Parses the A1 form (letters for the column, a 1-based row); (-1, -1) when the text is not one.
     */
    public static ColumnRow valueOf(String str) {
        if (str == null) {
            return new ColumnRow(-1, -1);
        }
        str = str.trim().toUpperCase();
        int i = 0;
        int col = 0;
        // Reads the letters as a bijective base-26 number: AB is 1*26 + 2 = 28, stored below as
        // column 27.
        while (i < str.length() && str.charAt(i) >= 'A' && str.charAt(i) <= 'Z') {
            col = col * 26 + (str.charAt(i) - 'A' + 1);
            i++;
        }
        // No letters, or letters with no row after them, is not an address.
        if (i == 0 || i == str.length()) {
            return new ColumnRow(-1, -1);
        }
        try {
            int row = Integer.parseInt(str.substring(i));
            // Rows are 1-based in the text, so AB12 becomes row 11; a row of 0 or less is
            // rejected.
            return row < 1 ? new ColumnRow(-1, -1) : new ColumnRow(col - 1, row - 1);
        } catch (NumberFormatException e) {
            return new ColumnRow(-1, -1);
        }
    }

    /**
     * True when the address is not null and both indexes are not negative.
     */
    public static boolean validate(ColumnRow columnRow) {
        return columnRow != null && columnRow.column >= 0 && columnRow.row >= 0;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    /**
     * The column's letters: 0 is A, 25 is Z, 26 is AA.
     */
    public static String columnToString(int column) {
        StringBuffer sb = new StringBuffer();
        // Shifts to 1-based and takes letters from the end. For 27: c=28 gives m=1 (B), then c=1
        // gives m=0 (A), so the result is AB. A negative column gives an empty string.
        int c = column + 1;
        while (c > 0) {
            int m = (c - 1) % 26;
            sb.insert(0, (char) ('A' + m));
            c = (c - 1) / 26;
        }
        return sb.toString();
    }

    public boolean equals(Object obj) {
        return obj instanceof ColumnRow && ((ColumnRow) obj).column == column && ((ColumnRow) obj).row == row;
    }

    public int hashCode() {
        return column * 31 + row;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toString() {
        return validate(this) ? columnToString(column) + (row + 1) : "";
    }
}
