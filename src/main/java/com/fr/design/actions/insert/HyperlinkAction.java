/*
 * Undoable action that edits the named hyperlink group of the current selection. It reads the
 * existing group from the last selected float element, or from the cell at the edit rectangle's
 * origin, loads it into a HyperlinkGroupPane and shows the pane's dialog. On OK, the new group
 * goes back to that float element, or to every cell anchored in the selected rectangles, and those
 * cells are also set to a blue, underlined font. On any other result nothing changes and false is
 * returned.
 */
package com.fr.design.actions.insert;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.insert.HyperlinkGroupPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.js.NameJavaScriptGroup;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * 超链定义动作
 *  
 */
public class HyperlinkAction extends UndoableAction {

    /**
     * 构造函数
     */
	public HyperlinkAction() {
        this.setName(Inter.getLocText("M_Insert-Hyperlink"));
        this.setMnemonic('k');

        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/hyperLink.png"));
	}

    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
         	return false;
         }
        final Report report = reportPane.getEditingReport();

        NameJavaScriptGroup hlg = null;
        final GridSelection gridSelection = reportPane.getGridSelection();
        // The type is read once, so reading and writing target the same kind of element.
        final int selectionType = gridSelection.getType();

        // 类型1为悬浮元素选择
        if (selectionType == 1) {
            hlg = report.getFloatElement(gridSelection.getLastFloatName()).getNameHyperlinkGroup();
        } else {
            // column row
            Rectangle er = gridSelection.getEditRectangle();
            CellElement ce = report.getCellElement(er.x, er.y);
            // With no cell at the edit origin, hlg stays null and the pane is populated with null.
            if (ce != null) {
                hlg = ce.getNameHyperlinkGroup();
            }
        }

        HyperlinkGroupPane hlPane = new HyperlinkGroupPane();
        hlPane.populate(hlg);
        BaseDialog dlg = hlPane.showWindow(SwingUtilities.getWindowAncestor(reportPane));
        dlg.setVisible(true);

        // OK_OPTION means the dialog was confirmed; any other value leaves the report
        // unchanged.
        if (dlg.getReturnValue() == BaseDialog.OK_OPTION) {
            final NameJavaScriptGroup newHlg = hlPane.update();
            if (selectionType == 1) {
                report.getFloatElement(gridSelection.getLastFloatName()).setNameHyperlinkGroup(newHlg);
            } else {
                // column row
                Rectangle er = gridSelection.getEditRectangle();
                if (report.getCellElement(er.x, er.y) == null) {
                    report.addCellElement(new DefaultCellElement(er.x, er.y));
                }

                int count = gridSelection.getCellRectangleCount();
				for (int i = 0; i < count; i++) {
					Rectangle cr = gridSelection.getCellRectangle(i);
					// Every position of each rectangle is visited, bottom-right first, and an
					// empty position gets a new cell so that it can hold the group.
					for (int r = cr.height - 1; r >= 0; r--) {
						for (int c = cr.width - 1; c >= 0; c--) {
							int cl = c + cr.x;
							int rw = r + cr.y;
							CellElement cell = report.getCellElement(cl, rw);
							if (cell == null) {
								cell = new DefaultCellElement(cl, rw);
		                        report.addCellElement(cell);
	                        } else if (cell.getColumn() != cl
									|| cell.getRow() != rw) {
								// A cell returned here but anchored at another column or row is
								// skipped, so it is changed only when its own anchor position is
								// visited.
								continue;
							}

							Style cs = cell.getStyle();
							cell.setStyle(cs
									.deriveFRFont(cs.getFRFont()
											.applyForeground(Color.blue)
											.applyUnderline(1)));

                            // Every updated cell receives the same newHlg instance.
                            cell.setNameHyperlinkGroup(newHlg);
                        }
                    }
                }

           }
        } else {
        	return false;
        }

        return true;
    }

    public void update(){
		ActionUtils.checkContainReportEnabled(this);
	}
}
