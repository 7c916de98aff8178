/*
 * Undoable action that inserts a chart as a float element. It opens the chart wizard on a new,
 * empty chart collection. On confirmation it wraps that same collection in a 500 by 270 float
 * element, centres it in the report pane and selects it. It returns true only when a chart was
 * added, and is enabled only while a report is open.
 */
package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.chart.ChartCollection;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.chart.ChartWizardDialog;
import com.fr.design.gui.core.DesignUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.report.FloatElement;

import java.awt.Dimension;
import java.util.EventObject;

public class ChartFloatAction extends UndoableAction {
    public ChartFloatAction() {
        super();

        this.setName(Inter.getLocText("M_Insert-Chart"));
        this.setMnemonic('h');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/chart.png"));
    }

    /**
     * executeAction(EventObject evt)
     * @param evt 当前Action引发事件
     */
    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = getReportPane();
        if(reportPane == null) {
            return false;
        }

        ChartCollection chartCollection = new ChartCollection();
        ChartWizardDialog chartDialog = ChartWizardDialog.showWindow(DesignerContext.getDesignerFrame());
        // The wizard edits this collection object directly, and that same object becomes the float
        // element's content below.
        chartDialog.populate(chartCollection);
        chartDialog.setVisible(true);

        // OK_OPTION means confirmed; any other value discards the chart and nothing is added.
        if (chartDialog.getReturnValue() == BaseDialog.OK_OPTION) {
            FloatElement element = new FloatElement(chartCollection);
            element.setSize(new Dimension(500,270));
            DesignUtils.addFloatElementTheCenterOfReportPane(reportPane, element);
            // Adding the element's name makes the new chart the selection, and the change event
            // lets selection listeners refresh.
            reportPane.getGridSelection().addFloatName(element.getName());
            reportPane.fireGridSelectionChanged();
            return true;
        }

        return false;
    }

    /**
     * 更新ACTION
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}
