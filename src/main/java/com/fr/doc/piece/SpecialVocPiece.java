/*
 * Marks a special term, rendered through the span helper with the name special.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.doc.DocAttributes;

/**
 * A special term.
 */
public class SpecialVocPiece extends AbstractPiece {

    public Tag toHTML(DocAttributes docAttr) {
        return span("special");
    }
}
