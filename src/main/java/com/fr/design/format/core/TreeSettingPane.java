/*
 * Offers no fields: populate ignores the editor, and each update call returns a new default editor
 * of the matching kind, either a tree editor or a tree combo box.
 */
package com.fr.design.format.core;

import com.fr.report.web.ui.TreeComboBoxEditor;
import com.fr.report.web.ui.TreeEditor;

import javax.swing.JPanel;

/**
 * The settings of a tree editor or a tree combo box of its own (the editable and repeat
 * settings that all such editors share are the card's). A tree editor holds none beyond those,
 * so this pane makes the widget of the kind.
 */
public class TreeSettingPane extends JPanel {

    public void populate(TreeEditor editor) {
    }

    public TreeEditor update() {
        return new TreeEditor();
    }

    public TreeComboBoxEditor updateTreeComboBox() {
        return new TreeComboBoxEditor();
    }
}
