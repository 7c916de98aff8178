/*
 * A text area styled to read like a label: wrapped at word boundaries, not editable, transparent
 * over its parent, and set in the look and feel's label font with a small margin.
 */
package com.fr.design.gui;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only, wrapped text of a few rows that describes the pane around it.
 */
public class DescriptionTextArea extends JTextArea {

    public DescriptionTextArea(int rows) {
        // Zero columns leaves the width to the layout, while the row count sets the preferred
        // height.
        super(rows, 0);
        this.setEditable(false);
        this.setLineWrap(true);
        this.setWrapStyleWord(true);
        this.setOpaque(false);
        this.setFont(UIManager.getFont("Label.font"));
        this.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }
}
