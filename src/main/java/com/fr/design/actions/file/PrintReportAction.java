/*
 * Prints the editing report. It builds a page format from the report settings and, when the
 * template declares parameters, collects values for copies of them through a dialog. The template
 * is then executed with those values and its pages are sent to the printer. update enables the
 * action only while a report is open. Any exception is logged as a warning and its message is
 * shown to the user.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.print.PrintUtils;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.gui.core.DesignUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.JReportInternalFrame;
import com.fr.dialog.core.ParameterInputDialog;
import com.fr.report.ReportSettings;
import com.fr.report.ReportTemplate;
import com.fr.report.core.ReportUtils;
import com.fr.report.parameter.Parameter;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * 打印报表
 */
public class PrintReportAction extends ReportAction {
    public PrintReportAction() {
        this.setName(Inter.getLocText("M-Print_Report") + "...");
        this.setMnemonic('P');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/print.png"));
        this.setAccelerator(KeyStroke.getKeyStroke('P', Event.CTRL_MASK));
    }

    /**
     * 激活
     *
     * @param evt 事件
     */
    public void actionPerformed(ActionEvent evt) {

        // Without a report pane there is nothing to print, so the action returns at once.
        if (this.getReportPane() == null) {
            return;
        }
        ReportSettings settings = ReportUtils.getReportSettings(this.getReportPane().getEditingReport());

        JReportInternalFrame frame = DesignUtils.getEditingReportFrame();

        // The page format is derived from the report settings before printing starts, so page size
        // and margins follow the report.
        PageFormat page = PrintUtils.createPageFormat(settings);
        try {
            // Templates without parameters are executed with an empty map.
            Map parameterMap = Collections.EMPTY_MAP;

            // The parameter list is fetched again from a clone of the template; the first fetch
            // only tests whether any exist.
            if (FRContext.getCurrentEnv().getTemplateParameters(frame.getTemplate()).length > 0) {
                ReportTemplate template = (ReportTemplate) frame.getTemplate().clone();
                Parameter[] parameters = FRContext.getCurrentEnv().getTemplateParameters(template);
                // Each parameter is cloned, so values typed in the dialog change the copies, not
                // the template's own parameters.
                Parameter[] copyParameters = new Parameter[parameters.length];
                for (int i = 0; i < parameters.length; i++) {
                    copyParameters[i] = (Parameter) parameters[i].clone();
                }
                if (copyParameters != null && copyParameters.length > 0) {
                    ParameterInputDialog dialog = ParameterInputDialog.showWindow(SwingUtilities.getWindowAncestor(this.getReportPane()), copyParameters);
                    int action = dialog.getReturnValue();
                    // Any return value other than 0, such as a cancel, stops printing before the
                    // template runs.
                    if (action != 0) {
                        return;
                    }
                    parameterMap = dialog.update();
                }

            }
            // The frame's own template is executed with the collected values, and its page
            // iterator drives printing.
            PrintUtils.print(frame.getTemplate()
                    .execute(parameterMap).generateReportPageIterator(), page);

        } catch (Exception e) {
            // Errors are logged and also shown in a message dialog over the designer frame.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(),e.getMessage()
            );
        }
    }

    /**
     * 更新
     */
    public void update() {
		ActionUtils.checkContainReportEnabled(this);
	}
}
