/*
 * Adds no settings to WriteAbleRepeatEditor: it fixes the tree xtype and equality, and
 * TreeComboBoxEditor overrides its isEditor answer.
 */
package com.fr.report.web.ui;

/**
 * A tree of choices shown in the cell.
 */
public class TreeEditor extends WriteAbleRepeatEditor {

    public TreeEditor() {
    }

    public String getXType() {
        return "tree";
    }

    /**
     * Like a list, a tree shown in place does not report itself as an editor.
     */
    public boolean isEditor() {
        return false;
    }

    public boolean equals(Object obj) {
        return obj instanceof TreeEditor && super.equals(obj);
    }
}
