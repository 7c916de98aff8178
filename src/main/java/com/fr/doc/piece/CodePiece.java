/*
 * Holds program code as plain text and renders it as an escaped pre block with the "code" class.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.doc.DocAttributes;

/**
 * A block of program code; its text is the code. It always forms a paragraph of its own.
 */
public class CodePiece extends AbstractPiece {

    public void setCode(String code) {
        setText(code);
    }

    public Tag toHTML(DocAttributes docAttr) {
        // Only one trailing newline is removed. The other newlines are kept as they are instead of
        // becoming <br/>, since pre keeps line breaks.
        String code = getText().endsWith("\n") ? getText().substring(0, getText().length() - 1) : getText();
        return new Tag("pre").attr("class", "code").sub(escape(code));
    }
}
