/*
 * Marks an in-text heading, rendered through the span helper with the name subtitle.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.doc.DocAttributes;

/**
 * A heading inside the text.
 */
public class SubTitlePiece extends AbstractPiece {

    public Tag toHTML(DocAttributes docAttr) {
        return span("subtitle");
    }
}
