/*
 * Marks SQL text, written to HTML as a code element with the class sql.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.doc.DocAttributes;

/**
 * SQL text.
 */
public class SQLPiece extends AbstractPiece {

    public Tag toHTML(DocAttributes docAttr) {
        return new Tag("code").attr("class", "sql").sub(textToHtml(getText()));
    }
}
