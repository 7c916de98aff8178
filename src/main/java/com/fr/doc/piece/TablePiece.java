/*
 * Holds a grid of cell pieces that counts as one blank character in the editor. It reads one row
 * per R element and writes each row back as R with its cells' P elements. It clones cell by cell
 * and renders an HTML table with one tr per row and one td per cell.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.DocAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of cell pieces, rows by columns. In the editor it is one character (the embedded
 * table). Written as one R element per row holding the cells' P elements.
 */
public class TablePiece extends AbstractPiece {

    /**
     * Never null: setPieces and clearPiece put an empty grid in its place; rows may differ in
     * length.
     */
    private Piece[][] pieces = new Piece[0][0];

    public Piece[][] getPieces() {
        return pieces;
    }

    public void setPieces(Piece[][] pieces) {
        this.pieces = pieces == null ? new Piece[0][0] : pieces;
    }

    public void clearPiece() {
        this.pieces = new Piece[0][0];
    }

    public String getText() {
        return " ";
    }

    public int getLength() {
        return 1;
    }

    public Object clone() throws CloneNotSupportedException {
        TablePiece clone = (TablePiece) super.clone();
        // Rows and cells are cloned one by one, so the copy shares no array or cell with this
        // table.
        clone.pieces = new Piece[pieces.length][];
        for (int i = 0; i < pieces.length; i++) {
            clone.pieces[i] = new Piece[pieces[i].length];
            for (int j = 0; j < pieces[i].length; j++) {
                clone.pieces[i][j] = pieces[i][j] == null ? null : (Piece) pieces[i][j].clone();
            }
        }
        return clone;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "R".equals(reader.getTagName())) {
            final List row = new ArrayList();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader r) {
                    if (r.isChildNode()) {
                        Piece cell = PieceXMLUtils.readPieceXML(r);
                        // An unreadable cell becomes an empty plain text piece, so each row keeps
                        // its cell count.
                        row.add(cell == null ? new PlainTextPiece() : cell);
                    }
                }
            });
            // Each R element grows the grid by one row; after two rows of three cells the grid is
            // 2 by 3.
            Piece[][] grown = new Piece[pieces.length + 1][];
            System.arraycopy(pieces, 0, grown, 0, pieces.length);
            grown[pieces.length] = (Piece[]) row.toArray(new Piece[row.size()]);
            pieces = grown;
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        PieceXMLUtils.startPiece(writer, this);
        for (int i = 0; i < pieces.length; i++) {
            writer.startTAG("R");
            for (int j = 0; j < pieces[i].length; j++) {
                // Null cells are written as empty plain text, so reading back gives a grid with no
                // nulls.
                PieceXMLUtils.writePieceXML(writer, pieces[i][j] == null ? new PlainTextPiece() : pieces[i][j]);
            }
            writer.end();
        }
        writer.end();
    }

    public Tag toHTML(DocAttributes docAttr) {
        Tag table = new Tag("table").attr("class", "table");
        for (int i = 0; i < pieces.length; i++) {
            Tag tr = new Tag("tr");
            for (int j = 0; j < pieces[i].length; j++) {
                tr.sub(new Tag("td").sub(pieces[i][j] == null ? null : pieces[i][j].toHTML(docAttr)));
            }
            table.sub(tr);
        }
        return table;
    }
}
