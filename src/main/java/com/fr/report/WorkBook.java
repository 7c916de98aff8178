/*
 * Keeps an ordered list of named reports (sheets) and treats them as one template. Adding,
 * replacing and removing entries also sets or clears each report's back-reference to this
 * workbook. Running the workbook works on a deep clone: it copies table data and settings into a
 * new workbook, runs every report and collects the results under the original sheet names. XML
 * reading records the version in a per-thread holder, so a Version tag read earlier governs how
 * later Report tags are migrated. Parameters, page iteration and recalculation visit the reports
 * in list order.
 */
package com.fr.report;

import com.fr.base.ArrayUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.core.FormException;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ScriptUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.io.xml.SynchronizedVersion;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WorkBook extends AbstractReportTemplate {

    /**
     * Holds NameReport entries; a report's position in this list is its sheet index for every
     * index-based method.
     */
    private List nameReportList = new ArrayList(1);

    public WorkBook() {
    }

    public WorkBook(Report report) {
        this();
        addReport(report);
    }

    /**
     * Moves the report's table data and parameter attribute up into the new workbook, so the
     * report is left with no table data and a null parameter attribute.
     */
    public static WorkBook createWorkBook(Report report) {
        WorkBook wb = new WorkBook(report);
        Iterator it = report.getTableDataNameIterator();
        while (it.hasNext()) {
            String tan = (String) it.next();
            wb.putTableData(tan, report.getTableData(tan));
        }
        report.clearAllTableData();
        wb.setReportParameterAttr(report.getReportParameterAttr());
        report.setReportParameterAttr(null);
        return wb;
    }

    /**
     * 添加一个报表.
     *
     * @param r 报表计算模板
     */
    public void addReport(Report r) {
        addReport(null, r);
    }

    public void addReport(String name, Report r) {
        addReport(getReportCount(), name, r);
    }

    public void addReport(int index, Report r) {
        addReport(index, null, r);
    }

    /**
     * The index must lie in 0..getReportCount(), or ArrayList.add throws
     * IndexOutOfBoundsException. An auto name is chosen before the insert, so it only looks at the
     * sheets already present. Duplicate names are not rejected.
     */
    public void addReport(int index, String name, Report r) {
        if (name == null) {
            name = __autoReportName();
        }
        nameReportList.add(index, new NameReport(name, r));
        r.setWorkBook(this);
    }

    private NameReport __getNameReportByIndex(int index) {
        return (NameReport) nameReportList.get(index);
    }

    public String getReportName(int index) {
        return __getNameReportByIndex(index).name;
    }

    /**
     * The name is stored as given, with no check against the other sheet names.
     */
    public void setReportName(int index, String name) {
        __getNameReportByIndex(index).name = name;
    }

    public Report getReport(int index) {
        return __getNameReportByIndex(index).report;
    }

    /**
     * Links the new report to this workbook before storing it at an index that must already exist.
     */
    public void setReport(int index, Report r) {
        r.setWorkBook(this);
        __getNameReportByIndex(index).report = r;
    }

    public void setReport(int index, String name, Report r) {
        r.setWorkBook(this);
        __getNameReportByIndex(index).name = name;
        __getNameReportByIndex(index).report = r;
    }

    /**
     * Compares by identity (==), not equals, so an equal but different report instance gives -1.
     */
    public int getReportIndex(Report r) {
        int size = nameReportList.size();
        for (int i = 0; i < size; i++) {
            if (((NameReport) nameReportList.get(i)).report == r) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only the first sheet with a matching name is detached and removed. Returning right away
     * keeps the cached size from going stale; an unknown name changes nothing.
     */
    public void removeReport(String name) {
        int size = nameReportList.size();
        for (int i = 0; i < size; i++) {
            NameReport nr = __getNameReportByIndex(i);
            if (ComparatorUtils.equals(name, nr.name)) {
                nr.report.setWorkBook(null);
                nameReportList.remove(i);
                return;
            }
        }
    }

    /**
     * Detaches every report before the list is emptied, so no removed report still points at this
     * workbook.
     */
    public void removeReports() {
        int size = nameReportList.size();
        for (int i = 0; i < size; i++) {
            __getNameReportByIndex(i).report.setWorkBook(null);
        }
        nameReportList.clear();
    }

    public void removeReport(int index) {
        ((NameReport) nameReportList.remove(index)).report.setWorkBook(null);
    }

    public int getReportCount() {
        return nameReportList.size();
    }

    /**
     * Each report's parameters come first, in sheet order, then the workbook's own parameters. A
     * name used at both levels appears more than once.
     */
    public Parameter[] getParameters() {
        List ps = new ArrayList();
        for (int i = 0, size = getReportCount(); i < size; i++) {
            Parameter[] tmp = getReport(i).getParameters();
            if (!ArrayUtils.isEmpty(tmp)) {
                ps.addAll(Arrays.asList(tmp));
            }
        }
        ps.addAll(Arrays.asList(super.getParameters()));
        return (Parameter[]) ps.toArray(new Parameter[ps.size()]);
    }

    /**
     * Runs a clone, so parameter values the engine sets on data sets stay out of this template.
     * Settings come from this workbook by reference. A Report result keeps its sheet name, while
     * the sheets of a WorkBook result are flattened in with auto names. Any other result type is
     * dropped.
     */
    public ReportTemplate execute(Map parameters) {
        WorkBook book = copy4Run();
        WorkBook result = new WorkBook();
        Iterator it = book.getTableDataNameIterator();
        while (it.hasNext()) {
            String tan = (String) it.next();
            result.putTableData(tan, book.getTableData(tan));
        }

        if (getReportSettings() != null) {
            result.setReportSettings(getReportSettings());
        }
        for (int i = 0, size = getReportCount(); i < size; i++) {
            ReportTemplate r = book.getReport(i).execute(parameters);
            if (r instanceof Report) {
                result.addReport(getReportName(i), (Report) r);
            } else if (r instanceof WorkBook) {
                WorkBook wb = (WorkBook) r;
                for (int j = 0; j < wb.getReportCount(); j++) {
                    result.addReport(null, wb.getReport(j));
                }
            }
        }
        return result;
    }

    /**
     * Unlike execute, only Report results are kept, so a report that runs to a WorkBook
     * contributes no sheets here.
     */
    public ReportTemplate execute4Write(Map parameters) {
        WorkBook book = copy4Run();
        WorkBook result = new WorkBook();
        Iterator it = book.getTableDataNameIterator();
        while (it.hasNext()) {
            String tan = (String) it.next();
            result.putTableData(tan, book.getTableData(tan));
        }
        for (int i = 0, size = getReportCount(); i < size; i++) {
            ReportTemplate r = book.getReport(i).execute4Write(parameters);
            if (r instanceof Report) {
                result.addReport(getReportName(i), (Report) r);
            }
        }
        if (getReportSettings() != null) {
            result.setReportSettings(getReportSettings());
        }
        return result;
    }

    /**
     * One iterator per sheet, chained in sheet order, so pages of sheet 0 come before those of
     * sheet 1.
     */
    public PageIterator generateReportPageIterator() {
        PageIterator[] pis = new PageIterator[getReportCount()];
        for (int i = 0; i < pis.length; i++) {
            pis[i] = getReport(i).generateReportPageIterator();
        }
        return new PageIteratorChain(pis);
    }

    /**
     * 取得可以计算的计算器
     *
     * @return 计算器
     */
    public Calculator prepare4Recalculate(Map parameterMap) {
        ReportHelper.clearFormulaResult(this);
        Calculator calculator = Calculator.createCalculator();
        calculator.pushNameSpace(ParameterMapNameSpace.create(parameterMap));
        calculator.setAttribute(ScriptUtils.REC_CE_LIST, new LinkedList());
        return calculator;
    }

    /**
     * 重算
     *
     * @param calculator 计算器
     */
    public void recalculate(Calculator calculator) {
        for (int i = 0, size = getReportCount(); i < size; i++) {
            getReport(i).recalculate(calculator);
        }
    }

    /**
     * 修改之后，进行提交。
     */
    public int submit() throws FormException {
        int count = 0;

        for (int i = 0, size = this.getReportCount(); i < size; i++) {
            Report report = this.getReport(i);
            ReportWriteAttr attr = report.getReportWriteAttr();

            if (attr != null && attr.getSubmiterCount() != 0) {
                attr.submit(report, Collections.EMPTY_MAP);
                // 移除书写相关属性
                for (Iterator it = report.cellIterator(); it.hasNext();) {
                    CellElement ce = (CellElement) it.next();
                    ce.removeAttribute(CellElementAttribute.ORIGINAL);
                    ce.removeAttribute(CellElementAttribute.INSERT_NEW);
                }
                count++;
            }
        }

        return count;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            // The text is parsed with Double.parseDouble, so non-numeric text throws
            // NumberFormatException.
            if (tagName.equals("Version")) {
                String version = reader.getElementValue();
                if (version != null) {
                    SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).setVersion(
                            Double.parseDouble(version));
                }
            } else if (tagName.equals("XMLVersion")) {
                String xmlVersion = reader.getElementValue();
                if (xmlVersion != null) {
                    SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).setXmlVersionByString(xmlVersion);
                }
            } else if ("StyleList".equals(tagName) || "CellStyleList".equals(tagName)) {
                // Styles from StyleList and CellStyleList go into the same per-thread list,
                // appended in document order.
                final SynchronizedStyleList synchronizedStyleList = SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread());
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if ("Style".equals(tagName) || "CellStyle".equals(tagName)) {
                                synchronizedStyleList.addStyle(ReportXMLUtils.readFullStyle(reader));
                            }
                        }
                    }
                });
            } else if ("Report".equals(tagName)) {
                Report r = null;
                String component;
                // The report instance is built from the class attribute that writeXML emits.
                if ((component = reader.getAttr("class")) != null) {
                    r = ReportXMLUtils.readReportFromClassName(component);
                }
                // The name attribute wins over title, and an empty string is used if both are
                // absent. For example, title="A" with name="B" gives "B". Since "" is not null, no
                // auto name is assigned.
                String reportName = "";
                String title = reader.getAttr("title");
                if (title != null) {
                    reportName = title;
                }
                String name = reader.getAttr("name");
                if (name != null) {
                    reportName = name;
                }
                reader.readXMLObject(r);
                addReport(reportName, r);

                // Files older than 6.5 kept parameters and table data per report. They are lifted
                // into the workbook: the report's parameter attribute is adopted or merged, then
                // the report's table data is moved up and cleared.
                if (SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).getVersion() < 6.5) {
                    if (r.getReportParameterAttr() != null) {
                        if (this.getReportParameterAttr() == null) {
                            this.setReportParameterAttr(r.getReportParameterAttr());
                        } else {
                            Parameter[] param = r.getReportParameterAttr().getParameters();
                            for (int i = 0; i < param.length; i++) {
                                this.getReportParameterAttr().addParameter(param[i]);
                            }
                        }
                        r.setReportParameterAttr(null);
                    }

                    Iterator it = r.getTableDataNameIterator();
                    while (it.hasNext()) {
                        String tan = (String) it.next();
                        this.putTableData(tan, r.getTableData(tan));
                    }
                    r.clearAllTableData();
                }

                r.setWorkBook(this);
            }

        }
    }

    /**
     * Each non-null report is written as a Report tag with its class and its name; title is never
     * written, so reading back uses name.
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        int count = getReportCount();
        for (int i = 0; i < count; ++i) {
            Report report = getReport(i);
            if (report == null) {
                continue;
            }
            String className = report.getClass().getName();
            writer.startTAG("Report").attr("class", className).attr("name", getReportName(i));
            report.writeXML(writer);
            writer.end();
        }
    }

    /**
     * The copy a run works on: the engine sets the run's parameter values on the workbook's data
     * sets, which must not stay in this template.
     */
    private WorkBook copy4Run() {
        try {
            return (WorkBook) clone();
        } catch (CloneNotSupportedException e) {
            // Wrapped unchecked because clone here is not expected to fail.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        WorkBook wb = (WorkBook) super.clone();
        List clonedReports = new ArrayList();
        for (int i = 0, size = nameReportList.size(); i < size; i++) {


			NameReport nr = (NameReport) ((NameReport) nameReportList.get(i)).clone();
			nr.report.setWorkBook(wb);
			clonedReports.add(nr);
        }
        wb.nameReportList = clonedReports;
        return wb;
    }

    /**
     * Looks for a name of the form sheetN (any case, N without a leading zero) whose successor is
     * free. For example, with sheet1 and sheet2 present, "sheet2" is taken, so "sheet3" is
     * returned. At the last entry the successor is returned unchecked. With no matching names,
     * "sheet1" is returned. Digits beyond the int range make parseInt throw NumberFormatException.
     */
    private String __autoReportName() {
        String autoReportName = "sheet1";
        for (int i = 0, size = nameReportList.size(); i < size; i++) {
            String current = __getNameReportByIndex(i).name;
            if (current.toLowerCase().matches("^sheet[1-9]\\d*$")) {
                int N = Integer.parseInt(current.toLowerCase().substring(5));
                String next = "sheet" + (N + 1);
                if (i == getReportCount() - 1 || !containsIgnoreCase(next)) {
                    return next;
                }
            }
        }
        return autoReportName;
    }

    /**
     * Ignores case, so an existing "Sheet2" blocks "sheet2".
     */
    private boolean containsIgnoreCase(String name) {
        for (int i = 0, size = nameReportList.size(); i < size; i++) {
            if (__getNameReportByIndex(i).name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs a mutable sheet name with its report.
     */
    private static class NameReport implements Cloneable, Serializable {
        private static final long serialVersionUID = -4090072956249660275L;
        private String name;
        private Report report;

        private NameReport(String name, Report report) {
            this.name = name;
            this.report = report;
        }

        /**
         * The name string is shared, but the report is cloned so the copies don't share cells.
         */
        public Object clone() throws CloneNotSupportedException {
            NameReport nr = (NameReport) super.clone();
            nr.report = (Report) this.report.clone();
            return nr;
        }
    }
}
