/*
 * Describes a schedule that runs once a month on a given day at a fixed hour, minute and second,
 * which feed getCronExpression and are stored in one Attr XML element. createParameterForm builds
 * a year and month query form whose combo boxes post "fyear" and "fmonth". getDateByRequest joins
 * those two values and parses them with getDateFormat. createSaveDirectory formats a date with the
 * same pattern to name a per-month folder under the task directory.
 */
package com.fr.web.schedule;

import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.FormulaDictionary;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.web.ui.ComboBox;
import com.fr.report.web.ui.impl.form.FormSubmitButton;
import com.fr.web.schedule.core.ScheduleUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import javax.swing.SwingConstants;

/**
 * Monthly frequency
 */
public class FrequencyMonth extends AbstractFrequency {

    private static final long serialVersionUID = 9130613825318814556L;
    /**
     * Day of month, 1 by default; like the time fields it is not range-checked before going into
     * the cron string.
     */
    private int day = 1;
    private int hour = 0;
    private int minute = 0;
    private int second = 0;


    /**
     * Return an indication of what day
     *
     * @return
     */
    public int getDay() {
        return day;
    }

    /**
     * Sets the day of the month
     *
     * @param day
     */
    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Return the hours
     *
     * @return
     */
    public int getHour() {
        return hour;
    }

    /**
     * SetThe hours
     *
     * @param hour
     */
    public void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * Minute
     *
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
        // For day 15, hour 8, minute 0, second 0 the result is "0 0 8 15 * ?": the fourth field is
        // the day of month, "*" takes every month and "?" leaves day of week open.
        return getSecond() + " " + getMinute() + " " + getHour() + " " +
                getDay() + " * ?";
    }

    /**
     * Returns the text shown for this frequency
     *
     * @return
     */
    public String getDisplayText() {
        return Inter.getLocText("Schedule-Monthly");
    }

    /**
     * The request from the parameter extraction table of dates
     *
     * @param p
     * @return
     */
    public Date getDateByRequest(Map p) {
        Date date = null;

        // The casts sit outside the try, so a non-String value throws ClassCastException to the
        // caller.
        String year = (String) p.get("fyear");
        String month = (String) p.get("fmonth");
        try {
            // For "2024" and "3" the text "2024-3" parses to midnight on March 1, 2024; missing
            // values give "null-null", whose ParseException is printed and leaves null as the
            // result.
            date = getDateFormat().parse(year + "-" + month);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Monthly frequency for date, format
     *
     * @return
     */
    protected DateFormat getDateFormat() {
        // Each call builds a new SimpleDateFormat, so no formatter instance is shared between
        // calls; March 2024 formats as "2024-03".
        return new SimpleDateFormat("yyyy-MM");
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
        // Runs once, for i = 0, so row is 1 and col starts at 0: the year pair takes columns 0 and
        // 1, then col is set to 2 so the month pair takes columns 2 and 3.
        for (int i = 0; i < 1; i++) {
            col = (i % 3) * 2;
            row = (i / 3) * 2 + 1;

            parameterForm.setRowHeight(row, 23);
            parameterForm.setRowHeight(row - 1, 10);

            String yearText = Inter.getLocText("Year");
            CellElement yearCell = new DefaultCellElement(col, row, yearText + ":");
            parameterForm.setColumnWidth(col, 72);
            yearCell.setStyle(horizontalStyle);
            parameterForm.addCellElement(yearCell);
            CellElement yearValue = new DefaultCellElement(col + 1, row);
            parameterForm.setColumnWidth(col + 1, 120);
            ComboBox yearBox = new ComboBox();
            // The same list from ScheduleUtils.week_task_list_year, fetched twice with "month",
            // supplies both the values and the display texts of the year box.
            yearBox.setDictionary(new CustomDictionary(ScheduleUtils.week_task_list_year(reportlet, userId, "month").toArray(), ScheduleUtils.week_task_list_year(reportlet, userId, "month").toArray()));
            yearBox.setFieldName("fyear");
            yearValue.setWidget(yearBox);
            parameterForm.addCellElement(yearValue);
            col = 2;

            String monthText = Inter.getLocText("Month");
            CellElement monthCell = new DefaultCellElement(col, row, monthText + ":");
            parameterForm.setColumnWidth(col, 72);
            monthCell.setStyle(horizontalStyle);
            parameterForm.addCellElement(monthCell);
            CellElement monthValue = new DefaultCellElement(col + 1, row);
            parameterForm.setColumnWidth(col + 1, 120);
            ComboBox monthBox = new ComboBox();
            FormulaDictionary monthDictionary = new FormulaDictionary();
            // The month options come from evaluating this XXXBYYEAR formula with the template
            // path, the user id, $fyear (the parameter posted by the year box) and "month".
            Formula columnContent = new Formula("XXXBYYEAR(\"" + reportlet + "\", \"" + userId + "\", $" + "fyear" + ", \"" + "month" + "\"" + ")");
            monthDictionary.setProduceFormula(columnContent.getContent());
            monthBox.setDictionary(monthDictionary);
            // "fyear" and "fmonth" are the keys getDateByRequest reads.
            monthBox.setFieldName("fmonth");
            monthValue.setWidget(monthBox);
            parameterForm.addCellElement(monthValue);
        }

        // Below the field row come a 10-high spacer row 2, the Query button at column 1 of row 3,
        // and an empty 10-high row 4 as bottom margin.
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
     * Reads this time frequency from XML
     *
     * @param reader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if (reader.getTagName().equals("Attr")) {
                String day;
                // Absent attributes keep the current values; non-numeric text throws
                // NumberFormatException.
                if ((day = reader.getAttr("day")) != null) {
                    setDay(Integer.parseInt(day));
                }
                String hour;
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
        // Uses the attribute names readXML looks for, so the values read back unchanged.
        writer.startTAG("Attr").attr("day", day).attr("hour", hour).attr("minute", minute).attr("second", second).end();
    }


    /**
     * Create a frequency of the report directory
     *
     * @param task
     * @param date
     * @return
     */
    public File createSaveDirectory(File task, Date date) {
        File parent = new File(task, "month");
        // Unlike the daily frequency, a null date is not replaced here; a date in March 2024 gives
        // task/month/2024-03.
        return new File(parent, getDateFormat().format(date));
    }
}
