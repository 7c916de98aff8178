/*
 * Starts drawing a rounded-rectangle float shape. When a report pane exists, a float element with
 * a rounded-rectangle painter is handed to the grid through startDraw. Nothing is added to the
 * report here, and this path does not go through an undo step.
 */
package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.report.FloatElement;
import com.fr.report.painter.shape.RoundedRectangleShapePainter;

import java.awt.event.ActionEvent;

public class RoundedRectangleShapeFloatAction extends AbstractShapeAction {
    public RoundedRectangleShapeFloatAction() {
        this.setName(Inter.getLocText("M_Insert-Shape_Rounded_Rectangle"));
        this.setMnemonic('u');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/shape_rounded_rectangle.png"));
    }

    /**
     * 响应事件
     * @param evt 事件
     */
    public void actionPerformed(ActionEvent evt) {
        if(getReportPane() ==null) {
            return;
        }

        startDraw(new FloatElement(new RoundedRectangleShapePainter()));
    }
}
