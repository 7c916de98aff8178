/*
 * Pairs a template file path with an ordered list of Parameter objects; isTemplateValid checks
 * whether that path can be opened for reading.
 */
package com.fr.web.schedule;

import com.fr.report.parameter.Parameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReportTaskReportlet{
	private String infileTemplate = null;
	private List reportletParameterList = new ArrayList();
	
	public ReportTaskReportlet(String infileTemplate){
		setInfileTemplate(infileTemplate);
		reportletParameterList.clear();
	}
	
	public String getInfileTemplate() {
		return infileTemplate;
	}
	public void setInfileTemplate(String infileTemplate) {
		this.infileTemplate = infileTemplate;
	}
	
	/**是否是合法的模板*/
	public boolean isTemplateValid() {
		// The template counts as valid when a FileInputStream opens on it. A missing or unreadable
		// file raises an IOException and gives false, while a failure to close the stream is only
		// printed and still gives true.
		File rep_file = new File(this.infileTemplate);
		InputStream fis = null;
		try {
		      fis = new FileInputStream(rep_file);
		} catch (IOException dexp) {
		      return false;
		}
		try {
		      fis.close();
			  fis = null;
		} catch (IOException dexp) {
			dexp.printStackTrace();
		}
		 return true;
	}
	
	public int getReportletParameterCount() {
	    return reportletParameterList.size();
	}
	    
	public Parameter getReportletParameter(int list_index) {
	    // The stored element is cast to Parameter; an index outside 0 to size minus 1 throws
	    // IndexOutOfBoundsException.
	    return (Parameter)reportletParameterList.get(list_index);
	}
	    
	public void addReportletParameter(Parameter reportlet_parameter) {
	    reportletParameterList.add(reportlet_parameter);
	}
	    
	public void setReportletParameter(int list_index, Parameter reportlet_parameter) {
	    reportletParameterList.set(list_index, reportlet_parameter);
	}
	    
	public void clearReportletParameters() {
	    reportletParameterList.clear();
	}
	    
	
}
