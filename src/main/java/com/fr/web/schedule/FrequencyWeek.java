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
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import javax.swing.SwingConstants;

/**
 * The weekly frequency
 */
public class FrequencyWeek extends AbstractFrequency {

    private static final long serialVersionUID = -3370447951284224187L;
    /**
     * 1 = Sunday through 7 = Saturday, matching Calendar.DAY_OF_WEEK numbering.
     */
    private int dayOfWeek = 1;
    private int hour = 0;
    private int minute = 0;
    private int second = 0;

    /**
     * Returns the day of the week
     * @return
     */
    public int getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * Set up every week what day
     * @param dayOfWeek
     */
    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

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
     * @return
     */
    public String getCronExpression() {
        // Values 1–6 map to SUN–FRI; every other value, including 7 and out-of-range numbers,
        // yields SAT.
        String week = "";
        if (getDayOfWeek() == 1) {
            week = "SUN";
        } else if (getDayOfWeek() == 2) {
            week = "MON";
        } else if (getDayOfWeek() == 3) {
            week = "TUE";
        } else if (dayOfWeek == 4) {
            week = "WED";
        } else if (getDayOfWeek() == 5) {
            week = "THU";
        } else if (dayOfWeek == 6) {
            week = "FRI";
        } else {
            week = "SAT";
        }

        // Day-of-month is "?" because day-of-week is set. For example, dayOfWeek 2, hour 9 gives
        // "0 0 9 ? * MON".
        return getSecond() + " " + getMinute() + " " + getHour() + " ? * "
                + week;
    }
    
   
    /**
     * Returns the text shown for this frequency
     * @return
     */
    public String getDisplayText() {
        return Inter.getLocText("Schedule-Weekly");
    }

    /**
     * The request from the parameter extraction table of dates
     * @param p
     * @return
     */
    public Date getDateByRequest(Map p) {
        Date date = null;

        // Keys must match the combo box field names set in createParameterForm.
        String year = (String) p.get("fyear");
        String week = (String) p.get("fweek");
        try {
            // Parsing "YYYY" yields the first day of week 1 of that week-based year at midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDateFormat().parse(year));
            // For example, week 3 is two weeks later.
            calendar.add(Calendar.WEEK_OF_YEAR, Integer.parseInt(week) - 1);
            date = calendar.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Year format used for the weekly dates: the week-based year, that goes with the week number
     * @return
     */
    protected DateFormat getDateFormat() {
        // A fresh instance per call, so callers never share one SimpleDateFormat.
        return new SimpleDateFormat("YYYY");
    }

    /**
     * Builds the parameter form for querying the results of this frequency
     * @param reportlet Template path name
     * @return
     */
    public WorkSheet createParameterForm(String reportlet, String userId) {
        WorkSheet parameterForm = new WorkSheet();
        parameterForm.setHeader(0, null);
        parameterForm.setFooter(0, null);

        Style horizontalStyle = Style.DEFAULT_STYLE.deriveHorizontalAlignment(SwingConstants.RIGHT);

        int row = 0;
        int col = 0;
        // Runs only for i = 0: the year pair sits at columns 0–1 on row 1, then col jumps to 2 for
        // the week pair.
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
                // The same list supplies both the stored values and the displayed text of the year
                // choices.
                yearBox.setDictionary(new CustomDictionary(ScheduleUtils.week_task_list_year(reportlet, userId, "week").toArray(), ScheduleUtils.week_task_list_year(reportlet, userId, "week").toArray()));
                yearBox.setFieldName("fyear");
                yearValue.setWidget(yearBox);
                parameterForm.addCellElement(yearValue);
            col = 2;

            String weekText = Inter.getLocText("Week");
            CellElement weekCell = new DefaultCellElement(col, row, weekText + ":");
            parameterForm.setColumnWidth(col, 72);
            weekCell.setStyle(horizontalStyle);
            parameterForm.addCellElement(weekCell);  
            CellElement weekValue = new DefaultCellElement(col + 1, row);
                parameterForm.setColumnWidth(col + 1, 120);
                ComboBox weekBox = new ComboBox();
                FormulaDictionary weekDictionary = new FormulaDictionary();
                // Week choices come from a formula that reads the selected $fyear, so they follow
                // whichever year is chosen.
                Formula columnContent = new Formula("XXXBYYEAR(\"" + reportlet + "\", \"" + userId + "\", $" + "fyear" + ", \"" + "week" + "\"" + ")");
                weekDictionary.setProduceFormula(columnContent.getContent());
                weekBox.setDictionary(weekDictionary);
                weekBox.setFieldName("fweek");
                weekValue.setWidget(weekBox);
                parameterForm.addCellElement(weekValue);
        }

        // Same trailing rows as the other forms: spacer, submit button over columns 1–2 on row 3,
        // spacer.
        parameterForm.setRowHeight(row + 1, 10);
        CellElement commitCell = new DefaultCellElement(1, row + 2, 2, 1,
                null);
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
     * @param reader
     */
    public void readXML(XMLableReader reader) {
        // A missing attribute keeps the current value (dayOfWeek 1, others 0); a non-numeric value
        // throws NumberFormatException.
        if (reader.isChildNode()) {
            if ("Attr".equals(reader.getTagName())) {
                String day;
                if ((day = reader.getAttr("dayOfWeek")) != null) {
                    setDayOfWeek(Integer.parseInt(day));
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
        // Attribute names must match those read in readXML.
        writer.startTAG("Attr").attr("dayOfWeek", dayOfWeek).attr("hour", hour).attr("minute", minute).attr("second", second).end();
    }


    /**
     * Create a frequency of the report directory
     * @param task
     * @param date
     * @return
     */
    public File createSaveDirectory(File task, Date date) {
        File parent = new File(task, "week");
        // The date must be non-null here, unlike in the daily frequency.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // For example, a date in week 3 of 2024 gives task/week/2024-3, with no zero padding. The
        // week and its year follow the default Calendar's week rules: 2024-12-31 is in 2025-1.
        return new File(parent, getDateFormat().format(date) + "-" + calendar.get(Calendar.WEEK_OF_YEAR));
    }
}
