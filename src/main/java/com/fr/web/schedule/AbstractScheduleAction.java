/*
 * Holds the name and reportlet info shared by schedule actions. The reportlet info starts as a new
 * ReportletInfo, not null, until setReportletInfo replaces it.
 */
package com.fr.web.schedule;

public abstract class AbstractScheduleAction implements ScheduleAction {

	private String name;

	private ReportletInfo reportletInfo = new ReportletInfo();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ReportletInfo getReportletInfo() {
		return reportletInfo;
	}

	public void setReportletInfo(ReportletInfo reportletInfo) {
		this.reportletInfo = reportletInfo;
	}
}
