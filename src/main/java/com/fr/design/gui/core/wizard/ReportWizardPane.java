/*
 * Base of the wizard's pages: a subclass fills its widgets from a WizardRpt in populate and writes
 * the user's choices back in update, using the static helpers here to list data set names, read a
 * data set's column names and move selections into and out of JLists. A field page can also show
 * the data set chooser built by createTableDataPane; populateTableDataPane fills it, and a later
 * choice in the box sets the WizardRpt's data set name and calls populateFields, which subclasses
 * override to redraw their fields. Data set names merge those of AllWizardTableDataOP with those
 * of the template being edited.
 */
package com.fr.design.gui.core.wizard;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.data.TableData;
import com.fr.design.data.AllWizardTableDataOP;
import com.fr.design.gui.core.DesignUtils;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.semantic.WizardRpt;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * A page of a report wizard: populate shows the WizardRpt's choices, update writes the page's.
 */
public abstract class ReportWizardPane extends JWizardPanel {

    public abstract void populate(WizardRpt wizardRpt);

    public abstract void update(WizardRpt wizardRpt);

    private JComboBox tableDataBox = new JComboBox();
    private JPanel tableDataPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
    /**
     * The WizardRpt last shown with the chooser visible; the box's listener writes choices into it
     * and does nothing while it is still null.
     */
    private WizardRpt fieldsRpt;
    /**
     * True only while populateTableDataPane swaps the box's model and selection, so those
     * programmatic changes fire no write-back into fieldsRpt and no second populateFields.
     */
    private boolean populating = false;

    /**
     * The data set chooser of a field page that is the wizard's first (the insert wizards have no
     * data set page): the data sets include the edited template's, and a choice shows the fields
     * of the data set chosen.
     */
    protected JPanel createTableDataPane() {
        tableDataBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both guards matter: without populating, setModel and setSelectedItem below would
                // fire this listener mid-populate; without the null check, a choice before any
                // populate would have no WizardRpt to write to.
                if (!populating && fieldsRpt != null) {
                    fieldsRpt.setTableDataName((String) tableDataBox.getSelectedItem());
                    populateFields(fieldsRpt);
                }
            }
        });
        tableDataPane.add(new JLabel(Inter.getLocText("TableData") + ":"));
        tableDataPane.add(tableDataBox);
        return tableDataPane;
    }

    /**
     * On a first page, shows the data sets, the wizard's chosen (the first where none is); then
     * the fields.
     */
    protected void populateTableDataPane(WizardRpt wizardRpt) {
        // The chooser is shown and filled only when getBackStep() is negative; otherwise it is
        // hidden, fieldsRpt keeps its old value and only the fields are redrawn.
        tableDataPane.setVisible(getBackStep() < 0);
        if (getBackStep() >= 0) {
            populateFields(wizardRpt);
            return;
        }
        fieldsRpt = wizardRpt;
        populating = true;
        // The names come sorted, so the default below is the alphabetically first: with names ds2
        // and ds1 and no name set yet, the box shows ["ds1", "ds2"] and the WizardRpt gets "ds1".
        String[] names = tableDataNames(wizardRpt, true);
        tableDataBox.setModel(new DefaultComboBoxModel(names));
        // With no names at all the WizardRpt's name stays null and the box stays empty.
        if (wizardRpt.getTableDataName() == null && names.length > 0) {
            wizardRpt.setTableDataName(names[0]);
        }
        tableDataBox.setSelectedItem(wizardRpt.getTableDataName());
        populating = false;
        // Runs after populating is cleared and after a default name is set, so populateFields sees
        // the same name the box shows.
        populateFields(wizardRpt);
    }

    /**
     * Shows the fields of the wizard's data set, with its choices selected.
     */
    protected void populateFields(WizardRpt wizardRpt) {
    }

    /**
     * The data sets of a new report's fields: the wizard's and the server's; those of the
     * template being edited too where the wizard inserts into it.
     */
    protected static String[] tableDataNames(WizardRpt wizardRpt, boolean editing) {
        // The TreeSet merges the two sources, keeps a name found in both only once and orders the
        // result by case-sensitive String order.
        TreeSet names = new TreeSet(new AllWizardTableDataOP(wizardRpt).init().keySet());
        ReportTemplate template = editing ? editingTemplate() : null;
        // The iterator is null when editing is false or when no report is being edited, and the
        // loop condition then skips the template entirely.
        for (Iterator it = template == null ? null : template.getTableDataNameIterator(); it != null && it.hasNext();) {
            names.add(it.next());
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * The names of the columns of the wizard's data set, none where it has none or fails.
     */
    protected static String[] columnNames(WizardRpt wizardRpt) {
        String name = wizardRpt.getTableDataName();
        Map map = new AllWizardTableDataOP(wizardRpt).init();
        TableData tableData = name == null ? null : (TableData) map.get(name);
        ReportTemplate template = editingTemplate();
        // The wizard's own data set wins; the edited template is searched only when the wizard
        // holds no data set of that name.
        if (tableData == null && template != null && name != null) {
            tableData = template.getTableData(name);
        }
        List columns = new ArrayList();
        // A failure while reading columns is logged, and the names read before it are still
        // returned, so a caller may get a partial list rather than an exception.
        try {
            for (int i = 0; tableData != null && i < tableData.getColumnCount(); i++) {
                columns.add(tableData.getColumnName(i));
            }
            if (tableData != null) {
                tableData.release();
            }
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        return (String[]) columns.toArray(new String[columns.size()]);
    }

    /**
     * A list of the names with those of the values selected.
     */
    protected static void setListData(JList list, String[] names, String[] values) {
        list.setListData(names);
        // Example: names [a, b, c] with values [c, a] selects indices 0 and 2; values absent from
        // names are ignored, and null values selects nothing.
        List chosen = values == null ? new ArrayList() : Arrays.asList(values);
        List indices = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            if (chosen.contains(names[i])) {
                indices.add(Integer.valueOf(i));
            }
        }
        int[] selected = new int[indices.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = ((Integer) indices.get(i)).intValue();
        }
        list.setSelectedIndices(selected);
    }

    /**
     * The selected names of the list, in its order.
     */
    protected static String[] selected(JList list) {
        // The values come in index order, not click order, which is what makes list position
        // meaningful to callers such as the group page.
        List values = list.getSelectedValuesList();
        return (String[]) values.toArray(new String[values.size()]);
    }

    /**
     * A titled, scrolled multiple-selection list.
     */
    protected static JScrollPane titled(JList list, String title) {
        JScrollPane pane = new JScrollPane(list);
        pane.setBorder(BorderFactory.createTitledBorder(title));
        return pane;
    }

    private static ReportTemplate editingTemplate() {
        Report report = DesignUtils.getEditingReport();
        if (report == null) {
            return null;
        }
        // A report that has no workbook is cast to ReportTemplate, so such a report must itself be
        // one or the cast throws.
        return report.getWorkBook() == null ? (ReportTemplate) report : report.getWorkBook();
    }
}
