/*
 * A named schedule task: one Frequency decides when it runs, and an ordered list of ScheduleAction
 * objects decides what it does. writeXML emits a ScheduleTask element whose Frequency and
 * ScheduleAction children each record their runtime class name. readXML maps those names back to
 * instances by suffix, falls back to reflection and then to a default class, and lets each
 * instance read its own content. readOldXML builds an equivalent Frequency from type and
 * timeInMillis attributes. Lookup by name returns the first action whose getName matches.
 */
package com.fr.web.schedule;

import com.fr.base.FRContext;
import com.fr.base.Nameable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;

/**
 * 调度任务
 *
 *
 */
public class ScheduleTask implements XMLReadable, Serializable, Cloneable, Nameable{

    /**
     * Both constructors start the frequency as a FrequencyMonth, and the no-argument one sets the
     * name to "".
     */
    private String name = null;
  private Frequency frequency = null;
  private List scheduleActionList = new ArrayList();

  /**
   * 构造函数
   */
  public ScheduleTask() {
	this("");
    this.frequency = new FrequencyMonth();
  }
  
  public ScheduleTask(String name) {
	  this.name = name;
	  this.frequency = new FrequencyMonth();
	}
  
  public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}

  /**
   * 获得调度频度
   *
   * @return 调度频度
   */
  public Frequency getFrequency() {
    return this.frequency;
  }

  /**
   * 设置调度频度
   *
   * @param frequency 调度频度
   */
  public void setFrequency(Frequency frequency) {
    this.frequency = frequency;
  }


  /**
   * 获得调度行为个数
   *
   * @return 调度行为个数
   */
  public int getScheduleActionCount() {
    return scheduleActionList.size();
  }


  /**
   * 获得调度行为
   *
   * @param index 下标
   * @return 调度行为
   */
  public ScheduleAction getScheduleAction(int index) {
    return (ScheduleAction)scheduleActionList.get(index);
  }

  
  /**
   * 根据名字获得调度行为
   * @param name 名字
   * @return 调度行为,找不到时为null
   */
  public ScheduleAction getScheduleAction(String name){
	  if(name==null){
		  FRContext.getLogger().log(Level.WARNING,"No such scheduleAction named: \""+name+"\" .");
		  return null;
	    }
	    // The scan runs in list order, so with duplicate names the first match wins. A miss logs a
	    // warning and returns null, just like a null name does.
	    for (int i=0;i<getScheduleActionCount();i++) {
	    	ScheduleAction action=getScheduleAction(i);
	      if (ComparatorUtils.equals(name,action.getName())) {
	        return action;
	      }
	    }
	    FRContext.getLogger().log(Level.WARNING,"No such scheduleAction named: \""+name+"\" .");
	    return null;
  }
  /**
   * 添加调度行为
   *
   * @param scheduleAction 调度行为
   */
  public void addScheduleAction(ScheduleAction scheduleAction) {
    this.scheduleActionList.add(scheduleAction);
  }


  /**
   * 设置调度行为
   *
   * @param index 下标
   * @param scheduleAction 调度行为
   */
  public void setScheduleAction(int index, ScheduleAction scheduleAction) {
    scheduleActionList.set(index, scheduleAction);
  }


  /**
   * 清除调度行为
   */
  public void clearScheduleActions() {
    scheduleActionList.clear();
  }

  
  /**
   * 从XML读取存为
   *
   * @param reader XML读取器
   */
  public void readXML(XMLableReader reader) {
    // The action list is cleared in the attribute pass, so reading into an existing task replaces
    // its actions instead of appending. The name is overwritten only when the attribute is
    // present.
    if (reader.isAttr()) {
      clearScheduleActions();
      String name = reader.getAttr("name");
      if (name != null) {
          setName(name);
      }
    }
    String tagName = reader.getTagName();
    if (reader.isChildNode()) {
      if ("Frequency".equals(tagName)) {
        Frequency frequency = null;
        String fClass = reader.getAttr("class");
        if (fClass != null) {
          // Matching by suffix finds the four built-in frequencies whatever package prefix the XML
          // records. Other names are loaded by reflection, and a failed load is logged and
          // replaced by a FrequencyMonth.
          if (fClass.endsWith(".FrequencyDay")) {
            frequency = new FrequencyDay();
          } else if (fClass.endsWith(".FrequencyWeek")) {
            frequency = new FrequencyWeek();
          } else if (fClass.endsWith(".FrequencyMonth")) {
            frequency = new FrequencyMonth();
          } else if (fClass.endsWith(".FrequencyYear")) {
            frequency = new FrequencyYear();
          } else {
            try {
              frequency = (Frequency)FRCoreContext.classForName(fClass).newInstance();
            } catch (Exception exp) {
              FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
              frequency = new FrequencyMonth();
            }
          }
        }
        reader.readXMLObject(frequency);
        setFrequency(frequency);
      } else if ("ScheduleAction".equals(tagName)) {
        ScheduleAction action = null;
        String saClass = reader.getAttr("class");
        if (saClass != null) {
          // Four suffixes map onto two classes: ReportletScheduleAction is read as
          // ViewReportScheduleAction, and ReportingScheduleAction as FillReportScheduleAction. A
          // class that cannot be loaded falls back to ViewReportScheduleAction after a warning.
          if ((saClass.endsWith(".ViewReportScheduleAction"))) {
            action = new ViewReportScheduleAction();
          } else if (saClass.endsWith(".FillReportScheduleAction")) {
            action = new FillReportScheduleAction();
          } else if ((saClass.endsWith(".ReportletScheduleAction"))) {
            action = new ViewReportScheduleAction();
          } else if (saClass.endsWith(".ReportingScheduleAction")) {
            action = new FillReportScheduleAction();
          } else {
            try {
              action = (ScheduleAction)FRCoreContext.classForName(saClass).newInstance();
            } catch (Exception exp) {
              FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
              action = new ViewReportScheduleAction();
            }
          }
        }
        // The chosen instance reads its own nested content and is then appended, so actions keep
        // their order in the document.
        reader.readXMLObject(action);
        addScheduleAction(action);
      }
    }
    // Called on every node, but readOldXML acts only in the attribute pass. There a type attribute
    // of 3 to 6 replaces the current frequency.
    readOldXML(reader);
  }

  /**
   * 从旧的XML读取
   *
   * @param reader XML读取器
   */
  private void readOldXML(XMLableReader reader) {
    if (reader.isAttr()) {
      // Without a type attribute, type stays 0 and matches no branch, so the frequency is left
      // unchanged. A non-numeric type or timeInMillis throws NumberFormatException.
      int type = 0;
      String typeString = reader.getAttr("type");
      if (typeString != null) {
        type = Integer.parseInt(typeString);
      }
      long timeInMillis = 0L;
      String timeInMillisString = reader.getAttr("timeInMillis");
      if (timeInMillisString != null) {
        timeInMillis = Long.parseLong(timeInMillisString);
      }
      // new GregorianCalendar() uses the default time zone, so the hour and day fields taken from
      // the same timeInMillis depend on where the XML is read.
      Calendar calendar = new GregorianCalendar();
      calendar.setTimeInMillis(timeInMillis);
      if (type == 3) {
        frequency = new FrequencyDay();
        ((FrequencyDay)frequency).setHour(calendar.get(Calendar.HOUR_OF_DAY));
        ((FrequencyDay)frequency).setMinute(calendar.get(Calendar.MINUTE));
        ((FrequencyDay)frequency).setSecond(calendar.get(Calendar.SECOND));
      } else if (type == 4) {
        // DAY_OF_WEEK is passed on unchanged, in Calendar's numbering where SUNDAY is 1.
        frequency = new FrequencyWeek();
        ((FrequencyWeek)frequency).setDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        ((FrequencyWeek)frequency).setHour(calendar.get(Calendar.HOUR_OF_DAY));
        ((FrequencyWeek)frequency).setMinute(calendar.get(Calendar.MINUTE));
        ((FrequencyWeek)frequency).setSecond(calendar.get(Calendar.SECOND));
      } else if (type == 5) {
        frequency = new FrequencyMonth();
        ((FrequencyMonth)frequency).setDay(calendar.get(Calendar.DAY_OF_MONTH));
        ((FrequencyMonth)frequency).setHour(calendar.get(Calendar.HOUR_OF_DAY));
        ((FrequencyMonth)frequency).setMinute(calendar.get(Calendar.MINUTE));
        ((FrequencyMonth)frequency).setSecond(calendar.get(Calendar.SECOND));
      } else if (type == 6) {
        // Calendar.MONTH counts from 0, so adding 1 gives FrequencyYear's 1-based month: MONTH 0
        // becomes month 1.
        frequency = new FrequencyYear();
        ((FrequencyYear)frequency).setMonth(calendar.get(Calendar.MONTH) + 1);
        ((FrequencyYear)frequency).setDay(calendar.get(Calendar.DAY_OF_MONTH));
        ((FrequencyYear)frequency).setHour(calendar.get(Calendar.HOUR_OF_DAY));
        ((FrequencyYear)frequency).setMinute(calendar.get(Calendar.MINUTE));
        ((FrequencyYear)frequency).setSecond(calendar.get(Calendar.SECOND));
      }
    }
  }

  /**
   * 写出到xml
   *
   * @param writer XML写出器
   */
  public void writeXML(XMLPrintWriter writer) {
    writer.startTAG("ScheduleTask").attr("name", getName());
    // A null frequency writes no Frequency element, so a new ScheduleTask reading the result keeps
    // its constructor's FrequencyMonth unless a type attribute applies.
    if (frequency != null) {
      writer.startTAG("Frequency").attr("class", frequency.getClass().getName());
      frequency.writeXML(writer);
      writer.end();
    }
    
    for (int i = 0, len = getScheduleActionCount(); i < len; i++) {
      ScheduleAction action = getScheduleAction(i);
      // readXML matches this full class name by suffix or loads it by reflection to recreate the
      // action.
      writer.startTAG("ScheduleAction").attr("class", action.getClass().getName());
      action.writeXML(writer);
      writer.end();
    }
    writer.end();
  }
  
  
}
