/*
 * Adds a check box below the inherited printer list: ticked, the rest of the pane is disabled and
 * update returns null; unticked, the inherited list applies. populate sets the box from whether
 * the printer is null and then refreshes the enabled state.
 */
package com.fr.design.web;

import com.fr.base.Inter;
import com.fr.report.web.Printer;

import javax.swing.JCheckBox;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The printers of a report: the server's (no printers of its own), or a list of its own.
 */
public class ReportServerPrinterPane extends ServerPrinterPane {

    private JCheckBox serverPrinterBox = new JCheckBox(Inter.getLocText("Use_Server_Printers"));

    public ReportServerPrinterPane() {
        JCheckBox box = serverPrinterBox;
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyEnabled();
            }
        });
        // The SOUTH slot of the inherited BorderLayout is free, since ServerPrinterPane uses only
        // NORTH and CENTER.
        this.add(box, BorderLayout.SOUTH);
    }

    private void applyEnabled() {
        // Every component but the box, with all nested children, is enabled only while the box is
        // unticked.
        for (int i = 0; i < this.getComponentCount(); i++) {
            if (this.getComponent(i) != serverPrinterBox) {
                setEnabledAll(this.getComponent(i), !serverPrinterBox.isSelected());
            }
        }
    }

    private static void setEnabledAll(java.awt.Component component, boolean enabled) {
        component.setEnabled(enabled);
        if (component instanceof java.awt.Container) {
            java.awt.Component[] children = ((java.awt.Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                setEnabledAll(children[i], enabled);
            }
        }
    }

    /**
     * Null means the server's printers.
     */
    public void populate(Printer printer) {
        // A null printer clears the list, so unticking the box later starts from an empty list.
        super.populate(printer);
        serverPrinterBox.setSelected(printer == null);
        applyEnabled();
    }

    /**
     * Null while the server's printers are chosen.
     */
    public Printer update() {
        // The list is kept while ticked, so unticking brings back the entries edited before.
        return serverPrinterBox.isSelected() ? null : super.update();
    }
}
