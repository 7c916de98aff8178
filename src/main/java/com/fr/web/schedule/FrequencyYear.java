/*
 * Describes a once-a-year schedule as five int fields: month, day, hour, minute and second.
 * getCronExpression turns these fields into a cron string, and writeXML/readXML keep them in one
 * Attr element. For a request, createParameterForm builds a form whose "fyear" combo box feeds
 * getDateByRequest, which parses the chosen year with the yyyy format from getDateFormat.
 * createSaveDirectory uses that same format to name a year/<yyyy> folder, so request parsing and
 * folder naming agree on the year.
 */
package com.fr.web.schedule;

import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.CustomDictionary;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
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
 * 年调度
 *
 *
 */
public class FrequencyYear extends AbstractFrequency {

  private static final long serialVersionUID = -780933072989217353L;

  /**
   * Month is 1-based: the default is 1, and ScheduleTask.readOldXML adds 1 to Calendar.MONTH. No
   * setter checks ranges, so any int goes straight into the cron string.
   */
  private int month, day, hour, minute, second;

  /**
   * 构造函数
   */
  public FrequencyYear() {
    this.month = 1;
    this.day = 1;
    this.hour = 0;
    this.minute = 0;
    this.second = 0;
  }

  /**
   * 获得月
   *
   * @return 月
   */
  public int getMonth() {
    return this.month;
  }

  /**
   * 设置月
   *
   * @param i 月
   */
  public void setMonth(int i) {
    this.month = i;
  }

  /**
   * 获得日
   *
   * @return 日
   */
  public int getDay() {
    return this.day;
  }

  /**
   * 设置日
   *
   * @param i 日
   */
  public void setDay(int i) {
    this.day = i;
  }

  /**
   * 获得小时
   *
   * @return 小时
   */
  public int getHour() {
    return this.hour;
  }

  /**
   * 设置小时
   *
   * @param i 小时
   */
  public void setHour(int i) {
    this.hour = i;
  }

  /**
   * 获得分钟
   *
   * @return 分钟
   */
  public int getMinute() {
    return this.minute;
  }

  /**
   * 设置分钟
   *
   * @param i 分钟
   */
  public void setMinute(int i) {
    this.minute = i;
  }

  /**
   * 获得秒
   *
   * @return 秒
   */
  public int getSecond() {
    return this.second;
  }

  /**
   * 设置秒
   *
   * @param i 秒
   */
  public void setSecond(int i) {
    this.second = i;
  }

  /**
   * 建立Cron表达式
   *
   * @return Cron表达式
   */
  public String getCronExpression() {
    // Fields go in the order second, minute, hour, day, month, with "?" as the last field. The
    // defaults give "0 0 0 1 1 ?". Month 12, day 31 and hour 23, with zero minute and second, give
    // "0 0 23 31 12 ?".
    return new StringBuffer().append(getSecond()).append(" ").append(getMinute()).append(" ").append(getHour()).append(" ").append(getDay()).append(" ").append(getMonth()).append(" ?").toString();
  }

  /**
   * 显示文字
   * @return 显示的文字
   */
  public String getDisplayText() {
    return Inter.getLocText("Schedule-Yearly");
  }

  /**
   * 从Request建立时间
   * @param paras 请求参数
   * @return 建立的时间
   */
  public Date getDateByRequest(Map paras) {
    // Reads the value stored under "fyear", the field name given to the combo box in
    // createParameterForm. A missing or unparseable value is caught, its stack trace is printed,
    // and null is returned.
    Date date = null;

    String dateS = (String)paras.get("fyear");

    try {
      date = getDateFormat().parse(dateS);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return date;
  }


  /**
   * 获得日期格式
   *
   * @return  日期格式
   */
  protected DateFormat getDateFormat() {
    // A new SimpleDateFormat is built on each call, so callers share no formatter state. Parsing
    // only a year gives midnight on January 1 of that year in the default time zone.
    return new SimpleDateFormat("yyyy");
  }


  /**
     * 创建表单
     *
     * @param rootPath 根路径
     * @param tousername 用户名
     * @return 模板
     */
    public WorkSheet createParameterForm(String rootPath, String tousername) {
      WorkSheet parameterForm = new WorkSheet();

      parameterForm.setHeader(0, null);
      parameterForm.setFooter(0, null);

      Style align = Style.DEFAULT_STYLE.deriveHorizontalAlignment(SwingConstants.RIGHT);

      // Layout: row 0 is a 10-pixel spacer, and row 1 holds the label and combo box at height 23.
      // Row 2 is another spacer, row 3 holds the query button, and row 4 is a trailing blank row.
      int row = 1;
      int column = 0;
      
      parameterForm.setRowHeight(row, 23);

      parameterForm.setRowHeight(row - 1, 10);

      //年
      CellElement paraCell = new DefaultCellElement(column, row, new StringBuffer().append(Inter.getLocText("Year")).append(":").toString());
      parameterForm.setColumnWidth(column, 72);
      paraCell.setStyle(align);
      parameterForm.addCellElement(paraCell);
      paraCell = new DefaultCellElement(column + 1, row);
      parameterForm.setColumnWidth(column + 1, 120);

      ComboBox combox = new ComboBox();

      // Both arrays come from the same ScheduleUtils.week_task_list_year result, so each stored
      // value matches its label.
      combox.setDictionary(new CustomDictionary(ScheduleUtils.week_task_list_year(rootPath, tousername, "year").toArray(),
                                                ScheduleUtils.week_task_list_year(rootPath, tousername, "year").toArray()));
      combox.setFieldName("fyear");
      paraCell.setWidget(combox);
      parameterForm.addCellElement(paraCell);

      parameterForm.setRowHeight(row + 1, 10);

      //查询按钮
      CellElement buttonCell = new DefaultCellElement(column + 1, row + 2, 2, 1, null);
      parameterForm.addCellElement(buttonCell);
      buttonCell.setStyle(align);
      buttonCell.setWidget(new FormSubmitButton(Inter.getLocText("Query")));
      parameterForm.setRowHeight(row + 2, 23);

      // After this increment row is 2, so row + 2 below addresses row 4 for the trailing blank
      // cell.
      row++;

     
      //一行空行
      parameterForm.addCellElement(new DefaultCellElement(0, row + 2));
      parameterForm.setRowHeight(row + 2, 10);

      return parameterForm;
    }

  /**
   * 从XML读取存为
   *
   * @param reader XML读取器
   */
  public void readXML(XMLableReader reader) {
    // Only the Attr child is read. An absent attribute keeps its current value, and a non-numeric
    // one makes Integer.parseInt throw NumberFormatException.
    if (reader.isChildNode()) {
      String tagName = reader.getTagName();
      if (tagName.equals("Attr")) {
        String month = reader.getAttr("month");
        if (month != null) {
          setMonth(Integer.parseInt(month));
        }
        String day = reader.getAttr("day");
        if (day != null) {
          setDay(Integer.parseInt(day));
        }
        String hour = reader.getAttr("hour");
        if (hour != null) {
          setHour(Integer.parseInt(hour));
        }
        String minute = reader.getAttr("minute");
        if (minute != null) {
          setMinute(Integer.parseInt(minute));
        }
        String second = reader.getAttr("second");
        if (second != null) {
          setSecond(Integer.parseInt(second));
        }
      }
    }
  }

  /**
   * 写入到xml
   *
   * @param writer XML写入器
   */
  public void writeXML(XMLPrintWriter writer) {
    // Writes all five fields under the Attr element that readXML looks for, so a write followed by
    // a read restores the same values.
    writer.startTAG("Attr").attr("month", month).attr("day", day).attr("hour", hour).attr("minute", minute).attr("second", second).end();
  }
  
  /**
   * 创建保存的目录
   *
   * @param dir 目录
   * @param date 日期
   * @return 放报表的目录
   */
  public File createSaveDirectory(File dir, Date date) {
    // The result is dir/year/<year of date>, with the year formatted by getDateFormat just as
    // getDateByRequest parses it.
    dir = new File(dir, "year");
    dir = new File(dir, this.getDateFormat().format( date));
    return dir;
  }
}
