package com.fr.web.schedule;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 调度执行上下文
 *
 *
 */
public interface ScheduleExecutionContext extends Serializable {

  /**
   * 获得调度应该被触发时的时间
   *
   * @return 调度应该被触发时的时间
   */
  public Date getScheduledFireTime();

  /**
   * 获得JobMap
   *
   * @return JobMap
   */
  public Map getJobMap();
}
