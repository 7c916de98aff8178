/*
 * Builds the whole tree at once: refresh makes a hidden root for rootSubPath and loadChildren
 * recursively calls env.listFile on every folder, sorting folders before files and then by path
 * ignoring case, and dropping the files the filter rejects. Nothing is loaded until refreshEnv
 * supplies an env; refreshEnv and refresh rebuild the model from scratch, so the filter and sort
 * order take effect only then. selectPath and getSelectedFileNode read the FileNodes held as user
 * objects.
 */
package com.fr.design.gui.filetree;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.FileNode;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import java.awt.Component;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.logging.Level;

/**
 * The files of an env under a folder of it (all of the env by default) as a tree, folders first,
 * by name; the nodes hold FileNodes.
 */
public class EnvFileTree extends JTree {

    private String rootSubPath;
    private IOFileNodeFilter filter;
    private Env env;
    private boolean orderReverse = false;

    public EnvFileTree() {
        this("", null, null);
    }

    /**
     * The middle argument is not used.
     */
    public EnvFileTree(String rootSubPath, Object unused, IOFileNodeFilter filter) {
        super(new DefaultTreeModel(new DefaultMutableTreeNode()));
        this.rootSubPath = rootSubPath == null ? "" : rootSubPath;
        this.filter = filter;
        this.setRootVisible(false);
        this.setShowsRootHandles(true);
        this.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus) {
                Object node = ((DefaultMutableTreeNode) value).getUserObject();
                String name = node instanceof FileNode ? ((FileNode) node).getEnvPath() : String.valueOf(node);
                // Shows only the last path segment with either separator: "reportlets\\a\\b.cpt"
                // becomes "b.cpt".
                name = name.substring(name.replace('\\', '/').lastIndexOf('/') + 1);
                super.getTreeCellRendererComponent(tree, name, sel, expanded, leaf, row, hasFocus);
                // An empty folder has no children and would otherwise get a leaf icon; this gives
                // every folder a folder icon.
                if (node instanceof FileNode && ((FileNode) node).isDirectory()) {
                    setIcon(expanded ? getOpenIcon() : getClosedIcon());
                }
                return this;
            }
        });
    }

    public void refreshEnv(Env env) {
        this.env = env;
        refresh();
    }

    /**
     * Reads the env's files again.
     */
    public void refresh() {
        // The root holds a FileNode for rootSubPath so every node of the tree carries a FileNode;
        // without an env the tree is left empty.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new FileNode(rootSubPath, true));
        if (env != null) {
            loadChildren(root, rootSubPath);
        }
        ((DefaultTreeModel) getModel()).setRoot(root);
    }

    private void loadChildren(DefaultMutableTreeNode parent, String dirPath) {
        FileNode[] nodes;
        try {
            // A folder that cannot be listed is logged and left empty, and the rest of the tree
            // still loads.
            nodes = env.listFile(dirPath);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return;
        }
        Arrays.sort(nodes, new Comparator() {
            public int compare(Object o1, Object o2) {
                FileNode a = (FileNode) o1;
                FileNode b = (FileNode) o2;
                // Folders always sort before files; orderReverse flips only the name order inside
                // each group.
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                int c = a.getEnvPath().compareToIgnoreCase(b.getEnvPath());
                return orderReverse ? -c : c;
            }
        });
        for (int i = 0; i < nodes.length; i++) {
            if (filter != null && !filter.accept(nodes[i])) {
                continue;
            }
            // Passing isDirectory as allowsChildren marks folders even when they hold no accepted
            // files.
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(nodes[i], nodes[i].isDirectory());
            parent.add(child);
            if (nodes[i].isDirectory()) {
                loadChildren(child, nodes[i].getEnvPath());
            }
        }
    }

    /**
     * Whether the names go from Z to A.
     */
    public void setOrderReverse(boolean orderReverse) {
        // Read only while loading, so a new order shows after the next refresh or refreshEnv.
        this.orderReverse = orderReverse;
    }

    /**
     * The selected file or folder, null when none.
     */
    public FileNode getSelectedFileNode() {
        TreePath path = getSelectionPath();
        Object node = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        return node instanceof FileNode ? (FileNode) node : null;
    }

    /**
     * Selects the node of the path, relative to the tree's folder or to the env; either separator.
     */
    public void selectPath(String envPath) {
        String path = envPath.replace('\\', '/');
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        // The enumeration visits children before their parents, and the first match found wins.
        for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements(); ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            String nodePath = node == root ? "" : ((FileNode) node.getUserObject()).getEnvPath().replace('\\', '/');
            // Both forms match: with rootSubPath "reportlets", "\\a\\b.cpt" becomes "a/b.cpt" and
            // selects the node whose env path is "reportlets/a/b.cpt".
            if (node != root && (nodePath.equals(path) || nodePath.equals(rootSubPath + "/" + path))) {
                TreePath treePath = new TreePath(node.getPath());
                setSelectionPath(treePath);
                scrollPathToVisible(treePath);
                return;
            }
        }
    }
}
