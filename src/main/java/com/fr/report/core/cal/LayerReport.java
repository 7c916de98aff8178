/*
 * Runs a sheet in one flat pass instead of expanding cells. A Run finds the rows holding data
 * columns and reads the record indexes of the first data column's data set. It then copies every
 * template cell into a new sheet, repeating the layer rows once per record and pushing later rows
 * down. Values come from value, which caches them per record (or once for other cells) and detects
 * cycles. The result sheet, the original row of each result row and the columns are passed to
 * PaginateReport.
 */
package com.fr.report.core.cal;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.Group;
import com.fr.report.core.DeathCycleException;
import com.fr.report.core.PaginateReport;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.AbstractNameSpace;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;
import com.fr.report.script.SingleRowNameSpace;
import com.fr.report.script.core.FArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * A sheet run in the layer ("big data") mode: no tree of expanding cells is built. The rows that
 * hold data columns (the layer) are written once per record of their data set, one record after
 * the other; the rows above and below are written once. Data columns give the record's value of
 * their column, formulas are evaluated per record (a cell of the layer means its value in the
 * same record; seen from outside the layer, the values of all records).
 */
public class LayerReport extends PaginateReport {

    /**
     * The run has to finish before the superclass constructor runs, so its result goes through a
     * private constructor that unpacks it: index 0 is the sheet, 1 the original rows, 2 the
     * original columns.
     */
    public LayerReport(WorkSheet sheet, Map parameterMap) {
        this(new Run(sheet, parameterMap).run());
    }

    private LayerReport(Object[] result) {
        super((WorkSheet) result[0], (int[]) result[1], (int[]) result[2]);
    }

    /**
     * True when the layer mode gives what the sheet's normal run gives: its data columns lie in
     * the rows of the layer, read one data set, expand top to bottom, list every record (no
     * grouping) and keep the default parents. Otherwise the layer mode still runs the sheet but
     * ignores these attributes.
     */
    public static boolean isLayerReportUsable(WorkSheet sheet) {
        // Remembers the data set of the first data column met, and every later one must name the
        // same set. A sheet with no data column passes.
        String dsName = null;
        for (Iterator it = sheet.cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement) it.next();
            if (!(ce.getValue() instanceof DSColumn)) {
                continue;
            }
            DSColumn ds = (DSColumn) ce.getValue();
            CellExpandAttr expand = (CellExpandAttr) ce.getAttribute(CellElementAttribute.EXPAND);
            // && binds tighter than ||, so the first test fails only a data column whose set
            // differs from one seen before. Direction 0 is the top-to-bottom one.
            if (dsName != null && !dsName.equals(ds.getDSName()) || ds.getGroupType() != DSColumn.GROUP_LIST
                    || ds.getGrouper() != null || expand == null || expand.getDirection() != 0
                    || !expand.isLeftParentDefault() || !expand.isUpParentDefault()) {
                return false;
            }
            dsName = ds.getDSName();
        }
        return true;
    }

    /**
     * One run of a sheet; also the name space that gives the formulas the cells' values.
     */
    private static class Run extends SheetExecuter {

        private WorkSheet sheet;
        // the rows of the layer, top to bottom inclusive; top > bottom when there is none
        private int top;
        private int bottom;
        private TableData tableData;
        /**
         * Row indexes into tableData, one per copy of the layer, in the order the copies are
         * written; empty until readRecords succeeds.
         */
        private int[] records = new int[0];
        // the record being written (an index into records) and the values of its layer cells
        private int current;
        private Map[] recordValues;
        /**
         * Cached values of the cells outside the layer, keyed by template position.
         */
        private Map fixedValues = new HashMap();
        /**
         * Stack of the template cells whose values are being worked out. It finds cycles and tells
         * valueOf whether a reference comes from inside the layer.
         */
        private List evaluating = new ArrayList();
        /**
         * Gives formulas the columns of the current record; null when no data set was found.
         */
        private SingleRowNameSpace rowNameSpace;

        Run(WorkSheet sheet, Map parameterMap) {
            this.sheet = sheet;
            this.parameterMap = parameterMap;
            this.calculator = Calculator.createCalculator();
            calculator.setCurrentReport(sheet);
            // The parameter name space goes on first; write later pushes the record and cell name
            // spaces on top of it.
            calculator.pushNameSpace(ParameterMapNameSpace.create(parameterMap));
        }

        Object[] run() {
            try {
                DSColumn first = findLayer();
                if (first != null) {
                    readRecords(first);
                }
                return write();
            } finally {
                // Data sets and the calculator are released even when writing throws, so a Run
                // serves a single run.
                releaseTableData(sheet);
                calculator.release();
            }
        }

        /**
         * Finds the rows of the layer; gives the first data column (by row, then column).
         */
        private DSColumn findLayer() {
            // These starting values leave top greater than bottom when no cell holds a data
            // column. A row span counts: a data column at row 3 spanning 2 rows makes bottom 4.
            top = Integer.MAX_VALUE;
            bottom = -1;
            CellElement first = null;
            for (Iterator it = sheet.cellIterator(); it.hasNext();) {
                CellElement ce = (CellElement) it.next();
                if (ce.getValue() instanceof DSColumn) {
                    top = Math.min(top, ce.getRow());
                    bottom = Math.max(bottom, ce.getRow() + ce.getRowSpan() - 1);
                    if (first == null || ce.getRow() < first.getRow() || ce.getRow() == first.getRow() && ce.getColumn() < first.getColumn()) {
                        first = ce;
                    }
                }
            }
            return first == null ? null : (DSColumn) first.getValue();
        }

        /**
         * The records are the rows of the first data column's data set that its condition,
         * sorting and selection give, all groups one after the other.
         */
        private void readRecords(DSColumn first) {
            tableData = __name2TableData(first.getDSName());
            if (tableData == null) {
                return;
            }
            __setParameterValues(tableData.getParameters());
            rowNameSpace = new SingleRowNameSpace(tableData, -1, null);
            try {
                int col = TableDataColumn.getColumnIndex(first.getColumn(), tableData, calculator);
                // All rows are offered as candidates, and the groups that come back are flattened
                // in order, so groups [0, 2] and [5] give records 0, 2, 5.
                Group[] groups = first.dealwith_condition_group_sort_select_result(tableData, col, IntList.range(tableData.getRowCount()), calculator);
                IntList list = new IntList();
                for (int i = 0; i < groups.length; i++) {
                    for (int j = 0; j < groups[i].getArray().length; j++) {
                        list.add(groups[i].getArray()[j]);
                    }
                }
                records = list.toArray();
            } catch (TableDataException e) {
                // On failure records stays empty, and the layer is written once without data.
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }

        /**
         * The result sheet with the original row of each of its rows and its columns.
         */
        private Object[] write() {
            boolean hasLayer = bottom >= top;
            int height = hasLayer ? bottom - top + 1 : 0;
            // Without records the layer is written once, empty, as the normal run does.
            int times = hasLayer ? Math.max(records.length, 1) : 0;
            recordValues = new Map[times];
            for (int i = 0; i < times; i++) {
                recordValues[i] = new HashMap();
            }
            // Rows below the layer move down by the rows the extra copies add. With layer rows 2
            // to 3 and 5 records, height is 2, the copies fill rows 2 to 11 and row 4 moves to 12.
            int shift = (times - 1) * height;
            if (rowNameSpace != null) {
                calculator.pushNameSpace(rowNameSpace);
            }
            calculator.pushNameSpace(new AbstractNameSpace() {
                public Object getVariable(Object name, Calculator c) {
                    return name instanceof ColumnRow ? valueOf((ColumnRow) name) : null;
                }
            });
            WorkSheet result;
            try {
                result = sheet.cloneWithoutCell();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
            for (Iterator it = sheet.cellIterator(); it.hasNext();) {
                CellElement ce = (CellElement) it.next();
                if (hasLayer && ce.getRow() >= top && ce.getRow() <= bottom) {
                    for (int i = 0; i < times; i++) {
                        // The record is chosen before value is called, so a layer cell's result is
                        // cached in that record's map and its data columns read that record. Copy
                        // i lands i times the layer height lower.
                        setRecord(i);
                        result.addCellElement(copy(ce, ce.getRow() + i * height, value(ce)), false);
                    }
                } else {
                    result.addCellElement(copy(ce, ce.getRow() > bottom && hasLayer ? ce.getRow() + shift : ce.getRow(), value(ce)), false);
                }
            }
            int[] oiRows = originalRows(hasLayer, times);
            for (int r = 0; r < oiRows.length; r++) {
                // Each result row takes the height of the template row it copies, so every copy of
                // the layer looks the same.
                result.setRowHeight(r, sheet.getRowHeight(oiRows[r]));
            }
            for (Iterator it = result.floatIterator(); it.hasNext();) {
                FloatElement fe = (FloatElement) it.next();
                // Float elements are moved, not repeated: those below the layer shift with the
                // rows, and the others keep their place.
                if (hasLayer && fe.getRow() > bottom) {
                    fe.setRow(fe.getRow() + shift);
                }
            }
            return new Object[]{result, oiRows, IntList.range(sheet.getColumnCount())};
        }

        /**
         * The original rows in the result's order: the layer's rows repeated record by record.
         */
        private int[] originalRows(boolean hasLayer, int times) {
            // With rows 0 to 5, layer rows 2 to 3 and 3 copies, this gives 0, 1, 2, 3, 2, 3, 2, 3,
            // 4, 5.
            int count = sheet.getRowCount();
            if (!hasLayer) {
                return IntList.range(count);
            }
            IntList rows = new IntList();
            for (int r = 0; r < top; r++) {
                rows.add(r);
            }
            for (int i = 0; i < times; i++) {
                for (int r = top; r <= bottom; r++) {
                    rows.add(r);
                }
            }
            for (int r = bottom + 1; r < count; r++) {
                rows.add(r);
            }
            return rows.toArray();
        }

        private void setRecord(int index) {
            current = index;
            if (rowNameSpace != null) {
                // The single empty copy written without records has no record, so the name space
                // gets row -1.
                rowNameSpace.setRowIndex(index < records.length ? records[index] : -1);
            }
        }

        private static CellElement copy(CellElement ce, int row, Object value) {
            // The derived cell keeps the template's column and takes the new row; its value is
            // then replaced by the worked-out result.
            CellElement copy = ce.deriveCellElement(ce.getColumn(), row);
            copy.setValue(value);
            return copy;
        }

        /**
         * The value of the cell at the position in the current record; for a cell of the layer
         * asked from outside it, the values of all records.
         */
        private Object valueOf(ColumnRow cr) {
            CellElement ce = sheet.getCellElement(cr.column, cr.row);
            if (ce == null) {
                return null;
            }
            boolean inLayer = ce.getRow() >= top && ce.getRow() <= bottom;
            // Inside the layer, a reference means the same record. With no layer, top is greater
            // than bottom, so every cell counts as outside.
            if (!inLayer || evaluatingLayer()) {
                return value(ce);
            }
            int old = current;
            FArray values = new FArray();
            // Seen from outside the layer, the cell is worked out in every record, which also
            // fills each record's cache; the record being written is restored afterwards. With 4
            // records the formula sees an array of 4 values.
            for (int i = 0; i < recordValues.length; i++) {
                setRecord(i);
                values.add(value(ce));
            }
            setRecord(old);
            return values;
        }

        private boolean evaluatingLayer() {
            if (evaluating.isEmpty()) {
                return false;
            }
            int row = ((CellElement) evaluating.get(evaluating.size() - 1)).getRow();
            return row >= top && row <= bottom;
        }

        /**
         * The result value of a template cell, kept once worked out.
         */
        private Object value(CellElement ce) {
            // The template row decides the cache, so a layer cell has one value per record and
            // every other cell has one value in all.
            Map values = ce.getRow() >= top && ce.getRow() <= bottom ? recordValues[current] : fixedValues;
            ColumnRow key = ColumnRow.valueOf(ce.getColumn(), ce.getRow());
            if (values.containsKey(key)) {
                return values.get(key);
            }
            if (evaluating.contains(ce)) {
                // A cell met again while its own value is being worked out is a cycle; A1 = B1
                // together with B1 = A1 throws here.
                throw new DeathCycleException("Death cycle exists at calculating " + key);
            }
            evaluating.add(ce);
            Object value = ce.getValue();
            try {
                if (value instanceof DSColumn) {
                    value = dsColumnValue((DSColumn) value);
                } else if (value instanceof Formula) {
                    value = ScriptUtils.executeFormula(calculator, (Formula) value, key);
                }
            } finally {
                // Popped in finally so a failing formula leaves the stack as it was; nothing is
                // cached then, and the next request tries again.
                evaluating.remove(evaluating.size() - 1);
            }
            values.put(key, value);
            return value;
        }

        /**
         * The current record's value of the data column; null outside the layer's data set.
         */
        private Object dsColumnValue(DSColumn ds) {
            TableData td = __name2TableData(ds.getDSName());
            // Only the layer's data set has a current record; the check on current covers the
            // empty copy written without records.
            if (td == null || td != tableData || current >= records.length) {
                return null;
            }
            try {
                int col = TableDataColumn.getColumnIndex(ds.getColumn(), td, calculator);
                // Column index -1 gives the record's row index plus one, so record row 4 shows 5;
                // other negative indexes give null.
                return col == -1 ? Integer.valueOf(records[current] + 1) : col < 0 ? null : td.getValueAt(records[current], col);
            } catch (TableDataException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                return null;
            }
        }
    }
}
