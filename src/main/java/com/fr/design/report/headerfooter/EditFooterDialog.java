/*
 * Reuses the header editor of EditHeaderDialog with only the title changed; which height it edits
 * is still chosen by the flag passed to populate, and kinds and sections work the same.
 */
package com.fr.design.report.headerfooter;

import com.fr.base.Inter;

import java.awt.Window;

/**
 * Edits the footers of a report, as EditHeaderDialog does the headers.
 */
public class EditFooterDialog extends EditHeaderDialog {

    private EditFooterDialog(Window owner) {
        super(owner);
        this.setTitle(Inter.getLocText("M_Report-Report_Footer"));
    }

    /**
     * The footer dialog over the owner, not shown yet.
     */
    public static EditFooterDialog showFooterWindow(Window owner) {
        return new EditFooterDialog(owner);
    }
}
