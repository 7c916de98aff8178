/*
 * Converts a cell reference into the text of its result cells; ColumnRowRange.write uses the
 * answer only when a tool is given and the text is non-empty.
 */
package com.fr.report.script.core;

import com.fr.report.script.core.parser.ColumnRowRange;

/**
 * Turns a cell reference of a formula into the cells it stands for in a result report,
 * written "A1,B2,..."; kept in the calculator's attribute TAG.
 */
public interface ExTool {

    public static final Object TAG = new Object();

    public String ex(ColumnRowRange columnRowRange);
}
