/*
 * Lists the env's widget config names in sorted order as childless nodes under a localized root.
 * Each refresh rebuilds that list from a new EnvWidgetConfigOP, and the tool bar holds only the
 * widget manager action.
 */
package com.fr.design.data.source;

import com.fr.base.Inter;
import com.fr.design.actions.server.WidgetManagerAction;
import com.fr.design.config.ToolBarDef;
import com.fr.design.data.EnvWidgetConfigOP;
import com.fr.dialog.BasicPane;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The env's widgets (EnvWidgetConfigOP) as a tree, under a tool bar that opens the widget
 * manager.
 */
public class WidgetConfigTreePane extends BasicPane {

    private JTree tree = new JTree(new DefaultMutableTreeNode(Inter.getLocText("ServerM-Widget_Manager")));

    public WidgetConfigTreePane() {
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(tree), BorderLayout.CENTER);
        ToolBarDef definition = new ToolBarDef();
        definition.addShortCut(new WidgetManagerAction());
        JToolBar toolBar = ToolBarDef.createJToolBar();
        definition.updateToolBar(toolBar);
        this.add(toolBar, BorderLayout.NORTH);
        refresh();
    }

    /**
     * Shows the env's widgets again.
     */
    public void refresh() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        root.removeAllChildren();
        // A new op is made on each refresh, so the list shows what it reads at that moment; the
        // TreeSet sorts the names.
        for (Iterator it = new TreeSet(new EnvWidgetConfigOP().init().keySet()).iterator(); it.hasNext();) {
            root.add(new DefaultMutableTreeNode(it.next(), false));
        }
        ((DefaultTreeModel) tree.getModel()).reload();
    }
}
