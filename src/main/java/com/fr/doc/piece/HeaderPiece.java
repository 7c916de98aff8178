/*
 * Holds the header text and renders it as a "header" div. Empty text produces nothing.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.doc.DocAttributes;

/**
 * The document's header text, kept in docattr.xml.
 */
public class HeaderPiece extends AbstractPiece {

    public Tag toHTML(DocAttributes docAttr) {
        // Empty text gives an empty Tag instead of an empty div.
        return getText().length() == 0 ? new Tag() : new Tag("div").attr("class", "header").sub(textToHtml(getText()));
    }
}
