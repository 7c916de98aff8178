/*
 * Turns a typed value into text and back. populate picks the combo entry for the value's kind and
 * writes its text, and update reads the chosen entry to parse the text again. The types array is
 * the shared state: combo items are added in its order, so a combo index is also an index into
 * types, and both methods rely on that. Dates use the yyyy-MM-dd pattern both ways, so a date
 * loses its time of day on the way through.
 */
package com.fr.design.mainframe;

import com.fr.base.Inter;
import com.fr.report.cellElement.Formula;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Edits a typed value: the type chosen (when there are several) and its text, a formula
 * starting with "=". A blank text is null but for a string.
 */
public class ValueEditorPane extends JPanel {

    public static final String STRING = "String";
    public static final String INTEGER = "Integer";
    public static final String DOUBLE = "Double";
    public static final String DATE = "Date";
    public static final String BOOLEAN = "Boolean";
    public static final String FORMULA = "Formula";

    /**
     * This gives the default order, so when typeOf finds no match it falls back to STRING, the
     * first entry.
     */
    public static final String[] ALL_TYPES = {STRING, INTEGER, DOUBLE, DATE, BOOLEAN, FORMULA};
    /**
     * With a single-type array the combo is never shown, and update always reads that one type.
     */
    public static final String[] DATE_TYPES = {DATE};
    public static final String[] URL_TYPES = {STRING};

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Holds the unlocalized type keys, while the combo shows the texts from Inter, so every
     * comparison goes through this array by index.
     */
    private String[] types;
    private JComboBox typeComboBox = new JComboBox();
    private JTextField textField = new JTextField(12);

    public ValueEditorPane() {
        this(ALL_TYPES);
    }

    public ValueEditorPane(String[] types) {
        this(types, null, null);
    }

    /**
     * @param title       shown as the field's tooltip
     * @param description shown as the tooltip of the pane
     */
    public ValueEditorPane(String[] types, String title, String description) {
        this.types = types;
        this.setLayout(new BorderLayout(2, 0));
        for (int i = 0; i < types.length; i++) {
            typeComboBox.addItem(Inter.getLocText(types[i]));
        }
        // With one type the choice is fixed and the combo stays off screen, but its first item is
        // still selected and update still reads it.
        if (types.length > 1) {
            this.add(typeComboBox, BorderLayout.WEST);
        }
        this.add(textField, BorderLayout.CENTER);
        textField.setToolTipText(title);
        this.setToolTipText(description);
    }

    /**
     * The type a value shows as, the first type when none of the given types fits.
     */
    String typeOf(Object value) {
        // Long counts as INTEGER and any other Number as DOUBLE. Null fails every instanceof test
        // and becomes STRING. Example: Boolean.TRUE gives BOOLEAN, but with URL_TYPES, which lacks
        // it, the loop finds no match and returns STRING.
        String type = value instanceof Formula ? FORMULA : value instanceof Date ? DATE : value instanceof Boolean ? BOOLEAN
                : value instanceof Integer || value instanceof Long ? INTEGER : value instanceof Number ? DOUBLE : STRING;
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type)) {
                return type;
            }
        }
        return types[0];
    }

    public void populate(Object value) {
        String type = typeOf(value);
        // typeOf always returns an entry of types, so one index matches; if types holds
        // duplicates, the last match stays selected.
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type)) {
                typeComboBox.setSelectedIndex(i);
            }
        }
        String text;
        // A null value shows as blank, and update turns that back into null for every type but
        // STRING.
        if (value == null) {
            text = "";
        } else if (value instanceof Formula) {
            text = ((Formula) value).getContent();
        } else if (value instanceof Date) {
            text = new SimpleDateFormat(DATE_PATTERN).format((Date) value);
        } else {
            text = value.toString();
        }
        textField.setText(text);
    }

    /**
     * The value of the type chosen; text that does not parse as it stays a string.
     */
    public Object update() {
        // Example: with ALL_TYPES and the third entry chosen, index 2 gives DOUBLE. max guards
        // against -1 when nothing is selected.
        String type = types[Math.max(0, typeComboBox.getSelectedIndex())];
        String text = textField.getText();
        // A string comes back untrimmed, even when blank, because this return comes before the
        // blank check.
        if (STRING.equals(type)) {
            return text;
        }
        if (text.trim().length() == 0) {
            return null;
        }
        text = text.trim();
        try {
            if (INTEGER.equals(type)) {
                return Integer.valueOf(text);
            } else if (DOUBLE.equals(type)) {
                return Double.valueOf(text);
            } else if (DATE.equals(type)) {
                // SimpleDateFormat is lenient by default, so a month of 13 rolls into the next
                // year instead of failing.
                return new SimpleDateFormat(DATE_PATTERN).parse(text);
            } else if (BOOLEAN.equals(type)) {
                // Boolean.valueOf would turn any other text into false, so only these two words
                // are parsed and any other text is kept as typed.
                if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                    return Boolean.valueOf(text);
                }
                return text;
            }
            // FORMULA is the only type left here, and it is built from the trimmed text.
            return new Formula(text);
        } catch (NumberFormatException e) {
            return text;
        } catch (ParseException e) {
            return text;
        }
    }
}
