/*
 * Mirrors the parameter list of the editing report as leaf nodes under a fixed root, rebuilt from
 * scratch on every refresh. Each action finds its target through getParameterAttr, which reads
 * from the workbook when the report has one. Each action ends in changed, which refreshes the
 * report's parameter processor, fires the frame's template change and rebuilds the tree. Edits run
 * in a modal dialog, and only an OK return writes the pane back.
 */
package com.fr.design.parameter;

import com.fr.base.Inter;
import com.fr.design.gui.core.DesignUtils;
import com.fr.design.mainframe.JReportInternalFrame;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;
import com.fr.report.core.ParameterHelper;
import com.fr.report.parameter.Parameter;

import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The report parameters of the editing report (of its workbook, when it has one) as a tree;
 * add, edit, rename and remove change them and mark the template changed.
 */
public class ParameterTree extends JTree {

    public ParameterTree() {
        super(new DefaultTreeModel(new DefaultMutableTreeNode(Inter.getLocText("Parameter"))));
        refreshParameter();
    }

    /**
     * Shows the parameters of the editing report again.
     */
    public void refreshParameter() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        root.removeAllChildren();
        // Passing false means showing never creates an attr; a report without one shows only the
        // root.
        ReportParameterAttr attr = getParameterAttr(false);
        Parameter[] parameters = attr == null ? new Parameter[0] : attr.getParameters();
        for (int i = 0; i < parameters.length; i++) {
            root.add(new DefaultMutableTreeNode(parameters[i], false));
        }
        ((DefaultTreeModel) getModel()).reload();
    }

    public void add() {
        ReportParameterAttr attr = getParameterAttr(true);
        // A new parameter starts with the name p, which the dialog lets the user change. It is
        // added only after OK, though getParameterAttr(true) may already have attached an empty
        // attr to the report.
        Parameter parameter = new Parameter("p");
        if (attr != null && editParameter(parameter, true)) {
            attr.addParameter(parameter);
            changed();
        }
    }

    public void edit() {
        Parameter parameter = getSelectedParameter();
        // Editing keeps the name fixed; edit and rename both change the selected parameter in
        // place.
        if (parameter != null && editParameter(parameter, false)) {
            changed();
        }
    }

    public void rename() {
        Parameter parameter = getSelectedParameter();
        if (parameter == null) {
            return;
        }
        String name = JOptionPane.showInputDialog(this, Inter.getLocText("Name") + ":", parameter.getName());
        // Cancel gives null and an empty entry is ignored; this code does not check for duplicate
        // names.
        if (name != null && name.length() > 0) {
            parameter.setName(name);
            changed();
        }
    }

    public void remove() {
        Parameter parameter = getSelectedParameter();
        ReportParameterAttr attr = getParameterAttr(false);
        if (parameter == null || attr == null) {
            return;
        }
        // The array is copied into a modifiable list and the parameter removed by equals. The attr
        // is then cleared and refilled, so the remaining parameters keep their order.
        List parameters = new java.util.ArrayList(Arrays.asList(attr.getParameters()));
        parameters.remove(parameter);
        attr.clearParameters();
        for (int i = 0; i < parameters.size(); i++) {
            attr.addParameter((Parameter) parameters.get(i));
        }
        changed();
    }

    private boolean editParameter(Parameter parameter, boolean nameEditable) {
        ParameterPane pane = new ParameterPane();
        pane.setNameEditable(nameEditable);
        pane.populate(parameter);
        BasicDialog dialog = pane.showWindow(SwingUtilities.getWindowAncestor(this), Inter.getLocText("Parameter"), 400, 200);
        dialog.setModal(true);
        dialog.setVisible(true);
        // Any close other than OK returns before update, so the parameter stays as it was.
        if (dialog.getReturnValue() != BaseDialog.OK_OPTION) {
            return false;
        }
        // The result is ignored, since update gives back the same parameter the pane was populated
        // with.
        pane.update();
        return true;
    }

    private Parameter getSelectedParameter() {
        Object node = getLastSelectedPathComponent();
        // The root holds a String, so selecting it yields null and the actions do nothing.
        Object value = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
        return value instanceof Parameter ? (Parameter) value : null;
    }

    /**
     * The parameter attr of the editing report, made when create and there is none.
     */
    private ReportParameterAttr getParameterAttr(boolean create) {
        Report report = DesignUtils.getEditingReport();
        if (report == null) {
            return null;
        }
        // A report in a workbook uses the workbook's parameters, so its own attr is not read then.
        ReportParameterAttr attr = report.getWorkBook() == null ? report.getReportParameterAttr()
                : report.getWorkBook().getReportParameterAttr();
        if (attr == null && create) {
            attr = new ReportParameterAttr();
            if (report.getWorkBook() == null) {
                report.setReportParameterAttr(attr);
            } else {
                report.getWorkBook().setReportParameterAttr(attr);
            }
        }
        return attr;
    }

    private void changed() {
        // The processor is refreshed from the parameters as they now stand, before the tree is
        // rebuilt.
        ParameterHelper.refreshParameterProcessor(DesignUtils.getEditingReport());
        JReportInternalFrame frame = DesignUtils.getEditingReportFrame();
        if (frame != null) {
            frame.fireTemplateChanged();
        }
        refreshParameter();
    }
}
