/*
 * Gathers parameters into one list the caller owns, from a template's parameter settings, its data
 * sets and the server's global configuration. The first two skip names already in the list unless
 * the caller allows repeats. refreshParameterProcessor runs all three in that order to build the
 * set of names still in use. It then drops the custom processor's entries for every other name.
 */
package com.fr.report.core;

import com.fr.base.FRContext;

import com.fr.data.TableData;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;
import com.fr.report.ReportTemplate;
import com.fr.report.parameter.CustomParameterProcessor;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Gathers the parameters of templates.
 */
public class ParameterHelper {

    private ParameterHelper() {
    }

    /**
     * Adds the server's global parameters to the list.
     */
    public static void addGlobal_ParameterToList(List list) {
        // The globals are added without checking names, so they may repeat names already in the
        // list.
        list.addAll(Arrays.asList(FRContext.getConfigManager().getGlobal_Parameters()));
    }

    /**
     * Adds the parameters of the attr (may be null); a name already in the list is added again
     * only when allowSameName.
     */
    public static void addReportParameterAttrToList(List list, ReportParameterAttr attr, boolean allowSameName) {
        if (attr != null) {
            addParameters(list, attr.getParameters(), allowSameName);
        }
    }

    /**
     * Adds the parameters of the data sets of the report's workbook, or of the report when it has
     * none (the report may be null).
     */
    public static void addTableDataParameterToList(List list, Report report, boolean allowSameName) {
        // A report inside a workbook uses the workbook's data sets; a report without one is cast
        // to ReportTemplate and used itself; a null report gives null and adds nothing.
        ReportTemplate template = report == null || report.getWorkBook() == null ? (ReportTemplate) report : report.getWorkBook();
        // A null template leaves the iterator null, and the loop condition then ends the loop at
        // once.
        for (Iterator it = template == null ? null : template.getTableDataNameIterator(); it != null && it.hasNext();) {
            TableData td = template.getTableData((String) it.next());
            // Names that have no data set are skipped.
            if (td != null) {
                addParameters(list, td.getParameters(), allowSameName);
            }
        }
    }

    private static void addParameters(List list, Parameter[] parameters, boolean allowSameName) {
        // The names are rebuilt from the list on every call. New parameters are added to the set
        // too, so when repeats are not allowed, duplicates within the array are dropped as well.
        Set names = new HashSet();
        for (int i = 0; i < list.size(); i++) {
            names.add(((Parameter) list.get(i)).getName());
        }
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            // Set.add returns false for a known name. For example, a list holding a and parameters
            // a, b, b adds b once; with allowSameName, all three are added and the set is not
            // consulted.
            if (allowSameName || names.add(parameters[i].getName())) {
                list.add(parameters[i]);
            }
        }
    }

    /**
     * Drops from the report's custom parameter processor the parameters that the report (its
     * workbook's parameters, its data sets, the globals) no longer has.
     */
    public static void refreshParameterProcessor(Report report) {
        // A report in a workbook uses the workbook's parameter settings, the same source
        // addTableDataParameterToList uses for data sets.
        ReportParameterAttr attr = report.getWorkBook() == null ? report.getReportParameterAttr()
                : report.getWorkBook().getReportParameterAttr();
        if (attr == null || !(attr.getParameterProcessor() instanceof CustomParameterProcessor)) {
            return;
        }
        List parameters = new ArrayList();
        addReportParameterAttrToList(parameters, attr, false);
        addTableDataParameterToList(parameters, report, false);
        // Duplicate names among the globals do not matter here, because only the set of names is
        // used.
        addGlobal_ParameterToList(parameters);
        // The map's key set is a view of the map, so retainAll removes every entry whose key is
        // not one of these names.
        Set names = new HashSet();
        for (int i = 0; i < parameters.size(); i++) {
            names.add(((Parameter) parameters.get(i)).getName());
        }
        ((CustomParameterProcessor) attr.getParameterProcessor()).getUnitProcessorMap().keySet().retainAll(names);
    }
}
