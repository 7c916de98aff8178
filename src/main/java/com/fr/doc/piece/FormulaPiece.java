/*
 * Holds a formula and renders it as a code element with the "formula" class.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.doc.DocAttributes;

/**
 * A formula.
 */
public class FormulaPiece extends AbstractPiece {

    public Tag toHTML(DocAttributes docAttr) {
        // The text is escaped, and all but a final newline become <br/>.
        return new Tag("code").attr("class", "formula").sub(textToHtml(getText()));
    }
}
