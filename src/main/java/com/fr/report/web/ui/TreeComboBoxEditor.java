/*
 * Keeps every TreeEditor setting but sends the treecombobox xtype and, unlike TreeEditor, reports
 * itself as an editor.
 */
package com.fr.report.web.ui;

/**
 * A tree of choices that drops down from a combo box.
 */
public class TreeComboBoxEditor extends TreeEditor {

    public TreeComboBoxEditor() {
    }

    public String getXType() {
        return "treecombobox";
    }

    public boolean isEditor() {
        return true;
    }

    public boolean equals(Object obj) {
        return obj instanceof TreeComboBoxEditor && super.equals(obj);
    }
}
