/*
 * Edits the target of a ReportletHyperlink in three label and field rows: reportlet path, target
 * frame and window features. populate copies these from a link, and update makes a new link from
 * them alone, leaving parameters to the caller. createTargetBox is shared so that web links offer
 * the same frames.
 */
package com.fr.design.insert;

import com.fr.base.Inter;
import com.fr.report.js.ReportletHyperlink;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.GridLayout;

/**
 * The target of a reportlet hyperlink: the reportlet's path under reportlets/, the frame it opens
 * in and the window's features.
 */
public class ReporletHyperNorthPane extends JPanel {

    private JTextField reportletField = new JTextField();
    private JComboBox targetBox = createTargetBox();
    private JTextField featuresField = new JTextField();

    public ReporletHyperNorthPane() {
        this.setLayout(new GridLayout(3, 2, 4, 4));
        this.add(new JLabel(Inter.getLocText("Reportlet") + ":"));
        this.add(reportletField);
        this.add(new JLabel(Inter.getLocText("Hyperlink-Target_Frame") + ":"));
        this.add(targetBox);
        this.add(new JLabel(Inter.getLocText("Hyperlink-Features") + ":"));
        this.add(featuresField);
    }

    /**
     * The frames a link opens in, or a frame's name typed.
     */
    static JComboBox createTargetBox() {
        // The four standard HTML frame targets; because the box is editable, it also accepts the
        // name of a frame typed in.
        JComboBox box = new JComboBox(new String[]{"_blank", "_self", "_parent", "_top"});
        box.setEditable(true);
        return box;
    }

    public void populate(ReportletHyperlink reportletHyperlink) {
        reportletField.setText(reportletHyperlink.getReportletPath());
        targetBox.setSelectedItem(reportletHyperlink.getTargetFrame());
        featuresField.setText(reportletHyperlink.getFeatures());
    }

    /**
     * A new link to the reportlet, without parameters.
     */
    public ReportletHyperlink update() {
        ReportletHyperlink reportletHyperlink = new ReportletHyperlink(reportletField.getText());
        // The box is editable, so the selected item may be typed text rather than one of the four
        // listed targets.
        reportletHyperlink.setTargetFrame((String) targetBox.getSelectedItem());
        reportletHyperlink.setFeatures(featuresField.getText());
        return reportletHyperlink;
    }
}
