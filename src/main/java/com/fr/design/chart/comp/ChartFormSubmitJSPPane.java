/*
 * Edits a form-submit link of a chart. populate copies an existing FormSubmitJavaScript's action,
 * asynchronous flag and callback into three controls, and update builds a new FormSubmitJavaScript
 * from them. The object passed to populate is never changed.
 */
package com.fr.design.chart.comp;

import com.fr.base.Inter;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.report.js.FormSubmitJavaScript;
import com.fr.report.js.JavaScript;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.Component;

/**
 * A chart link that submits the form: the action URL, whether it goes asynchronously, and the
 * function called back then.
 */
public class ChartFormSubmitJSPPane extends JPanel {

    private JTextField actionField = new JTextField(30);
    private JCheckBox asynchronousBox = new JCheckBox(Inter.getLocText("Asynchronous"));
    private JTextField callBackField = new JTextField(30);

    public ChartFormSubmitJSPPane() {
        setLayout(new BorderLayout());
        // Every row uses p, the label column uses p and the field column uses f. The check box row
        // leaves its label cell null, so the box lines up under the fields.
        double p = -2, f = -1;
        add(TableLayouts.createTableLayoutPane(new Component[][]{
                {new JLabel(Inter.getLocText("Submit_Url") + ":"), actionField},
                {null, asynchronousBox},
                {new JLabel(Inter.getLocText("Callback_Function") + ":"), callBackField}},
                new double[]{p, p, p}, new double[]{p, f}), BorderLayout.NORTH);
    }

    public void populate(FormSubmitJavaScript js) {
        actionField.setText(js.getAction());
        asynchronousBox.setSelected(js.isAsynchronous());
        callBackField.setText(js.getCallBack());
    }

    /**
     * Returns a new script instead of editing the populated one, so the caller must store the
     * return value to keep the edit.
     */
    public JavaScript update() {
        FormSubmitJavaScript js = new FormSubmitJavaScript();
        js.setAction(actionField.getText());
        js.setAsynchronous(asynchronousBox.isSelected());
        js.setCallBack(callBackField.getText());
        return js;
    }
}
