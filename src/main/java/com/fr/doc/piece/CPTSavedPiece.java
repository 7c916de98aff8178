/*
 * Renders a saved template's path in a "cpt" span, with the reportlet home joined in front of it
 * as a tooltip.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.doc.DocAttributes;

/**
 * The path of a saved template, relative to the reportlets folder; the full path shows as the
 * tool tip.
 */
public class CPTSavedPiece extends AbstractPiece {

    public Tag toHTML(DocAttributes docAttr) {
        // No separator is added: home "/reportlets/" and text " a.cpt " give the tooltip
        // "/reportlets/a.cpt".
        return span("cpt").attr("title", docAttr.getReportletHome() + getText().trim());
    }
}
