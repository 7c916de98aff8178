/*
 * Panel that holds a TemplateReportFileTree in a scroll pane and passes a new env on to the tree,
 * which then reloads its contents.
 */
package com.fr.design.gui.filetree;

import com.fr.base.dav.Env;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;

/**
 * The templates of an env's reportlets folder in a scrolled tree.
 */
public class ReportletPane extends JPanel {

    private TemplateReportFileTree tree = new TemplateReportFileTree();

    public ReportletPane() {
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    public void refreshEnv(Env env) {
        tree.refreshEnv(env);
    }
}
