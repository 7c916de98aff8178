/*
 * Asks for a column width in a number dialog prefilled with the width of column getIndex(). On OK
 * it writes that width to every column of the current selection. The width is applied only when
 * the report is an AbstractReport and a selection exists, yet confirming returns true either way.
 * Any other dialog result returns false and leaves widths unchanged.
 */
package com.fr.design.actions.other;

import com.fr.base.Inter;
import com.fr.base.core.list.IntList;
import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.GridUtils;
import com.fr.design.gui.NumberInputDialog;
import com.fr.design.mainframe.DesignerContext;
import com.fr.report.AbstractReport;
import com.fr.report.Report;

import java.util.EventObject;

import javax.swing.JOptionPane;

public class ColumnWidthAction extends AbstractColumnRowAction {
    public ColumnWidthAction() {
        super();

        this.setName(Inter.getLocText("Utils-Column_Width") + "...");
        this.setMnemonic('C');
    }

    /**
     * executeAction(EventObject evt)
     * @param evt 当前Action引发事件
     */
    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = getReportPane();

        if (reportPane == null) {
            return false;
        }

        Report report = reportPane.getEditingReport();
        NumberInputDialog dialog = new NumberInputDialog(DesignerContext.getDesignerFrame());

        dialog.setTitle(Inter.getLocText("Utils-Column_Width"));
        GUICoreUtils.setWindowCenter(DesignerContext.getDesignerFrame(), dialog);
        dialog.populate(report.getColumnWidth(getIndex()));

        dialog.setVisible(true);

        if (dialog.getReturnValue() == JOptionPane.OK_OPTION) {
            if (report instanceof AbstractReport) {
                GridSelection gridSelection = reportPane.getGridSelection();
                if (gridSelection != null) {
                    // The int cast drops any fractional part of the dialog's value. The same whole
                    // width then goes to each selected column index, with one setColumnWidth call
                    // per entry.
                    int columnWidth = (int) dialog.update();
                    IntList columnIndexes = GridUtils.getGridSelectionColumnIndex(gridSelection);
                    for (int i = 0; i < columnIndexes.size(); i++) {
                        report.setColumnWidth(columnIndexes.get(i), columnWidth);
                    }
                }
            }

            return true;
        }

        return false;
    }
}
