/*
 * The base class for text-holding pieces. It stores the text and reads or writes it as a P
 * element's content. Subclasses supply extra attributes through the readAttributes and
 * writeAttributes hooks and override toHTML. The static helpers escape text for HTML and turn line
 * breaks into br tags, and every subclass renders its text through them.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.DocAttributes;

/**
 * A piece that holds text; its length is the text's length. The text is the P element's
 * content; subclasses add attributes.
 */
public abstract class AbstractPiece implements Piece {

    /**
     * Never null: setText maps null to "", so getLength and the HTML helpers can call String
     * methods freely.
     */
    private String text = "";

    public String getText() {
        return text;
    }

    /**
     * Null is taken as "".
     */
    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public int getLength() {
        return getText().length();
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields, and the immutable text String is shared with the clone.
        return super.clone();
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Subclass attributes are read before the element's text.
            readAttributes(reader);
            setText(reader.getElementValue());
        }
    }

    protected void readAttributes(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
        PieceXMLUtils.startPiece(writer, this);
        // Attributes are written before the text node because they belong to the opening tag.
        writeAttributes(writer);
        writer.textNode(getText());
        writer.end();
    }

    protected void writeAttributes(XMLPrintWriter writer) {
    }

    /**
     * The text in a span of the given class.
     */
    protected Tag span(String cssClass) {
        return new Tag("span").attr("class", cssClass).sub(textToHtml(getText()));
    }

    public Tag toHTML(DocAttributes docAttr) {
        return new Tag().sub(textToHtml(getText()));
    }

    /**
     * HTML-escaped text; a final line break is dropped (the page breaks the line), others
     * become &lt;br/&gt;.
     */
    public static String textToHtml(String text) {
        if (text.endsWith("\n")) {
            // Only one final newline is dropped: "a<b\nc\n" becomes "a&lt;b<br/>c", and "x\n\n"
            // becomes "x<br/>".
            text = text.substring(0, text.length() - 1);
        }
        // Escaping comes first, so the inserted <br/> tags are not escaped themselves.
        return escape(text).replace("\n", "<br/>");
    }

    /**
     * Only < > & and " are replaced. Every other character is copied as it is.
     */
    public static String escape(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
