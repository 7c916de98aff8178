/*
 * Declares what every runnable template offers: named data sets, parameters, the page, web, export
 * and parameter attribute objects, per-page-type headers and footers, and running. execute and
 * execute4Write each take a parameter map and give back a template. A recalculation passes the
 * Calculator from prepare4Recalculate into recalculate.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.data.TableData;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

import java.util.Iterator;
import java.util.Map;

/**
 * A template that can be run: a workbook or a sheet, with its data sets, parameters, settings
 * and headers and footers.
 */
public interface ReportTemplate extends XMLable {

    public Parameter[] getParameters();

    /**
     * Data sets are kept by name; this iterator, getTableData, putTableData, renameTableData and
     * removeTableData all address them by that name.
     */
    public Iterator getTableDataNameIterator();

    public TableData getTableData(String name);

    public void putTableData(String name, TableData tableData);

    public boolean renameTableData(String originalName, String name);

    public void removeTableData(String name);

    public void clearAllTableData();

    public ReportSettings getReportSettings();

    public void setReportSettings(ReportSettings reportSettings);

    public ReportPageAttr getReportPageAttr();

    public void setReportPageAttr(ReportPageAttr reportPageAttr);

    public ReportWebAttr getReportWebAttr();

    public void setReportWebAttr(ReportWebAttr reportWebAttr);

    public ReportExportAttr getReportExportAttr();

    public void setReportExportAttr(ReportExportAttr reportExportAttr);

    public ReportParameterAttr getReportParameterAttr();

    public void setReportParameterAttr(ReportParameterAttr reportParameterAttr);

    /**
     * Headers and footers are kept apart for each int pageType, and the setters take the same key
     * the getters read.
     */
    public ReportHF getHeader(int pageType);

    public void setHeader(int pageType, ReportHF header);

    public ReportHF getFooter(int pageType);

    public void setFooter(int pageType, ReportHF footer);

    /**
     * Runs the template with the parameters, for viewing.
     */
    public ReportTemplate execute(Map parameterMap);

    /**
     * Runs the template with the parameters, for filling in.
     */
    public ReportTemplate execute4Write(Map parameterMap);

    public PageIterator generateReportPageIterator();

    /**
     * Builds a Calculator from the parameter map, which recalculate then takes.
     */
    public Calculator prepare4Recalculate(Map parameterMap);

    public void recalculate(Calculator calculator);
}
