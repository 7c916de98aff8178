/*
 * Starts drawing an isosceles-triangle float shape. When a report pane exists, a float element
 * with a triangle painter is handed to the grid through startDraw. Nothing is added to the report
 * here, and this path does not go through an undo step.
 */
package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.report.FloatElement;
import com.fr.report.painter.shape.IssoscelesTriangleShapePainter;

import java.awt.event.ActionEvent;

public class IsoscelesTriangleShapeFloatAction extends AbstractShapeAction {
    public IsoscelesTriangleShapeFloatAction() {
        this.setName(Inter.getLocText("M_Insert-Shape_Isosceles_Triangle"));
        this.setMnemonic('I');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/shape_issosceles_triangle.png"));
    }

    /**
     * 响应事件
     * @param evt 事件
     */
    public void actionPerformed(ActionEvent evt) {
        if(getReportPane() == null) {
            return;
        }
        
        startDraw(new FloatElement(new IssoscelesTriangleShapePainter()));
    }
}
