/*
 * Holds the footer text and renders it as a "footer" div. Empty text produces no div at all.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.doc.DocAttributes;

/**
 * The footer text of every page, kept in docattr.xml; empty by default.
 */
public class FooterPiece extends AbstractPiece {

    public Tag toHTML(DocAttributes docAttr) {
        // Empty text gives an empty Tag, so no empty div appears on the page.
        return getText().length() == 0 ? new Tag() : new Tag("div").attr("class", "footer").sub(textToHtml(getText()));
    }
}
