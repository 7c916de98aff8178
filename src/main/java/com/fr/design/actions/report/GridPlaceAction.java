/*
 * Lets the user jump to a cell by typing its column and row. actionPerformed fills GridPlacePane
 * with the current edit cell and shows it as a dialog. On OK it scrolls both scroll bars toward
 * the target and replaces the grid selection with that one cell. The pane works with 1-based
 * numbers while the grid selection uses 0-based indexes, so 1 is added before the dialog and taken
 * off after it.
 */
package com.fr.design.actions.report;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.edit.GridPlacePane;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * 定位到指定的单元格
 */
public class GridPlaceAction extends ReportAction {
    /**
     * 构造
     */
    public GridPlaceAction() {
        this.setName(Inter.getLocText("Cell_Point"));
        this.setMnemonic('P');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/report/position.png"));
    }

    /**
     * 执行动作
     *
     * @param evt 事件
     */
    public void actionPerformed(ActionEvent evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return;
        }
        JScrollBar vscrollBar = reportPane.getVerticalScrollBar();
        JScrollBar hscrollBar = reportPane.getHorizontalScrollBar();
        GridPlacePane panel = new GridPlacePane();
        // The edit rectangle's X and Y are the 0-based column and row indexes, and adding 1 gives
        // the numbers the pane shows; a cell at index (2, 4) appears as column 3, row 5.
        int column = (int) reportPane.getGridSelection().getEditRectangle().getX() + 1;
        int row = (int) reportPane.getGridSelection().getEditRectangle().getY() + 1;
        panel.populate(column, row);
        BasicDialog dialog = panel.showWindow(SwingUtilities.getWindowAncestor(DesignerContext.getDesignerFrame()),
                Inter.getLocText("Cell_Point"), 180, 140);
        dialog.setVisible(true);
        if (dialog.getReturnValue() == BaseDialog.OK_OPTION) {

            Object[] objectArray = panel.update();
            int[] pos = new int[2];
            // Slot 0 is read as the column and slot 1 as the row; an entry that is not an Integer
            // leaves its slot at zero.
            for (int i = 0; i < objectArray.length; i++) {
                if (objectArray[i] instanceof Integer) {
                    pos[i] = ((Integer) objectArray[i]).intValue();
                }
            }
            column = pos[0];
            row = pos[1];
            vscrollBar.setMaximum(row);
            // From row 21 on, the bar is set 20 below the target, so row 30 gives the value 10;
            // lower rows keep the current scroll value.
            vscrollBar.setValue(row < 21 ? vscrollBar.getValue() : row - 20);
            hscrollBar.setMaximum(column);
            // Columns follow the same rule with a threshold of 14 and an offset of 13, so column
            // 20 gives the value 7.
            hscrollBar.setValue(column < 14 ? hscrollBar.getValue() : column - 13);
            GridSelection selection = new GridSelection();
            // Both the edit bounds and the single cell rectangle are set back in 0-based indexes
            // and cover just the target cell.
            selection.setEditBounds(column - 1, row - 1, 1, 1);
            selection.addCellRectangle(new Rectangle(column - 1, row - 1, 1, 1));
            reportPane.setGridSelection(selection);
            reportPane.requestFocus();
        }

    }


    /**
     * 更新
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }

}
