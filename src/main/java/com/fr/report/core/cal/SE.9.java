package com.fr.report.core.cal;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.chart.ChartCollection;
import com.fr.report.AbstractCellElement;
import com.fr.report.CellCase;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellCase;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.WorkSheetAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.FormulaPresent;
import com.fr.report.cellElement.Present;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.EM;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.headerfooter.FormulaHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.CurrentValueNameSpace;
import com.fr.report.web.ui.FieldEditor;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 *  执行模板
 */
public final class SE extends SheetExecuter {

    private int columnCount, rowCount;

    /**
     * Cell grid of the executed sheet. A box covering several cells is stored as the same BoxCE
     * reference in every cell it covers. oi_rows and oi_columns give, for each result row or
     * column, the template index it came from.
     */
    private final class Box2DCase implements CellCase {
        int[] oi_columns;
        int[] oi_rows;
        BoxCE[][] boxs2D;

        // 用于处理单元格操作的初始化、对象复制
        private void box2CellElement(BoxCE boxCE, boolean isChangeName, boolean toWeb) {
            CellElement formCel = boxCE.be_from.get_ce_from();
            int rs = formCel.getRowSpan(), cs = formCel.getColumnSpan();
            // 边界
            int sct = oi_rows[boxCE.row];
            int sdt = sct + rs - 1;
            int sal = oi_columns[boxCE.col];
            int sar = sal + cs - 1;
            // 向右向下拉伸
            byte extendMode = formCel.getCellExpandAttr().getExtendable();
            if (extendMode == 0 || extendMode == 1) {
                int span = 1;
                int col = boxCE.col;
                // Walks down from the box and claims each empty cell whose template row falls
                // inside the source cell's rows (sct to sdt), stopping at the first cell that is
                // neither this box nor claimable. For example, a cell spanning template rows 3 to
                // 4, with the result rows below mapped to 3, 4, 5, ends with span 2.
                for (int i = boxCE.row + 1; i < oi_rows.length; i++) {
                    if (boxs2D[i][col] == boxCE) {
                        span++;
                    } else if (boxs2D[i][col] == null && oi_rows[i] <= sdt && oi_rows[i] >= sct) {
                        boxs2D[i][col] = boxCE;
                        span++;
                    } else {
                        break;
                    }
                }
                rs = span;
            }
            if (extendMode == 0 || extendMode == 2) {
                int span = 1;
                int row = boxCE.row;
                for (int i = boxCE.col + 1; i < oi_columns.length; i++) {
                    if (boxs2D[row][i] == boxCE) {
                        span++;
                    } else if (boxs2D[row][i] == null && oi_columns[i] <= sar && oi_columns[i] >= sal) {
                        boxs2D[row][i] = boxCE;
                        span++;
                    } else {
                        break;
                    }
                }
                cs = span;
            }
            boxCE.colSpan = cs;
            boxCE.rowSpan = rs;
            // Both loops start at 1, so they mark only cells off the box's first row and first
            // column. The scans above mark the cells on that row and column.
            for (int ii = 1; ii < rs; ii++) {
                for (int j = 1; j < cs; j++) {
                    boxs2D[ii + boxCE.row][j + boxCE.col] = boxCE;
                }
            }


            boxCE.setStyle(formCel.getStyle());
            Object o = boxCE.getValue();
            if (o instanceof ChartCollection) {
                ChartCollection chartCollection = (ChartCollection) o;
                try {
                    // If cloning fails, the template's own chart collection is passed on.
                    chartCollection = (ChartCollection) ((ChartCollection) o).clone();
                } catch (CloneNotSupportedException e) {

                }
                boxCE.setValue(dealWithChart(boxCE, chartCollection));
            }
            if (formCel instanceof AbstractCellElement) {
//                改变attribute 内的formula
                EM em = ((AbstractCellElement) formCel).getOptionalAttributes();
                if (em != EM.EMPTY_ATTR) {
                    try {
                        // This works on a light clone, so rewriting the present formula and
                        // hyperlinks does not change the template cell's attributes.
                        em = (EM) ((AbstractCellElement) formCel).getOptionalAttributes().lightClone();
                        Present present = (Present) em.get(CellElementAttribute.PRESENT);
                        if (present instanceof FormulaPresent) {
                            String value = ((FormulaPresent) present).getFormulaContent();
                            // Every leading "=" is stripped before the formula is rebuilt for this
                            // box's column and row.
                            while (value.startsWith("=")) {
                                value = value.substring(1);
                            }
                            FormulaPresent fp = new FormulaPresent(SE.this.calculator.exStatement(ColumnRow.valueOf(boxCE.col, boxCE.row), value));
                            em.put(CellElementAttribute.PRESENT, fp);
                        }
                        NameJavaScriptGroup njsg = (NameJavaScriptGroup) em.get(CellElementAttribute.NAMEHYPERLINKGROUP);
                        if (njsg != null) {
                            // The box gets a clone instead of the template's group instance,
                            // because postfix later stores formula results into the group's
                            // parameters.
                            em.put(CellElementAttribute.NAMEHYPERLINKGROUP, njsg.clone());
                        }

                        boxCE.setOptionalAttributes(em);
                    } catch (CloneNotSupportedException ex) {
                        ex.printStackTrace();
                    }
                }


            }

            if (boxCE.getValue() instanceof Formula) {
                Object objFormula = boxCE.getBoxValueFormula();

                // The formula is rewritten only when it is reserved for the current target: for
                // the web when toWeb is true, for execution otherwise.
                if (objFormula instanceof Formula &&
                        ((toWeb && ((Formula) objFormula).isReserveInWeb()) || (!toWeb && ((Formula) objFormula).isReserveExecute()))) {
                    // substring(1) drops exactly one leading character, the expected "=".
                    String value = ((Formula) objFormula).getContent().substring(1);
                    ((Formula) boxCE.getValue()).setContent(SE.this.calculator.exStatement(ColumnRow.valueOf(boxCE.col, boxCE.row), value));
                }

            }
            if (boxCE.getWidget() instanceof FieldEditor) {
                String[] dependence = ((FieldEditor) boxCE.getWidget()).dependence();
                if (dependence != null && dependence.length > 0) {
                    Map depMap = new HashMap();
                    for (int i = 0; i < dependence.length; i++) {
                        // The map key keeps the original name, including any "$". Only the
                        // evaluated expression drops it.
                        depMap.put(dependence[i], SE.this.calculator.exStatement(ColumnRow.valueOf(boxCE.col, boxCE.row),
                                dependence[i].startsWith("$") ? dependence[i].substring(1) : dependence[i]));
                    }
                    boxCE.setAttribute(CellElementAttribute.WIDGET_DEPENDENCE, depMap);
                }
            }
        }

        // 执行后的后置处理
        private void postfix(BoxCE boxCE, boolean needPre) {
            HighlightGroup hg = boxCE.be_from.get_ce_from().getHighlightGroup();
            if (hg != null) {
                // The current position must be set before evaluation, so highlight conditions
                // resolve relative to this box.
                SE.this.calculator.setCurrentColumnRow(ColumnRow.valueOf(boxCE.col, boxCE.row));
                for (int i = 0; i < hg.size(); i++) {
                    Highlight hlt = hg.getHighlight(i);
                    // Every highlight whose condition holds is applied, in group order, so a later
                    // action can overwrite an earlier one.
                    if (hlt.eval(boxCE, SE.this.calculator)) {
                        hlt.action(boxCE, SE.this.calculator);
                    }
                }
            }

            // 对单元格hyperlink中的参数的formula进行计算
            if (boxCE.getNameHyperlinkGroup() != null) {
                ColumnRow dcr = ColumnRow.valueOf(boxCE.col, boxCE.row);
                SE.this.calculator.setCurrentColumnRow(dcr);
                NameJavaScriptGroup group = boxCE.getNameHyperlinkGroup();
                for (int i = 0; i < group.size(); i++) {
                    Parameter[] ps = group.getNameHyperlink(i).getJavaScript().getParameters();
                    if (!ArrayUtils.isEmpty(ps)) {
                        for (int j = 0; j < ps.length; j++) {
                            Object value = ps[j].getValue();
                            if (value instanceof Formula) {
                                CurrentValueNameSpace cvn = new CurrentValueNameSpace(boxCE.getValue());
                                // The box's value is visible to the parameter formula only for
                                // this evaluation. The name space is removed right after.
                                SE.this.calculator.pushNameSpace(cvn);
                                Formula formula = ((Formula) value);
                                //对formula进行计算
                                Object fvalue = ScriptUtils.executeFormula(SE.this.calculator, formula, dcr);
                                formula.setResult(fvalue);
                                SE.this.calculator.removeNameSpace(cvn);
                            }
                        }
                    }
                }
            }

            // Presentation runs last and replaces the value, so highlights and hyperlink
            // parameters above see the unpresented value.
            if (needPre && boxCE.getPresent() != null) {
                boxCE.setValue(boxCE.getPresent().present(boxCE.getValue(), SE.this.calculator));
            }
        }

        /**
         * 根据行号扩大
         * 针对表格移动格式
         *
         * @param row    行号
         * @param isLeft 是否为左边的(是：扩大起点，否：扩大终点)
         * @return 扩大后的行号
         */
        private int fresh_row_index(int row, boolean isLeft) {
            // Negative indices mean the bound is not set and pass through unchanged.
            if (row < 0) {
                return row;
            }
            int fresh = row;
            // The scan starts at index row, so only result rows at or after the template row can
            // match. If none match, row comes back unchanged. For example, with oi_rows
            // {0,1,1,1,2} and row 1, the left end gives 1 and the right end gives 3.
            for (int i = row, len = oi_rows.length; i < len; i++) {
                if (oi_rows[i] == row) {
                    fresh = i;
                    if (isLeft) {
                        break;
                    }
                }
            }
            return fresh;
        }

        /**
         * 根据列号扩大
         * 针对表格移动格式
         *
         * @param col    列号
         * @param isLeft 是否为左边的(是：扩大起点，否：扩大终点)
         * @return 扩大后的列号
         */
        private int fresh_column_index(int col, boolean isLeft) {
            if (col < 0) {
                return col;
            }
            int fresh = col;
            for (int i = col, len = oi_columns.length; i < len; i++) {
                if (oi_columns[i] == col) {
                    fresh = i;
                    if (isLeft) {
                        break;
                    }
                }
            }
            return fresh;
        }

        /*
         * 横向转纵向
         */
        private WorkSheet makeColumnBreak(WorkSheet workSheet) {
            // 方向 2 表示不分栏
            if (workSheet.getWorkSheetAttr() == null || workSheet.getWorkSheetAttr().getDirection() == 2) {
                return workSheet;
            }
            WorkSheetAttr workSheetAttr = workSheet.getWorkSheetAttr();
            int start_row = -1, end_row = -1, max_count = -1;
            IntList ilist = new IntList();
            if (workSheetAttr.getDirection() == 0) {
                if (workSheetAttr.getIndexsToCopy().length() > 0) {
                    // The listed indices are 1-based template rows. Each one is turned into every
                    // result row mapped from it, and those rows are repeated in every band.
                    IntList list = IntList.toIntListDecimal(workSheetAttr.getIndexsToCopy(), ',');
                    for (int row = 0; row < list.size(); row++) {
                        if (list.get(row) > 0) {
                            for (int k = list.get(row) - 1, len = oi_rows.length; k < len; k++) {
                                if (oi_rows[k] == list.get(row) - 1) {
                                    ilist.add(k);
                                }
                            }
                        }
                    }
                }

                if (workSheetAttr.getStartIndex() > -1) {
                    start_row = fresh_row_index(workSheetAttr.getStartIndex(), true);
                } else {
                    start_row = 0;
                }
                if (workSheetAttr.getEndIndex() > -1) {
                    end_row = fresh_row_index(workSheetAttr.getEndIndex(), false);
                } else {
                    end_row = workSheet.getRowCount() - 1;
                }
                int widthcount = workSheet.getColumnCount();
                if (workSheetAttr.getMaxCount() > 0) {
                    max_count = workSheetAttr.getMaxCount();
                } else if (workSheetAttr.getCount() > 0) {
                    // Rows per band, chosen so the range splits into at most getCount bands. For
                    // example, 10 rows (end 11, start 2) with a count of 3 give 9 / 3 + 1 = 4 rows
                    // per band.
                    max_count = (end_row - start_row) / workSheetAttr.getCount() + 1;
                }
                // When neither a maximum nor a count is set, max_count stays -1. This division
                // then cannot fail, and the check below returns the sheet unchanged.
                int count = (end_row - start_row) / max_count + 1;
                if (max_count > 0) {
                    WorkSheet ws;
                    try {
                        ws = workSheet.cloneWithoutCell();
                    } catch (CloneNotSupportedException e1) {
                        ws = new WorkSheet();
                        FRContext.getLogger().log(Level.WARNING, e1.getMessage(), e1);
                    }
                    ws.setCellCase(new DefaultCellCase());
                    for (int i = 1; i < count; i++) {
                        for (int j = 0; j < widthcount; j++) {
                            ws.setColumnWidth(j + i * widthcount, workSheet.getColumnWidth(j));
                        }
                    }
                    for (Iterator iterator = workSheet.cellIterator(); iterator.hasNext(); ) {
                        CellElement ce = (CellElement) iterator.next();
                        if (ce.getRow() < start_row) {
                            if (ilist.contain(ce.getRow())) {
                                for (int i = 0; i < count; i++) {
                                    ws.addCellElement(ce.deriveCellElement(ce.getColumn() + i * widthcount, ce.getRow()));
                                }
                            } else {
                                // Rows above the range that are not listed are added as the same
                                // element rather than a derived copy.
                                ws.addCellElement(ce);
                            }
                        }
                        if (ce.getRow() >= start_row && ce.getRow() <= end_row) {
                            // Row r in the range goes to band (r - start_row) / max_count, shifted
                            // right by that many sheet widths. With start 2 and 4 rows per band,
                            // row 7 lands in band 1 at row 3.
                            ws.addCellElement(ce.deriveCellElement(
                                    ce.getColumn() + ((ce.getRow() - start_row) / max_count) * widthcount,
                                    start_row + ((ce.getRow() - start_row) % max_count))
                            );
                        }
                        if (ce.getRow() > end_row) {
                            // Rows after the range move up so they follow directly below the first
                            // band, keeping their heights.
                            ws.setRowHeight(
                                    ce.getRow() - end_row - 1 + start_row + max_count,
                                    workSheet.getRowHeight(ce.getRow())
                            );
                            if (ilist.contain(ce.getRow())) {
                                for (int i = 0; i < count; i++) {
                                    ws.addCellElement(
                                            ce.deriveCellElement(ce.getColumn() + i * widthcount,
                                                    ce.getRow() - end_row - 1 + start_row + max_count)
                                    );
                                }
                            } else {
                                ws.addCellElement(ce.deriveCellElement(ce.getColumn(), ce.getRow() - end_row - 1 + start_row + max_count));
                            }
                        }
                    }
                    // This only runs when the last band is short. For 10 rows in bands of 4, rows
                    // 2 and 3 of band 2 get copies of end_row's cells with the value cleared.
                    if ((end_row - start_row + 1) % max_count != 0 &&
                            workSheetAttr.isShowBlank()
                            ) {
                        for (int col = 0; col < widthcount; col++) {
                            CellElement ce;
                            try {
                                if (workSheet.getCellElement(col, end_row) != null) {
                                    ce = (CellElement) workSheet.getCellElement(col, end_row).clone();
                                    ce.setValue(null);
                                } else {
                                    continue;
                                }
                            } catch (CloneNotSupportedException e) {
                                ce = new DefaultCellElement();
                                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                            }
                            // The loop starts at the number of rows actually used in the last
                            // band.
                            for (int row = (end_row - start_row + 1) % max_count; row < max_count; row++) {
                                ws.addCellElement(ce.deriveCellElement(col + (count - 1) * widthcount, row + start_row));
                            }
                        }
                    }
                    workSheet = ws;
                }
            } else if (workSheetAttr.getDirection() == 1) {
                if (workSheetAttr.getIndexsToCopy().length() > 0) {
                    IntList list = IntList.toIntListDecimal(workSheetAttr.getIndexsToCopy(), ',');
                    for (int col = 0; col < list.size(); col++) {
                        if (list.get(col) > 0) {
                            for (int k = list.get(col) - 1, len = oi_columns.length; k < len; k++) {
                                if (oi_columns[k] == list.get(col) - 1) {
                                    ilist.add(k);
                                }
                            }
                        }
                    }
                }

                if (workSheetAttr.getStartIndex() > -1) {
                    start_row = fresh_column_index(workSheetAttr.getStartIndex(), true);
                } else {
                    start_row = 0;
                }
                if (workSheetAttr.getEndIndex() > -1) {
                    end_row = fresh_column_index(workSheetAttr.getEndIndex(), false);
                } else {
                    end_row = workSheet.getColumnCount() - 1;
                }
                int heightcount = workSheet.getRowCount();
                if (workSheetAttr.getMaxCount() > 0) {
                    max_count = workSheetAttr.getMaxCount();
                } else if (workSheetAttr.getCount() > 0) {
                    max_count = (end_row - start_row) / workSheetAttr.getCount() + 1;

                }
                int count = (end_row - start_row) / max_count + 1;

                if (max_count > 0) {
                    WorkSheet ws;
                    try {
                        ws = workSheet.cloneWithoutCell();
                    } catch (CloneNotSupportedException e1) {
                        ws = new WorkSheet();
                        FRContext.getLogger().log(Level.WARNING, e1.getMessage(), e1);
                    }
                    ws.setCellCase(new DefaultCellCase());
                    for (int i = 1; i < count; i++) {
                        for (int j = 0; j < heightcount; j++) {
                            ws.setRowHeight(j + i * heightcount, workSheet.getRowHeight(j));
                        }
                    }
                    for (Iterator iterator = workSheet.cellIterator(); iterator.hasNext(); ) {
                        CellElement ce = (CellElement) iterator.next();
                        if (ce.getColumn() < start_row) {
                            if (ilist.contain(ce.getColumn())) {
                                for (int i = 0; i < count; i++) {
                                    ws.addCellElement(ce.deriveCellElement(ce.getColumn(), ce.getRow() + i * heightcount));
                                }
                            } else {
                                ws.addCellElement(ce);
                            }
                        }
                        if (ce.getColumn() >= start_row && ce.getColumn() <= end_row) {
                            // Column c in the range goes to column start_row + (c - start_row) %
                            // max_count, shifted down by band (c - start_row) / max_count times
                            // the sheet height.
                            ws.addCellElement(ce.deriveCellElement(
                                    (ce.getColumn() - start_row) % max_count + start_row,
                                    ce.getRow() + ((ce.getColumn() - start_row) / max_count) * heightcount));
                        }
                        if (ce.getColumn() > end_row) {
                            ws.setColumnWidth(
                                    ce.getColumn() - end_row + start_row - 1 + max_count,
                                    workSheet.getColumnWidth(ce.getColumn())
                            );
                            if (ilist.contain(ce.getColumn())) {
                                for (int i = 0; i < count; i++) {
                                    ws.addCellElement(ce.deriveCellElement(
                                            ce.getColumn() - end_row + start_row - 1 + max_count,
                                            ce.getRow() + i * heightcount));
                                }
                            } else {
                                ws.addCellElement(ce.deriveCellElement(ce.getColumn() - end_row + start_row - 1 + max_count, ce.getRow()));
                            }
                        }
                    }
                    if ((end_row - start_row + 1) % max_count != 0 && workSheetAttr.isShowBlank()) {
                        for (int row = 0; row < heightcount; row++) {
                            CellElement ce;
                            try {
                                if (workSheet.getCellElement(end_row, row) != null) {
                                    ce = (CellElement) workSheet.getCellElement(end_row, row).clone();
                                    ce.setValue(null);
                                } else {
                                    continue;
                                }
                            } catch (CloneNotSupportedException e) {
                                ce = new DefaultCellElement();
                                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                            }
                            for (int col = (end_row - start_row + 1) % max_count; col < max_count; col++) {
                                ws.addCellElement(ce.deriveCellElement(col + start_row, row + (count - 1) * heightcount));
                            }
                        }
                    }
                    workSheet = ws;
                }
            }
            return workSheet;
        }

        private HFElement dealWithFormulaHFElement(FormulaHFElement fe) {
            if (fe == null) {
                return null;
            }
            String formula = fe.getFormulaContent();
            Object o = null;
            // Only one leading "=" is removed before evaluation.
            if (formula.startsWith("=")) {
                formula = formula.substring(1);
            }
            try {
                o = SE.this.calculator.eval(formula);
            } catch (Exception e) {
                // A failed evaluation is logged, and the header shows empty text.
                o = "";
                String errorInfo = new StringBuffer().append("error happens at calculating Report Header\n")
                        .append("formula expression is ").append(formula)
                        .append("\nerror message is ").append(e.getMessage()).toString();
                FRContext.getLogger().log(Level.WARNING, errorInfo, e);
            }
            // An image result replaces the element. Any other result is written as text into fe
            // itself.
            if (o instanceof Image) {
                return new ImageHFElement((Image) o);
            } else {
                fe.setText(o.toString());
                return fe;
            }
        }

        /**
         * 写CellElement矩阵
         *
         * @param oos 输出流
         * @throws IOException 写入错误
         */
        private void writeObject(ObjectOutputStream oos) throws IOException {
            // The write order must match readObject: rows, then columns, then the box grid.
            oos.writeObject(this.oi_rows);
            oos.writeObject(this.oi_columns);
            oos.writeObject(this.boxs2D);
        }

        /**
         * 读CellElement矩阵
         *
         * @param ois 输入流
         * @throws IOException            读写错误
         * @throws ClassNotFoundException 找不到序列化的类
         */
        private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
            this.oi_rows = (int[]) ois.readObject();
            this.oi_columns = (int[]) ois.readObject();
            this.boxs2D = (BoxCE[][]) ois.readObject();
        }

        public void releaseCache() {
        }

        public void toCache(int start, int end) {

        }
    }
}
