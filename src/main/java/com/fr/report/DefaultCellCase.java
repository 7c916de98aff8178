/*
 * Stores a sheet's cells in a two-level sorted map, from row number to a map of column number to
 * cell. Each cell is keyed only by its top left corner, so a spanned cell takes one entry.
 * columnCount and rowCount hold the exclusive far edge of all cell areas: add only grows them,
 * while removal and row or column moves rebuild them through recalculate. Lookups that must honour
 * spans, such as get and a deep add, scan with intersect. Cells are mutable, and moveCells moves
 * and resizes them in place before filing them again.
 */
package com.fr.report;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The cells of a sheet in memory, by row and then column of their top left corner.
 */
public class DefaultCellCase implements CellCase {

    private static final long serialVersionUID = 1L;

    // row -> (column -> cell)
    private TreeMap rows = new TreeMap();
    /**
     * These are exclusive bounds, one past the last column and row any cell's area reaches, and 0
     * when empty; a cell at column 2 spanning 3 makes columnCount at least 5.
     */
    private int columnCount = 0;
    private int rowCount = 0;

    public DefaultCellCase() {
    }

    /**
     * With create false, this returns null for a row that has no map. With create true, it makes
     * and stores an empty map for that row.
     */
    private TreeMap rowMap(int row, boolean create) {
        TreeMap map = (TreeMap) rows.get(Integer.valueOf(row));
        if (map == null && create) {
            map = new TreeMap();
            rows.put(Integer.valueOf(row), map);
        }
        return map;
    }

    /**
     * The cell whose area holds the position.
     */
    public Cell get(int col, int row) {
        // Looks first for a cell anchored exactly at this position. Only when there is none does
        // it scan for a merged cell whose span covers it, e.g. (3,4) is found inside a cell at
        // (2,4) spanning 2 columns.
        TreeMap map = rowMap(row, false);
        Cell cell = map == null ? null : (Cell) map.get(Integer.valueOf(col));
        if (cell != null) {
            return cell;
        }
        Iterator it = intersect(col, row, 1, 1);
        return it.hasNext() ? (Cell) it.next() : null;
    }

    /**
     * Puts the cell at its position, replacing the one there; deep also removes the cells its
     * area covers.
     */
    public void add(Cell cell, boolean deep) {
        // The scan uses the new cell's whole area, so every cell whose area meets it is dropped
        // from its row map before the new cell is stored, including a cell anchored elsewhere that
        // only overlaps.
        if (deep) {
            Iterator it = intersect(cell.getColumn(), cell.getRow(), cell.getColumnSpan(), cell.getRowSpan());
            while (it.hasNext()) {
                Cell other = (Cell) it.next();
                rowMap(other.getRow(), false).remove(Integer.valueOf(other.getColumn()));
            }
        }
        // Even without deep, put replaces a cell already anchored at the same position; the counts
        // here can only grow, never shrink.
        rowMap(cell.getRow(), true).put(Integer.valueOf(cell.getColumn()), cell);
        columnCount = Math.max(columnCount, cell.getColumn() + cell.getColumnSpan());
        rowCount = Math.max(rowCount, cell.getRow() + cell.getRowSpan());
    }

    public Cell removeCell(int col, int row) {
        TreeMap map = rowMap(row, false);
        Cell cell = map == null ? null : (Cell) map.remove(Integer.valueOf(col));
        // Drops the row map once its last cell goes, so later scans skip the row; the counts are
        // rebuilt because the removed cell may have set them.
        if (map != null && map.isEmpty()) {
            rows.remove(Integer.valueOf(row));
        }
        recalculate();
        return cell;
    }

    public void clear() {
        rows.clear();
        columnCount = 0;
        rowCount = 0;
    }

    public void insertRow(int row) {
        moveCells(row, 1, false);
    }

    /**
     * Removes the row; returns how many cells it removed.
     */
    public int removeRow(int row) {
        return moveCells(row, -1, false);
    }

    public void insertColumn(int col) {
        moveCells(col, 1, true);
    }

    public int removeColumn(int col) {
        return moveCells(col, -1, true);
    }

    /**
     * Inserts (delta 1) or removes (delta -1) a row or column: the cells after it move, the
     * cells across it grow or shrink, and on removal the cells only in it go.
     */
    private int moveCells(int index, int delta, boolean column) {
        // Takes a snapshot of all cells and empties the map, because positions change and each
        // cell must be filed again under its new anchor.
        List cells = allCells();
        rows.clear();
        int removed = 0;
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = (Cell) cells.get(i);
            int start = column ? cell.getColumn() : cell.getRow();
            int span = column ? cell.getColumnSpan() : cell.getRowSpan();
            // A cell starting after the index shifts by delta, and on insert so does a cell
            // starting at the index. A cell that starts before the index and reaches past it grows
            // or shrinks instead: inserting at row 3 turns a cell at row 2 spanning 2 into one
            // spanning 3.
            if (start > index || (start == index && delta > 0)) {
                start += delta;
            } else if (start + span > index) {
                // On removal, only a cell one row or column wide inside the removed line is
                // dropped and counted; a wider one loses one from its span, e.g. a cell at row 3
                // spanning 2 becomes row 3 spanning 1 when row 3 is removed.
                if (delta < 0 && span == 1) {
                    removed++;
                    continue;
                }
                span += delta;
            }
            if (column) {
                cell.setColumn(start);
                cell.setColumnSpan(span);
            } else {
                cell.setRow(start);
                cell.setRowSpan(span);
            }
            rowMap(cell.getRow(), true).put(Integer.valueOf(cell.getColumn()), cell);
        }
        recalculate();
        return removed;
    }

    /**
     * Both map levels are TreeMaps, so the list comes out in row order and in column order within
     * each row; it is a fresh list, so callers may change the maps while walking it.
     */
    private List allCells() {
        List list = new ArrayList();
        for (Iterator it = rows.values().iterator(); it.hasNext();) {
            list.addAll(((Map) it.next()).values());
        }
        return list;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Every cell, row by row.
     */
    public Iterator cellIterator() {
        // Walks a copy, so adding or removing cells during the walk does not disturb it.
        return allCells().iterator();
    }

    /**
     * The cells whose top left corner is in the column.
     */
    public Iterator getColumn(int col) {
        // Checks every row map for this column key; a merged cell anchored in another column is
        // not returned even when it covers this one.
        List list = new ArrayList();
        for (Iterator it = rows.values().iterator(); it.hasNext();) {
            Object cell = ((Map) it.next()).get(Integer.valueOf(col));
            if (cell != null) {
                list.add(cell);
            }
        }
        return list.iterator();
    }

    /**
     * The cells whose top left corner is in the row.
     */
    public Iterator getRow(int row) {
        TreeMap map = rowMap(row, false);
        // Returns an iterator over a copy, so calling remove on it does not change the row map.
        return map == null ? new ArrayList().iterator() : new ArrayList(map.values()).iterator();
    }

    /**
     * The cells whose area meets the given one.
     */
    public Iterator intersect(int startCol, int startRow, int colSpan, int rowSpan) {
        List list = new ArrayList();
        // The headMap keeps only rows anchored above startRow + rowSpan, so the test below checks
        // only the row bottom and both column edges. Example: area (2,3) of size 1x1 matches a
        // cell at (1,2) spanning 2x2, since 2+2>3, 1<3 and 1+2>2.
        for (Iterator rit = rows.headMap(Integer.valueOf(startRow + rowSpan)).values().iterator(); rit.hasNext();) {
            for (Iterator cit = ((Map) rit.next()).values().iterator(); cit.hasNext();) {
                Cell cell = (Cell) cit.next();
                if (cell.getRow() + cell.getRowSpan() > startRow && cell.getColumn() < startCol + colSpan
                        && cell.getColumn() + cell.getColumnSpan() > startCol) {
                    list.add(cell);
                }
            }
        }
        return list.iterator();
    }

    /**
     * Counts the columns and rows again.
     */
    public void recalculate() {
        // Starts from 0, so an empty case reports 0 columns and 0 rows.
        columnCount = 0;
        rowCount = 0;
        for (Iterator it = allCells().iterator(); it.hasNext();) {
            Cell cell = (Cell) it.next();
            columnCount = Math.max(columnCount, cell.getColumn() + cell.getColumnSpan());
            rowCount = Math.max(rowCount, cell.getRow() + cell.getRowSpan());
        }
    }

    /**
     * The cells are all in memory: nothing to load.
     */
    public void toCache(int startCol, int endCol) {
    }

    /**
     * No cache is held, so there is nothing to free.
     */
    public void releaseCache() {
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone shares the row map, so the copy gets a new map filled with cloned
        // CellElements; other Cell kinds are shared by both cases. The counts copied by
        // super.clone stay valid, and add can only keep them as they are.
        DefaultCellCase cellCase = (DefaultCellCase) super.clone();
        cellCase.rows = new TreeMap();
        for (Iterator it = allCells().iterator(); it.hasNext();) {
            Object cell = it.next();
            cellCase.add(cell instanceof CellElement ? (Cell) ((CellElement) cell).clone() : (Cell) cell, false);
        }
        return cellCase;
    }
}
