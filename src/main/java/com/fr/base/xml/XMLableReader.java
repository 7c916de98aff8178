/*
 * Parses a whole document into DOM first, then walks it by pushing each element's parts into
 * XMLReadable callbacks. Each readXMLObject call creates one reader object and moves it from the
 * element to its children and back. The reader's state tells the callback which phase it is in, so
 * a callback must check isAttr, isChildNode or isCharacters before reading. Nested objects are
 * read by calling readXMLObject again during the child phase.
 */
package com.fr.base.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads an XML document into XMLReadable objects.
 * <p/>
 * The reader stands on one element. readXMLObject calls the object back once in the attribute
 * phase of that element, then once for each child element (the reader standing on the child)
 * and once for each piece of text content, in document order.
 */
public class XMLableReader {

    private static final int ATTR = 0;
    private static final int CHILD = 1;
    private static final int CHARACTERS = 2;

    /**
     * Moves during readXMLObject: it is the parent in the attribute and characters phases, and
     * each child in turn in the child phase.
     */
    private Element element;
    private int state = ATTR;
    private String content;

    private XMLableReader(Element element) {
        this.element = element;
    }

    /**
     * A reader standing on the root element of the document in the stream.
     */
    public static XMLableReader createXMLableReader(InputStream in) throws Exception {
        // The factory's defaults apply, so the DOM is not namespace-aware, and the whole stream is
        // parsed before any callback runs.
        return new XMLableReader(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
    }

    public static XMLableReader createXMLableReader(Reader in) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new org.xml.sax.InputSource(in));
        return new XMLableReader(doc.getDocumentElement());
    }

    public boolean isAttr() {
        return state == ATTR;
    }

    public boolean isChildNode() {
        return state == CHILD;
    }

    public boolean isCharacters() {
        return state == CHARACTERS;
    }

    /**
     * The tag name of the element the reader stands on.
     */
    public String getTagName() {
        return element.getTagName();
    }

    /**
     * The attribute of the current element, null when it is absent.
     */
    public String getAttr(String name) {
        // hasAttribute is checked because DOM getAttribute returns an empty string, not null, for
        // a missing attribute.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * The text of the current element, null when it has none.
     */
    public String getElementValue() {
        StringBuffer sb = null;
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Only direct text and CDATA children count: <a>x<b>y</b>z</a> gives xz, and an
            // element without text, such as <a/>, gives null rather than an empty string.
            if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                if (sb == null) {
                    sb = new StringBuffer();
                }
                sb.append(node.getNodeValue());
            }
        }
        return sb == null ? null : sb.toString();
    }

    /**
     * The text content in the characters phase.
     */
    public String getContent() {
        return content;
    }

    /**
     * Reads the current element into the object and returns the object.
     */
    public Object readXMLObject(XMLReadable readable) {
        if (readable == null) {
            return null;
        }
        // A fresh reader is used, so the caller's reader keeps its element and state; the new one
        // starts in the attribute phase.
        XMLableReader sub = new XMLableReader(element);
        readable.readXML(sub);
        NodeList nodes = element.getChildNodes();
        // This is non-zero exactly when the element has a child element, and only then is
        // whitespace-only text dropped as layout.
        boolean hasChild = element.getElementsByTagName("*").getLength() > 0;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                sub.element = (Element) node;
                sub.state = CHILD;
                readable.readXML(sub);
            } else if (node.getNodeType() == Node.CDATA_SECTION_NODE
                    || (node.getNodeType() == Node.TEXT_NODE && !(hasChild && node.getNodeValue().trim().length() == 0))) {
                // Whitespace between child elements is layout, not content.
                sub.element = element;
                // After a child phase the element is set back to the parent, so getAttr in this
                // phase reads the parent's attributes.
                sub.state = CHARACTERS;
                sub.content = node.getNodeValue();
                readable.readXML(sub);
            }
        }
        // The object passed in is returned, for callers that cast the result.
        return readable;
    }
}
