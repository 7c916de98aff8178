/*
 * Edits one report of a template as a scrolling grid with column letters, row numbers and two
 * scroll bars whose values are the first column and row shown. Every pixel position is found by
 * adding up column widths and row heights from those first indexes. Mouse and key events on the
 * inner grid reshape the GridSelection, then call fireGridSelectionChanged, which notifies
 * selection listeners and repaints. Typing, F2 or a double click opens an in-place text field over
 * the edit cell. stopEditing writes its text back through setCellText or setCellValue, which
 * notify target listeners; scrolling, clearing and replacing the selection all commit a pending
 * edit first, so the text lands in the cell it was typed for.
 */
package com.fr.cell;

import com.fr.base.Style;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.core.PaintUtils;
import com.fr.report.cellElement.BarcodePresent;
import com.fr.report.painter.shape.AbstractShapePainter;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The grid editor of one report of a template: column and row headers, the cells with their
 * values, styles and spans, the float elements, and the selection. The scroll bars count columns
 * and rows: their values are the first column and row shown.
 */
public class ReportPane extends JComponent {

    /**
     * Width of the row header; the column header spans above the row header too, so it starts
     * drawing its first column at this x.
     */
    public static final int HEADER_WIDTH = 40;
    private static final int HEADER_HEIGHT = 20;
    private static final Color LINE_COLOR = new Color(0xD0D0D0);
    private static final Color HEADER_COLOR = new Color(0xEEEEEE);
    private static final Color SELECTION_COLOR = new Color(0x3366CC);

    private ReportTemplate template;
    private Report report;
    /**
     * Starts as the single first cell. selectCell and setGridSelection swap in a new object, while
     * drags, shift-clicks and shift-arrows resize its last rectangle in place.
     */
    private GridSelection gridSelection = new GridSelection();
    private Grid grid = new Grid();
    private JComponent columnHeader = new Header(false);
    private JComponent rowHeader = new Header(true);
    /**
     * Values count rows and columns, not pixels, with an extent of one; selectCell raises the
     * maximum when the edit cell moves past the bottom or right edge.
     */
    private JScrollBar verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 1, 0, 200);
    private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 1, 0, 60);
    /**
     * Null whenever no cell is being edited; isEditing and stopEditing rely on that.
     */
    private JTextField editor;
    /**
     * Captured when editing starts, so stopEditing writes to the cell that was opened even if the
     * selection has moved since.
     */
    private int editingColumn;
    private int editingRow;
    /**
     * DSColumn.class, Formula.class or null; it decides how stopEditing turns the typed text into
     * a value.
     */
    private Class editingClass;
    private List selectionListeners = new ArrayList();
    private List targetListeners = new ArrayList();

    public ReportPane(ReportTemplate template, Report report) {
        this.template = template;
        this.report = report;
        // Gives getEditRectangle and the painting code a cell to work with before the first click.
        gridSelection.addCellRectangle(new Rectangle(0, 0, 1, 1));

        this.setLayout(new BorderLayout());
        JPanel center = new JPanel(new BorderLayout());
        center.add(columnHeader, BorderLayout.NORTH);
        center.add(rowHeader, BorderLayout.WEST);
        center.add(grid, BorderLayout.CENTER);
        this.add(center, BorderLayout.CENTER);
        this.add(verticalScrollBar, BorderLayout.EAST);
        this.add(horizontalScrollBar, BorderLayout.SOUTH);
        // The editor's pixel bounds are fixed, so once the grid shifts it would sit over a
        // different cell; the edit is committed before each repaint for that reason.
        AdjustmentListener repaint = new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                stopEditing();
                ReportPane.this.repaint();
            }
        };
        verticalScrollBar.addAdjustmentListener(repaint);
        horizontalScrollBar.addAdjustmentListener(repaint);
    }

    public ReportTemplate getTemplate() {
        return template;
    }

    public Report getEditingReport() {
        return report;
    }

    public Grid getGrid() {
        return grid;
    }

    /**
     * The column letters; its x less HEADER_WIDTH is an x of the grid.
     */
    public JComponent getColumnHeader() {
        return columnHeader;
    }

    public JComponent getRowHeader() {
        return rowHeader;
    }

    public JScrollBar getVerticalScrollBar() {
        return verticalScrollBar;
    }

    public JScrollBar getHorizontalScrollBar() {
        return horizontalScrollBar;
    }

    public GridSelection getGridSelection() {
        return gridSelection;
    }

    /**
     * Commits any open edit before the swap, so its text goes to the cell it belongs to and not to
     * one in the new selection.
     */
    public void setGridSelection(GridSelection gridSelection) {
        stopEditing();
        this.gridSelection = gridSelection;
        fireGridSelectionChanged();
    }

    public void addSelectionChangeListener(ChangeListener listener) {
        selectionListeners.add(listener);
    }

    /**
     * Listens to changes of the report made in this pane.
     */
    public void addTargetModifiedListener(ChangeListener listener) {
        targetListeners.add(listener);
    }

    public void fireGridSelectionChanged() {
        fire(selectionListeners);
        repaint();
    }

    public void fireTargetModified() {
        fire(targetListeners);
        repaint();
    }

    private void fire(List listeners) {
        ChangeEvent e = new ChangeEvent(this);
        // One event is shared by all listeners, and they are called in the order they were added.
        for (int i = 0; i < listeners.size(); i++) {
            ((ChangeListener) listeners.get(i)).stateChanged(e);
        }
    }

    public void requestFocus() {
        grid.requestFocus();
    }

    // ---- editing ----

    /**
     * Sets the text typed into a cell: a leading "=" makes a formula, an empty text clears the
     * value.
     */
    public void setCellText(int column, int row, String text) {
        // For example, "" clears the value, "=A1+1" becomes a Formula whose content keeps the "=",
        // and "12" is stored as the String "12", not as a number.
        setCellValue(column, row, text == null || text.length() == 0 ? null
                : text.startsWith("=") ? (Object) new Formula(text) : text);
    }

    /**
     * Sets the value of a cell, adding the cell when it has none; null clears the value.
     */
    public void setCellValue(int column, int row, Object value) {
        CellElement ce = report.getCellElement(column, row);
        // Clearing a cell that has no element is a no-op and fires nothing, so the report is not
        // given an empty element.
        if (ce == null) {
            if (value == null) {
                return;
            }
            report.addCellElement(new DefaultCellElement(column, row, value));
        } else {
            ce.setValue(value);
        }
        fireTargetModified();
    }

    /**
     * The text a cell is edited with: a formula with its "=".
     */
    public static String getCellText(Object value) {
        if (value instanceof Formula) {
            return ((Formula) value).getContent();
        }
        return value == null ? "" : value.toString();
    }

    public boolean isEditing() {
        return editor != null;
    }

    /**
     * Starts editing the edit cell, with the text given or, when null, its value.
     */
    public void startEditing(String text) {
        startEditing(text, null);
    }

    /**
     * Starts editing the edit cell for a value of the class: a Formula starts with "=", a
     * DSColumn is typed as "dataset.column"; null keeps the typed text's own kind.
     */
    public void startEditing(String text, Class valueClass) {
        // Commits any previous editor first, so the grid never holds more than one text field.
        stopEditing();
        Rectangle edit = gridSelection.getEditRectangle();
        editingColumn = edit.x;
        editingRow = edit.y;
        CellElement ce = report.getCellElement(editingColumn, editingRow);
        Object value = ce == null ? null : ce.getValue();
        // When no class is asked for, a cell already holding a DSColumn keeps being edited as one,
        // so its text makes the round trip through the dotted form that stopEditing parses back.
        editingClass = valueClass == null && value instanceof DSColumn ? DSColumn.class : valueClass;
        valueClass = editingClass;
        if (text == null && valueClass == DSColumn.class) {
            // The text is the dataset name, a dot and the column; an empty field is shown when the
            // cell holds something else.
            text = value instanceof DSColumn ? ((DSColumn) value).getDSName() + "." + ((DSColumn) value).getColumn() : "";
        } else if (text == null && valueClass == Formula.class) {
            // An existing formula is shown with its "="; otherwise the field starts with a lone
            // "=" ready for an expression.
            text = value instanceof Formula ? getCellText(value) : "=";
        }
        // A typed character given as text replaces the shown value: typing "5" on a cell holding
        // "abc" opens the field with just "5".
        editor = new JTextField(text != null ? text : getCellText(value));
        editor.setBorder(BorderFactory.createLineBorder(SELECTION_COLOR, 2));
        editor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                moveEditCell(0, 1, false);
            }
        });
        editor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelEditing();
                }
            }
        });
        grid.add(editor);
        // When an element exists, its own column, row and spans size the field, so a merged cell
        // is covered whole; the value is still written to the edit cell's position.
        Rectangle bounds = grid.getCellBounds(ce == null ? new Rectangle(edit.x, edit.y, 1, 1)
                : new Rectangle(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan()));
        // A floor of 60 by 20 pixels keeps the field usable over narrow or zero-size columns and
        // rows.
        editor.setBounds(bounds.x, bounds.y, Math.max(bounds.width, 60), Math.max(bounds.height, 20));
        editor.requestFocus();
        grid.repaint();
    }

    /**
     * Writes the editor's text into its cell and ends the editing.
     */
    public void stopEditing() {
        if (editor == null) {
            return;
        }
        // The text is read and the editor removed before any value is set, so any stopEditing
        // reached from the listeners fired below finds no editor and returns at once.
        String text = editor.getText();
        removeEditor();
        // The last dot splits dataset from column, so dots inside the dataset name survive:
        // "a.b.col" gives dataset "a.b" and column "col"; "col" and ".col" have no dataset and
        // fall through to plain text.
        int dot = text.lastIndexOf('.');
        if (editingClass == DSColumn.class && dot > 0) {
            setCellValue(editingColumn, editingRow, new DSColumn(text.substring(0, dot), TableDataColumn.createColumn(text.substring(dot + 1))));
        } else if (editingClass == Formula.class && text.length() > 0 && !text.startsWith("=")) {
            setCellText(editingColumn, editingRow, "=" + text);
        } else {
            // Plain text still becomes a formula when it starts with "=".
            setCellText(editingColumn, editingRow, text);
        }
    }

    /**
     * Drops the typed text; the cell keeps its value and no listener is told.
     */
    public void cancelEditing() {
        removeEditor();
    }

    private void removeEditor() {
        if (editor != null) {
            grid.remove(editor);
            editor = null;
            grid.repaint();
            // Focus returns to the grid so arrow keys and typing keep working after the field is
            // gone.
            grid.requestFocus();
        }
    }

    /**
     * Moves the edit cell; with extend the last rectangle grows from the edit cell instead.
     */
    public void moveEditCell(int dColumn, int dRow, boolean extend) {
        // Neither branch fires on its own; the single fire at the end covers both.
        Rectangle edit = gridSelection.getEditRectangle();
        Rectangle last = gridSelection.getLastCellRectangle();
        if (extend && last != null && gridSelection.getType() == GridSelection.CELL) {
            // The far corner is the side of the last rectangle away from the edit cell. For edit
            // column 2 and a rectangle at x 2 with width 3, it is column 4; moving left by one
            // gives 3, so the rectangle becomes x 2, width 2. For edit column 5 and a rectangle at
            // x 3 with width 3, the far corner is 3; moving left gives 2, so the rectangle becomes
            // x 2, width 4.
            int farColumn = (last.x == edit.x ? last.x + last.width - 1 : last.x) + dColumn;
            int farRow = (last.y == edit.y ? last.y + last.height - 1 : last.y) + dRow;
            // The far corner is clamped at zero before use, so growing past the first column or
            // row stops there; width and height are set just below.
            last.setBounds(span(edit.x, Math.max(0, farColumn)), span(edit.y, Math.max(0, farRow)), 0, 0);
            last.width = Math.abs(Math.max(0, farColumn) - edit.x) + 1;
            last.height = Math.abs(Math.max(0, farRow) - edit.y) + 1;
        } else {
            // Without extend, or for a float or empty selection, the edit cell becomes a fresh
            // single-cell selection, clamped at column and row zero.
            selectCell(Math.max(0, edit.x + dColumn), Math.max(0, edit.y + dRow));
        }
        fireGridSelectionChanged();
    }

    /**
     * Returns the smaller of two ends, which is where the rectangle between them starts.
     */
    private static int span(int a, int b) {
        return Math.min(a, b);
    }

    /**
     * Builds a fresh selection and does not fire; callers fire once they are done.
     */
    private void selectCell(int column, int row) {
        GridSelection selection = new GridSelection();
        selection.setEditBounds(column, row, 1, 1);
        selection.addCellRectangle(new Rectangle(column, row, 1, 1));
        this.gridSelection = selection;
        // keep the edit cell in view
        if (row < verticalScrollBar.getValue()) {
            verticalScrollBar.setValue(row);
        } else if (grid.getHeight() > 0 && grid.getCellBounds(new Rectangle(column, row, 1, 1)).getMaxY() > grid.getHeight()) {
            // A cell past the bottom edge grows the maximum so the row is reachable, then scrolls
            // by one row, which brings a cell one step past the edge into view; the check is
            // skipped before the grid has a size.
            verticalScrollBar.setMaximum(Math.max(verticalScrollBar.getMaximum(), row + 1));
            verticalScrollBar.setValue(verticalScrollBar.getValue() + 1);
        }
        if (column < horizontalScrollBar.getValue()) {
            horizontalScrollBar.setValue(column);
        } else if (grid.getWidth() > 0 && grid.getCellBounds(new Rectangle(column, row, 1, 1)).getMaxX() > grid.getWidth()) {
            horizontalScrollBar.setMaximum(Math.max(horizontalScrollBar.getMaximum(), column + 1));
            horizontalScrollBar.setValue(horizontalScrollBar.getValue() + 1);
        }
    }

    // ---- clearing ----

    /**
     * Removes the selected cells, or the selected float elements; true when something went.
     */
    public boolean clearAll() {
        return clear(0);
    }

    /**
     * Empties the values of the selected cells, keeping their styles, or removes the selected
     * float elements.
     */
    public boolean clearContents() {
        return clear(1);
    }

    /**
     * Gives the selected cells, or float elements, the default style.
     */
    public boolean clearFormats() {
        return clear(2);
    }

    /**
     * what is 0 to remove cells, 1 to empty their values and 2 to reset their style; for float
     * elements 0 and 1 both remove.
     */
    private boolean clear(int what) {
        stopEditing();
        boolean changed = false;
        if (gridSelection.getType() == GridSelection.FLOAT) {
            for (int i = 0; i < gridSelection.getFloatNameCount(); i++) {
                FloatElement fe = report.getFloatElement(gridSelection.getFloatName(i));
                // Names that no longer match a float element in the report are skipped.
                if (fe == null) {
                    continue;
                }
                if (what == 2) {
                    fe.setStyle(Style.DEFAULT_STYLE);
                } else {
                    report.removeFloatElement(fe);
                }
                changed = true;
            }
            // After removal the selected names point at nothing, so the selection falls back to
            // cell mode; after a style reset the floats still exist and stay selected.
            if (what != 2) {
                gridSelection.clearFloatNames();
                gridSelection.setType(GridSelection.CELL);
            }
        } else {
            for (int i = 0; i < gridSelection.getCellRectangleCount(); i++) {
                Rectangle rect = gridSelection.getCellRectangle(i);
                // The intersecting cells are copied out before the report is changed, so
                // removeCellElement is never called while the report's iterator is still in use.
                List cells = new ArrayList();
                for (Iterator it = report.intersect(rect.x, rect.y, rect.width, rect.height); it.hasNext(); ) {
                    cells.add(it.next());
                }
                for (int j = 0; j < cells.size(); j++) {
                    CellElement ce = (CellElement) cells.get(j);
                    if (what == 0) {
                        report.removeCellElement(ce);
                    } else if (what == 1) {
                        ce.setValue(null);
                    } else {
                        ce.setStyle(Style.DEFAULT_STYLE);
                    }
                    changed = true;
                }
            }
        }
        // Nothing is fired when the selected ranges held no cells or floats, and the caller gets
        // false.
        if (changed) {
            fireTargetModified();
        }
        return changed;
    }

    /**
     * The float element at a point of the grid, the topmost first; null when none.
     */
    private FloatElement floatElementAt(int x, int y) {
        // Every float is tested and the last match is kept. Painting draws floats in the same
        // iteration order, so the last match is the one drawn on top.
        FloatElement found = null;
        for (Iterator it = report.floatIterator(); it.hasNext(); ) {
            FloatElement fe = (FloatElement) it.next();
            if (grid.getFloatBounds(fe).contains(x, y)) {
                found = fe;
            }
        }
        return found;
    }

    /**
     * The cells of the report, painted from the scroll bars' first column and row.
     */
    public class Grid extends JComponent {

        /**
         * Set between setDrawingFloatElement and the next mouse release; while set, presses and
         * drags do not change the selection.
         */
        private FloatElement drawingFloatElement;
        /**
         * The cell under the last press; a drag re-anchors the edit cell here each time.
         */
        private int pressColumn;
        private int pressRow;
        /**
         * The pixel where the last press began, used as one corner of a float being drawn.
         */
        private int pressX;
        private int pressY;

        Grid() {
            // No layout manager, so the bounds startEditing gives the text field are kept.
            this.setLayout(null);
            this.setFocusable(true);
            // Tab and Shift+Tab move the edit cell, so they are not focus traversal keys here.
            this.setFocusTraversalKeysEnabled(false);
            this.setOpaque(true);
            this.setBackground(Color.WHITE);
            MouseAdapter mouse = new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // Pressing commits any open edit before the selection changes.
                    grid.requestFocus();
                    stopEditing();
                    pressX = e.getX();
                    pressY = e.getY();
                    // While a float is being drawn, the press only records its point. A right
                    // press inside the current cell selection leaves that selection as it is.
                    if (drawingFloatElement != null || (javax.swing.SwingUtilities.isRightMouseButton(e)
                            && gridSelection.getType() == GridSelection.CELL && gridSelection.containsCell(columnAt(e.getX()), rowAt(e.getY())))) {
                        return;
                    }
                    // Floats are hit-tested before cells, so a press on a float lying over cells
                    // selects the float.
                    FloatElement fe = floatElementAt(e.getX(), e.getY());
                    if (fe != null) {
                        GridSelection selection = new GridSelection();
                        selection.addFloatName(fe.getName());
                        setGridSelection(selection);
                        return;
                    }
                    pressColumn = columnAt(e.getX());
                    pressRow = rowAt(e.getY());
                    // Shift stretches the last rectangle from the edit cell to the pressed cell.
                    if (e.isShiftDown() && gridSelection.getType() == GridSelection.CELL) {
                        extendTo(pressColumn, pressRow);
                        return;
                    }
                    // Ctrl keeps the earlier rectangles and adds the pressed cell as a new one,
                    // which also becomes the edit cell.
                    if (e.isControlDown() && gridSelection.getType() == GridSelection.CELL) {
                        gridSelection.setEditBounds(pressColumn, pressRow, 1, 1);
                        gridSelection.addCellRectangle(new Rectangle(pressColumn, pressRow, 1, 1));
                    } else {
                        selectCell(pressColumn, pressRow);
                    }
                    // The first press of a double click has already selected the cell, so the
                    // second opens the editor on it.
                    if (e.getClickCount() == 2) {
                        startEditing(null);
                    }
                    fireGridSelectionChanged();
                }

                public void mouseDragged(MouseEvent e) {
                    // Dragging from a float selection does nothing; for cells the pressed cell is
                    // the fixed corner.
                    if (drawingFloatElement == null && gridSelection.getType() == GridSelection.CELL) {
                        gridSelection.setEditBounds(pressColumn, pressRow, 1, 1);
                        extendTo(columnAt(e.getX()), rowAt(e.getY()));
                    }
                }

                public void mouseReleased(MouseEvent e) {
                    if (drawingFloatElement != null) {
                        // The rectangle is normalised for any drag direction: a press at (50,40)
                        // released at (20,100) gives x 20, y 40, width 30, height 60.
                        addDrawnFloatElement(Math.min(pressX, e.getX()), Math.min(pressY, e.getY()),
                                Math.abs(e.getX() - pressX), Math.abs(e.getY() - pressY));
                    }
                }

                public void mouseWheelMoved(MouseWheelEvent e) {
                    // Three rows per wheel notch, never above the first row; the scroll bar clamps
                    // the far end itself.
                    verticalScrollBar.setValue(Math.max(0, verticalScrollBar.getValue() + e.getWheelRotation() * 3));
                }
            };
            this.addMouseListener(mouse);
            this.addMouseMotionListener(mouse);
            this.addMouseWheelListener(mouse);
            this.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    handleKey(e);
                }

                public void keyTyped(KeyEvent e) {
                    char c = e.getKeyChar();
                    // Only printable characters open the editor, with that character as its text;
                    // control characters, DEL and Ctrl or Alt shortcuts are left alone.
                    if (!isEditing() && !e.isControlDown() && !e.isAltDown() && c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && c != 127) {
                        startEditing(String.valueOf(c));
                    }
                }
            });
        }

        /**
         * The next press and drag on the grid places the element with the dragged bounds.
         */
        public void setDrawingFloatElement(FloatElement floatElement) {
            this.drawingFloatElement = floatElement;
        }

        /**
         * The drawing element is cleared first, so the next press is handled normally.
         */
        private void addDrawnFloatElement(int x, int y, int width, int height) {
            FloatElement fe = drawingFloatElement;
            drawingFloatElement = null;
            // A click without a drag still gives an element of at least 10 by 10 pixels.
            fe.setWidth(Math.max(width, 10));
            fe.setHeight(Math.max(height, 10));
            placeFloatElement(fe, x, y);
            GridSelection selection = new GridSelection();
            selection.addFloatName(fe.getName());
            setGridSelection(selection);
            // The new selection is announced first, and then the change to the report.
            fireTargetModified();
        }

        /**
         * Adds the float element to the report with its top left corner at the point of the grid.
         */
        public void placeFloatElement(FloatElement fe, int x, int y) {
            // The element is anchored to the cell under its corner plus an offset in pixels. With
            // 80-pixel columns from the first column shown, x 130 lands in the second column shown
            // with a left distance of 50.
            int column = columnAt(x);
            int row = rowAt(y);
            Rectangle cell = getCellBounds(new Rectangle(column, row, 1, 1));
            fe.setColumn(column);
            fe.setRow(row);
            fe.setLeftDistance(x - cell.x);
            fe.setTopDistance(y - cell.y);
            report.addFloatElement(fe);
        }

        /**
         * The last rectangle spans from the edit cell to the target, both included: edit (4,2) and
         * target (1,5) give x 1, y 2, width 4, height 4. The caller must have a rectangle in the
         * selection.
         */
        private void extendTo(int column, int row) {
            Rectangle edit = gridSelection.getEditRectangle();
            Rectangle last = gridSelection.getLastCellRectangle();
            last.setBounds(Math.min(edit.x, column), Math.min(edit.y, row),
                    Math.abs(column - edit.x) + 1, Math.abs(row - edit.y) + 1);
            fireGridSelectionChanged();
        }

        private void handleKey(KeyEvent e) {
            boolean shift = e.isShiftDown();
            switch (e.getKeyCode()) {
                case KeyEvent.VK_LEFT:
                    moveEditCell(-1, 0, shift);
                    break;
                case KeyEvent.VK_RIGHT:
                    moveEditCell(1, 0, shift);
                    break;
                case KeyEvent.VK_UP:
                    moveEditCell(0, -1, shift);
                    break;
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_ENTER:
                    // Enter moves down one row but never extends; only Shift+Down extends the
                    // selection.
                    moveEditCell(0, 1, shift && e.getKeyCode() == KeyEvent.VK_DOWN);
                    break;
                case KeyEvent.VK_TAB:
                    // Tab moves right and Shift+Tab moves left, both as single-cell moves.
                    moveEditCell(shift ? -1 : 1, 0, false);
                    break;
                case KeyEvent.VK_F2:
                    startEditing(null);
                    break;
                // Other keys are left unconsumed for the other listeners.
                default:
                    return;
            }
            e.consume();
        }

        /**
         * The column at an x of the grid.
         */
        public int columnAt(int x) {
            // Widths are added from the first column shown until the sum passes x, so an x on a
            // boundary belongs to the column on its right. With 72-pixel columns, x 0 to 71 is the
            // first column shown and 72 the next; a negative x gives the first column shown.
            int column = horizontalScrollBar.getValue();
            for (int left = 0; ; column++) {
                left += report.getColumnWidth(column);
                // The cap ends the loop even where widths stay zero.
                if (left > x || column > 10000) {
                    return column;
                }
            }
        }

        public int rowAt(int y) {
            // Rows are found the same way as columns, with a higher cap.
            int row = verticalScrollBar.getValue();
            for (int top = 0; ; row++) {
                top += report.getRowHeight(row);
                if (top > y || row > 100000) {
                    return row;
                }
            }
        }

        /**
         * The pixels of a cell rectangle (column, row, spans) in the grid; negative when it starts
         * above or left of what is shown.
         */
        public Rectangle getCellBounds(Rectangle cells) {
            // The origin is the signed distance from the first column and row shown. With column 2
            // shown first, a cell in column 0 starts at minus the widths of columns 0 and 1.
            int x = offset(false, horizontalScrollBar.getValue(), cells.x);
            int y = offset(true, verticalScrollBar.getValue(), cells.y);
            // Width and height are the sums over the spans, so a merged cell gets its full size.
            return new Rectangle(x, y, offset(false, cells.x, cells.x + cells.width),
                    offset(true, cells.y, cells.y + cells.height));
        }

        Rectangle getFloatBounds(FloatElement fe) {
            // The anchor cell's position plus the element's distances; the size is the element's
            // own.
            Rectangle cell = getCellBounds(new Rectangle(fe.getColumn(), fe.getRow(), 1, 1));
            return new Rectangle(cell.x + fe.getLeftDistance(), cell.y + fe.getTopDistance(), fe.getWidth(), fe.getHeight());
        }

        /**
         * Adds the sizes from the lower index up to, but not including, the higher one, and gives
         * the sum a minus sign when from lies after to.
         */
        private int offset(boolean rows, int from, int to) {
            int size = 0;
            for (int i = Math.min(from, to); i < Math.max(from, to); i++) {
                size += rows ? report.getRowHeight(i) : report.getColumnWidth(i);
            }
            return from <= to ? size : -size;
        }

        protected void paintComponent(Graphics g) {
            // A copy of the context is used so colors and strokes set here do not leak to the
            // caller.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, getWidth(), getHeight());
            int firstColumn = horizontalScrollBar.getValue();
            int firstRow = verticalScrollBar.getValue();
            // Sizes the loops to the column and row under the far edges, so partly shown ones are
            // painted too.
            int lastColumn = columnAt(getWidth());
            int lastRow = rowAt(getHeight());
            g2d.setColor(LINE_COLOR);
            // Each line sits on the last pixel of its column, inside the cell.
            for (int c = firstColumn, x = 0; c <= lastColumn; c++) {
                x += report.getColumnWidth(c);
                g2d.drawLine(x - 1, 0, x - 1, getHeight());
            }
            for (int r = firstRow, y = 0; r <= lastRow; r++) {
                y += report.getRowHeight(r);
                g2d.drawLine(0, y - 1, getWidth(), y - 1);
            }
            // Borders come in a second pass, after every background and content, so no neighbour's
            // background paints over a border already drawn.
            for (int pass = 0; pass < 2; pass++) {
                Iterator it = report.intersect(firstColumn, firstRow, lastColumn - firstColumn + 1, lastRow - firstRow + 1);
                while (it.hasNext()) {
                    CellElement ce = (CellElement) it.next();
                    Rectangle b = getCellBounds(new Rectangle(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan()));
                    // Cells in zero-size columns or rows are skipped.
                    if (b.width <= 0 || b.height <= 0) {
                        continue;
                    }
                    // One extra pixel each way keeps a border drawn on the cell's last pixel line
                    // inside the clip.
                    Graphics2D cg = (Graphics2D) g2d.create(b.x, b.y, b.width + 1, b.height + 1);
                    if (pass == 0) {
                        cg.setColor(Color.WHITE);
                        // Merged cells are filled white first to hide the grid lines drawn across
                        // them, keeping the last pixel line where the outer grid line runs.
                        if (ce.getColumnSpan() > 1 || ce.getRowSpan() > 1) {
                            cg.fillRect(0, 0, b.width - 1, b.height - 1);
                        }
                        PaintUtils.paintBackground(cg, ce.getStyle(), b.width, b.height);
                        Object value = ce.getValue();
                        // A barcode present turns the value into what is drawn; formulas are left
                        // out and painted as their text instead.
                        if (ce.getPresent() instanceof BarcodePresent && !(value instanceof Formula)) {
                            value = ce.getPresent().present(value, null);
                        }
                        PaintUtils.paintContent(cg, value instanceof Formula ? getCellText(value) : value, ce.getStyle(), b.width, b.height);
                    } else {
                        PaintUtils.paintBorder(cg, ce.getStyle(), b.width, b.height);
                    }
                    cg.dispose();
                }
            }
            // Floats are painted after all cells, in iteration order, so a later float covers an
            // earlier one.
            for (Iterator it = report.floatIterator(); it.hasNext(); ) {
                FloatElement fe = (FloatElement) it.next();
                Rectangle b = getFloatBounds(fe);
                Graphics2D fg = (Graphics2D) g2d.create(b.x, b.y, b.width + 1, b.height + 1);
                Object value = fe.getValue();
                // Shape painters draw the whole element themselves, style included.
                if (value instanceof AbstractShapePainter) {
                    ((AbstractShapePainter) value).paint(fg, b.width, b.height, fe.getStyle());
                } else {
                    PaintUtils.paintBackground(fg, fe.getStyle(), b.width, b.height);
                    PaintUtils.paintContent(fg, value instanceof Formula ? getCellText(value) : value, fe.getStyle(), b.width, b.height);
                    PaintUtils.paintBorder(fg, fe.getStyle(), b.width, b.height);
                }
                fg.dispose();
            }
            paintSelection(g2d);
            g2d.dispose();
        }

        private void paintSelection(Graphics2D g2d) {
            g2d.setColor(SELECTION_COLOR);
            // Selected floats get a dashed outline and no fill.
            if (gridSelection.getType() == GridSelection.FLOAT) {
                g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{3, 3}, 0));
                for (int i = 0; i < gridSelection.getFloatNameCount(); i++) {
                    FloatElement fe = report.getFloatElement(gridSelection.getFloatName(i));
                    if (fe != null) {
                        Rectangle b = getFloatBounds(fe);
                        g2d.drawRect(b.x, b.y, b.width, b.height);
                    }
                }
                return;
            }
            for (int i = 0; i < gridSelection.getCellRectangleCount(); i++) {
                Rectangle b = getCellBounds(gridSelection.getCellRectangle(i));
                // The same blue at an alpha of 40 out of 255 lets the cells show through.
                g2d.setColor(new Color(0x33, 0x66, 0xCC, 40));
                g2d.fillRect(b.x, b.y, b.width, b.height);
                g2d.setColor(SELECTION_COLOR);
                g2d.setStroke(new BasicStroke(2));
                g2d.drawRect(b.x, b.y, b.width - 1, b.height - 1);
            }
            // The edit cell gets a white outline inset 2 pixels, drawn inside the blue border of
            // its rectangle.
            Rectangle edit = getCellBounds(gridSelection.getEditRectangle());
            g2d.setColor(Color.WHITE);
            g2d.setStroke(new BasicStroke(1));
            g2d.drawRect(edit.x + 2, edit.y + 2, edit.width - 5, edit.height - 5);
        }
    }

    /**
     * The column letters above the grid, or the row numbers left of it.
     */
    private class Header extends JComponent {

        /**
         * True for the row numbers on the left, false for the column letters on top.
         */
        private boolean rows;

        Header(boolean rows) {
            this.rows = rows;
            // Only one dimension counts in the border layout: the width for row numbers, the
            // height for letters.
            this.setPreferredSize(rows ? new Dimension(HEADER_WIDTH, 10) : new Dimension(10, HEADER_HEIGHT));
        }

        protected void paintComponent(Graphics g) {
            g.setColor(HEADER_COLOR);
            g.fillRect(0, 0, getWidth(), getHeight());
            FontMetrics fm = g.getFontMetrics();
            // Letters start after the row header's width, since the column header also spans above
            // it.
            int shift = rows ? 0 : HEADER_WIDTH;
            int first = rows ? verticalScrollBar.getValue() : horizontalScrollBar.getValue();
            int end = rows ? getHeight() : getWidth();
            // Draws one index after another until the running position passes the visible end.
            for (int i = first, pos = shift; pos < end; i++) {
                int size = rows ? report.getRowHeight(i) : report.getColumnWidth(i);
                boolean selected = gridSelection.getType() == GridSelection.CELL && isSelected(i);
                // Rows are numbered from 1; columns are lettered from A.
                String text = rows ? String.valueOf(i + 1) : columnName(i);
                if (selected) {
                    g.setColor(new Color(0xC8D8F0));
                    if (rows) {
                        g.fillRect(0, pos, getWidth(), size);
                    } else {
                        g.fillRect(pos, 0, size, getHeight());
                    }
                }
                g.setColor(Color.GRAY);
                if (rows) {
                    g.drawLine(0, pos + size - 1, getWidth(), pos + size - 1);
                    g.setColor(Color.BLACK);
                    g.drawString(text, (getWidth() - fm.stringWidth(text)) / 2, pos + (size + fm.getAscent()) / 2 - 1);
                } else {
                    g.drawLine(pos + size - 1, 0, pos + size - 1, getHeight());
                    g.setColor(Color.BLACK);
                    g.drawString(text, pos + (size - fm.stringWidth(text)) / 2, (getHeight() + fm.getAscent()) / 2 - 1);
                }
                pos += size;
                // Stops once the sizes stay zero far past the first index, since the position
                // would otherwise never reach the end.
                if (size <= 0 && i > first + 10000) {
                    break;
                }
            }
            g.setColor(Color.GRAY);
            if (rows) {
                g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());
            } else {
                g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
            }
        }

        /**
         * True when any rectangle of the selection covers the index along this header's axis.
         */
        private boolean isSelected(int index) {
            for (int i = 0; i < gridSelection.getCellRectangleCount(); i++) {
                Rectangle r = gridSelection.getCellRectangle(i);
                if (rows ? index >= r.y && index < r.y + r.height : index >= r.x && index < r.x + r.width) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The letters of a column: A for 0, Z for 25, AA for 26.
     */
    public static String columnName(int column) {
        StringBuffer sb = new StringBuffer();
        // A base-26 count with no zero digit. 0 gives c 1, so "A". 26 gives c 27: 26 mod 26 is A,
        // then c 1 gives A, so "AA". 27 gives "AB".
        for (int c = column + 1; c > 0; c = (c - 1) / 26) {
            sb.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return sb.toString();
    }
}
