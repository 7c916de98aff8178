/*
 * Linked text. The href is kept as an XML attribute and rendered as an a element around the
 * escaped text.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.DocAttributes;

/**
 * Linked text. The href is relative to the page, e.g. "12.html", "12.html#name" or "#name".
 */
public class HyperlinkPiece extends AbstractPiece {

    private String href;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    protected void readAttributes(XMLableReader reader) {
        // This is called before the text is read. A missing attribute leaves href as whatever
        // getAttr returns for it.
        this.href = reader.getAttr("href");
    }

    protected void writeAttributes(XMLPrintWriter writer) {
        writer.attr("href", href);
    }

    public Tag toHTML(DocAttributes docAttr) {
        // A null href is written as "", so the link element always carries an href attribute.
        return new Tag("a").attr("href", href == null ? "" : href).sub(textToHtml(getText()));
    }
}
