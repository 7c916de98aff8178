package com.fr.web.schedule;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.web.schedule.core.ScheduleManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * <p/>
 * Scheduler filling the action of a report.
 */
public class FillReportScheduleAction extends AbstractScheduleAction {

	/**
	 * Runs the task of the job's map at the scheduled fire time.
	 * @param ctx
	 * @throws ScheduleExecutionException
	 */
	public void execute(ScheduleExecutionContext ctx) throws ScheduleExecutionException {
		run((ScheduleTask) ctx.getJobMap().get(ScheduleManager.TASK), ctx.getScheduledFireTime().getTime());
	}

	/**
	 * Timing tasks: Filling of the report operation.
	 * @param task task.
	 * @param time time.
	 */
	public void run(ScheduleTask task, long time) {

		// The trigger time; its Date is bound to $date for every parameter formula.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		//report (reporting path, parameters, frequency)
		ReportletInfo info = getReportletInfo();
		String templatePath = info.getReporletPath();
		// Without a template path the run ends with only a warning.
		if (templatePath == null) {
			FRContext.getLogger().log(Level.WARNING, "Reporlet path is null.");
			return;
		}

		//The parameters, the current time to execute the formula calculation
		Map p = new HashMap();
		ReportTemplate rpt = null;
		try {
			rpt = FRContext.getCurrentEnv().readTemplate(templatePath);

            Calculator Calcu = Calculator.createCalculator();
			int length = info.getParameterCount();
			for (int i = 0; i < length; i++) {
				Parameter parameter = info.getParameter(i);
				Object value = parameter.getValue();

				// Only Formula values are evaluated; other values pass through unchanged. A
				// leading "=" is stripped before eval, e.g. "=today()" becomes "today()". The
				// parameter keeps its formula for the next run; if evaluation fails, the warning
				// is logged and the formula is passed.
				if (value instanceof Formula) {
					Formula formula = (Formula) value;
					try {
                        Calcu.set("$date", calendar.getTime());
						String content = formula.getContent();
						if (content.startsWith("=")) {
							content = content.substring(1);
						}
						value = Calcu.eval(content);
					} catch (Exception e) {
						FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
					}
				}

				// Keyed by parameter name; a later parameter with the same name overwrites an
				// earlier one.
				p.put(parameter.getName(), value);
			}

			if (rpt == null) {
				FRContext.getLogger().log(Level.WARNING, "Not found reportlet: " + templatePath);
			}
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			// Any failure reading the template or building parameters aborts this run.
			return;
		}
				if (rpt == null) {
			FRContext.getLogger().log(Level.WARNING, "Not found reportlet: " + templatePath);
			return;
		}
		try {
			// Parameters are applied by execute4Write; the submit step then receives the same map.
			writeReportData(rpt.execute4Write(p), p);
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
	}

	/**
	 * Recurses through every sheet of a workbook; a report without write attributes is skipped.
	 */
	private void writeReportData(ReportTemplate rpt, Map p) throws Exception {
		if (rpt instanceof WorkBook) {
			WorkBook wb = (WorkBook) rpt;
			for (int i = 0; i < wb.getReportCount(); i++) {
				writeReportData(wb.getReport(i), p);
			}
		} else if (rpt instanceof Report) {
			Report report = (Report) rpt;
			ReportWriteAttr attr = report.getReportWriteAttr();

			if (attr == null) {
				return;
			}

			attr.submit(report, p);
          
		}
	}

	/**
	 * Parse the current action
	 * @param reader
	 */
	public void readXML(XMLableReader reader) {

		// Called once per child node: "Action" sets the name; "ReportletInfo" replaces the current
		// info before it is read into.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Action".equals(tagName)) {
				String name;
				if ((name = reader.getAttr("name")) != null) {
					setName(name);
				}
			} else if ("ReportletInfo".equals(tagName)) {
				ReportletInfo info = new ReportletInfo();
				setReportletInfo(info);
				reader.readXMLObject(info);
			}
		}
	}

	/**
	 * Write the current action
	 * @param writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Writes the same two tags that readXML reads.
		writer.startTAG("Action").attr("name", getName()).end();
		getReportletInfo().writeXML(writer);
	}
}
