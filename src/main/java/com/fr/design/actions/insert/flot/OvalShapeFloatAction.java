/*
 * Starts drawing an oval float shape. When a report pane exists, a float element holding an oval
 * painter is handed to the grid through startDraw. Nothing is added to the report directly here,
 * and this path does not go through an undo step.
 */
package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.report.FloatElement;
import com.fr.report.painter.shape.OvalShapePainter;

import java.awt.event.ActionEvent;

/**
 * 插入椭圆shape动作
 *
 */
public class OvalShapeFloatAction extends AbstractShapeAction {
    public OvalShapeFloatAction() {
        this.setName(Inter.getLocText("M_Insert-Shape_Oval"));
        this.setMnemonic('O');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/shape_oval.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        ReportPane reportPane = getReportPane();
        if(reportPane==null){
            return;
        }

        reportPane.getEditingReport();
        startDraw(new FloatElement(new OvalShapePainter()));
    }
}
