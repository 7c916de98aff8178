/*
 * Edits a set of named data sets in a JControlPane whose editor is the nested DBTableDataPane. In
 * global mode a second tab lists JDBC connections edited by ConnectionPane. For a report, populate
 * copies the workbook's or lone report's data sets as clones. update then clears and rewrites them
 * and replays each recorded rename to every report. For the server, populate and update go through
 * a TableDataOP and the shared DatasourceManager, and update writes connections to datasource.xml
 * before it syncs data sets. Because the pane works on clones, nothing reaches the real store
 * until update runs.
 */
package com.fr.design.data.source;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.Nameable;
import com.fr.base.file.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.design.data.TableDataOP;
import com.fr.design.gui.NameObject;
import com.fr.design.gui.controlpane.AbstractNameableCreator;
import com.fr.design.gui.controlpane.JControlPane;
import com.fr.design.gui.controlpane.NameableCreator;
import com.fr.design.gui.xlist.ModNameActionListener;
import com.fr.dialog.BasicPane;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The data sets of a report, or (global) of the server with its database connections: a list to
 * add, remove, rename and order them, and the editor of the selected one (a database query over
 * a named connection, previewed).
 */
public class TableDataListPane extends BasicPane {

    /**
     * Matches ${name}, allowing spaces inside the braces, and captures the trimmed name: in "id =
     * ${ id }" group 1 is "id". The lazy group stops at the first closing brace, and "${}"
     * captures an empty name.
     */
    private static final Pattern PARAMETER = Pattern.compile("\\$\\{\\s*([^}]*?)\\s*\\}");

    private JControlPane tableDataControlPane;
    private JControlPane connectionControlPane;
    // the renames made in the list, each {old name, new name}
    private List renames = new ArrayList();

    public TableDataListPane(boolean global) {
        this.setLayout(new BorderLayout());
        tableDataControlPane = new JControlPane(new NameableCreator[]{new AbstractNameableCreator() {
            public Nameable createNameable() {
                Iterator it = FRContext.getDatasourceManager().getConnectionNameIterator();
                // A new data set is named from the current count plus one, ds3 when two exist. It
                // uses the first connection name the datasource manager lists, or null if there is
                // none, and an empty query.
                return new NameObject("ds" + (tableDataControlPane.update().length + 1),
                        new DBTableData(new NameDatabaseConnection(it.hasNext() ? (String) it.next() : null), ""));
            }

            public String menuName() {
                return Inter.getLocText("DS-Database_Query");
            }
        }}, new DBTableDataPane(), new DefaultListCellRenderer());
        // Records every rename in order, several of the same set included. A renamed to B and then
        // B to C is stored as two steps.
        tableDataControlPane.addModNameActionListener(new ModNameActionListener() {
            public void nameModed(int index, String oldName, String newName) {
                renames.add(new String[]{oldName, newName});
            }
        });
        // In report mode the connection pane is never built, so connectionControlPane stays null
        // and the data-set list is shown alone.
        if (!global) {
            this.add(tableDataControlPane, BorderLayout.CENTER);
            return;
        }
        // Every new connection starts with the name connection and an empty
        // JDBCDatabaseConnection.
        connectionControlPane = new JControlPane(new NameableCreator[]{new AbstractNameableCreator() {
            public Nameable createNameable() {
                return new NameObject("connection", new JDBCDatabaseConnection());
            }

            public String menuName() {
                return "JDBC";
            }
        }}, new ConnectionPane(), new DefaultListCellRenderer());
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(Inter.getLocText("DS-Server_TableData"), tableDataControlPane);
        tabs.addTab(Inter.getLocText("Datasource-Datasource"), connectionControlPane);
        this.add(tabs, BorderLayout.CENTER);
    }

    /**
     * The data sets of the report's workbook, or of the report when it has none.
     */
    public void populate(Report report) {
        // Data sets live on the workbook when there is one. A report outside a workbook serves as
        // the template itself, and the cast requires it to be a ReportTemplate.
        ReportTemplate template = report.getWorkBook() == null ? (ReportTemplate) report : report.getWorkBook();
        // A LinkedHashMap keeps the template's own order in the list.
        Map map = new LinkedHashMap();
        for (Iterator it = template.getTableDataNameIterator(); it.hasNext();) {
            String name = (String) it.next();
            map.put(name, template.getTableData(name));
        }
        populateTableData(map);
    }

    /**
     * Replaces the report's data sets with the list's, and tells every report of its workbook of
     * each rename.
     */
    public void update(Report report) {
        Nameable[] sets = tableDataControlPane.update();
        ReportTemplate template = report.getWorkBook() == null ? (ReportTemplate) report : report.getWorkBook();
        // Clearing first drops data sets that were removed from the list; the rest are then put
        // back in list order.
        template.clearAllTableData();
        for (int i = 0; i < sets.length; i++) {
            template.putTableData(sets[i].getName(), (TableData) ((NameObject) sets[i]).getObject());
        }
        // Renames are replayed after the data sets are written, so each report's references follow
        // every step: with A renamed to B and then to C, both calls run in turn. Only populate
        // clears the list.
        for (int i = 0; i < renames.size(); i++) {
            String[] rename = (String[]) renames.get(i);
            onRenameTableData(report, rename[0], rename[1]);
        }
    }

    /**
     * The data sets belong to the workbook: each of its reports, or the report alone, follows a rename.
     */
    static void onRenameTableData(Report report, String oName, String nName) {
        WorkBook book = report.getWorkBook();
        // Runs once for a lone report; otherwise it runs for each report of the workbook, so a
        // workbook of three reports gets three calls.
        for (int i = 0, count = book == null ? 1 : book.getReportCount(); i < count; i++) {
            (book == null ? report : book.getReport(i)).onRenameTableData(oName, nName);
        }
    }

    /**
     * The server's data sets of the op, and (global) the connections of the datasource manager.
     */
    public void populate(TableDataOP op) {
        // Data sets come from the op. Connections always come from the shared DatasourceManager,
        // each one cloned so that edits stay in the pane until update.
        populateTableData(op.init());
        DatasourceManager dm = FRContext.getDatasourceManager();
        List connections = new ArrayList();
        for (Iterator it = dm.getConnectionNameIterator(); it.hasNext();) {
            String name = (String) it.next();
            connections.add(new NameObject(name, cloned(dm.getConnection(name))));
        }
        connectionControlPane.populate((Nameable[]) connections.toArray(new Nameable[connections.size()]));
    }

    /**
     * Writes the connections into the datasource manager and datasource.xml of the env, then the
     * data sets through the op (which writes the file again).
     */
    public void update(TableDataOP op) {
        DatasourceManager dm = FRContext.getDatasourceManager();
        // Every existing connection is removed before the pane's list is put back, so a connection
        // deleted in the pane leaves the manager.
        for (Iterator it = dm.getConnectionNameIterator(); it.hasNext();) {
            dm.removeConnection((String) it.next());
        }
        Nameable[] connections = connectionControlPane.update();
        for (int i = 0; i < connections.length; i++) {
            dm.putConnection(connections[i].getName(), (com.fr.data.impl.Connection) ((NameObject) connections[i]).getObject());
        }
        try {
            // A failed write is logged as a warning, and the data sets are saved anyway.
            FRContext.getCurrentEnv().writeResource(dm, "datasource.xml");
        } catch (Exception e) {
            FRContext.getLogger().warning(e.getMessage());
        }
        // kept holds the names now in the list. A data set that init reports but the list no
        // longer has is removed, and the list's sets are then put, which updates existing ones and
        // adds new ones. A renamed set is therefore removed under its old name and put under its
        // new one; the renames list plays no part on this path.
        Nameable[] sets = tableDataControlPane.update();
        Map kept = new HashMap();
        for (int i = 0; i < sets.length; i++) {
            kept.put(sets[i].getName(), ((NameObject) sets[i]).getObject());
        }
        for (Iterator it = op.init().keySet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            if (!kept.containsKey(name)) {
                op.removeTableDataAction(name);
            }
        }
        for (int i = 0; i < sets.length; i++) {
            op.putTableDataAction(sets[i].getName(), (TableData) ((NameObject) sets[i]).getObject());
        }
    }

    private void populateTableData(Map map) {
        // Renames from an earlier edit are dropped, so update replays only those made since this
        // populate.
        renames.clear();
        List list = new ArrayList();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            list.add(new NameObject((String) entry.getKey(), cloned(entry.getValue())));
        }
        tableDataControlPane.populate((Nameable[]) list.toArray(new Nameable[list.size()]));
    }

    /**
     * Only data sets and JDBC connections are cloned. Any other object, or one whose clone is
     * refused, is used as it is, so edits to it reach the original.
     */
    private static Object cloned(Object o) {
        try {
            return o instanceof TableData ? ((TableData) o).clone() : o instanceof JDBCDatabaseConnection
                    ? ((JDBCDatabaseConnection) o).clone() : o;
        } catch (CloneNotSupportedException e) {
            return o;
        }
    }

    /**
     * The query of a database data set over a named connection; its ${name} parameters are
     * taken from the query, keeping the values of those it had.
     */
    static class DBTableDataPane extends UpdatePane {
        /**
         * The list entry being shown. update writes into its data set, the clone made when the
         * list was populated.
         */
        private NameObject editing;
        private JComboBox connectionComboBox = new JComboBox();
        private JTextArea queryTextArea = new JTextArea(8, 40);
        /**
         * Shows the string form of a data set that is not a database query, and is blank
         * otherwise.
         */
        private JLabel otherLabel = new JLabel();

        DBTableDataPane() {
            this.setLayout(new BorderLayout(4, 4));
            JPanel north = new JPanel(new BorderLayout(4, 4));
            north.add(new JLabel(Inter.getLocText("Datasource-Datasource") + ":"), BorderLayout.WEST);
            north.add(connectionComboBox, BorderLayout.CENTER);
            JButton preview = new JButton(Inter.getLocText("Preview"));
            north.add(preview, BorderLayout.EAST);
            preview.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Writes the on-screen connection and query into the data set first, so the
                    // preview runs what is shown.
                    update();
                    preview();
                }
            });
            this.add(north, BorderLayout.NORTH);
            this.add(new JScrollPane(queryTextArea), BorderLayout.CENTER);
            this.add(otherLabel, BorderLayout.SOUTH);
        }

        public void populate(Object obj) {
            editing = (NameObject) obj;
            // Rebuilt from the manager on every populate, so connections added in the meantime are
            // offered.
            connectionComboBox.removeAllItems();
            for (Iterator it = FRContext.getDatasourceManager().getConnectionNameIterator(); it.hasNext();) {
                connectionComboBox.addItem(it.next());
            }
            // A data set that is not a database query is shown read-only, by its string form in
            // the bottom label.
            boolean db = editing.getObject() instanceof DBTableData;
            connectionComboBox.setEnabled(db);
            queryTextArea.setEditable(db);
            otherLabel.setText(db ? "" : String.valueOf(editing.getObject()));
            if (db) {
                DBTableData td = (DBTableData) editing.getObject();
                // A data set whose connection is not a NameDatabaseConnection is shown with no
                // connection selected.
                connectionComboBox.setSelectedItem(td.getDatabase() instanceof NameDatabaseConnection
                        ? ((NameDatabaseConnection) td.getDatabase()).getName() : null);
                queryTextArea.setText(td.getQuery());
            }
        }

        public void update() {
            if (editing == null || !(editing.getObject() instanceof DBTableData)) {
                return;
            }
            DBTableData td = (DBTableData) editing.getObject();
            // With no connection selected, the data set gets a NameDatabaseConnection built from
            // null.
            td.setDatabase(new NameDatabaseConnection((String) connectionComboBox.getSelectedItem()));
            td.setQuery(queryTextArea.getText());
            // Indexes the old parameters by name so values the user set survive an edit of the
            // query.
            Map old = new HashMap();
            for (int i = 0; i < td.getParameters().length; i++) {
                old.put(td.getParameters()[i].getName(), td.getParameters()[i]);
            }
            Map parameters = new LinkedHashMap();
            // Rebuilds the parameters from the query in order of first appearance. The
            // LinkedHashMap merges repeats, so "${a} or ${b} or ${a}" yields a then b. A name no
            // longer in the query loses its parameter.
            for (Matcher m = PARAMETER.matcher(td.getQuery()); m.find();) {
                Parameter p = (Parameter) old.get(m.group(1));
                parameters.put(m.group(1), p == null ? new Parameter(m.group(1)) : p);
            }
            // The parameter array is replaced as a whole, so the data set only ever holds the
            // names found in the current query.
            td.setParameters((Parameter[]) parameters.values().toArray(new Parameter[parameters.size()]));
        }

        /**
         * Shows the first rows of the data set, its parameters at their default values.
         */
        private void preview() {
            DefaultTableModel model = new DefaultTableModel();
            TableData td = null;
            try {
                // The empty map supplies no parameter values, and 200 matches the row cap of the
                // loop below.
                td = FRContext.getCurrentEnv().previewTableData((TableData) editing.getObject(), new HashMap(), 200);
                for (int c = 0; c < td.getColumnCount(); c++) {
                    model.addColumn(td.getColumnName(c));
                }
                // Stops at 200 rows or at the first missing row, whichever comes first, so a
                // 50-row result shows 50 rows.
                for (int r = 0; r < 200 && td.hasRow(r); r++) {
                    Object[] row = new Object[td.getColumnCount()];
                    for (int c = 0; c < row.length; c++) {
                        row[c] = td.getValueAt(r, c);
                    }
                    model.addRow(row);
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage(), Inter.getLocText("Preview"), JOptionPane.ERROR_MESSAGE);
                return;
            } finally {
                try {
                    if (td != null) {
                        td.release();
                    }
                } catch (Exception e) {
                    FRContext.getLogger().warning(e.getMessage());
                }
            }
            JScrollPane table = new JScrollPane(new JTable(model));
            table.setPreferredSize(new java.awt.Dimension(600, 300));
            JOptionPane.showMessageDialog(this, table, Inter.getLocText("Preview"), JOptionPane.PLAIN_MESSAGE);
        }
    }

    /**
     * A JDBC connection: driver, URL, user and password.
     */
    private static class ConnectionPane extends UpdatePane {
        /**
         * Null when the entry holds anything other than a JDBC connection. populate then leaves
         * the fields as they were, and update writes nothing.
         */
        private JDBCDatabaseConnection editing;
        private JTextField driverField = new JTextField();
        private JTextField urlField = new JTextField();
        private JTextField userField = new JTextField();
        private JPasswordField passwordField = new JPasswordField();

        ConnectionPane() {
            this.setLayout(new BorderLayout());
            JPanel fields = new JPanel(new GridLayout(4, 2, 4, 4));
            fields.add(new JLabel("Driver:"));
            fields.add(driverField);
            fields.add(new JLabel("URL:"));
            fields.add(urlField);
            fields.add(new JLabel(Inter.getLocText("User") + ":"));
            fields.add(userField);
            fields.add(new JLabel(Inter.getLocText("Password") + ":"));
            fields.add(passwordField);
            this.add(fields, BorderLayout.NORTH);
        }

        public void populate(Object obj) {
            Object c = ((NameObject) obj).getObject();
            // Also resets editing for entries that are not JDBC connections, so a later update
            // never writes into a previously shown connection.
            editing = c instanceof JDBCDatabaseConnection ? (JDBCDatabaseConnection) c : null;
            if (editing != null) {
                driverField.setText(editing.getDriver());
                urlField.setText(editing.getURL());
                userField.setText(editing.getUser());
                passwordField.setText(editing.getPassword());
            }
        }

        public void update() {
            if (editing != null) {
                editing.setDriver(driverField.getText());
                editing.setURL(urlField.getText());
                editing.setUser(userField.getText());
                // The password characters are turned into a String because the connection's setter
                // takes one.
                editing.setPassword(new String(passwordField.getPassword()));
            }
        }
    }
}
