/*
 * Marks a menu path, rendered through the span helper with the name menu.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.doc.DocAttributes;

/**
 * A menu path, e.g. File > Open.
 */
public class MenuPiece extends AbstractPiece {

    public Tag toHTML(DocAttributes docAttr) {
        return span("menu");
    }
}
