/*
 * Holds parallel value and display arrays for DictionaryComboBox, matched by index, so each pair
 * must keep the same length and order: 5 delimiters, 9 symbols and 6 file types. The localized
 * displays are built once, when the class loads.
 */
package com.fr.design.gui.xcombox;

import com.fr.base.Inter;

/**
 * The values, and their shown names, of the DictionaryComboBoxes of the widget panes.
 */
public class DictionaryConstants {

    public static final String[] delimiters = {",", ";", "|", " ", "\t"};
    public static final String[] delimiterDisplays = {Inter.getLocText("Comma") + " ,", Inter.getLocText("Semicolon") + " ;",
            Inter.getLocText("Vertical_Line") + " |", Inter.getLocText("Space"), Inter.getLocText("Tab")};

    /**
     * The first symbol is the empty string and is shown as the localized "None".
     */
    public static final String[] symbols = {"", "'", "\"", "[", "]", "(", ")", "{", "}"};
    public static final String[] symbolDisplays = {Inter.getLocText("None"), "'", "\"", "[", "]", "(", ")", "{", "}"};

    /**
     * The first file type is the empty string and is shown as all files; the others are
     * comma-separated extension lists with dots.
     */
    public static final String[] fileTypes = {"", ".jpg,.jpeg,.gif,.png,.bmp", ".doc,.docx", ".xls,.xlsx", ".pdf", ".txt"};
    public static final String[] fileTypeDisplays = {Inter.getLocText("All_Files"), Inter.getLocText("Image"),
            "Word", "Excel", "PDF", Inter.getLocText("Text")};

    private DictionaryConstants() {
    }
}
