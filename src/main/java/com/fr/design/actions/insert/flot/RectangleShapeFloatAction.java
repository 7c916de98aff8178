/*
 * Starts drawing a rectangle float shape. When a report pane exists, a float element with a
 * rectangle painter is handed to the grid through startDraw. Nothing is added to the report here,
 * and this path does not go through an undo step.
 */
package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.report.FloatElement;
import com.fr.report.painter.shape.RectangleShapePainter;

import java.awt.event.ActionEvent;

/**
 * 插入矩形shape动作
 *
 */
public class RectangleShapeFloatAction extends AbstractShapeAction {
    public RectangleShapeFloatAction() {
        this.setName(Inter.getLocText("M_Insert-Shape_Rectangle"));
        this.setMnemonic('R');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/shape_rectangle.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        if(getReportPane() == null){
            return;
        }

        startDraw(new FloatElement(new RectangleShapePainter()));
    }
}
