/*
 * A list made of paragraph pieces. Each item paragraph is linked back to this list through
 * setContent, and the paragraph that holds the list is stored through the package-private
 * setParagraph. Length, cloning and XML all go through the items in order, and toHTML renders the
 * list as ul with one li per item.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.DocAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * A list: one paragraph per item. It sits in a paragraph, which it knows; lists nest through
 * their items' paragraphs.
 */
public class ContentPiece implements Piece {

    private List paragraphs = new ArrayList();
    /**
     * Set from outside through setParagraph, not by addParagraphPiece.
     */
    private ParagraphPiece paragraph;

    public void addParagraphPiece(ParagraphPiece item) {
        // The back link is set before the item is stored, so an item in the list always knows
        // which list holds it.
        item.setContent(this);
        paragraphs.add(item);
    }

    public int getParagraphCount() {
        return paragraphs.size();
    }

    public ParagraphPiece getParagraphPiece(int index) {
        return (ParagraphPiece) paragraphs.get(index);
    }

    /**
     * The paragraph holding this list.
     */
    public ParagraphPiece getParagraph() {
        return paragraph;
    }

    void setParagraph(ParagraphPiece paragraph) {
        this.paragraph = paragraph;
    }

    public int getLength() {
        int length = 0;
        for (int i = 0; i < getParagraphCount(); i++) {
            // The sum of the item lengths. An empty list has length 0.
            length += getParagraphPiece(i).getLength();
        }
        return length;
    }

    /**
     * Clones the items too; the clone's holding paragraph stays until it is added to another.
     */
    public Object clone() throws CloneNotSupportedException {
        ContentPiece clone = (ContentPiece) super.clone();
        // A new list is needed so the clone does not share items. Each cloned item is relinked to
        // the clone through addParagraphPiece.
        clone.paragraphs = new ArrayList();
        for (int i = 0; i < getParagraphCount(); i++) {
            clone.addParagraphPiece((ParagraphPiece) getParagraphPiece(i).clone());
        }
        return clone;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            Piece piece = PieceXMLUtils.readPieceXML(reader);
            // Child pieces that are not paragraphs, including unrecognised elements that come back
            // as null, are dropped.
            if (piece instanceof ParagraphPiece) {
                addParagraphPiece((ParagraphPiece) piece);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        PieceXMLUtils.startPiece(writer, this);
        for (int i = 0; i < getParagraphCount(); i++) {
            // Items are written in order inside this piece's own element.
            getParagraphPiece(i).writeXML(writer);
        }
        writer.end();
    }

    public Tag toHTML(DocAttributes docAttr) {
        Tag ul = new Tag("ul");
        for (int i = 0; i < getParagraphCount(); i++) {
            ul.sub(new Tag("li").sub(getParagraphPiece(i).toHTML(docAttr)));
        }
        return ul;
    }
}
