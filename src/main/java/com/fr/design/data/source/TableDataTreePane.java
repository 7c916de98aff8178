/*
 * Builds a tree pane that lists data set names in sorted order, with each data set's column names
 * read only when its node is first expanded. A tool bar's five actions dispatch by number to add,
 * edit, rename, remove and refresh. refresh picks the op and report from the global flag and
 * rebuilds the first level, and the actions then work on the selected first-level node through
 * that same op. Every successful change goes through changed, which either reloads this pane or
 * calls the designer frame's refreshTableDataTreePane, so the op is rebuilt and the tree reread
 * after each edit.
 */
package com.fr.design.data.source;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.data.TableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.design.actions.UpdateAction;
import com.fr.design.config.ToolBarDef;
import com.fr.design.data.AllTableDataOP;
import com.fr.design.data.EnvTableDataOP;
import com.fr.design.data.TableDataOP;
import com.fr.design.gui.NameObject;
import com.fr.design.gui.core.DesignUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;
import com.fr.design.mainframe.JReportInternalFrame;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.dialog.BasicPane;
import com.fr.report.Report;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The data sets of the edited template (through AllTableDataOP) or of the server (through
 * EnvTableDataOP) as a tree, each with its columns, read when it is opened; add, edit, rename
 * and remove go through the op, a data set edited in the pane of the data set dialogs.
 */
public class TableDataTreePane extends BasicPane {

    /**
     * Set once at construction: true lists the server's data sets, false lists those of the
     * template being edited.
     */
    private boolean global;
    /**
     * Both op and report are replaced on every refresh. report is null in global mode, and in
     * report mode edit refuses to open a dialog while it is null.
     */
    private TableDataOP op;
    private Report report;
    private JTree tree;

    public TableDataTreePane(boolean global) {
        this.global = global;
        this.setLayout(new BorderLayout());
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(
                Inter.getLocText(global ? "DS-Server_TableData" : "DS-Report_TableData"));
        // The model asks allowsChildren, so data set nodes (created allowing children) show as
        // expandable before their columns are read, and column nodes (created not allowing them)
        // show as leaves.
        tree = new JTree(new DefaultTreeModel(root, true));
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
                // Only first-level data set nodes that still have no children load their columns.
                // The root has no parent, and a node already filled stays as it is until refresh
                // clears it; a data set with no columns stays empty and is read again on each
                // expand.
                if (node.getParent() != null && node.getChildCount() == 0) {
                    addColumns(node);
                }
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
        this.add(new JScrollPane(tree), BorderLayout.CENTER);
        ToolBarDef definition = new ToolBarDef();
        // The third argument is the command number that TreeAction.actionPerformed switches on: 0
        // add, 1 edit, 2 rename, 3 remove, 4 refresh.
        definition.addShortCut(new TreeAction("Add", "/com/fr/cell/images/control/add.png", 0));
        definition.addShortCut(new TreeAction("Edit", "/com/fr/design/images/control/edit.png", 1));
        definition.addShortCut(new TreeAction("Rename", "/com/fr/cell/images/control/rename.png", 2));
        definition.addShortCut(new TreeAction("Remove", "/com/fr/cell/images/control/remove.png", 3));
        definition.addShortCut(new TreeAction("Refresh", "/com/fr/design/images/control/refresh.png", 4));
        JToolBar toolBar = ToolBarDef.createJToolBar();
        definition.updateToolBar(toolBar);
        this.add(toolBar, BorderLayout.NORTH);
        // Fills the tree once at construction, so the op and report are set before any tool bar
        // action can run.
        refresh();
    }

    /**
     * Shows the data sets of the op again; the report's follow the template being edited.
     */
    public void refresh() {
        report = global ? null : DesignUtils.getEditingReport();
        op = global ? (TableDataOP) new EnvTableDataOP() : new AllTableDataOP(report);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        root.removeAllChildren();
        // Copying the keys into a TreeSet lists the names in their natural sorted order, whatever
        // order the op's map keeps.
        for (Iterator it = new TreeSet(op.init().keySet()).iterator(); it.hasNext();) {
            root.add(new DefaultMutableTreeNode(it.next(), true));
        }
        ((DefaultTreeModel) tree.getModel()).reload();
    }

    private void addColumns(DefaultMutableTreeNode node) {
        // Looks the data set up by the node's name; a name no longer in the op gives null and adds
        // no columns.
        TableData td = op.init().get(node.getUserObject());
        try {
            for (int i = 0; td != null && i < td.getColumnCount(); i++) {
                node.add(new DefaultMutableTreeNode(td.getColumnName(i), false));
            }
            // The data set is released once its column names are read. If reading throws, the
            // exception is only logged, the columns added before it stay, and release is skipped.
            if (td != null) {
                td.release();
            }
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    public void add() {
        Map map = op.init();
        // The default name starts at ds plus one more than the count and counts up past taken
        // names. With ds1, ds2 and ds4 taken, size 3 gives ds4, which is taken, so the loop tries
        // ds5 and stops there.
        String name = "ds" + (map.size() + 1);
        for (int i = map.size() + 2; map.containsKey(name); i++) {
            name = "ds" + i;
        }
        // The new data set uses the first connection name the datasource manager lists, or null
        // when it lists none, with an empty query. It is stored only if the dialog is confirmed.
        Iterator it = FRContext.getDatasourceManager().getConnectionNameIterator();
        edit(name, new DBTableData(new NameDatabaseConnection(it.hasNext() ? (String) it.next() : null), ""));
    }

    public void edit() {
        String name = getSelectedName();
        // Nothing happens when no data set node is selected or when its name is gone from the op.
        TableData td = name == null ? null : op.init().get(name);
        try {
            if (td != null) {
                // A clone is edited, so cancelling the dialog leaves the op's data set untouched;
                // a data set that cannot be cloned is only logged.
                edit(name, (TableData) td.clone());
            }
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    private void edit(String name, TableData td) {
        // In report mode with no template being edited there is nowhere to store the data set, so
        // no dialog opens.
        if (!global && report == null) {
            return;
        }
        TableDataListPane.DBTableDataPane pane = new TableDataListPane.DBTableDataPane();
        NameObject nameObject = new NameObject(name, td);
        pane.populate(nameObject);
        BasicPane dialogPane = new BasicPane();
        dialogPane.setLayout(new BorderLayout());
        dialogPane.add(pane, BorderLayout.CENTER);
        // The dialog is titled with the data set name and sized 600 by 400; because it is modal,
        // setVisible blocks until it closes.
        BasicDialog dialog = dialogPane.showWindow(SwingUtilities.getWindowAncestor(this), name, 600, 400);
        dialog.setModal(true);
        dialog.setVisible(true);
        // Only on OK are the pane's edits written back and the data set stored under the same
        // name, replacing any with that name; Cancel changes nothing.
        if (dialog.getReturnValue() == BaseDialog.OK_OPTION) {
            pane.update();
            op.putTableDataAction(name, td);
            changed();
        }
    }

    public void rename() {
        String name = getSelectedName();
        // The input dialog starts with the current name. Cancelling returns null, and a null or
        // empty new name, or a rename the op refuses, changes nothing.
        String newName = name == null ? null : JOptionPane.showInputDialog(this, Inter.getLocText("Name") + ":", name);
        if (newName != null && newName.length() > 0 && op.renameTableDataAction(name, newName)) {
            // Only in report mode is the rename also passed to TableDataListPane.onRenameTableData
            // together with the template's report.
            if (report != null) {
                TableDataListPane.onRenameTableData(report, name, newName);
            }
            changed();
        }
    }

    public void remove() {
        String name = getSelectedName();
        if (name != null) {
            op.removeTableDataAction(name);
            changed();
        }
    }

    private String getSelectedName() {
        Object node = tree.getLastSelectedPathComponent();
        // Only a direct child of the root counts as a data set; the root, a column node or an
        // empty selection gives null.
        return node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) node).getParent() == tree.getModel().getRoot()
                ? (String) ((DefaultMutableTreeNode) node).getUserObject() : null;
    }

    /**
     * A report's data sets changed mark its template changed, which refreshes the views; the
     * server's refresh both views, as the report's view lists them too.
     */
    private void changed() {
        JReportInternalFrame frame = global ? null : DesignUtils.getEditingReportFrame();
        if (frame != null) {
            frame.fireTemplateChanged();
        }
        DesignerFrame designerFrame = global ? DesignerContext.getDesignerFrame() : null;
        if (designerFrame != null) {
            designerFrame.refreshTableDataTreePane();
        } else {
            // In report mode, or when no designer frame is found, only this pane rebuilds its
            // list.
            refresh();
        }
    }

    /**
     * A tool bar button: add, edit, rename, remove or refresh.
     */
    private class TreeAction extends UpdateAction {
        /**
         * The number given to the constructor; any value other than 0 to 3 refreshes.
         */
        private int command;

        TreeAction(String name, String icon, int command) {
            this.command = command;
            // The name is a key looked up through Inter.getLocText, and the icon is read from the
            // given class path resource.
            this.setName(Inter.getLocText(name));
            this.setSmallIcon(BaseUtils.readIcon(icon));
        }

        public void actionPerformed(ActionEvent e) {
            switch (command) {
                case 0:
                    add();
                    break;
                case 1:
                    edit();
                    break;
                case 2:
                    rename();
                    break;
                case 3:
                    remove();
                    break;
                default:
                    refresh();
            }
        }
    }
}
