/*
 * Shows one template for editing and previewing: it builds a grid pane per sheet, which is every
 * report of a workbook or the template itself as a single sheet, inside a design tab next to a
 * preview tab. All grids share one listener for edits, which marks the frame changed, repaints the
 * selected grid and asks the designer frame to recheck its actions. Changing the selection in a
 * grid refreshes the designer's cell expand attribute pane. Selecting the preview tab first
 * commits cell edits in every sheet, then runs the template and paints its pages. Saving also
 * commits edits before export, then adopts the new file and title and clears the changed flag.
 */
package com.fr.design.mainframe;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.cell.GridSelection;
import com.fr.design.actions.UpdateAction;
import com.fr.design.actions.edit.clear.ClearAllAction;
import com.fr.design.actions.edit.clear.ClearContentsAction;
import com.fr.design.actions.edit.clear.ClearFormatsAction;
import com.fr.design.actions.insert.ColumnsAction;
import com.fr.design.actions.insert.RowsAction;
import com.fr.design.actions.insert.cell.DSColumnCellAction;
import com.fr.design.actions.insert.cell.FormulaCellAction;
import com.fr.design.actions.insert.cell.GeneralCellAction;
import com.fr.design.actions.insert.cell.ImageCellAction;
import com.fr.design.actions.other.AbstractColumnRowAction;
import com.fr.design.actions.other.BarcodeFormatAction;
import com.fr.design.actions.other.CancleColumnAction;
import com.fr.design.actions.other.CancleRowAction;
import com.fr.design.actions.other.CellWidgetAction;
import com.fr.design.actions.other.ColumnFootRowAction;
import com.fr.design.actions.other.ColumnHeadRowAction;
import com.fr.design.actions.other.ColumnWidthAction;
import com.fr.design.actions.other.DSColumnAdvancedAction;
import com.fr.design.actions.report.GridPlaceAction;
import com.fr.design.gui.xpane.FILE;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.core.doc.PaintDoc;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

/**
 * The window of one template in the designer: a design tab with a grid per sheet, and a preview
 * tab with the pages of the run report. It knows the template's file and whether the template
 * changed since it was opened or saved.
 */
public class JReportInternalFrame extends JInternalFrame {

    /**
     * Indices into designPreviewPane; they match only because the constructor adds the design tab
     * before the preview tab.
     */
    public static final int DESIGN_TAB = 0;
    public static final int PREVIEW_TAB = 1;

    private ReportTemplate template;
    private FILE editingFILE;
    /**
     * Set to true by fireTemplateChanged and back to false only by a successful saveFile.
     */
    private boolean dataChanged = false;
    private JTabbedPane designPreviewPane = new JTabbedPane(JTabbedPane.BOTTOM);
    private JTabbedPane sheetPane = new JTabbedPane(JTabbedPane.BOTTOM);
    private JPanel previewPane = new JPanel(new BorderLayout());
    /**
     * Holds every sheet's ReportPane in the order of the sheet tabs, so stopEditing can reach
     * sheets that are not currently shown.
     */
    private List reportPanes = new ArrayList();

    public JReportInternalFrame(ReportTemplate template, FILE editingFILE, String title) {
        super(title, true, true, true, true);
        this.template = template;
        this.editingFILE = editingFILE;
        // The frame's close button does not hide or dispose the frame by itself.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // A single listener instance is registered on every sheet, so an edit in any sheet marks
        // the whole template changed.
        ChangeListener changed = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                fireTemplateChanged();
            }
        };
        // A workbook gives one sheet per report under the report's own name; any other template
        // must itself be a Report and becomes one sheet named Sheet1.
        if (template instanceof WorkBook) {
            WorkBook workBook = (WorkBook) template;
            for (int i = 0; i < workBook.getReportCount(); i++) {
                addSheet(workBook.getReportName(i), workBook.getReport(i), changed);
            }
        } else {
            addSheet("Sheet1", (Report) template, changed);
        }
        designPreviewPane.addTab(Inter.getLocText("Template-Design"), sheetPane);
        designPreviewPane.addTab(Inter.getLocText("Designer-Preview"), previewPane);
        designPreviewPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Only a switch to the preview runs anything; the edits are committed first so
                // that a value still being typed is part of the executed template.
                if (designPreviewPane.getSelectedIndex() == PREVIEW_TAB) {
                    stopEditing();
                    refreshPreview();
                }
            }
        });
        this.getContentPane().add(designPreviewPane, BorderLayout.CENTER);
    }

    private void addSheet(String name, Report report, ChangeListener changed) {
        ReportPane reportPane = new ReportPane(template, report);
        reportPane.addTargetModifiedListener(changed);
        reportPane.addSelectionChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // There may be no designer frame yet, so the refresh is skipped rather than
                // failing.
                if (DesignerContext.getDesignerFrame() != null) {
                    DesignerContext.getDesignerFrame().refreshCellExpandAttrPane();
                }
            }
        });
        installPopupMenus(reportPane);
        reportPanes.add(reportPane);
        sheetPane.addTab(name, reportPane);
    }

    /**
     * The popup menus of the grid (its cells) and of its column and row headers, whose actions
     * work on the column or row clicked.
     */
    private static void installPopupMenus(final ReportPane reportPane) {
        reportPane.getGrid().addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // Each null entry becomes a separator in showPopup; new action instances are
                    // created on every click.
                    showPopup(e, new UpdateAction[]{new ClearAllAction(), new ClearContentsAction(), new ClearFormatsAction(),
                            null, new RowsAction(), new ColumnsAction(), null, new GeneralCellAction(), new FormulaCellAction(),
                            new DSColumnCellAction(), new ImageCellAction(), new DSColumnAdvancedAction(), null, new BarcodeFormatAction(), new CellWidgetAction(),
                            null, new GridPlaceAction()});
                }
            }
        });
        reportPane.getColumnHeader().addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // The column header's x coordinates are offset by HEADER_WIDTH from the
                    // grid's, so that offset is removed before columnAt, while the row header's y
                    // is used as is.
                    int column = reportPane.getGrid().columnAt(e.getX() - ReportPane.HEADER_WIDTH);
                    // The clicked column is paired with the row of the current edit cell; for
                    // example, with the edit cell at column 2, row 5, a click on column 4 checks
                    // cell (4, 5).
                    selectHeader(reportPane, column, reportPane.getGridSelection().getEditRectangle().y);
                    // Every column action gets the clicked column as its index, so it works on
                    // that column rather than on the selection.
                    showPopup(e, indexed(column, new AbstractColumnRowAction[]{new ColumnWidthAction(),
                            new ColumnHeadRowAction(), new ColumnFootRowAction(), new CancleRowAction()}));
                }
            }
        });
        reportPane.getRowHeader().addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    int row = reportPane.getGrid().rowAt(e.getY());
                    selectHeader(reportPane, reportPane.getGridSelection().getEditRectangle().x, row);
                    showPopup(e, indexed(row, new AbstractColumnRowAction[]{new CancleColumnAction()}));
                }
            }
        });
    }

    /**
     * Sets the index on the given array in place and returns that same array, typed as
     * UpdateAction[] through array covariance.
     */
    private static UpdateAction[] indexed(int index, AbstractColumnRowAction[] actions) {
        for (int i = 0; i < actions.length; i++) {
            actions[i].setIndex(index);
        }
        return actions;
    }

    /**
     * A click on a header outside the selection selects the cell of that column or row.
     */
    private static void selectHeader(ReportPane reportPane, int column, int row) {
        GridSelection selection = reportPane.getGridSelection();
        // The selection is kept when it is a cell selection that already contains the cell;
        // otherwise it is replaced by that single cell, used both as the edit bounds and as the
        // only rectangle.
        if (selection.getType() != GridSelection.CELL || !selection.containsCell(column, row)) {
            selection = new GridSelection();
            selection.setEditBounds(column, row, 1, 1);
            selection.addCellRectangle(new Rectangle(column, row, 1, 1));
            reportPane.setGridSelection(selection);
        }
    }

    private static void showPopup(MouseEvent e, UpdateAction[] actions) {
        JPopupMenu popup = new JPopupMenu();
        for (int i = 0; i < actions.length; i++) {
            if (actions[i] == null) {
                popup.addSeparator();
            } else {
                // update() runs on each action immediately before its menu item is created, and
                // after selectHeader may already have changed the selection.
                actions[i].update();
                popup.add(actions[i].createMenuItem());
            }
        }
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Reads the template of a file.
     */
    public static ReportTemplate readTemplate(FILE file) throws Exception {
        InputStream in = file.asInputStream();
        try {
            return new TemplateImporter().generate(in);
        } finally {
            // The stream is closed even when the import throws, and exceptions from the import or
            // from close reach the caller.
            in.close();
        }
    }

    /**
     * Writes the template into the file, which becomes the frame's file; false when that failed.
     */
    public boolean saveFile(FILE file) {
        // Commits typed cell values so that the exported template contains them.
        stopEditing();
        try {
            OutputStream out = file.asOutputStream();
            try {
                new TemplateExporter().export(out, template);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return false;
        }
        // These are reached only after both export and close have succeeded.
        editingFILE = file;
        dataChanged = false;
        this.setTitle(file.getPath());
        return true;
    }

    public ReportTemplate getTemplate() {
        return template;
    }

    public FILE getEditingFILE() {
        return editingFILE;
    }

    /**
     * Whether the template changed since it was opened or saved.
     */
    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * Marks the template changed, repaints its grid and refreshes the designer's actions.
     */
    public void fireTemplateChanged() {
        // The flag is set even when no sheet is selected and nothing is repainted.
        dataChanged = true;
        ReportPane reportPane = getEditedReportPane();
        if (reportPane != null) {
            reportPane.repaint();
        }
        DesignerFrame designerFrame = DesignerContext.getDesignerFrame();
        if (designerFrame != null) {
            designerFrame.checkActionEnabled();
        }
    }

    /**
     * The grid of the selected sheet.
     */
    public ReportPane getEditedReportPane() {
        // Every sheet tab holds a ReportPane; with no tabs the selected component is null, which
        // is why callers check for null.
        return (ReportPane) sheetPane.getSelectedComponent();
    }

    /**
     * Writes what is being typed into its cell.
     */
    public void stopEditing() {
        // Walks every sheet, not only the visible one.
        for (int i = 0; i < reportPanes.size(); i++) {
            ((ReportPane) reportPanes.get(i)).stopEditing();
        }
    }

    public int getSelectedIndex() {
        return designPreviewPane.getSelectedIndex();
    }

    public void designReport() {
        designPreviewPane.setSelectedIndex(DESIGN_TAB);
    }

    public void printPreview() {
        designPreviewPane.setSelectedIndex(PREVIEW_TAB);
    }

    /**
     * Runs the template and shows its pages one below the other.
     */
    private void refreshPreview() {
        // Clears the previous preview so that repeated visits do not stack old pages.
        previewPane.removeAll();
        JPanel pages = new JPanel();
        pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
        pages.setBackground(Color.GRAY);
        try {
            // Runs the template with an empty parameter map and adds one PagePane per generated
            // page, top to bottom.
            PageIterator it = template.execute(new HashMap()).generateReportPageIterator();
            while (it.hasNext()) {
                PagePane pagePane = new PagePane(it.next());
                pages.add(pagePane);
            }
            previewPane.add(new JScrollPane(pages), BorderLayout.CENTER);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            // String.valueOf turns a missing message into the text "null"; the label replaces the
            // page list for this visit.
            previewPane.add(new JLabel(String.valueOf(e.getMessage())), BorderLayout.NORTH);
        }
        // The panel's children changed after it was shown, so the layout must be redone before
        // repainting.
        previewPane.revalidate();
        previewPane.repaint();
    }

    /**
     * One page of the run report on white paper.
     */
    private static class PagePane extends JComponent {

        private ReportPage page;

        PagePane(ReportPage page) {
            this.page = page;
        }

        // the box layout of the pages gives each its full paper width only between these
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        public Dimension getMaximumSize() {
            return getPreferredSize();
        }

        public Dimension getPreferredSize() {
            // 20 pixels wider for a 10-pixel margin on each side, and 10 taller for the top margin
            // only, so stacked pages are 10 pixels apart; for example, a 595 by 842 page gives 615
            // by 852.
            return new Dimension((int) page.getPaperWidth() + 20, (int) page.getPaperHeight() + 10);
        }

        protected void paintComponent(Graphics g) {
            // The copy is translated to (10, 10) and clipped to the paper, so PaintDoc draws in
            // page coordinates and cannot paint outside the paper; the copy is disposed after use.
            Graphics2D g2d = (Graphics2D) g.create(10, 10, (int) page.getPaperWidth(), (int) page.getPaperHeight());
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, (int) page.getPaperWidth(), (int) page.getPaperHeight());
            new PaintDoc(page, g2d, false).convert();
            g2d.dispose();
        }
    }
}
