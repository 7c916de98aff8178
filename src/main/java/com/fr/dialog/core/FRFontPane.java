/*
 * Edits a font through label/editor pairs laid out in a two-column grid. populate copies an FRFont
 * into the controls, and update builds a new FRFont from whatever the controls show. The STYLES
 * array maps combo positions to AWT style bits in both directions. The constructor ends by
 * populating the controls with the default font, so update never sees empty controls.
 */
package com.fr.dialog.core;

import com.fr.base.FRFont;
import com.fr.base.Inter;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

/**
 * Edits a font: family, style, size, colour and underline.
 */
public class FRFontPane extends JPanel {

    /**
     * The order must match the labels in styleComboBox: index 3 is bold plus italic.
     */
    private static final int[] STYLES = {Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC};

    /**
     * The box is made editable below, so a family name that is not installed can still be shown
     * and returned.
     */
    private JComboBox nameComboBox = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    private JComboBox styleComboBox = new JComboBox(new String[]{Inter.getLocText("FRFont-Plain"),
            Inter.getLocText("FRFont-Bold"), Inter.getLocText("FRFont-Italic"), Inter.getLocText("FRFont-BoldItalic")});
    /**
     * Values are Doubles from 1 to 400 in steps of 1, starting at 9.
     */
    private JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(9.0, 1.0, 400.0, 1.0));
    private ColorSelectionPane colorPane = new ColorSelectionPane(60);
    private JCheckBox underlineBox = new JCheckBox(Inter.getLocText("FRFont-Underline"));

    public FRFontPane() {
        this.setLayout(new GridLayout(0, 2, 4, 4));
        nameComboBox.setEditable(true);
        this.add(new JLabel(Inter.getLocText("FRFont-Family") + ":"));
        this.add(nameComboBox);
        this.add(new JLabel(Inter.getLocText("FRFont-Style") + ":"));
        this.add(styleComboBox);
        this.add(new JLabel(Inter.getLocText("FRFont-Size") + ":"));
        this.add(sizeSpinner);
        this.add(new JLabel(Inter.getLocText("Color") + ":"));
        this.add(colorPane);
        // An empty cell keeps the underline box in the right-hand column.
        this.add(new JLabel());
        this.add(underlineBox);
        populate(FRFont.getInstance());
    }

    /**
     * Null shows the default font.
     */
    public void populate(FRFont font) {
        if (font == null) {
            font = FRFont.getInstance();
        }
        nameComboBox.setSelectedItem(font.getName());
        // If the font's style matches no entry in STYLES, the previous selection is left as it is.
        for (int i = 0; i < STYLES.length; i++) {
            if (STYLES[i] == font.getStyle()) {
                styleComboBox.setSelectedIndex(i);
            }
        }
        // The value is boxed as a Double to match the spinner model, whose values are Doubles.
        sizeSpinner.setValue(new Double(font.getSize2D()));
        colorPane.setColor(font.getForeground());
        // Any non-zero underline value ticks the box, and update writes it back as 1.
        underlineBox.setSelected(font.getUnderline() != 0);
    }

    public FRFont update() {
        // getSelectedIndex returns -1 when nothing is selected, so max(0, ...) falls back to
        // plain.
        int style = STYLES[Math.max(0, styleComboBox.getSelectedIndex())];
        return FRFont.getInstance((String) nameComboBox.getSelectedItem(), style,
                ((Number) sizeSpinner.getValue()).floatValue(), colorPane.getColor(), underlineBox.isSelected() ? 1 : 0);
    }
}
