/*
 * Edits one SQLQueryCondition in place. populate keeps the object and fills the four fields, and
 * update writes the fields back into that same object and returns it, so update must come after
 * populate.
 */
package com.fr.design.parameter;

import com.fr.base.Inter;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.dialog.BasicPane;
import com.fr.report.parameter.processor.SQLQueryCondition;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * One condition of a SQL unit processor: the connector to the condition before it (none for the
 * first), the column, the operator and the parameter it compares with.
 */
public class SQLConditionDefinePane extends BasicPane {

    private SQLQueryCondition condition;
    /**
     * The empty entry stands for no connector and is stored as null.
     */
    private JComboBox appendComboBox = new JComboBox(new String[]{"", "AND", "OR"});
    private JTextField columnField = new JTextField(10);
    private JComboBox operatorComboBox = new JComboBox(new String[]{"=", "<>", ">", ">=", "<", "<=", "LIKE"});
    private JTextField parameterField = new JTextField(10);

    public SQLConditionDefinePane() {
        this.setLayout(new BorderLayout());
        // Editable so operators outside the list can be typed; getSelectedItem then returns the
        // typed text.
        operatorComboBox.setEditable(true);
        // f sizes both rows and the two combo columns, while -1.0 sizes the two text-field
        // columns.
        double f = -2.0;
        this.add(TableLayouts.createTableLayoutPane(new Component[][]{
                {new JLabel(Inter.getLocText("Append")), new JLabel(Inter.getLocText("Column")),
                        new JLabel(Inter.getLocText("Operator")), new JLabel(Inter.getLocText("Parameter"))},
                {appendComboBox, columnField, operatorComboBox, parameterField}},
                new double[]{f, f}, new double[]{f, -1.0, f, -1.0}), BorderLayout.NORTH);
    }

    public void populate(SQLQueryCondition condition) {
        this.condition = condition;
        // A null connector selects the empty entry. Because this combo is not editable, a value
        // outside the list leaves the selection as it was.
        appendComboBox.setSelectedItem(condition.getAppend() == null ? "" : condition.getAppend());
        columnField.setText(condition.getColumn());
        operatorComboBox.setSelectedItem(condition.getOperator());
        parameterField.setText(condition.getParameterName());
    }

    /**
     * The condition populated, with the fields written into it.
     */
    public SQLQueryCondition update() {
        String append = (String) appendComboBox.getSelectedItem();
        // Example: an empty entry becomes null and OR stays OR.
        condition.setAppend(append == null || append.length() == 0 ? null : append);
        condition.setColumn(columnField.getText());
        condition.setOperator((String) operatorComboBox.getSelectedItem());
        condition.setParameterName(parameterField.getText());
        return condition;
    }
}
