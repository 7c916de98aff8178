/*
 * Lets a widget's dictionary be set to none, a custom table of actual and display values, or a
 * pair of formulas. The combo box index selects the matching card of a CardLayout. populate clears
 * all three editors, fills the one that matches the given dictionary and selects its kind; update
 * reads back whichever kind is selected and builds a new dictionary. A dictionary of any other
 * kind is remembered in other and returned unchanged until a kind is picked in the combo box.
 */
package com.fr.design.data.source;

import com.fr.base.Inter;
import com.fr.data.Dictionary;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.FormulaDictionary;
import com.fr.data.impl.MV;
import com.fr.dialog.BasicPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the dictionary of a widget: none, a custom list of values and the texts shown for them,
 * or a formula giving the values and one giving the text of each ($$$ the value).
 */
public class DictionaryPane extends BasicPane {

    /**
     * The kind codes serve as combo-box indexes and, through String.valueOf, as card names. Their
     * order must match the three combo entries and the three cards.
     */
    private static final int NONE = 0;
    private static final int CUSTOM = 1;
    private static final int FORMULA = 2;

    private JComboBox kindComboBox;
    private CardLayout card;
    private JPanel cardPane;
    private DefaultTableModel customModel;
    private JTable customTable;
    private JTextField produceField;
    private JTextField excuteField;
    // a dictionary of a kind this pane does not edit, given back as it came
    private Dictionary other;

    public DictionaryPane() {
        this.setLayout(new BorderLayout(4, 4));
        kindComboBox = new JComboBox(new String[]{Inter.getLocText("None"),
                Inter.getLocText("Custom"), Inter.getLocText("Formula")});
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(new JLabel(Inter.getLocText("Dictionary") + ":"));
        north.add(kindComboBox);
        this.add(north, BorderLayout.NORTH);

        card = new CardLayout();
        cardPane = new JPanel(card);
        // The NONE card is an empty panel; with None selected and nothing remembered, update
        // returns null.
        cardPane.add(new JPanel(), String.valueOf(NONE));
        cardPane.add(createCustomPane(), String.valueOf(CUSTOM));
        cardPane.add(createFormulaPane(), String.valueOf(FORMULA));
        this.add(cardPane, BorderLayout.CENTER);

        kindComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Any pick of a kind, by the user or by populate's setSelectedIndex, drops the
                // remembered dictionary. That is why populate sets other only after it has
                // selected the kind.
                other = null;
                card.show(cardPane, String.valueOf(kindComboBox.getSelectedIndex()));
            }
        });
    }

    private JPanel createCustomPane() {
        customModel = new DefaultTableModel(new Object[]{Inter.getLocText("Actual_Value"),
                Inter.getLocText("Display_Value")}, 0);
        customTable = new JTable(customModel);
        JButton add = new JButton(Inter.getLocText("Add"));
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                customModel.addRow(new Object[]{"", ""});
            }
        });
        JButton remove = new JButton(Inter.getLocText("Delete"));
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                int[] rows = customTable.getSelectedRows();
                // Removes from the highest selected index down, so earlier removals don't shift
                // the rows still to go. With rows 1 and 3 selected, row 3 is removed first, then
                // row 1.
                for (int i = rows.length - 1; i >= 0; i--) {
                    customModel.removeRow(rows[i]);
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(add);
        buttons.add(remove);
        JPanel pane = new JPanel(new BorderLayout());
        pane.add(buttons, BorderLayout.NORTH);
        pane.add(new JScrollPane(customTable), BorderLayout.CENTER);
        return pane;
    }

    private JPanel createFormulaPane() {
        JPanel pane = new JPanel(new GridLayout(2, 2, 4, 4));
        pane.add(new JLabel(Inter.getLocText("Actual_Value") + " " + Inter.getLocText("Formula") + ":"));
        pane.add(produceField = new JTextField());
        pane.add(new JLabel(Inter.getLocText("Display_Value") + " " + Inter.getLocText("Formula") + ":"));
        pane.add(excuteField = new JTextField());
        JPanel north = new JPanel(new BorderLayout());
        north.add(pane, BorderLayout.NORTH);
        return north;
    }

    private void stopEditing() {
        if (customTable.isEditing()) {
            customTable.getCellEditor().stopCellEditing();
        }
    }

    public void populate(Dictionary dictionary) {
        // All three editors are reset, so nothing left from an earlier dictionary shows under the
        // new kind.
        customModel.setRowCount(0);
        produceField.setText("");
        excuteField.setText("");
        int kind = NONE;
        if (dictionary instanceof CustomDictionary) {
            kind = CUSTOM;
            // Each entry's model becomes the actual value and its view the display value, in the
            // order the iterator gives.
            for (Iterator it = dictionary.entrys(null); it.hasNext();) {
                MV mv = (MV) it.next();
                customModel.addRow(new Object[]{mv.getModel(), mv.getView()});
            }
        } else if (dictionary instanceof FormulaDictionary) {
            kind = FORMULA;
            produceField.setText(((FormulaDictionary) dictionary).getProduceFormula());
            excuteField.setText(((FormulaDictionary) dictionary).getExcuteFormula());
        }
        kindComboBox.setSelectedIndex(kind);
        // Only a dictionary of neither edited kind, or null, is kept, so update can return it
        // unchanged. A kept null makes update fall through to the selected kind.
        other = kind == NONE ? dictionary : null;
    }

    public Dictionary update() {
        // A remembered dictionary takes precedence over the controls until a kind is picked.
        if (other != null) {
            return other;
        }
        int kind = kindComboBox.getSelectedIndex();
        if (kind == CUSTOM) {
            // Commits a cell still being edited so that its text is among the rows read below.
            stopEditing();
            List keys = new ArrayList();
            List values = new ArrayList();
            for (int i = 0; i < customModel.getRowCount(); i++) {
                keys.add(customModel.getValueAt(i, 0));
                values.add(customModel.getValueAt(i, 1));
            }
            // Values are read in row order into two parallel arrays, so row i pairs actual value i
            // with display value i. Rows from the Add button that were never edited still hold
            // empty strings.
            return new CustomDictionary(keys.toArray(), values.toArray());
        } else if (kind == FORMULA) {
            FormulaDictionary dictionary = new FormulaDictionary();
            dictionary.setProduceFormula(produceField.getText());
            dictionary.setExcuteFormula(excuteField.getText());
            return dictionary;
        }
        // None selected gives null.
        return null;
    }
}
