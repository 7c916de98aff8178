/*
 * Lists the icon names of the widget manager, each drawn with its image, and lets one be selected;
 * populate selects a name and update returns it.
 */
package com.fr.design.web;

import com.fr.base.FRContext;
import com.fr.dialog.BasicPane;
import com.fr.report.web.ui.IconManager;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;

/**
 * Chooses an icon of the widget manager's icons by its name.
 */
public class CustomIconPane extends BasicPane {

    private JList iconList;

    public CustomIconPane() {
        this.setLayout(new BorderLayout());
        final IconManager iconManager = FRContext.getWidgetManager().getIconManager();
        // Names are read once, when the pane is built; icons registered later do not appear.
        iconList = new JList(iconManager.getIconNames());
        iconList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With horizontal wrap and a visible row count of -1, the cells fill the width of the view
        // and wrap into as many rows as needed.
        iconList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        iconList.setVisibleRowCount(-1);
        iconList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // super sets the name as the text; the image is looked up on each render, and a
                // name without an image shows no icon.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                Image image = iconManager.getIconImage((String) value);
                this.setIcon(image == null ? null : new ImageIcon(image));
                this.setToolTipText((String) value);
                return this;
            }
        });
        this.add(new JScrollPane(iconList), BorderLayout.CENTER);
    }

    public void populate(String iconName) {
        // Selects the entry equal to the name and scrolls it into view.
        iconList.setSelectedValue(iconName, true);
    }

    /**
     * The name of the icon chosen; null for none.
     */
    public String update() {
        return (String) iconList.getSelectedValue();
    }
}
