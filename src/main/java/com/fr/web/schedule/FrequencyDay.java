/*
 * Describes a schedule that runs once a day at a fixed hour, minute and second. Those three fields
 * feed getCronExpression and are stored in one Attr XML element. createParameterForm builds a
 * query form whose date widget posts "fdate", and getDateByRequest reads that value back.
 * createSaveDirectory turns a date into a per-day folder under the task directory.
 */
package com.fr.web.schedule;

import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.DateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.web.ui.DateEditor;
import com.fr.report.web.ui.impl.form.FormSubmitButton;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import javax.swing.SwingConstants;

/**
 * Daily frequency
 */
public class FrequencyDay extends AbstractFrequency {

    private static final long serialVersionUID = -3142831723193246323L;
    /**
     * Fire time of day, midnight by default; nothing range-checks it, so out-of-range values go
     * straight into the cron string.
     */
    private int hour = 0;
    private int minute = 0;
    private int second = 0;

    /**
     * Return the hours
     * @return
     */
    public int getHour() {
        return hour;
    }

    /**
     * SetThe hours
     * @param hour
     */
    public void setHour(int hour) {
        this.hour = hour;
    }
      /**
     * Minute
     * @return
     */
    public int getMinute() {
        return minute;
    }

    /**
     * SetThe minutes
     *
     * @param minute
     */
    public void setMinute(int minute) {
        this.minute = minute;
    }
    /**
     * Return to seconds
     *
     * @return
     */
    public int getSecond() {
        return second;
    }

    /**
     * SetSeconds
     *
     * @param second
     */
    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * Return timing rules
     *
     * @return
     */
    public String getCronExpression() {
        // Fields are seconds, minutes, hours, day of month, month and day of week; "?" leaves day
        // of week open while "*" takes every day. For hour 2, minute 30, second 0 the result is "0
        // 30 2 * * ?", firing at 02:30:00 each day.
        return getSecond() + " " + getMinute() + " " + getHour() +
                " * * ?";
    }

    /**
     * Returns the text shown for this frequency
     *
     * @return
     */
    public String getDisplayText() {
        return Inter.getLocText("Schedule-Daily");
    }

    /**
     * The request from the parameter extraction table of dates
     *
     * @param p
     * @return
     */
    public Date getDateByRequest(Map p) {
        // Returns null when the request has no "fdate"; a value of another type fails the cast
        // with ClassCastException.
        return (Date) p.get("fdate");
    }

    /**
     * Daily frequency for date, format
     *
     * @return
     */

    protected DateFormat getDateFormat() {
        return DateUtils.DATEFORMAT2;
    }

    /**
     * Builds the parameter form for querying the results of this frequency
     *
     * @param reportlet 模板路径名
     * @return
     */
    public WorkSheet createParameterForm(String reportlet, String userId) {
        WorkSheet parameterForm = new WorkSheet();
        parameterForm.setHeader(0, null);
        parameterForm.setFooter(0, null);

        Style horizontalStyle = Style.DEFAULT_STYLE.deriveHorizontalAlignment(SwingConstants.RIGHT);

        int row = 0;
        int col = 0;
        // The body runs only for i = 0, so col is 0 and row is 1: row 0 becomes a 10-high spacer,
        // and row 1 holds the label at column 0 and the date cell at column 1.
        for (int i = 0; i < 1; i++) {
            col = (i % 3) * 2;
            row = (i / 3) * 2 + 1;

            if (i % 3 == 0) {
                parameterForm.setRowHeight(row, 23);
            }
            parameterForm.setRowHeight(row - 1, 10);

            String dateText = Inter.getLocText("Date");
            CellElement titleCell = new DefaultCellElement(col, row, dateText + ":");
            parameterForm.setColumnWidth(col, 72);
            titleCell.setStyle(horizontalStyle);
            parameterForm.addCellElement(titleCell);
            // Defaults to "=today()"; the editor's field name "fdate" is the key getDateByRequest
            // reads.
            CellElement cell = new DefaultCellElement(col + 1, row, new Formula("=today()"));
            parameterForm.setColumnWidth(col + 1, 120);
            DateEditor dateEditor = new DateEditor();
            dateEditor.setFormatText("yyyy-MM-dd");
            dateEditor.setFieldName("fdate");
            cell.setWidget(dateEditor);
            parameterForm.addCellElement(cell);
        }

        // With row 1 this makes row 2 a spacer, puts the Query button at column 1 of row 3, and
        // ends with an empty 10-high row 4 as bottom margin.
        parameterForm.setRowHeight(row + 1, 10);
        CellElement commitCell = new DefaultCellElement(1, row + 2, 2, 1, null);
        parameterForm.addCellElement(commitCell);
        commitCell.setStyle(horizontalStyle);
        commitCell.setWidget(new FormSubmitButton(Inter.getLocText("Query")));
        parameterForm.setRowHeight(row + 2, 23);
        parameterForm.addCellElement(new DefaultCellElement(0, row + 3));
        parameterForm.setRowHeight(row + 3, 10);

        return parameterForm;
    }

    /**
     * Reads this time frequency from XML.
     * @param reader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Attr".equals(reader.getTagName())) {
                String hour;
                // Absent attributes keep the current values; non-numeric text throws
                // NumberFormatException from Integer.parseInt.
                if ((hour = reader.getAttr("hour")) != null) {
                    setHour(Integer.parseInt(hour));
                }

                String minute;
                if ((minute = reader.getAttr("minute")) != null) {
                    setMinute(Integer.parseInt(minute));
                }
                
                String second;
                if ((second = reader.getAttr("second")) != null) {
                    setSecond(Integer.parseInt(second));
                }
            }
        }
    }

    /**
     * Write self to the XML content
     */
    public void writeXML(XMLPrintWriter writer) {
        // Uses the same attribute names readXML looks for, so the values read back unchanged.
        writer.startTAG("Attr").attr("hour", hour).attr("minute", minute).attr("second", second).end();
    }


    /**
     * Create a frequency of the report directory
     *
     * @param task
     * @param date
     * @return
     */
    public File createSaveDirectory(File task, Date date) {
        File parent = new File(task, "day");
        // A null date falls back to the current time, so the folder is named after today; the File
        // is only built, not created on disk.
        if (date == null) {
            date = new Date();
        }
        return new File(parent, getDateFormat().format(date));
    }
}
