/*
 * A DefaultMutableTreeNode that carries an expanded flag which callers set and read, so expansion
 * can be reapplied to a JTree later. expandCurrentTreeNode expands its own path, then recurses
 * only into children whose flag is set, so a flagged node below an unflagged child stays
 * collapsed.
 */
package com.fr.cell.comp;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree node that remembers whether it is expanded, so the expansion can be
 * restored after the tree model is reloaded.
 */
public class ExpandMutableTreeNode extends DefaultMutableTreeNode {
    private boolean expanded = false;

    public ExpandMutableTreeNode(Object userObject) {
        super(userObject);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Expands this node in the tree, then every descendant whose flag is set.
     */
    public void expandCurrentTreeNode(JTree tree) {
        tree.expandPath(new TreePath(getPath()));
        for (int i = 0; i < getChildCount(); i++) {
            Object child = getChildAt(i);
            // Children of other node types are skipped. The node itself is expanded whatever its
            // own flag, so a call on the root always opens the root.
            if (child instanceof ExpandMutableTreeNode && ((ExpandMutableTreeNode) child).isExpanded()) {
                ((ExpandMutableTreeNode) child).expandCurrentTreeNode(tree);
            }
        }
    }
}
