/*
 * Text that marks a jump target. It is stored with a name attribute in XML and rendered as an a
 * element whose name and id both carry that name.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.DocAttributes;

/**
 * Text that links can jump to by its name ("page.html#name").
 */
public class AnchorPiece extends AbstractPiece {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected void readAttributes(XMLableReader reader) {
        this.name = reader.getAttr("name");
    }

    protected void writeAttributes(XMLPrintWriter writer) {
        writer.attr("name", name);
    }

    public Tag toHTML(DocAttributes docAttr) {
        // The name is set as both name and id, so "#name" links can use either form of anchor.
        return new Tag("a").attr("name", name).attr("id", name).sub(textToHtml(getText()));
    }
}
