/*
 * A single grid sheet with optional sheet attributes and a layer flag. Running it fills missing
 * parameter values from defaults and passes them through processors, then clones the sheet. The
 * clone goes to an SE engine, or to a LayerReport when the sheet is layered and the run is not for
 * writing. It can also grow column widths and row heights to fit content, and recalculate formulas
 * that have no result using a caller-supplied calculator. XML reading maps two legacy tags onto a
 * ReportPageAttr.
 */
package com.fr.report;

import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.SheetIterator;
import com.fr.report.core.cal.LayerReport;
import com.fr.report.core.cal.SE;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;

import java.awt.FontMetrics;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class WorkSheet extends AbstractReport {

    private static final long serialVersionUID = -8922304295595224713L;
    /**
     * Stays null until set or read from XML; writeXML and the clone methods skip it when null.
     */
    private WorkSheetAttr workSheetAttr = null;
    /**
     * When true, non-write runs produce a LayerReport instead of an SE result.
     */
    private boolean isLayerReport = false;

    public WorkSheet() {
    }

    /**
     * Clears cells, floating elements and sizes, but keeps workSheetAttr, the layer flag and
     * parameters.
     */
    public void reset() {
        removeAllCellElements();
        removeAllFloatElements();
        columnWidthList_DEC.reset();
        rowHeightList_DEC.reset();
    }

    /**
     * 取得报表相关属性
     *
     * @return WorkSheetAttr 报表相关属性
     */
    public WorkSheetAttr getWorkSheetAttr() {
        return this.workSheetAttr;
    }

    /**
     * 设置报表相关属性
     *
     * @param workSheetAttr 报表相关属性
     */
    public void setWorkSheetAttr(WorkSheetAttr workSheetAttr) {
        this.workSheetAttr = workSheetAttr;
    }

    public boolean isLayerReport() {
        return this.isLayerReport;
    }

    public void setLayerReport(boolean isLayerReport) {
        this.isLayerReport = isLayerReport;
    }

    /**
     * Only widens. Only String values in cells whose own column matches are measured, by the pixel
     * width of the text in the cell's font; spans are ignored.
     */
    public void adjustColumnPreferredWidth(int column) {
        for (Iterator it = cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement) it.next();
            if (ce.getColumn() == column) {
                Style style = ce.getStyle();
                Object value = ce.getValue();
                if (value instanceof String) {
                    FontMetrics fm = GraphHelper.getFontMetrics(style.getFRFont());
                    columnWidthList_DEC.set(column, Math.max(columnWidthList_DEC.get(column), fm.stringWidth((String) value)));
                }
            }
        }
    }

    /**
     * Only grows a row. Each cell is measured against the combined width of the columns it spans,
     * from getRangeValue(col, col + span). Because of the filter, rowi always equals row.
     */
    public void adjustRowPreferredHeight(int row) {
        for (Iterator it = cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement) it.next();
            if (ce.getRow() == row) {
                int col = ce.getColumn();
                int rowi = ce.getRow();
                int ph_DEC = PaintUtils.analyzeCellElementPreferredHeight(ce,
                        columnWidthList_DEC.getRangeValue(col, col + ce.getColumnSpan()));
                if (ph_DEC > getRowHeight(rowi)) {
                    setRowHeight(row, ph_DEC);
                }
            }
        }
    }

    /**
     * 执行层。执行后变成另一种结构。
     *
     * @return 执行后报表。
     */
    @Override
    public ReportTemplate execute(Map parameterMap) {
        return _execute(parameterMap, false);
    }

    public ReportTemplate execute4Write(Map parameterMap) {
        return _execute(parameterMap, true);
    }

    /**
     * A null map becomes an empty HashMap. Otherwise the caller's map gets defaults and processor
     * output written into it. The clone is made after parameters are applied, so the engine never
     * touches this template. Write runs always go to SE, even for layered sheets.
     */
    private Report _execute(Map parameterMap, boolean forWrite) {
        if (parameterMap == null) {
            parameterMap = new HashMap();
        }
        apply4Parameters(parameterMap);

        WorkSheet clearWorkSheet;
        try {
            clearWorkSheet = (WorkSheet) clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        if (forWrite || !isLayerReport) {
            return new SE(clearWorkSheet, parameterMap).execute(forWrite);
        }

        // 图层表单
        return new LayerReport(clearWorkSheet, parameterMap);
    }

    /**
     * Fills only names whose value is missing or null, so a caller's value always wins. Sheet
     * defaults are filled before workbook defaults, so a sheet default of 1 beats a workbook
     * default of 2 for the same name. Formula defaults run in a fresh calculator with no parameter
     * namespace. Processors run last: the sheet's, then the workbook's.
     */
    private void apply4Parameters(Map parameterMap) {
        // 赋值
        ReportParameterAttr reportParaAtt = getReportParameterAttr();
        if (reportParaAtt != null) {
            Parameter[] parameters = reportParaAtt.getParameters();
            for (int i = 0; i < parameters.length; i++) {
                if (parameterMap.get(parameters[i].getName()) == null) {
                    Object value = parameters[i].getValue();
                    if (value instanceof Formula) {
                        value = ScriptUtils.executeFormula(Calculator.createCalculator(), (Formula) value);
                    }
                    parameterMap.put(parameters[i].getName(), value);
                }
            }
        }
        // (1) 工作簿参数的默认值
        if (this.getWorkBook() != null) {
            reportParaAtt = this.getWorkBook().getReportParameterAttr();
            if (reportParaAtt != null) {
                Parameter[] parameters = reportParaAtt.getParameters();
                for (int i = 0; i < parameters.length; i++) {
                    if (parameterMap.get(parameters[i].getName()) == null) {
                        Object value = parameters[i].getValue();
                        if (value instanceof Formula) {
                            value = ScriptUtils.executeFormula(Calculator.createCalculator(), (Formula) value);
                        }
                        parameterMap.put(parameters[i].getName(), value);
                    }
                }
            }
        }
        // (2) 报表的参数处理器
        reportParaAtt = getReportParameterAttr();
        if (reportParaAtt != null && reportParaAtt.getParameterProcessor() != null) {
            // The processor may return a different map, whose entries replace those of the caller's map.
            replaceContents(parameterMap, reportParaAtt.getParameterProcessor().process(parameterMap));
        }
        // (3) 工作簿的参数处理器
        reportParaAtt = getWorkBook() == null ? null : getWorkBook()
                .getReportParameterAttr();
        if (reportParaAtt != null && reportParaAtt.getParameterProcessor() != null) {
            replaceContents(parameterMap, reportParaAtt.getParameterProcessor().process(parameterMap));
        }
    }

    /**
     * The source is copied before the target is cleared, in case the source is backed by the
     * target. A null source, or the same map returned, leaves the target unchanged.
     */
    private static void replaceContents(Map target, Map source) {
        if (source != null && source != target) {
            Map copy = new HashMap(source);
            target.clear();
            target.putAll(copy);
        }
    }

    /**
     * 生成用于打印的迭代器
     *
     * @return 迭代器
     */
    @Override
    public PageIterator generateReportPageIterator() {
        return new SheetIterator(this);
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
        for (Iterator it = cellIterator(); it.hasNext();) {

            CellElement ce = (CellElement) it.next();
            Object value = ce.getValue();

            if (!(value instanceof Formula)) {
                continue;
            }

            Formula formula = (Formula) value;

			// 已有结果的公式不再计算
            if (formula.getResult() != null) {
                continue;
            }

            ScriptUtils.executeCellElementFormula(calculator, formula, this, ce);
        }
    }

    /**
     * 读取XML
     *
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            // All three tag names read into a single WorkSheetAttr, which is created on first use.
            if ("WorkSheetAttr".equals(tagName) || "LinearReportAttr".equals(tagName) || "ComplexSheetAttr".equals(tagName)) {
                if (workSheetAttr == null) {
                    workSheetAttr = new WorkSheetAttr();
                }
                reader.readXMLObject(workSheetAttr);
            } else if ("LayerAttr".equals(tagName)) {
                // Boolean.valueOf gives true only for "true" in any case; other text, or no text,
                // gives false.
                setLayerReport(Boolean.valueOf(reader.getElementValue()).booleanValue());
            } else if (tagName.equals("SheetRegion")) {
                ReportPageAttr rpa = getReportPageAttr();
                if (rpa == null) {
                    rpa = new ReportPageAttr();
                    this.setReportPageAttr(rpa);
                }
                String prhf = reader.getAttr("prhf");
                if (prhf != null) {
                    rpa.setRepeatHeaderRowFrom(parseIntWithoutException(prhf));
                }
                String drf = reader.getAttr("drf");
                if (drf != null) {
                    rpa.setRepeatHeaderRowTo(parseIntWithoutException(drf));
                }
                String prff = reader.getAttr("prff");
                if (prff != null) {
                    rpa.setRepeatFooterRowFrom(parseIntWithoutException(prff));
                }
                String frff = reader.getAttr("frff");
                if (frff != null) {
                    rpa.setRepeatFooterRowTo(parseIntWithoutException(frff));
                }
                String pcht = reader.getAttr("pcht");
                if (pcht != null) {
                    rpa.setRepeatHeaderColumnFrom(0);
                    rpa.setRepeatHeaderColumnTo(parseIntWithoutException(pcht));
                }
                String pcff = reader.getAttr("pcff");
                if (pcff != null) {
                    rpa.setRepeatFooterColumnFrom(parseIntWithoutException(pcff));
                }
            } else if (tagName.equals("SpreadSheetAttributes")) {
                ReportPageAttr rpa = getReportPageAttr();
                if (rpa == null) {
                    rpa = new ReportPageAttr();
                    this.setReportPageAttr(rpa);
                }
                String strr = reader.getAttr("startRepeatRow");
                if (strr != null) {
                    rpa.setRepeatHeaderRowFrom(parseIntWithoutException(strr));
                }
                String errr = reader.getAttr("endRepeatRow");
                if (errr != null) {
                    rpa.setRepeatHeaderRowTo(parseIntWithoutException(errr));
                }
                String strc = reader.getAttr("startRepeatColumn");
                if (strc != null) {
                    rpa.setRepeatHeaderColumnFrom(parseIntWithoutException(strc));
                }
                String erc = reader.getAttr("endRepeatColumn");
                if (erc != null) {
                    rpa.setRepeatHeaderColumnTo(parseIntWithoutException(erc));
                }
            }

        }
    }

    /**
     * Returns -1 for text that is not an int, so a bad attribute never aborts reading.
     */
    private int parseIntWithoutException(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * 输出xml
     *
     * @param writer 输出器
     */
    public void writeXML(XMLPrintWriter writer) {
        // LayerAttr is written only when true; when it is absent, reading leaves the default
        // false.
        super.writeXML(writer);

        if (workSheetAttr != null) {
            workSheetAttr.writeXML(writer);
        }

        if (isLayerReport) {
            writer.startTAG("LayerAttr").textNode("true").end();
        }
    }

    /**
     * 返回不含单元格内容的复制报表。
     *
     * @return 不含单元格内容的Report
     */
    public WorkSheet cloneWithoutCell() throws CloneNotSupportedException {
        return this.cloneWithoutCell(10, 0);
    }

    /**
     * 返回不含单元格内容的复制报表，参数未被使用。
     */
    public WorkSheet cloneWithoutCell(int columns, int rowEnd) throws CloneNotSupportedException {
        // Starts from the superclass's cell-free copy. The attribute is deep-copied and page
        // settings dropped only when an attribute exists and its direction is not 2; otherwise the
        // copy stays as the superclass made it.
        WorkSheet clonedW = (WorkSheet) super.cloneWithoutCellCase();

        // 方向不为2时复制报表属性，并清空分页属性
        if (workSheetAttr != null && workSheetAttr.getDirection() != 2) {
            clonedW.workSheetAttr = (WorkSheetAttr) workSheetAttr.clone();
            clonedW.reportPageAttr = null;
        }

        return clonedW;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The attribute is deep-copied so that editing the clone, as _execute's engine run does,
        // leaves this sheet's attribute untouched.
        WorkSheet cloned = (WorkSheet) super.clone();

        if (this.workSheetAttr != null) {
            cloned.workSheetAttr = (WorkSheetAttr) this.workSheetAttr.clone();
        }

        return cloned;
    }
}
