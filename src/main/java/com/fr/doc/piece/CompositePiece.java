/*
 * An ordered group of pieces. It delegates length, cloning, XML and HTML to each member in turn,
 * so any nesting of pieces works through the Piece interface alone.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.DocAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered group of pieces, written as nested P elements.
 */
public class CompositePiece implements Piece {

    /**
     * The members in document order. clone replaces this list, so a clone never shares it with the
     * original.
     */
    private List pieces = new ArrayList();

    public void addPiece(Piece piece) {
        pieces.add(piece);
    }

    public int getPieceCount() {
        return pieces.size();
    }

    public Piece getPiece(int index) {
        return (Piece) pieces.get(index);
    }

    public void clearPiece() {
        pieces.clear();
    }

    public int getLength() {
        // The sum of the member lengths. An empty group has length 0.
        int length = 0;
        for (int i = 0; i < getPieceCount(); i++) {
            length += getPiece(i).getLength();
        }
        return length;
    }

    /**
     * Clones the member pieces too.
     */
    public Object clone() throws CloneNotSupportedException {
        CompositePiece clone = (CompositePiece) super.clone();
        // A new list is required here, because super.clone would otherwise leave both objects
        // sharing the same list.
        clone.pieces = new ArrayList();
        for (int i = 0; i < getPieceCount(); i++) {
            clone.addPiece((Piece) getPiece(i).clone());
        }
        return clone;
    }

    public void readXML(XMLableReader reader) {
        // Each child element becomes one member. Elements that PieceXMLUtils does not recognise
        // come back as null and are skipped.
        if (reader.isChildNode()) {
            Piece piece = PieceXMLUtils.readPieceXML(reader);
            if (piece != null) {
                addPiece(piece);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        PieceXMLUtils.startPiece(writer, this);
        for (int i = 0; i < getPieceCount(); i++) {
            PieceXMLUtils.writePieceXML(writer, getPiece(i));
        }
        writer.end();
    }

    public Tag toHTML(DocAttributes docAttr) {
        // The members' tags are collected in order under a tag with no name, the same container
        // that AbstractPiece.toHTML uses for plain text.
        Tag tag = new Tag();
        for (int i = 0; i < getPieceCount(); i++) {
            tag.sub(getPiece(i).toHTML(docAttr));
        }
        return tag;
    }
}
