/*
 * Unchecked exception declared by ScheduleAction.execute; its only constructor sets no message.
 */
package com.fr.web.schedule;

/**
 * 调度执行异常
 *
 *
 */
public class ScheduleExecutionException extends RuntimeException {

  /**
   * 构造函数
   */
  public ScheduleExecutionException() {
    super();
  }
}
