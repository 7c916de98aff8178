/*
 * Base for actions that insert a float shape by drawing: startDraw passes the element to the grid
 * as its drawing float element, and does nothing when no report pane is open.
 */
package com.fr.design.actions.insert.flot;

import com.fr.cell.ReportPane;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.report.FloatElement;

public abstract class AbstractShapeAction extends ReportAction {
    /**
     * 开始工作
     * @param FloatElement 浮动元素
     **/
    public void startDraw(FloatElement FloatElement) {
        ReportPane reportPane = getReportPane();

        if (reportPane == null) {
            return;
        }

        reportPane.getGrid().setDrawingFloatElement(FloatElement);
    }

    /**
     * 更新action的可用状态
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}
