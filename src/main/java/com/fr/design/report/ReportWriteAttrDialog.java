/*
 * Edits a report's list of built-in SQL submitters: a list on the left and, for the selected
 * submitter, a table path and a grid of column rows holding name, value text, key flag and
 * skip-unmodified flag. populate fills the list with clones of the report's submitters. Each
 * change of selection first writes the pane back into the submitter shown so far (storeEditing)
 * and then loads the new one. update writes the pane once more and gives the report a new
 * ReportWriteAttr built from the old value verifiers and the listed submitters. The field editing
 * links these steps: storeEditing writes only into it, so it is set to null wherever the submitter
 * on screen is about to be dropped.
 */
package com.fr.design.report;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.core.ArrayTableModel;
import com.fr.cell.core.GUICoreUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.DatabaseConnection;
import com.fr.design.gui.xpane.TableEditorPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.ReportWriteAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.write.AbstractSubmiter;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.DMLConfig;
import com.fr.report.write.config.IntelliDMLConfig;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

/**
 * The write attributes of a report: its submitters, each writing the filled-in values into a
 * table of a database connection, a column from a cell ("A2"), a formula ("=...") or a value.
 * The checks of the values are kept as they are.
 */
public class ReportWriteAttrDialog extends BaseDialog {

    /**
     * Headers of the four visible grid columns; the rows built in showSelected carry a fifth
     * element, the column's original value object, which the grid does not show.
     */
    private static final String[] COLUMNS = {Inter.getLocText("Column"), Inter.getLocText("Value"),
            Inter.getLocText("Is_Key"), Inter.getLocText("Skip_Unmodified")};

    private ReportWriteAttr writeAttr;
    private DefaultListModel submiterModel = new DefaultListModel();
    private JList submiterList = new JList(submiterModel);
    private ChooseTablePane chooseTablePane = new ChooseTablePane();
    private TableEditorPane columnPane = new TableEditorPane(COLUMNS, new int[]{TableEditorPane.ADDONESTYLE,
            TableEditorPane.DELETESTYLE, TableEditorPane.MOVEUPSTYLE, TableEditorPane.MOVEDOWNSTYLE});
    /**
     * Hidden until a submitter that this dialog can edit is selected; showSelected toggles it.
     */
    private JPanel editPane = new JPanel(new BorderLayout(4, 4));
    // the submitter the edit pane shows
    private BuiltInSQLSubmiter editing;

    /**
     * Builds the layout only; no submitters are shown until populate is called.
     */
    private ReportWriteAttrDialog(Window owner) {
        super(owner);
        this.setTitle(Inter.getLocText("Report-Write_Attributes"));
        submiterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        submiterList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events of a selection still being made, so showSelected,
                // and with it storeEditing, runs once per finished change.
                if (!e.getValueIsAdjusting()) {
                    showSelected();
                }
            }
        });
        JButton addButton = new JButton(Inter.getLocText("Add"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new submitter gets an IntelliDMLConfig, the only kind of config showSelected
                // accepts, so it opens in the edit pane at once.
                BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
                submiter.setDmlConfig(new IntelliDMLConfig());
                submiterModel.addElement(submiter);
                // Selecting the new last row fires showSelected, which stores the previous
                // submitter's edits before showing this one.
                submiterList.setSelectedIndex(submiterModel.size() - 1);
            }
        });
        JButton removeButton = new JButton(Inter.getLocText("Delete"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = submiterList.getSelectedIndex();
                if (index >= 0) {
                    // The removal fires a selection change; with editing cleared first,
                    // storeEditing skips the submitter being dropped.
                    editing = null;
                    submiterModel.remove(index);
                    // Selects the row that moved into the removed one's place, or the new last
                    // row: removing index 2 of 3 rows gives min(2, 1) = 1; removing the only row
                    // gives -1 and leaves nothing to select.
                    submiterList.setSelectedIndex(Math.min(index, submiterModel.size() - 1));
                }
            }
        });
        JButton loadButton = new JButton(Inter.getLocText("Write-Table_Columns"));
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadColumns();
            }
        });
        JPanel listButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        listButtons.add(addButton);
        listButtons.add(removeButton);
        JPanel listPane = new JPanel(new BorderLayout());
        listPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Submiter")));
        listPane.add(listButtons, BorderLayout.NORTH);
        listPane.add(new JScrollPane(submiterList), BorderLayout.CENTER);

        JPanel tableRow = new JPanel(new BorderLayout(4, 0));
        tableRow.add(chooseTablePane, BorderLayout.CENTER);
        tableRow.add(loadButton, BorderLayout.EAST);
        editPane.add(tableRow, BorderLayout.NORTH);
        editPane.add(columnPane, BorderLayout.CENTER);
        editPane.setVisible(false);

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPane, editPane);
        split.setDividerLocation(180);
        this.getContentPane().add(split, BorderLayout.CENTER);
        this.getContentPane().add(createControlButtonPane(), BorderLayout.SOUTH);
        this.setSize(820, 480);
        GUICoreUtils.setWindowCenter(owner, this);
    }

    /**
     * The dialog over the owner, not shown yet.
     */
    public static ReportWriteAttrDialog showWindow(Window owner) {
        return new ReportWriteAttrDialog(owner);
    }

    /**
     * Shows copies of the report's submitters; update gives them to the report.
     */
    public void populate(Report report) {
        // The report's attributes are kept so update can carry over their value verifiers.
        writeAttr = report.getReportWriteAttr();
        // Cleared before the list is emptied so the selection change caused by clear() does not
        // write the pane into a submitter of an earlier populate.
        editing = null;
        submiterModel.clear();
        // A report without write attributes gives an empty list and a hidden edit pane.
        for (int i = 0; writeAttr != null && i < writeAttr.getSubmiterCount(); i++) {
            try {
                // Clones keep the dialog's edits away from the report until update; if cloning
                // fails, the report's own submitter is listed and edits made here go straight into
                // it.
                submiterModel.addElement(writeAttr.getSubmiter(i).clone());
            } catch (CloneNotSupportedException e) {
                submiterModel.addElement(writeAttr.getSubmiter(i));
            }
        }
        if (submiterModel.size() > 0) {
            submiterList.setSelectedIndex(0);
        }
    }

    /**
     * Gives the report write attributes with the submitters shown and its checks.
     */
    public void update(Report report) {
        // Writes the pane into the submitter on screen so its last edits are part of the result.
        storeEditing();
        ReportWriteAttr attr = new ReportWriteAttr();
        // Verifiers come from the attributes read in populate; without a populate, writeAttr is
        // null and none are copied.
        for (int i = 0; writeAttr != null && i < writeAttr.getValueVerifierCount(); i++) {
            attr.addValueVerifier(writeAttr.getValueVerifier(i));
        }
        for (int i = 0; i < submiterModel.size(); i++) {
            attr.addSubmiter((AbstractSubmiter) submiterModel.get(i));
        }
        report.setReportWriteAttr(attr);
    }

    private void showSelected() {
        // Must come before editing is reassigned, so the pane's contents go to the submitter they
        // were loaded from.
        storeEditing();
        Object selected = submiterList.getSelectedValue();
        // storeEditing writes an IntelliDMLConfig, so a submitter with another kind of config is not edited here.
        DMLConfig selectedConfig = selected instanceof BuiltInSQLSubmiter ? ((BuiltInSQLSubmiter) selected).getDmlConfig() : null;
        // Example: a BuiltInSQLSubmiter with a null config or an IntelliDMLConfig is edited; any
        // other selection, or none, gives null and hides the pane.
        editing = selected instanceof BuiltInSQLSubmiter && (selectedConfig == null || selectedConfig instanceof IntelliDMLConfig)
                ? (BuiltInSQLSubmiter) selected : null;
        editPane.setVisible(editing != null);
        if (editing == null) {
            return;
        }
        DMLConfig config = editing.getDmlConfig();
        Table table = config instanceof IntelliDMLConfig ? ((IntelliDMLConfig) config).getTable() : null;
        // The pane takes three strings, database, schema and table, so nulls become empty strings;
        // storeEditing turns them back into a null database name or no table.
        chooseTablePane.populate(new String[]{editing.getDBName() == null ? "" : editing.getDBName(),
                table == null || table.getSchema() == null ? "" : table.getSchema(), table == null ? "" : table.getName()});
        ArrayTableModel model = createColumnModel();
        for (int i = 0; config != null && i < config.getColumnConfigCount(); i++) {
            ColumnConfig column = config.getColumnConfig(i);
            // The value's text fills the Value column, and the value object itself rides along at
            // index 4 so storeEditing can keep it when its text is left unchanged.
            model.getList().add(new Object[]{column.getColumnName(), valueText(column.getColumnValue()),
                    Boolean.valueOf(column.isKey()), Boolean.valueOf(column.isSkipUnmodified()), column.getColumnValue()});
        }
        columnPane.populate(model);
        // Needed because the pane may just have been made visible or refilled.
        editPane.revalidate();
    }

    /**
     * Columns 2 and 3, the two flags, are typed Boolean and read as FALSE when a row holds null
     * there, so rows without flags show as unticked.
     */
    private static ArrayTableModel createColumnModel() {
        return new ArrayTableModel(COLUMNS) {
            public Class getColumnClass(int column) {
                return column >= 2 ? Boolean.class : String.class;
            }

            public Object getValueAt(int row, int column) {
                Object value = super.getValueAt(row, column);
                return column >= 2 && value == null ? Boolean.FALSE : value;
            }
        };
    }

    // writes the edit pane into the submitter it shows
    private void storeEditing() {
        // Nothing is written while no submitter is shown.
        if (editing == null) {
            return;
        }
        // The path is read as database name, schema and table name at indices 0, 1 and 2.
        String[] path = chooseTablePane.update();
        editing.setDBName(path[0].length() == 0 ? null : path[0]);
        // A new IntelliDMLConfig replaces the submitter's config each time; only the table and the
        // column rows are set on it.
        IntelliDMLConfig config = new IntelliDMLConfig();
        // No table name means no table; an empty schema gives the one-argument Table, e.g. {"db",
        // "", "person"} gives new Table("person").
        if (path[2].length() > 0) {
            config.setTable(path[1].length() == 0 ? new Table(path[2]) : new Table(path[1], path[2]));
        }
        // Rows may be shorter than five elements (those from loadColumns have four), hence the
        // length checks before each index.
        List rows = columnPane.update().getList();
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            Object name = row.length > 0 ? row[0] : null;
            // Rows with a blank name are dropped, not stored.
            if (name == null || name.toString().trim().length() == 0) {
                continue;
            }
            Object text = row.length > 1 ? row[1] : null;
            Object old = row.length > 4 ? row[4] : null;
            // When the text still equals what valueText gave for the original object, that object
            // is kept, so an unedited cell or formula keeps its type; otherwise the text is parsed
            // again by parseValue.
            Object value = old != null && valueText(old).equals(text) ? old : parseValue(text == null ? "" : text.toString());
            // A flag counts as set only when the cell holds Boolean.TRUE; the name is stored
            // trimmed.
            config.addColumnConfig(new ColumnConfig(name.toString().trim(), value, Boolean.TRUE.equals(row.length > 2 ? row[2] : null),
                    Boolean.TRUE.equals(row.length > 3 ? row[3] : null)));
        }
        editing.setDmlConfig(config);
        // The list draws its entries from the submitter objects, so it is repainted to pick up
        // their new state.
        submiterList.repaint();
    }

    /**
     * The text a column's value shows as: a cell as "A2", a formula with its "=".
     */
    static String valueText(Object value) {
        // A formula shows its content rather than toString, so it reads back through parseValue as
        // the same formula.
        if (value instanceof Formula) {
            return ((Formula) value).getContent();
        }
        return value == null ? "" : value.toString();
    }

    /**
     * A cell address ("A2") is a cell, "=..." a formula, anything else the text itself.
     */
    static Object parseValue(String text) {
        // Example: " =SUM(A1) " is trimmed and becomes a Formula keeping its "="; text that
        // ColumnRow.validate rejects is returned as the trimmed string.
        text = text.trim();
        if (text.startsWith("=")) {
            return new Formula(text);
        }
        ColumnRow columnRow = ColumnRow.valueOf(text);
        return ColumnRow.validate(columnRow) ? (Object) columnRow : text;
    }

    // adds the columns of the chosen table that the list does not hold yet
    private void loadColumns() {
        // Nothing happens unless the first path entry names a DatabaseConnection and a table name
        // is given; new rows are appended in place to the grid's list, and the grid is told of the
        // change at the end, also after an error.
        String[] path = chooseTablePane.update();
        Object connection = FRContext.getDatasourceManager().getConnection(path[0]);
        if (!(connection instanceof DatabaseConnection) || path[2].length() == 0) {
            return;
        }
        List rows = columnPane.update().getList();
        try {
            Connection conn = ((DatabaseConnection) connection).createConnection();
            try {
                // A null schema puts no limit on the schema, and the null column pattern asks for
                // every column of the table named by path[2].
                ResultSet rs = conn.getMetaData().getColumns(null, path[1].length() == 0 ? null : path[1], path[2], null);
                while (rs.next()) {
                    String name = rs.getString("COLUMN_NAME");
                    boolean found = false;
                    for (int i = 0; i < rows.size(); i++) {
                        // Names are compared exactly against each row's first cell; once a match
                        // is found, found stays true.
                        found = found || name.equals(((Object[]) rows.get(i))[0]);
                    }
                    if (!found) {
                        // New rows get an empty value, both flags FALSE and no original value at
                        // index 4, so storeEditing parses their text.
                        rows.add(new Object[]{name, "", Boolean.FALSE, Boolean.FALSE});
                    }
                }
                rs.close();
            } finally {
                // The connection is closed whether or not reading the columns fails.
                conn.close();
            }
        } catch (Exception e) {
            // Any failure, from connecting to reading metadata, is reported as a message with the
            // exception's text.
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
        ((ArrayTableModel) columnPane.getEditTable().getModel()).fireTableDataChanged();
    }
}
