/*
 * Builds and stores a parameter form as a WorkSheet: a grid of name labels and input widgets,
 * followed by a Query submit button. Static factories read parameters from a WorkBook or Report,
 * drop duplicate names ignoring case, and lay them out three per row. They also copy the
 * template's table data into the form. A Report that belongs to a WorkBook always takes the
 * WorkBook's parameters and table data instead of its own. Instances keep the form in the
 * inherited parameterForm field; readXML replaces it and createParameterPanel fills it with a
 * workbook's table data.
 */
package com.fr.report.parameter;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.web.ui.FieldEditor;
import com.fr.report.web.ui.TextEditor;
import com.fr.report.web.ui.impl.form.FormSubmitButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import javax.swing.SwingConstants;

/**
 * 自定义参数界面。
 */

public class CustomParameterUI extends AbstractParameterUI {

    /**
     * Widths for label and editor columns; a full row of three pairs spans 3 * (72 + 120) = 576.
     */
    private static final int textWidth = 72;
    private static final int editorWidth = 120;
    private static final int pCount = 3; //每行显示三个参数控件

    public CustomParameterUI() {
        this(null);
    }

    /**
     * 用给定的界面创建参数界面
     *
     * @param frm
     */
    public CustomParameterUI(WorkSheet frm) {
        this.setParameterForm(frm);
    }

    public CustomParameterUI(Report rpt) {
        // Unlike the other constructors, this one builds a fresh form with only a Query button
        // plus the report's table data.
        copyTableData(rpt);
    }

    /**
     * 读取XML
     *
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {

        // Each call discards the previous form and lets the reader fill a new WorkSheet, so only
        // the last read survives.
        parameterForm = new WorkSheet();
        reader.readXMLObject(parameterForm);
    }


    /**
     * 输出XML
     *
     * @param writer xml编写器
     */
    public void writeXML(XMLPrintWriter writer) {
        if (parameterForm != null) {
            parameterForm.writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 创建自定义界面
     *
     * @param wb，参数建立所基于的数据模板
     * @return 返回参数通道对象
     */
    public WorkSheet createParameterPanel(WorkBook wb) {
        // Puts every table data of wb into the current form under its own name and returns that
        // same form, not a copy; parameterForm must already be set.
        Iterator itor = wb.getTableDataNameIterator();
        String name;
        while (itor.hasNext()) {
            name = (String) itor.next();
            parameterForm.putTableData(name, wb.getTableData(name));
        }
        return parameterForm;
    }

    /**
     * 创建带查询按钮的界面，并把报表或其工作簿的数据集复制到界面中。
     *
     * @param rpt
     */
    private void copyTableData(Report rpt) {
        //一个默认的，用来做数据刷新的按钮界面!
        WorkSheet frm = new WorkSheet();
        CellElement ce = new DefaultCellElement(0, 0, Inter.getLocText("Query"));
        ce.setWidget(new FormSubmitButton());
        frm.addCellElement(ce);
        // A null report gives a form with just the button. Otherwise table data comes from the
        // owning WorkBook when there is one, else from the report itself.
        if (rpt != null) {
            if (rpt.getWorkBook() == null) {
                Iterator itor = rpt.getTableDataNameIterator();
                String name;
                while (itor.hasNext()) {
                    name = (String) itor.next();
                    frm.putTableData(name, rpt.getTableData(name));
                }
            } else {
                WorkBook wb = rpt.getWorkBook();
                Iterator itor = wb.getTableDataNameIterator();
                String name;
                while (itor.hasNext()) {
                    name = (String) itor.next();
                    frm.putTableData(name, wb.getTableData(name));
                }
            }
        }
        this.setParameterForm(frm);
    }

    /**
     * 创建只有查询按钮的默认参数界面
     *
     * @return
     */
    public static ParameterUI createDefaultParameterUI() {
        ParameterUI pUI = new CustomParameterUI();
        pUI.setParameterForm(createEmptyParameterForm());
        return pUI;
    }

    /**
     * 有参数的时候的构造器
     *
     * @param rpt
     * @return
     */
    public static ParameterUI createDefaultParameterUI(Report rpt, Map parameterEditors, Map parameterValues) {
        ParameterUI pUI = new CustomParameterUI();
        pUI.setParameterForm(createDefaultParameterForm(rpt, parameterEditors, parameterValues));
        return pUI;
    }

    /**
     * 创建一个默认的参数界面。
     *
     * @return
     */
    public static WorkSheet createDefaultParameterForm(ReportTemplate t, Map parameterEditors, Map parameterValues) {
        // A null template yields null rather than a button-only form.
        if (t == null) {
            return null;
        }
        //获得参数.
        Parameter[] ps = new Parameter[0];

        //获取参数时可能出异常,捕获后记录日志
        try {
            // Any exception while collecting parameters is logged and leaves ps empty, which falls
            // through to the button-only form.
            if (t instanceof WorkBook) {
                ps = ((WorkBook) t).getParameters();
            } else if (t instanceof Report) {
                Report r = (Report) t;
                if (r.getWorkBook() != null) {
                    ps = r.getWorkBook().getParameters();
                } else {
                    ps = r.getParameters();
                }
            }
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }

        //无参数,则返回空表单
        if (ArrayUtils.isEmpty(ps)) {
            return createEmptyParameterForm();
        }

        //报表参数界面
        WorkSheet frm = new WorkSheet();
        frm = createDefaultParameterForm(ps, parameterEditors, parameterValues);
        //连接数据集
        WorkBook wb = null;
        // Table data follows the same precedence as the parameters: the owning WorkBook first,
        // then the Report's own.
        if (t instanceof WorkBook) {
            wb = (WorkBook) t;
        } else if ((t instanceof Report) && ((Report) t).getWorkBook() != null) {
            wb = ((Report) t).getWorkBook();
        }
        if (wb != null) {
            Iterator itor = wb.getTableDataNameIterator();
            String name;
            while (itor.hasNext()) {
                name = (String) itor.next();
                frm.putTableData(name, wb.getTableData(name));
            }
        } else if (t instanceof Report) {
            Report r = (Report) t;
            Iterator itor = r.getTableDataNameIterator();
            String name;
            while (itor.hasNext()) {
                name = (String) itor.next();
                frm.putTableData(name, r.getTableData(name));
            }
        }

        return frm;
    }

    /**
     * 创建空的参数界面
     *
     * @return
     */
    public static WorkSheet createEmptyParameterForm() {
        WorkSheet frm = new WorkSheet();
        CellElement ce = new DefaultCellElement(0, 0, Inter.getLocText("Query"));
        ce.setWidget(new FormSubmitButton());
        frm.addCellElement(ce);
        return frm;
    }

    /**
     * 创建默认的参数界面。
     *
     * @param ps
     * @return
     */
    private static WorkSheet createDefaultParameterForm(
            Parameter[] ps, Map parameterEditors, Map parameterValues) {
        //结果
        WorkSheet fm = new WorkSheet();

        //剔除重复的参数，同一个名字的参数只取一个
        final Set parameterNames = new HashSet();
        final List uniqueParameters = new ArrayList();

        // Names are compared upper-cased, so "Area" and "AREA" count as one and the first
        // occurrence in ps wins; null entries and null names are skipped.
        for (int i = 0; i < ps.length; i++) {
            Parameter p = ps[i];
            if (p == null) {
                continue;
            }
            String parameterName = p.getName();
            if (parameterName == null) {
                continue;
            }
            if (parameterNames.contains(parameterName.toUpperCase())) {
                continue;
            }
            uniqueParameters.add(ps[i]);
            parameterNames.add(parameterName.toUpperCase());
        }

        //设置表头表尾
        fm.setHeader(0, null);
        fm.setFooter(0, null);

        //样式
        Style style = Style.DEFAULT_STYLE.deriveHorizontalAlignment(SwingConstants.RIGHT);

        //每行最多pCount个参数，参数名和控件交替排列
        int x = 0, y = 0;
        // Pairs per row: the parameter count capped at pCount, so two parameters use two pairs and
        // ten use three. If every parameter was filtered out, the loop never runs, so this zero is
        // never a divisor and y stays 0.
        final int maxRowCount = uniqueParameters.size() > pCount ? pCount : uniqueParameters.size();
        int ePhigh = 1;
        CellElement ce;
        for (int i = 0, len = uniqueParameters.size(); i < len; i++) {
            Parameter p = (Parameter) uniqueParameters.get(i);

            // Each parameter takes label column x and editor column x+1 on odd row y. For example,
            // with five parameters, i = 4 gives x = 4 % 3 * 2 = 2 and y = 4 / 3 * 2 + 1 = 3.
            x = i % maxRowCount * 2;
            y = i / maxRowCount * 2 + 1;
            // The first parameter of each row sets that row's height to 23, and the even row above
            // it becomes a 10-high spacer.
            if (i % maxRowCount == 0) {
                fm.setRowHeight(y, 22 + ePhigh);
            }
            fm.setRowHeight(y - 1, 10);
            //名字

            String name = p.getName();
            if (StringUtils.isBlank(name)) {
                name = p.getName();
            }
            ce = new DefaultCellElement(x, y, name + ":");
            fm.setColumnWidth(x, textWidth);
            ce.setStyle(style);
            fm.addCellElement(ce);
            //控件

            ce = new DefaultCellElement(x + 1, y, alterCellValue(p.getValue()));
            fm.setColumnWidth(x + 1, editorWidth);

            // Editors are looked up by the exact parameter name, unlike the case-insensitive
            // de-duplication. Without a match a TextEditor is used, and setFieldName binds the
            // widget to the parameter.
            FieldEditor widget = (parameterEditors != null) ? (FieldEditor) parameterEditors.get(p.getName()) : null;

            if (widget == null) {
                widget = new TextEditor();
            }
            widget.setFieldName(p.getName());
            ce.setWidget(widget);
            // When the map contains the name, its value replaces the default, even if that value
            // is null.
            if (parameterValues != null && parameterValues.containsKey(p.getName())) {
                ce.setValue(parameterValues.get(p.getName()));
            }
            fm.addCellElement(ce);

        }

        //按钮
        fm.setRowHeight(y + 1, 10);
        // After the last parameter row y, row y+1 is a spacer and row y+2 holds the Query button
        // starting at column 1, with 2 * maxRowCount passed as its span. With five parameters y is
        // 3, so the button sits on row 5.
        ce = new DefaultCellElement(1, y + 2, 2 * maxRowCount, 1, null);
        ce.setWidget(new FormSubmitButton(Inter.getLocText("Query")));
        ce.setStyle(style.deriveHorizontalAlignment(SwingConstants.RIGHT));
        fm.addCellElement(ce);
        fm.setRowHeight(y + 2, 23);
        // An empty cell on row y+3, with a row height of 10, adds bottom padding below the button.
        ce = new DefaultCellElement(0, y + 3);
        fm.addCellElement(ce);
        fm.setRowHeight(y + 3, 10);

        return fm;
    }

    /**
     * 转换cell的值，以=开头的字符串转为公式
     */
    private static Object alterCellValue(Object value) {
        // Only strings are converted: "=A1" becomes a Formula, while "A1", numbers and null pass
        // through unchanged.
        if ((value instanceof String) && ((String) value).startsWith("=")) {
            return new Formula((String) value);
        }
        return value;
    }
}
