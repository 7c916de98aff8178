package com.fr.web.schedule;

import com.fr.base.Nameable;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;

import java.io.Serializable;

/**
 * 调度行为接口
 *
 *
 */
public interface ScheduleAction extends XMLReadable, XMLWriter, Serializable, Cloneable, Nameable {

  /**
   * 执行
   *
   * @param context 调度执行上下文 
   * @exception ScheduleExecutionException
   */
  public void execute(ScheduleExecutionContext context) throws ScheduleExecutionException;
}
