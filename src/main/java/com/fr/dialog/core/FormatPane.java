/*
 * Edits a java.text Format as a kind plus a pattern. Choosing a kind refills the editable pattern
 * list through fillPatterns, and the kind constants serve as indexes into KIND_NAMES, PATTERNS and
 * the kind combo. kindOf classifies an existing format so that populate can show it. update
 * rebuilds a SimpleDateFormat or DecimalFormat from the pattern text shown.
 */
package com.fr.dialog.core;

import com.fr.base.Inter;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

/**
 * Edits a value format: none, or a number, currency, percent, scientific, date or time pattern.
 */
public class FormatPane extends JPanel {

    /**
     * These values must stay equal to the positions in KIND_NAMES, PATTERNS and kindComboBox.
     */
    public static final int NONE = 0;
    public static final int NUMBER = 1;
    public static final int CURRENCY = 2;
    public static final int PERCENT = 3;
    public static final int SCIENTIFIC = 4;
    public static final int DATE = 5;
    public static final int TIME = 6;

    private static final String[] KIND_NAMES = {"None", "Number", "Currency", "Percent", "Scientific", "Date", "Time"};
    private static final String[][] PATTERNS = {
            {},
            {"#0", "#0.00", "#,##0", "#,##0.00"},
            {"\u00A4#,##0", "\u00A4#,##0.00"},
            {"#0%", "#0.00%"},
            {"0.00E00", "##0.0E0"},
            {"yyyy-MM-dd", "yyyy/MM/dd", "MM/dd/yy", "yyyy-MM-dd HH:mm:ss"},
            {"HH:mm:ss", "HH:mm", "hh:mm:ss a"}};

    private JComboBox kindComboBox = new JComboBox();
    private JComboBox patternComboBox = new JComboBox();

    public FormatPane() {
        this.setLayout(new GridLayout(2, 2, 4, 4));
        for (int i = 0; i < KIND_NAMES.length; i++) {
            kindComboBox.addItem(Inter.getLocText(KIND_NAMES[i]));
        }
        patternComboBox.setEditable(true);
        kindComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Only the SELECTED event refills the list, so the paired DESELECTED event does
                // not refill it a second time.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    fillPatterns(kindComboBox.getSelectedIndex());
                }
            }
        });
        this.add(new JLabel(Inter.getLocText("Type") + ":"));
        this.add(kindComboBox);
        this.add(new JLabel(Inter.getLocText("Format") + ":"));
        this.add(patternComboBox);
        fillPatterns(NONE);
    }

    private void fillPatterns(int kind) {
        patternComboBox.removeAllItems();
        for (int i = 0; i < PATTERNS[kind].length; i++) {
            patternComboBox.addItem(PATTERNS[kind][i]);
        }
        // The pattern box is disabled for NONE, whose row has no patterns.
        patternComboBox.setEnabled(kind != NONE);
    }

    /**
     * The kind of a format: a date format without a day, month or year is a time.
     */
    public static int kindOf(Format format) {
        if (format instanceof SimpleDateFormat) {
            String pattern = ((SimpleDateFormat) format).toPattern();
            // Any y, M or d makes a date: "yyyy-MM-dd HH:mm:ss" is DATE, while "HH:mm" is TIME.
            return pattern.indexOf('y') >= 0 || pattern.indexOf('M') >= 0 || pattern.indexOf('d') >= 0 ? DATE : TIME;
        }
        if (format instanceof DecimalFormat) {
            String pattern = ((DecimalFormat) format).toPattern();
            // Percent is tested before E, and currency last. For example, "0.00E00" gives
            // SCIENTIFIC and "#,##0" gives NUMBER.
            if (pattern.indexOf('%') >= 0) {
                return PERCENT;
            }
            if (pattern.indexOf('E') >= 0) {
                return SCIENTIFIC;
            }
            return pattern.indexOf('\u00A4') >= 0 ? CURRENCY : NUMBER;
        }
        // Null and every other Format subclass fall through to here.
        return NONE;
    }

    public void populate(Format format) {
        int kind = kindOf(format);
        kindComboBox.setSelectedIndex(kind);
        // Setting the same index again fires no SELECTED event, so the list is refilled here as
        // well to make sure it matches the kind.
        fillPatterns(kind);
        if (format instanceof SimpleDateFormat) {
            // The box is editable, so a pattern that is not in the preset list is still shown.
            patternComboBox.setSelectedItem(((SimpleDateFormat) format).toPattern());
        } else if (format instanceof DecimalFormat) {
            patternComboBox.setSelectedItem(((DecimalFormat) format).toPattern());
        }
    }

    /**
     * The format of the kind and pattern shown; null for none or an empty pattern.
     */
    public Format update() {
        int kind = kindComboBox.getSelectedIndex();
        // The editor's text is read instead of the selected item, so a pattern that was typed but
        // not yet committed is still used.
        Object pattern = patternComboBox.getEditor().getItem();
        if (kind == NONE || pattern == null || pattern.toString().trim().length() == 0) {
            return null;
        }
        if (kind == DATE || kind == TIME) {
            // A malformed pattern makes either constructor throw IllegalArgumentException, and
            // this method does not catch it.
            return new SimpleDateFormat(pattern.toString());
        }
        return new DecimalFormat(pattern.toString());
    }
}
