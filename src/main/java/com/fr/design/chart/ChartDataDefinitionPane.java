/*
 * Fills a data set combo with the editing template's data set names, followed by the server's
 * names not already listed. Selecting a name reads that data set's column names into the category,
 * series and value controls. populate chooses the stored data set by name and re-reads its columns
 * before picking any column, because the column controls only ever hold the current data set's
 * columns. update builds a fresh definition from the radio choice, and invalidateMessage checks
 * that a value column is chosen.
 */
package com.fr.design.chart;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.data.TableData;
import com.fr.data.core.define.FilterDefinition;
import com.fr.data.core.define.MoreNameCDDefinition;
import com.fr.data.core.define.OneValueCDDefinition;
import com.fr.data.core.define.TableDataDefinition;
import com.fr.data.impl.NameTableData;
import com.fr.design.gui.core.DesignUtils;
import com.fr.report.Report;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Binds a chart to a data set, by name (the template's data sets, then the server's): the
 * category column, and either one value column whose rows the series column names, or several
 * value columns, a series each.
 */
public class ChartDataDefinitionPane extends JPanel {

    /**
     * The selection of this combo drives refreshColumns through the item listener added in the
     * constructor.
     */
    private JComboBox tableDataBox = new JComboBox();
    private JComboBox categoryBox = new JComboBox();
    private JRadioButton oneValueRB = new JRadioButton(Inter.getLocText("ChartF-One_Value_Column"), true);
    private JRadioButton moreNameRB = new JRadioButton(Inter.getLocText("ChartF-More_Value_Columns"));
    /**
     * The first item is always the empty string, which means no series column. update turns it
     * back into null.
     */
    private JComboBox seriesBox = new JComboBox();
    private JComboBox valueBox = new JComboBox();
    /**
     * Holds the same columns as the combos. Its selection is read only when the more-columns radio
     * button is chosen.
     */
    private JList valueList = new JList();

    public ChartDataDefinitionPane() {
        setLayout(LayoutFactory.createBorderLayout());
        ButtonGroup group = new ButtonGroup();
        group.add(oneValueRB);
        group.add(moreNameRB);
        JScrollPane listPane = new JScrollPane(valueList);
        listPane.setPreferredSize(new Dimension(160, 70));
        double p = -2, f = -1;
        add(TableLayouts.createTableLayoutPane(new Component[][]{
                {new JLabel(Inter.getLocText("DS-TableData") + ":"), tableDataBox},
                {new JLabel(Inter.getLocText("ChartF-Category") + ":"), categoryBox},
                {oneValueRB, null},
                {new JLabel(Inter.getLocText("ChartF-Series_Name") + ":"), seriesBox},
                {new JLabel(Inter.getLocText("ChartF-Series_Value") + ":"), valueBox},
                {moreNameRB, listPane}},
                new double[]{p, p, p, p, p, p}, new double[]{p, f}), BorderLayout.NORTH);
        tableDataBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED events are acted on. A change of selection also fires DESELECTED
                // for the old item, which would otherwise read the columns a second time.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    refreshColumns();
                }
            }
        });
        // Adding the first name to the empty combo selects it, which fires the listener. The
        // columns of the first data set are therefore loaded before the pane is shown.
        refreshTableDataNames();
    }

    private static Report editingReport() {
        // Any RuntimeException from the lookup counts as no editing report. The callers then fall
        // back to the server's data sets alone.
        try {
            return DesignUtils.getEditingReport();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The data set of the name: the template's, else the server's.
     */
    private static TableData tableData(String name) {
        Report report = editingReport();
        // A template data set with the same name as a server one takes precedence over it.
        TableData td = report != null && report.getWorkBook() != null ? report.getWorkBook().getTableData(name) : null;
        return td != null ? td : FRContext.getDatasourceManager().getTableData(name);
    }

    private void refreshTableDataNames() {
        // The order is kept: template names first, then server names. A server name that equals a
        // template name is listed only once. For example, template {a, b} and server {b, c} give
        // a, b, c.
        List names = new ArrayList();
        Report report = editingReport();
        if (report != null && report.getWorkBook() != null) {
            for (Iterator it = report.getWorkBook().getTableDataNameIterator(); it.hasNext(); ) {
                names.add(it.next());
            }
        }
        if (FRContext.getDatasourceManager() != null) {
            for (Iterator it = FRContext.getDatasourceManager().getTableDataNameIterator(); it.hasNext(); ) {
                Object name = it.next();
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        // Clearing and re-adding fires the item listener, so the columns shown follow the new
        // first name, not the old selection.
        tableDataBox.removeAllItems();
        for (int i = 0; i < names.size(); i++) {
            tableDataBox.addItem(names.get(i));
        }
    }

    private void refreshColumns() {
        List columns = new ArrayList();
        Object name = tableDataBox.getSelectedItem();
        TableData td = name == null ? null : tableData(String.valueOf(name));
        if (td != null) {
            // If reading fails, a warning is logged and the columns read before the failure are
            // still offered.
            try {
                for (int i = 0; i < td.getColumnCount(); i++) {
                    columns.add(td.getColumnName(i));
                }
                td.release();
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        // All four column controls are rebuilt from the same list, so earlier column choices are
        // lost whenever the data set changes.
        categoryBox.removeAllItems();
        seriesBox.removeAllItems();
        valueBox.removeAllItems();
        // Added first, so the empty series entry is also the default selection.
        seriesBox.addItem("");
        for (int i = 0; i < columns.size(); i++) {
            categoryBox.addItem(columns.get(i));
            seriesBox.addItem(columns.get(i));
            valueBox.addItem(columns.get(i));
        }
        valueList.setListData(columns.toArray());
    }

    /**
     * Shows the definition; another kind, or null, shows the first data set.
     */
    public void populate(FilterDefinition definition) {
        // The names are reloaded so data sets added since the pane was built are offered. This
        // also resets the selection to the first name.
        refreshTableDataNames();
        if (!(definition instanceof TableDataDefinition)) {
            refreshColumns();
            return;
        }
        TableDataDefinition td = (TableDataDefinition) definition;
        // A definition over a data set that is not a NameTableData keeps the first name selected.
        if (td.getTableData() instanceof NameTableData) {
            // The combo is not editable, so a name missing from the list leaves the selection
            // unchanged.
            tableDataBox.setSelectedItem(((NameTableData) td.getTableData()).getName());
        }
        // Called again because setSelectedItem fires nothing when the same name is already
        // selected. The column controls must match the current data set before columns are chosen
        // below.
        refreshColumns();
        categoryBox.setSelectedItem(td.getCategoryName());
        if (definition instanceof OneValueCDDefinition) {
            oneValueRB.setSelected(true);
            // A null series name selects the empty entry, which means no series column.
            seriesBox.setSelectedItem(((OneValueCDDefinition) definition).getSeriesName() == null ? ""
                    : ((OneValueCDDefinition) definition).getSeriesName());
            valueBox.setSelectedItem(((OneValueCDDefinition) definition).getValueName());
        } else if (definition instanceof MoreNameCDDefinition) {
            moreNameRB.setSelected(true);
            // Each stored value name is mapped to its position in the list, and names that are not
            // current columns are dropped. For example, list [A, B, C] with names [C, X, A] gives
            // indices [2, 0].
            String[] names = ((MoreNameCDDefinition) definition).getValueNames();
            List all = new ArrayList();
            for (int i = 0; i < valueList.getModel().getSize(); i++) {
                all.add(valueList.getModel().getElementAt(i));
            }
            List indices = new ArrayList();
            for (int i = 0; i < names.length; i++) {
                if (all.indexOf(names[i]) >= 0) {
                    indices.add(new Integer(all.indexOf(names[i])));
                }
            }
            int[] selected = new int[indices.size()];
            for (int i = 0; i < selected.length; i++) {
                selected[i] = ((Integer) indices.get(i)).intValue();
            }
            valueList.setSelectedIndices(selected);
        }
    }

    /**
     * A new definition over the data set by name; null when no data set is chosen.
     */
    public FilterDefinition update() {
        // Without a data set there is nothing to bind.
        if (tableDataBox.getSelectedItem() == null) {
            return null;
        }
        TableDataDefinition definition;
        if (moreNameRB.isSelected()) {
            MoreNameCDDefinition more = new MoreNameCDDefinition();
            // The selected values come back in list order, not the stored order. Stored names [C,
            // A] therefore come back as [A, C].
            Object[] values = valueList.getSelectedValues();
            String[] names = new String[values.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = String.valueOf(values[i]);
            }
            more.setValueNames(names);
            definition = more;
        } else {
            OneValueCDDefinition one = new OneValueCDDefinition();
            Object series = seriesBox.getSelectedItem();
            // The empty entry means no series column, so it is stored as null.
            one.setSeriesName(series == null || "".equals(series) ? null : String.valueOf(series));
            one.setValueName(valueBox.getSelectedItem() == null ? null : String.valueOf(valueBox.getSelectedItem()));
            definition = one;
        }
        // Only the name is stored. The chosen columns are not checked against the data set here.
        definition.setTableData(new NameTableData(String.valueOf(tableDataBox.getSelectedItem())));
        definition.setCategoryName(categoryBox.getSelectedItem() == null ? null : String.valueOf(categoryBox.getSelectedItem()));
        return definition;
    }

    /**
     * Why the binding cannot be used, null when it can.
     */
    public String invalidateMessage() {
        // With no data set, update returns null, so there is nothing to check.
        if (tableDataBox.getSelectedItem() == null) {
            return null;
        }
        // One-column mode needs a value column chosen in the combo. More-columns mode needs at
        // least one column selected in the list.
        if (moreNameRB.isSelected() ? valueList.getSelectedIndex() < 0 : valueBox.getSelectedItem() == null) {
            return Inter.getLocText("ChartF-Series_Value") + "?";
        }
        return null;
    }
}
