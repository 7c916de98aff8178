/*
 * Combo box whose popup shows a JTree instead of a list: a mouse release on a tree node stores
 * that node's TreePath as the selected item and closes the popup. The cell renderer shows a
 * TreePath by its last component. updateUI installs a UI whose popup scrolls the tree at a fixed
 * height, and setSelectedItem lets the selection be any object, not only items of the model.
 */
package com.fr.design.gui.xcombox;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A combo box whose popup is a tree: a click on a node selects its TreePath; typed text (when
 * editable) stays a String.
 */
public class FRTreeComboBox extends JComboBox {

    private JTree tree;

    public FRTreeComboBox(JTree tree, TreeCellRenderer renderer) {
        this.tree = tree;
        tree.setCellRenderer(renderer);
        tree.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // getPathForLocation is null when the release is not over a node, so a click on
                // empty space leaves the selection unchanged.
                TreePath path = FRTreeComboBox.this.tree.getPathForLocation(e.getX(), e.getY());
                if (path != null) {
                    setSelectedItem(path);
                    setPopupVisible(false);
                }
            }
        });
        this.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Object shown = value instanceof TreePath ? ((TreePath) value).getLastPathComponent() : value;
                return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
            }
        });
        // JComboBox's constructor already called updateUI before tree was set, which fell back to
        // the default UI; this second call installs the tree popup.
        updateUI();
    }

    public void updateUI() {
        // Also reached when the look and feel changes; the tree popup is reinstalled each time
        // once tree exists.
        if (tree == null) {
            super.updateUI();
            return;
        }
        this.setUI(new BasicComboBoxUI() {
            protected ComboPopup createPopup() {
                return new BasicComboPopup(comboBox) {
                    protected JScrollPane createScroller() {
                        return new JScrollPane(FRTreeComboBox.this.tree);
                    }

                    protected int getPopupHeightForRowCount(int maxRowCount) {
                        // The popup height is fixed at 220 pixels, whatever the number of rows.
                        return 220;
                    }
                };
            }
        });
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Selects any item, a TreePath or a String, whether the model holds it or not.
     */
    public void setSelectedItem(Object item) {
        // Setting the model directly skips JComboBox's check that the item is one of its items, so
        // TreePaths and typed Strings are accepted; the action event is then fired by hand so
        // listeners still learn of the change.
        this.getModel().setSelectedItem(item);
        this.fireActionEvent();
    }
}
