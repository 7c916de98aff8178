/*
 * Holds plain text; the empty constructor is what PieceXMLUtils needs to build it by reflection.
 */
package com.fr.doc.piece;

/**
 * Unstyled text. The editor also uses it for its line break ("\n") and list marker ("\t", "~")
 * pieces, and for table cells.
 */
public class PlainTextPiece extends AbstractPiece {

    public PlainTextPiece() {
    }

    public PlainTextPiece(String text) {
        setText(text);
    }
}
