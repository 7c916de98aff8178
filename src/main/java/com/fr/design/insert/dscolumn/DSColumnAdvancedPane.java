/*
 * Edits a data column cell in a small form. populate copies the column's filter, grouping and sort
 * into the fields, and update writes them back into the same kind of cell. populate must run
 * first: update compares the filter text with populatedFilter and may hand back populatedCondition
 * unchanged. Filters are typed without a leading "=": populate strips it and update adds it back.
 */
package com.fr.design.insert.dscolumn;

import com.fr.base.Inter;
import com.fr.data.condition.Condition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.util.function.SumFunction;
import com.fr.dialog.BasicPane;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.DSColumn;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.GridLayout;

/**
 * The advanced settings of a data column cell: the filter of its rows (a formula, $$$ the
 * column's value, the row's columns by name), how the rows are grouped (equal values, each row,
 * or one summed-up group), and the sort of the groups (by their value or a formula of it).
 */
public class DSColumnAdvancedPane extends BasicPane {

    /**
     * These are the indexes of groupBox's items, so they must follow the order of its item array;
     * populate and update both rely on that.
     */
    private static final int GROUP = 0;
    private static final int LIST = 1;
    private static final int SUM = 2;

    private JTextField filterField = new JTextField();
    private JComboBox groupBox = new JComboBox(new String[]{Inter.getLocText("Group"), Inter.getLocText("List"), Inter.getLocText("Sum")});
    private JComboBox sortBox = new JComboBox(new String[]{Inter.getLocText("Sort-Original"), Inter.getLocText("Sort-Ascending"), Inter.getLocText("Sort-Descending")});
    private JTextField sortFormulaField = new JTextField();
    // a condition of another kind than a formula, kept while the filter text is not changed
    private Condition populatedCondition;
    /**
     * The filter text as populate showed it. update rebuilds the condition only when the text
     * differs from this or the shown condition was a formula.
     */
    private String populatedFilter = "";

    public DSColumnAdvancedPane() {
        this.setLayout(new BorderLayout());
        JPanel fields = new JPanel(new GridLayout(4, 2, 4, 8));
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        fields.add(new JLabel(Inter.getLocText("Filter") + " ($$$):"));
        fields.add(filterField);
        fields.add(new JLabel(Inter.getLocText("Group_Type") + ":"));
        fields.add(groupBox);
        fields.add(new JLabel(Inter.getLocText("Sort") + ":"));
        fields.add(sortBox);
        fields.add(new JLabel(Inter.getLocText("Sort") + " " + Inter.getLocText("Formula") + " ($$$):"));
        fields.add(sortFormulaField);
        this.add(fields, BorderLayout.NORTH);
    }

    /**
     * Shows the data column of the cell; a cell of another value shows the defaults.
     */
    public void populate(Report report, CellElement cellElement) {
        DSColumn ds = cellElement != null && cellElement.getValue() instanceof DSColumn ? (DSColumn) cellElement.getValue() : new DSColumn();
        populatedCondition = ds.getCondition();
        // Only a formula condition is shown as text. Its content starts with "=", so substring(1)
        // turns "=$$$>10" into "$$$>10". Any other condition, or none, shows an empty field.
        populatedFilter = populatedCondition instanceof FormulaCondition && ((FormulaCondition) populatedCondition).getFormula() != null
                ? ((FormulaCondition) populatedCondition).getFormula().getContent().substring(1) : "";
        filterField.setText(populatedFilter);
        // A set function wins over the group type: a column with any function shows as SUM,
        // whatever its group type.
        groupBox.setSelectedIndex(ds.getFunction() != null ? SUM : ds.getGroupType() == DSColumn.GROUP_LIST ? LIST : GROUP);
        // The sort value is used directly as the index of sortBox, so it must lie within the box's
        // three items.
        sortBox.setSelectedIndex(ds.getSort());
        sortFormulaField.setText(ds.getSortFormula() == null ? "" : ds.getSortFormula());
    }

    /**
     * Writes the settings into the data column of the cell; a cell of another value is left.
     */
    public void update(CellElement cellElement) {
        if (!(cellElement.getValue() instanceof DSColumn)) {
            return;
        }
        DSColumn ds = (DSColumn) cellElement.getValue();
        String filter = filterField.getText().trim();
        // Rebuilds the condition when the text was edited or came from a formula; otherwise a
        // condition of another kind, or null, is kept. Example: a non-formula condition shows as
        // "", and leaving the field untouched keeps it. Typing "$$$>10" replaces it with the
        // formula "=$$$>10". Clearing a formula's text leaves no condition.
        if (!filter.equals(populatedFilter) || populatedCondition instanceof FormulaCondition) {
            ds.setCondition(filter.length() == 0 ? null : new FormulaCondition(new Formula("=" + filter)));
        } else {
            ds.setCondition(populatedCondition);
        }
        int group = groupBox.getSelectedIndex();
        // SUM is a normal grouping plus a SumFunction. GROUP or LIST clears any function, so each
        // choice comes back unchanged through populate.
        ds.setGroupType(group == LIST ? DSColumn.GROUP_LIST : DSColumn.GROUP_NORMAL);
        ds.setFunction(group == SUM ? new SumFunction() : null);
        String sortFormula = sortFormulaField.getText().trim();
        // A blank sort formula is stored as null, which populate shows as an empty field again.
        ds.setSort(sortBox.getSelectedIndex(), sortFormula.length() == 0 ? null : sortFormula);
    }
}
