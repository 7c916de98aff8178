/*
 * Edits a chart's link to a web address. populate copies a WebHyperlink's URL and target frame
 * into a text field and a combo box, and update makes a new WebHyperlink from them without
 * touching the populated one.
 */
package com.fr.design.chart.comp;

import com.fr.base.Inter;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.report.js.JavaScript;
import com.fr.report.js.WebHyperlink;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.Component;

/**
 * A link of a chart to a web address: the URL and the target frame.
 */
public class ChartWebHyperlinkPane extends JPanel {

    private JTextField urlField = new JTextField(30);
    private JComboBox targetFrameBox = new JComboBox(new String[]{"_blank", "_self", "_parent", "_top"});

    public ChartWebHyperlinkPane() {
        setLayout(new BorderLayout());
        // Editable so that a frame name other than the four listed can be typed. An editable box
        // also shows a populated frame that is not in the list.
        targetFrameBox.setEditable(true);
        double p = -2, f = -1;
        add(TableLayouts.createTableLayoutPane(new Component[][]{
                {new JLabel(Inter.getLocText("Hyperlink-Web_link") + ":"), urlField},
                {new JLabel(Inter.getLocText("Hyperlink-Target_Frame") + ":"), targetFrameBox}},
                new double[]{p, p}, new double[]{p, f}), BorderLayout.NORTH);
    }

    public void populate(WebHyperlink link) {
        urlField.setText(link.getURL());
        targetFrameBox.setSelectedItem(link.getTargetFrame());
    }

    public JavaScript update() {
        WebHyperlink link = new WebHyperlink(urlField.getText());
        // getSelectedItem returns typed text as well as the listed choices.
        link.setTargetFrame(String.valueOf(targetFrameBox.getSelectedItem()));
        return link;
    }
}
