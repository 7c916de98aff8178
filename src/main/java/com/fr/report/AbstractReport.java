/*
 * Implements a sheet on top of the template base. Cells go to a CellCase, row heights and column
 * widths to two DynamicValueLists, and float elements to a list whose order is the stacking order.
 * Inserting or removing a row or column updates both the cell case and the size list, so sizes
 * stay with their rows and columns. XML adds the sizes, cells, float elements and write attributes
 * after what the base class writes. Cloning copies everything except the workbook and name space
 * references, which stay shared.
 */
package com.fr.report;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.PaintUtils;
import com.fr.report.script.NameSpace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A sheet: its cells in a CellCase, its float elements in z-order (the last on top), its row
 * heights and column widths in pixels, and its write attributes.
 */
public abstract class AbstractReport extends AbstractReportTemplate implements Report {

    private static final long serialVersionUID = 1L;

    /**
     * Sizes in pixels given to the two size lists as their default values.
     */
    public static final int DEFAULT_COLUMN_WIDTH = 72;
    public static final int DEFAULT_ROW_HEIGHT = 19;

    private CellCase cellcase = new DefaultCellCase();
    private List floatElementList = new ArrayList();
    /**
     * Built with 72 as its default value and kept aligned with the cell case by the insert and
     * remove methods.
     */
    protected DynamicValueList columnWidthList_DEC = new DynamicValueList(DEFAULT_COLUMN_WIDTH);
    protected DynamicValueList rowHeightList_DEC = new DynamicValueList(DEFAULT_ROW_HEIGHT);
    private WorkBook workBook;
    private ReportWriteAttr reportWriteAttr;
    private NameSpace nameSpace;

    public WorkBook getWorkBook() {
        return workBook;
    }

    public void setWorkBook(WorkBook workBook) {
        this.workBook = workBook;
    }

    public ReportWriteAttr getReportWriteAttr() {
        return reportWriteAttr;
    }

    public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
        this.reportWriteAttr = reportWriteAttr;
    }

    public NameSpace getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(NameSpace nameSpace) {
        this.nameSpace = nameSpace;
    }

    /**
     * A data set was renamed: the data columns of the cells that use it follow.
     */
    public void onRenameTableData(String originalName, String name) {
        for (Iterator it = cellIterator(); it.hasNext();) {
            Object value = ((CellElement) it.next()).getValue();
            // A null original name renames nothing; only DSColumn values whose data set name
            // matches exactly are changed.
            if (value instanceof DSColumn && originalName != null && originalName.equals(((DSColumn) value).getDSName())) {
                ((DSColumn) value).setDSName(name);
            }
        }
    }

    public void setCellCase(CellCase cellcase) {
        this.cellcase = cellcase;
    }

    /**
     * Counts the columns and rows of the cells again.
     */
    public void recalculateCellCase() {
        cellcase.recalculate();
    }

    /**
     * Lets the cell case keep the cells of the columns from startColumn to endColumn at hand.
     */
    public void cacheCellElement(int startColumn, int endColumn) {
        cellcase.toCache(startColumn, endColumn);
    }

    // ---- row heights and column widths

    public int getRowHeight(int row) {
        return rowHeightList_DEC.get(row);
    }

    public void setRowHeight(int row, int height) {
        rowHeightList_DEC.set(row, height);
    }

    public int getColumnWidth(int column) {
        return columnWidthList_DEC.get(column);
    }

    public void setColumnWidth(int column, int width) {
        columnWidthList_DEC.set(column, width);
    }

    /**
     * Makes the rows of the cell high enough for its content.
     */
    public void shrinkTOFitRowHeightForCellElement(CellElement ce) {
        // The preferred height is measured at the combined width of the spanned columns and
        // compared with the combined height of the spanned rows.
        int height = PaintUtils.analyzeCellElementPreferredHeight(ce,
                columnWidthList_DEC.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan()));
        int have = rowHeightList_DEC.getRangeValue(ce.getRow(), ce.getRow() + ce.getRowSpan());
        // This only ever grows a row, and the whole shortfall goes to the last spanned row. A cell
        // over rows 3 and 4 of 19 each (38) that wants 50 makes row 4 31 high, and a cell that
        // already fits changes nothing.
        if (height > have) {
            int last = ce.getRow() + ce.getRowSpan() - 1;
            setRowHeight(last, getRowHeight(last) + height - have);
        }
    }

    /**
     * Makes the columns of the cell wide enough for its content.
     */
    public void shrinkTOFitColumnWidthForCellElement(CellElement ce) {
        int width = PaintUtils.analyzeCellElementPreferredWidth(ce);
        int have = columnWidthList_DEC.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan());
        // Same rule for width: the shortfall goes to the last spanned column, and a cell that is
        // wide enough is left alone.
        if (width > have) {
            int last = ce.getColumn() + ce.getColumnSpan() - 1;
            setColumnWidth(last, getColumnWidth(last) + width - have);
        }
    }

    // ---- cells

    public void insertColumn(int col) {
        // The cell case and the width list shift together; shifting only one would give the moved
        // columns the wrong widths.
        cellcase.insertColumn(col);
        columnWidthList_DEC.insert(col);
    }

    public void insertRow(int row) {
        // Same pairing for rows and their heights.
        cellcase.insertRow(row);
        rowHeightList_DEC.insert(row);
    }

    public void removeColumn(int col) {
        cellcase.removeColumn(col);
        columnWidthList_DEC.remove(col);
    }

    public void removeRow(int row) {
        cellcase.removeRow(row);
        rowHeightList_DEC.remove(row);
    }

    public Iterator cellIterator() {
        return cellcase.cellIterator();
    }

    public Iterator getRow(int row) {
        return cellcase.getRow(row);
    }

    public Iterator getColumn(int col) {
        return cellcase.getColumn(col);
    }

    public Iterator intersect(int beginCol, int beginRow, int colSpan, int rowSpan) {
        return cellcase.intersect(beginCol, beginRow, colSpan, rowSpan);
    }

    public CellElement getCellElement(int col, int row) {
        return (CellElement) cellcase.get(col, row);
    }

    public void addCellElement(CellElement cellElement) {
        addCellElement(cellElement, true);
    }

    /**
     * Adds the cell; with accordingMerge the cells under its area go.
     */
    public void addCellElement(CellElement cellElement, boolean accordingMerge) {
        cellcase.add(cellElement, accordingMerge);
    }

    public Object getCellValue(int col, int row) {
        CellElement ce = getCellElement(col, row);
        // An empty position reads as null.
        return ce == null ? null : ce.getValue();
    }

    public void setCellValue(int col, int row, Object value) {
        CellElement ce = getCellElement(col, row);
        // An empty position gets a new DefaultCellElement; otherwise the value goes to whatever
        // cell the cell case returns for that position.
        if (ce == null) {
            addCellElement(new DefaultCellElement(col, row, value));
        } else {
            ce.setValue(value);
        }
    }

    public boolean removeCellElement(CellElement cellElement) {
        // Compared by identity: only the very cell stored at its own position is removed; if a
        // different cell is there, it is left and false is returned.
        if (getCellElement(cellElement.getColumn(), cellElement.getRow()) != cellElement) {
            return false;
        }
        cellcase.removeCell(cellElement.getColumn(), cellElement.getRow());
        return true;
    }

    public CellElement removeCellElement(int col, int row) {
        return (CellElement) cellcase.removeCell(col, row);
    }

    public void removeAllCellElements() {
        cellcase.clear();
    }

    /**
     * Makes the cell at the first position span the area; the other cells of the area go.
     */
    public void merge(int beginCol, int beginRow, int colNums, int rowNums) {
        CellElement ce = (CellElement) cellcase.get(beginCol, beginRow);
        // If the case has no cell starting exactly here (none, or one whose own position differs),
        // a new empty cell is made. For example merge(1, 1, 2, 3) leaves a cell at column 1, row 1
        // spanning 2 columns and 3 rows.
        if (ce == null || ce.getColumn() != beginCol || ce.getRow() != beginRow) {
            ce = new DefaultCellElement(beginCol, beginRow);
        }
        ce.setColumnSpan(colNums);
        ce.setRowSpan(rowNums);
        addCellElement(ce, true);
    }

    public int getColumnCount() {
        return cellcase.getColumnCount();
    }

    public int getRowCount() {
        return cellcase.getRowCount();
    }

    // ---- float elements

    public void addFloatElement(FloatElement floatElement) {
        floatElementList.add(floatElement);
    }

    public Iterator floatIterator() {
        // Iterates over a copy, so float elements may be added, removed or reordered while
        // iterating.
        return new ArrayList(floatElementList).iterator();
    }

    public FloatElement getFloatElement(String name) {
        for (int i = 0; i < floatElementList.size(); i++) {
            FloatElement fe = (FloatElement) floatElementList.get(i);
            // The first match from the back of the stack wins; elements without a name never
            // match, and neither does a null name.
            if (fe.getName() != null && fe.getName().equals(name)) {
                return fe;
            }
        }
        return null;
    }

    public FloatElement removeFloatElement(String name) {
        FloatElement fe = getFloatElement(name);
        if (fe != null) {
            floatElementList.remove(fe);
        }
        return fe;
    }

    public boolean removeFloatElement(FloatElement floatElement) {
        return floatElementList.remove(floatElement);
    }

    public void removeAllFloatElements() {
        floatElementList.clear();
    }

    public void bringFloatElementForward(FloatElement floatElement) {
        // For an absent element indexOf + 1 is 0, but moveFloatElement ignores elements not in the
        // list.
        moveFloatElement(floatElement, floatElementList.indexOf(floatElement) + 1);
    }

    public void bringFloatElementToFront(FloatElement floatElement) {
        // The target size - 1 is taken before removal, and after removal it is the end of the
        // list: [a, b, c] becomes [b, c, a].
        moveFloatElement(floatElement, floatElementList.size() - 1);
    }

    public void sendFloatElementBackward(FloatElement floatElement) {
        // For an element already at the back, the index -1 is clamped to 0, so nothing changes.
        moveFloatElement(floatElement, floatElementList.indexOf(floatElement) - 1);
    }

    public void sendFloatElementToBack(FloatElement floatElement) {
        moveFloatElement(floatElement, 0);
    }

    private void moveFloatElement(FloatElement floatElement, int index) {
        // Removes first, then inserts at the clamped index; in [a, b, c], moving a forward to 1
        // gives [b, a, c].
        if (floatElementList.remove(floatElement)) {
            floatElementList.add(Math.max(0, Math.min(index, floatElementList.size())), floatElement);
        }
    }

    // ---- XML

    public void readXML(XMLableReader reader) {
        // The base class reads its part first; only the child elements named here belong to the
        // sheet.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("RowHeight".equals(tag)) {
                readValueList(reader, rowHeightList_DEC);
            } else if ("ColumnWidth".equals(tag)) {
                readValueList(reader, columnWidthList_DEC);
            } else if ("CellElementList".equals(tag)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "C".equals(reader.getTagName())) {
                            // Cells are added without merging, so a spanning cell does not remove
                            // cells read before it, whatever the order in the file.
                            addCellElement((CellElement) reader.readXMLObject(new DefaultCellElement()), false);
                        }
                    }
                });
            } else if ("FloatElementList".equals(tag)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "FloatElement".equals(reader.getTagName())) {
                            addFloatElement((FloatElement) reader.readXMLObject(new FloatElement()));
                        }
                    }
                });
            } else if ("ReportWriteAttr".equals(tag)) {
                // A ReportWriteAttr element replaces any write attributes set before.
                reportWriteAttr = (ReportWriteAttr) reader.readXMLObject(new ReportWriteAttr());
            }
        }
    }

    private static void readValueList(XMLableReader reader, DynamicValueList list) {
        // A defaultValue attribute sets the new default and resets every existing entry to it
        // before the explicit values are applied.
        if (reader.getAttr("defaultValue") != null) {
            list.setDefaultValue(Integer.parseInt(reader.getAttr("defaultValue")));
            for (int i = 0; i < list.size(); i++) {
                list.set(i, list.getDefaultValue());
            }
        }
        String text = reader.getElementValue();
        // The text lists values from index 0 on: "19,25,30" sets entries 0, 1 and 2, and an empty
        // or blank text leaves only the defaults.
        if (text != null && text.trim().length() > 0) {
            String[] values = text.trim().split(",");
            for (int i = 0; i < values.length; i++) {
                list.set(i, Integer.parseInt(values[i].trim()));
            }
        }
    }

    private static void writeValueList(XMLPrintWriter writer, String tag, DynamicValueList list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(i > 0 ? "," : "").append(list.get(i));
        }
        // Every entry is written, and readValueList restores them by index after resetting them to
        // the default.
        writer.startTAG(tag).attr("defaultValue", list.getDefaultValue()).textNode(sb.toString()).end();
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writeValueList(writer, "RowHeight", rowHeightList_DEC);
        writeValueList(writer, "ColumnWidth", columnWidthList_DEC);
        // The cell list element is always written, even when empty; float elements and write
        // attributes are written only when present, and the workbook and name space are not
        // written.
        writer.startTAG("CellElementList");
        for (Iterator it = cellIterator(); it.hasNext();) {
            ((CellElement) it.next()).writeXML(writer);
        }
        writer.end();
        if (!floatElementList.isEmpty()) {
            writer.startTAG("FloatElementList");
            for (int i = 0; i < floatElementList.size(); i++) {
                ((FloatElement) floatElementList.get(i)).writeXML(writer);
            }
            writer.end();
        }
        if (reportWriteAttr != null) {
            reportWriteAttr.writeXML(writer);
        }
    }

    // ---- clone

    /**
     * A copy of the sheet with no cells.
     */
    protected Object cloneWithoutCellCase() throws CloneNotSupportedException {
        AbstractReport report = (AbstractReport) super.clone();
        // This is always a new DefaultCellCase, whatever type setCellCase installed. Float
        // elements, size lists and write attributes are cloned, while the workbook and name space
        // stay shared with the original.
        report.cellcase = new DefaultCellCase();
        report.floatElementList = new ArrayList();
        for (int i = 0; i < floatElementList.size(); i++) {
            report.floatElementList.add(((FloatElement) floatElementList.get(i)).clone());
        }
        report.columnWidthList_DEC = (DynamicValueList) columnWidthList_DEC.clone();
        report.rowHeightList_DEC = (DynamicValueList) rowHeightList_DEC.clone();
        if (reportWriteAttr != null) {
            report.reportWriteAttr = (ReportWriteAttr) reportWriteAttr.clone();
        }
        return report;
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractReport report = (AbstractReport) cloneWithoutCellCase();
        // The copy's cells come from the cell case's own clone, which takes the place of the empty
        // case cloneWithoutCellCase left.
        report.cellcase = (CellCase) cellcase.clone();
        return report;
    }
}
