/*
 * Defines what every document piece offers: XML reading and writing, its length in the editor's
 * text, and its HTML for the export.
 */
package com.fr.doc.piece;

import com.fr.base.XMLable;
import com.fr.base.core.html.Tag;
import com.fr.doc.DocAttributes;

/**
 * A part of a document page: text, a styled span, an image, a table or a group of pieces. Each
 * piece is written as one P element (see PieceXMLUtils).
 */
public interface Piece extends XMLable {

    /**
     * The number of characters the piece takes in the editor's text.
     */
    public int getLength();

    public Tag toHTML(DocAttributes docAttr);
}
