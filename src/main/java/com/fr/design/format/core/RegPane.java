/*
 * Lets the user pick one of three input checks from a combo box, where each index shows the card
 * of the same name: nothing, two spinners for the length bounds, or a text field for a pattern.
 * populate sets the fields and index from a given check, and update builds a new check from the
 * selected index.
 */
package com.fr.design.format.core;

import com.fr.base.Inter;
import com.fr.report.web.ui.reg.CustomReg;
import com.fr.report.web.ui.reg.LengthReg;
import com.fr.report.web.ui.reg.RegExp;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The check of a text editor's input: none, a length range, or a regular expression.
 */
public class RegPane extends JPanel {

    private JComboBox kindBox = new JComboBox(new String[]{Inter.getLocText("None"), Inter.getLocText("Length"),
            Inter.getLocText("Custom")});
    /**
     * The cards are named 0, 1 and 2 to match the combo indices, so the listener can show a card
     * by its index.
     */
    private CardLayout cardLayout = new CardLayout();
    private JPanel cardPane = new JPanel(cardLayout);
    /**
     * Both bounds range from 0 to Integer.MAX_VALUE in steps of 1.
     */
    private JSpinner minSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private JSpinner maxSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private JTextField regexField = new JTextField(16);

    public RegPane() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
        add(new JLabel(Inter.getLocText("Input_Rule") + ":"));
        add(kindBox);
        cardPane.add(new JPanel(), "0");
        JPanel lengthPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        lengthPane.add(minSpinner);
        lengthPane.add(new JLabel("-"));
        lengthPane.add(maxSpinner);
        cardPane.add(lengthPane, "1");
        JPanel customPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        customPane.add(regexField);
        cardPane.add(customPane, "2");
        add(cardPane);
        kindBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                cardLayout.show(cardPane, String.valueOf(kindBox.getSelectedIndex()));
            }
        });
    }

    /**
     * The values are set before the index, so the card that shows already holds them. A null check
     * or any other type selects none and leaves the fields as they were.
     */
    public void populate(RegExp reg) {
        if (reg instanceof LengthReg) {
            minSpinner.setValue(new Integer(((LengthReg) reg).getMinLen()));
            maxSpinner.setValue(new Integer(((LengthReg) reg).getMaxLen()));
            kindBox.setSelectedIndex(1);
        } else if (reg instanceof CustomReg) {
            regexField.setText(reg.toRegText());
            kindBox.setSelectedIndex(2);
        } else {
            kindBox.setSelectedIndex(0);
        }
    }

    /**
     * The check chosen, null for none.
     */
    public RegExp update() {
        // Index 1 always yields a fresh LengthReg built from the two spinner values; for example,
        // 2 and 10 give bounds 2 and 10.
        if (kindBox.getSelectedIndex() == 1) {
            LengthReg reg = new LengthReg();
            reg.setMinLen(((Number) minSpinner.getValue()).intValue());
            reg.setMaxLen(((Number) maxSpinner.getValue()).intValue());
            return reg;
        }
        // A custom pattern with empty text counts as no check, so null is returned.
        if (kindBox.getSelectedIndex() == 2 && regexField.getText().length() > 0) {
            return new CustomReg(regexField.getText());
        }
        return null;
    }
}
