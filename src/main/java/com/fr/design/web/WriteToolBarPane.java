/*
 * Edits the browser write-view settings held in a WebWrite. The constructor lays out a two-column
 * grid of labelled editors above a listener pane, then fills them from a fresh WebWrite's
 * defaults. populate copies a WebWrite into the editors and the listener pane. update builds a new
 * WebWrite from them, so the object passed to populate is never changed by this pane.
 */
package com.fr.design.web;

import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.design.gui.core.componenteditor.ColumnRowEditor;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.report.web.WebWrite;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.GridLayout;

/**
 * The write view of a report in the browser: the frozen cell, the colour of the selected cell,
 * whether the values of a tree show on its nodes, its style sheet, and its listeners.
 */
public class WriteToolBarPane extends JPanel {

    private ColumnRowEditor frozenEditor = new ColumnRowEditor();
    private ColorSelectionPane selectedColorPane = new ColorSelectionPane(80);
    private JCheckBox showValueBox = new JCheckBox(Inter.getLocText("WEB-Show_Value"));
    private JTextField cssPathField = new JTextField(20);
    /**
     * The listener pane offers only the events a WebWrite supports, taken from a throwaway
     * instance.
     */
    private ListenerPane listenerPane = new ListenerPane(new WebWrite().supportedEvents());

    public WriteToolBarPane() {
        this.setLayout(new BorderLayout(4, 4));
        this.setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));
        JPanel attrPane = new JPanel(new GridLayout(0, 2, 4, 4));
        attrPane.add(new JLabel(Inter.getLocText("WEB-Frozen_Cell") + ":"));
        attrPane.add(frozenEditor);
        attrPane.add(new JLabel(Inter.getLocText("WEB-Selected_Color") + ":"));
        attrPane.add(selectedColorPane);
        attrPane.add(new JLabel("CSS:"));
        attrPane.add(cssPathField);
        // An empty label fills the left cell, so the checkbox sits in the right column under the
        // editors.
        attrPane.add(new JLabel());
        attrPane.add(showValueBox);
        this.add(attrPane, BorderLayout.NORTH);
        this.add(listenerPane, BorderLayout.CENTER);
        // Filled here so a new pane shows the defaults before any populate call.
        populate(null);
    }

    /**
     * Null shows the defaults of a new WebWrite.
     */
    public void populate(WebWrite webWrite) {
        if (webWrite == null) {
            webWrite = new WebWrite();
        }
        frozenEditor.setValue(webWrite.getFrozenColumnRow());
        selectedColorPane.setColor(webWrite.getSelectedColor());
        showValueBox.setSelected(webWrite.isShowValue());
        cssPathField.setText(webWrite.getCssPath());
        listenerPane.populate(webWrite);
    }

    /**
     * A new WebWrite of the values shown; an address that is none freezes nothing, and no colour
     * keeps the default one.
     */
    public WebWrite update() {
        WebWrite webWrite = new WebWrite();
        ColumnRow frozen = (ColumnRow) frozenEditor.getValue();
        // Any address that ColumnRow.validate rejects is stored as null instead of being kept.
        webWrite.setFrozenColumnRow(ColumnRow.validate(frozen) ? frozen : null);
        if (selectedColorPane.getColor() != null) {
            webWrite.setSelectedColor(selectedColorPane.getColor());
        }
        webWrite.setShowValue(showValueBox.isSelected());
        // Blank or whitespace-only text becomes null; otherwise the trimmed path is stored, e.g. "
        // a.css " is stored as "a.css".
        webWrite.setCssPath(cssPathField.getText().trim().length() == 0 ? null : cssPathField.getText().trim());
        // Listeners go last, onto the same new object that already holds the other settings.
        listenerPane.update(webWrite);
        return webWrite;
    }
}
