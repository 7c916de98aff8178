/*
 * Shows seven check boxes, one per part of a ReportWebAttr, and can only take parts away from it.
 * populate ticks and enables a box exactly when its part is set, and update nulls or clears every
 * part whose box is unticked, changing the given attr in place. A box for an unset part stays
 * greyed out, so nothing is ever added here.
 */
package com.fr.design.web;

import com.fr.base.Inter;
import com.fr.design.gui.DescriptionTextArea;
import com.fr.report.ReportWebAttr;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.GridLayout;

/**
 * Which parts of its web attributes the report sets itself; a part unticked is dropped, so the
 * server's setting applies to it. The parts' own tabs edit them.
 */
public class CommonPane extends JPanel {

    private JCheckBox printerBox = new JCheckBox(Inter.getLocText("ReportServerP-Printers(Server)"));
    private JCheckBox emailBox = new JCheckBox(Inter.getLocText("Email"));
    private JCheckBox pageBox = new JCheckBox(Inter.getLocText("WEB-Pagination_Setting"));
    private JCheckBox writeBox = new JCheckBox(Inter.getLocText("WEB-Write_Setting"));
    private JCheckBox backgroundBox = new JCheckBox(Inter.getLocText("ReportServerP-Browser_Background"));
    private JCheckBox cssBox = new JCheckBox(Inter.getLocText("ReportServerP-Import_Css"));
    private JCheckBox jsBox = new JCheckBox(Inter.getLocText("ReportServerP-Import_JavaScript"));

    public CommonPane() {
        this.setLayout(new BorderLayout(4, 4));
        this.setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));
        JPanel boxPane = new JPanel(new GridLayout(0, 1, 2, 2));
        boxPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("ReportD-Report_Web_Attributes")));
        JCheckBox[] boxes = {printerBox, emailBox, pageBox, writeBox, backgroundBox, cssBox, jsBox};
        for (int i = 0; i < boxes.length; i++) {
            // Disabled until populate, so nothing can be ticked before attributes are shown.
            boxes[i].setEnabled(false);
            boxPane.add(boxes[i]);
        }
        this.add(new DescriptionTextArea(2) {
            {
                setText(Inter.getLocText("ReportServerP-Report_Web_Attr_Description"));
            }
        }, BorderLayout.NORTH);
        this.add(boxPane, BorderLayout.CENTER);
    }

    /**
     * Ticks the parts the attributes set; only those can be unticked.
     */
    public void populate(ReportWebAttr attr) {
        set(printerBox, attr.getPrinter() != null);
        set(emailBox, attr.getEmailManager() != null);
        set(pageBox, attr.getWebPage() != null);
        set(writeBox, attr.getWebWrite() != null);
        set(backgroundBox, attr.getBackground() != null);
        set(cssBox, attr.getCSSImportCount() > 0);
        set(jsBox, attr.getJSImportCount() > 0);
    }

    /**
     * Selected and enabled are tied: an unset part shows an unticked, greyed box, while a set one
     * can be unticked and ticked again.
     */
    private static void set(JCheckBox box, boolean selected) {
        box.setSelected(selected);
        box.setEnabled(selected);
    }

    /**
     * Drops the parts unticked.
     */
    public void update(ReportWebAttr attr) {
        // Only unticked boxes act; an unset part is nulled again, which changes nothing. CSS and
        // JavaScript imports are cleared as whole lists, not one by one.
        if (!printerBox.isSelected()) {
            attr.setPrinter(null);
        }
        if (!emailBox.isSelected()) {
            attr.setEmailManager(null);
        }
        if (!pageBox.isSelected()) {
            attr.setWebPage(null);
        }
        if (!writeBox.isSelected()) {
            attr.setWebWrite(null);
        }
        if (!backgroundBox.isSelected()) {
            attr.setBackground(null);
        }
        if (!cssBox.isSelected()) {
            attr.clearCSSImportList();
        }
        if (!jsBox.isSelected()) {
            attr.clearJSImportList();
        }
    }
}
