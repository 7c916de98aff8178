/*
 * Holds the page title and writes it to HTML as an h1 element with the class title.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.doc.DocAttributes;

/**
 * The page title.
 */
public class TitlePiece extends AbstractPiece {

    public TitlePiece() {
    }

    public TitlePiece(String text) {
        setText(text);
    }

    public Tag toHTML(DocAttributes docAttr) {
        return new Tag("h1").attr("class", "title").sub(textToHtml(getText()));
    }
}
