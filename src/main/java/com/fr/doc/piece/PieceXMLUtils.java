/*
 * Turns P elements into piece objects and back. The writer stores the simple class name in the
 * type attribute, and the reader rebuilds the class from this package's name plus that attribute
 * by reflection.
 */
package com.fr.doc.piece;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.logging.Level;

/**
 * Reads and writes pieces as P elements whose "type" attribute names the piece class of this
 * package, e.g. &lt;P type="CodePiece"&gt;select 1&lt;/P&gt;.
 */
public final class PieceXMLUtils {

    static final String TAG = "P";
    static final String TYPE = "type";

    private PieceXMLUtils() {
    }

    /**
     * The piece the reader stands on; null, reading nothing, for an element other than P or an
     * unknown type.
     */
    public static Piece readPieceXML(XMLableReader reader) {
        if (!TAG.equals(reader.getTagName())) {
            return null;
        }
        String type = reader.getAttr(TYPE);
        Piece piece;
        try {
            // Only classes in this package with a no-argument constructor can be built; a missing
            // type attribute or an abstract class fails here and is logged.
            Class c = Class.forName(PieceXMLUtils.class.getPackage().getName() + "." + type);
            // A class that is not a Piece returns null without a log entry.
            if (!Piece.class.isAssignableFrom(c)) {
                return null;
            }
            piece = (Piece) c.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, "Unknown piece type: " + type, e);
            return null;
        }
        reader.readXMLObject(piece);
        return piece;
    }

    /**
     * Writes the piece's P element; a null piece writes nothing.
     */
    public static void writePieceXML(XMLPrintWriter writer, Piece piece) {
        if (piece != null) {
            piece.writeXML(writer);
        }
    }

    static XMLPrintWriter startPiece(XMLPrintWriter writer, Piece piece) {
        // Leaves the P element open; the caller writes its content and must end it.
        return writer.startTAG(TAG).attr(TYPE, piece.getClass().getSimpleName());
    }
}
