/*
 * Stateless helpers that build small Swing panels and borders and adjust existing components:
 * choosing combo items, asking for an unused name, placing windows and popups on screen, and
 * laying out again. Each method acts only on the arguments it is given. The one shared object is
 * remindListCellRenderer, a single renderer instance that any number of lists or combo boxes may
 * reuse.
 */
package com.fr.cell.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Core GUI helpers of the designer panes.
 */
public class GUICoreUtils {
    private GUICoreUtils() {
    }

    /**
     * A list renderer that also shows the item text as tooltip, so long names
     * cut off in a narrow combo box can still be read.
     */
    public static final ListCellRenderer remindListCellRenderer = new DefaultListCellRenderer() {
        // The same label is returned for every cell, restyled on each call by the superclass from
        // the value and the selection state.
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            String text = getText();
            // An empty text gives a null tooltip, which turns the tooltip off instead of showing
            // an empty box.
            this.setToolTipText(text == null || text.length() == 0 ? null : text);
            return this;
        }
    };

    /**
     * A titled border; a null colour keeps the look and feel's title colour.
     */
    public static TitledBorder createTitledBorder(String title, Color titleColor) {
        TitledBorder border = BorderFactory.createTitledBorder(title);
        if (titleColor != null) {
            border.setTitleColor(titleColor);
        }
        return border;
    }

    /**
     * A panel holding the component in a FlowLayout with the given FlowLayout alignment.
     */
    public static JPanel createFlowPane(Component comp, int align) {
        return createFlowPane(new Component[]{comp}, align);
    }

    public static JPanel createFlowPane(Component[] comps, int align) {
        // The horizontal gap defaults to 4 pixels.
        return createFlowPane(comps, align, 4);
    }

    /**
     * A panel holding the components in a row, hGap pixels apart.
     */
    public static JPanel createFlowPane(Component[] comps, int align, int hGap) {
        // The vertical gap is always 2 pixels.
        JPanel panel = new JPanel(new FlowLayout(align, hGap, 2));
        for (int i = 0; i < comps.length; i++) {
            // Null entries are skipped, so callers can pass optional components in place.
            if (comps[i] != null) {
                panel.add(comps[i]);
            }
        }
        return panel;
    }

    /**
     * A panel with a label of the given name on the left of the component.
     */
    public static JPanel createNamedPane(Component comp, String name) {
        // A 4-pixel gap separates the label from the component. The component sits in CENTER and
        // takes all the remaining width.
        JPanel panel = new JPanel(new BorderLayout(4, 0));
        panel.add(new JLabel(name), BorderLayout.WEST);
        panel.add(comp, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Centers the window over its owner, or on the screen when the owner is
     * null or not showing.
     */
    public static void setWindowCenter(Window owner, Window window) {
        // A null argument makes setLocationRelativeTo centre the window on the screen.
        window.setLocationRelativeTo(owner != null && owner.isShowing() ? owner : null);
    }

    /**
     * The path from the root of the node's tree down to the node.
     */
    public static TreePath getTreePath(TreeNode node) {
        List list = new ArrayList();
        for (TreeNode n = node; n != null; n = n.getParent()) {
            // Inserting each ancestor at the front builds the list root-first: for root > a > b, b
            // is added, then a before it, then root, giving [root, a, b].
            list.add(0, n);
        }
        return new TreePath(list.toArray());
    }

    /**
     * Selects the item equal to the object. A non-null object the combo box does
     * not hold yet is added first, so that a saved value is still shown.
     */
    public static void setSelectedItem(JComboBox comboBox, Object item) {
        ComboBoxModel model = comboBox.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            Object element = model.getElementAt(i);
            // Matching uses equals, and a null element matches only a null item.
            if (element == null ? item == null : element.equals(item)) {
                // Selecting by index picks the model's own element, not the argument.
                comboBox.setSelectedIndex(i);
                return;
            }
        }
        if (item != null) {
            // Only non-null items are added. A null item with no null element in the model falls
            // through to setSelectedItem(null), which leaves nothing selected.
            comboBox.addItem(item);
        }
        comboBox.setSelectedItem(item);
    }

    /**
     * Asks for a name that is not in usedNames, asking again while it is.
     * Returns the trimmed name, or null when the user cancels.
     */
    public static String popupInputNewName(Window owner, List usedNames) {
        // The first prompt starts empty. Each retry offers the last trimmed name as the initial
        // value so the user can edit it.
        String name = "";
        while (true) {
            name = (String) JOptionPane.showInputDialog(owner, "Name:", "New Name",
                    JOptionPane.QUESTION_MESSAGE, null, null, name);
            // Cancelling or closing the dialog returns null.
            if (name == null) {
                return null;
            }
            // Trimming before the check makes names that differ only by surrounding spaces count
            // as duplicates. An all-blank entry becomes the empty string and is accepted unless
            // usedNames contains it.
            name = name.trim();
            // A null usedNames accepts any name. The check uses contains, so for strings it is
            // case-sensitive.
            if (usedNames == null || !usedNames.contains(name)) {
                return name;
            }
            JOptionPane.showMessageDialog(owner, "\"" + name + "\" already exists.", "New Name",
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Shows the popup at (x, y) of the invoker, moved so that it stays on the screen.
     */
    public static void showPopupMenu(JPopupMenu popup, Component invoker, int x, int y) {
        Point p = new Point(x, y);
        // p becomes the screen position of the requested point, while x and y stay relative to the
        // invoker for show.
        SwingUtilities.convertPointToScreen(p, invoker);
        GraphicsConfiguration gc = invoker.getGraphicsConfiguration();
        // With no graphics configuration, the default screen size at the origin is used and no
        // insets are taken off.
        Rectangle screen = gc == null ? new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()) : gc.getBounds();
        if (gc != null) {
            // Insets remove areas such as taskbars from the usable bounds.
            Insets in = Toolkit.getDefaultToolkit().getScreenInsets(gc);
            screen = new Rectangle(screen.x + in.left, screen.y + in.top,
                    screen.width - in.left - in.right, screen.height - in.top - in.bottom);
        }
        Dimension size = popup.getPreferredSize();
        if (p.x + size.width > screen.x + screen.width) {
            // The popup moves left by its overflow: if the screen ends at 1920, p.x is 1800 and
            // the popup is 200 wide, x drops by 80. A popup larger than the screen can still cross
            // the left or top edge.
            x -= p.x + size.width - (screen.x + screen.width);
        }
        if (p.y + size.height > screen.y + screen.height) {
            y -= p.y + size.height - (screen.y + screen.height);
        }
        popup.show(invoker, x, y);
    }

    /**
     * Lays out the component again and repaints it.
     */
    public static void repaint(Component comp) {
        // revalidate queues a later layout pass up to the validate root, while plain AWT
        // components are invalidated and validated at once.
        if (comp instanceof JComponent) {
            ((JComponent) comp).revalidate();
        } else {
            comp.invalidate();
            comp.validate();
        }
        comp.repaint();
    }
}
