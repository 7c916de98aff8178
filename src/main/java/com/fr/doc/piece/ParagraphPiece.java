/*
 * Groups pieces into a paragraph, links list pieces back to the paragraph that holds them, and
 * writes its children one after another as HTML.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.doc.DocAttributes;

/**
 * A paragraph: text pieces, code, a table, lines (nested paragraphs) or lists (ContentPiece).
 * A paragraph that is a list item knows its list.
 */
public class ParagraphPiece extends CompositePiece {

    private ContentPiece content;

    /**
     * The list holding this paragraph as an item, null otherwise.
     */
    public ContentPiece getContent() {
        return content;
    }

    void setContent(ContentPiece content) {
        this.content = content;
    }

    public void addPiece(Piece piece) {
        // The back-reference is set before the piece is added, so a list always knows the
        // paragraph that contains it.
        if (piece instanceof ContentPiece) {
            ((ContentPiece) piece).setParagraph(this);
        }
        super.addPiece(piece);
    }

    /**
     * The pieces in a row; nested paragraphs (lines) are separated by line breaks.
     */
    public Tag toHTML(DocAttributes docAttr) {
        Tag tag = new Tag();
        for (int i = 0; i < getPieceCount(); i++) {
            tag.sub(getPiece(i).toHTML(docAttr));
            // A break follows each nested paragraph unless it is the last piece; for [text,
            // paragraph, paragraph] this gives text, paragraph, br, paragraph.
            if (getPiece(i) instanceof ParagraphPiece && i < getPieceCount() - 1) {
                tag.sub("<br/>");
            }
        }
        return tag;
    }
}
