/*
 * Starts drawing a float element that holds a formula built from an empty string. When a report
 * pane exists, the element is handed to the grid through startDraw, so nothing is added to the
 * report here. This path does not go through an undo step.
 */
package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.report.FloatElement;
import com.fr.report.cellElement.Formula;

import java.awt.event.ActionEvent;

public class FormulaFloatAction extends AbstractShapeAction {
    public FormulaFloatAction() {
        this.setName(Inter.getLocText("M_Insert-Formula"));
        this.setMnemonic('B');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/formula.png"));
    }

    /**
     * 响应事件
     * @param evt 事件
     */
    public void actionPerformed(ActionEvent evt) {
        ReportPane reportPane = getReportPane();
        if(reportPane==null){
            return;
        }

        reportPane.getEditingReport();
        startDraw(new FloatElement(new Formula("")));
    }
    
}
