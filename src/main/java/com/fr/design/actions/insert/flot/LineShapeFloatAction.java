/*
 * Starts drawing a line float shape. When a report pane exists, a float element holding a line
 * painter is handed to the grid through startDraw. Nothing is added to the report directly here,
 * and this path does not go through an undo step.
 */
package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.report.FloatElement;
import com.fr.report.painter.shape.LineShapePainter;

import java.awt.event.ActionEvent;

public class LineShapeFloatAction extends AbstractShapeAction {
    public LineShapeFloatAction() {
        this.setName(Inter.getLocText("M_Insert-Shape_Line"));
        this.setMnemonic('L');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/shape_line.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        ReportPane reportPane = getReportPane();
        if(reportPane==null){
            return;
        }

        reportPane.getEditingReport();
            startDraw(new FloatElement(new LineShapePainter()));
    }
}
