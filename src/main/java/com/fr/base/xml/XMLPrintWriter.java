/*
 * Streams nested XML through PrintWriter, tracking open elements on a stack. startTAG leaves its
 * start tag open so attr can add to it, and the next startTAG, textNode, cdata or end closes it
 * with '>' or '/>'. Each start tag goes on a new line indented one space per depth, except right
 * after text, so text content is never padded. Calls must nest like the document: every startTAG
 * needs its end, and attributes must come before any content.
 */
package com.fr.base.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes nested XML elements: startTAG, attr, textNode and end, each returning this writer.
 */
public class XMLPrintWriter extends PrintWriter {

    /**
     * Names of the open elements, innermost last; its size is the indent depth.
     */
    private List tagStack = new ArrayList();
    // The last start tag still takes attributes.
    private boolean tagOpen = false;
    // The element on top of the stack has child elements.
    private boolean hasChild = false;
    // The last thing written was text, which must not get layout whitespace.
    private boolean afterText = false;

    private XMLPrintWriter(Writer out) {
        super(out);
    }

    /**
     * A writer in UTF-8 that starts with the XML declaration.
     */
    public static XMLPrintWriter create(OutputStream out) {
        XMLPrintWriter writer = new XMLPrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        writer.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        return writer;
    }

    public static XMLPrintWriter create(Writer out) {
        return new XMLPrintWriter(out);
    }

    public XMLPrintWriter startTAG(String tag) {
        closeStartTag();
        // Example: startTAG("A"), startTAG("B"), end(), end() writes <A>, then <B/> on a new line
        // indented one space, then </A> on its own line.
        if (!afterText) {
            print('\n');
            indent(tagStack.size());
        }
        afterText = false;
        print('<');
        print(tag);
        tagStack.add(tag);
        tagOpen = true;
        // A new element has no children yet; end sets this back to true, which then describes the
        // parent.
        hasChild = false;
        return this;
    }

    /**
     * Adds an attribute to the last start tag; a null value writes nothing.
     */
    public XMLPrintWriter attr(String name, String value) {
        // Once content or a child has closed the start tag, attributes are silently dropped.
        if (value != null && tagOpen) {
            print(' ');
            print(name);
            print("=\"");
            print(escape(value, true));
            print('"');
        }
        return this;
    }

    public XMLPrintWriter attr(String name, int value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, long value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, double value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, boolean value) {
        return attr(name, String.valueOf(value));
    }

    /**
     * Writes text inside the current element; a null text writes nothing.
     */
    public XMLPrintWriter textNode(String text) {
        if (text != null) {
            closeStartTag();
            print(escape(text, false));
            afterText = true;
        }
        return this;
    }

    /**
     * Writes text as a CDATA section.
     */
    public XMLPrintWriter cdata(String text) {
        if (text != null) {
            closeStartTag();
            print("<![CDATA[");
            // A "]]>" in the text would end the section, so it is split across two sections: a]]>b
            // becomes <![CDATA[a]]]]><![CDATA[>b]]>, which reads back as a]]>b.
            print(text.replace("]]>", "]]]]><![CDATA[>"));
            print("]]>");
            afterText = true;
        }
        return this;
    }

    /**
     * Closes the last element that was started.
     */
    public XMLPrintWriter end() {
        if (tagStack.isEmpty()) {
            return this;
        }
        String tag = (String) tagStack.remove(tagStack.size() - 1);
        // An element with nothing written after its start tag collapses to an empty-element tag.
        if (tagOpen) {
            print("/>");
            tagOpen = false;
        } else {
            // The closing tag goes on its own line only when a child element came last; after text
            // it follows directly.
            if (hasChild && !afterText) {
                print('\n');
                indent(tagStack.size());
            }
            print("</");
            print(tag);
            print('>');
        }
        hasChild = true;
        afterText = false;
        return this;
    }

    private void closeStartTag() {
        if (tagOpen) {
            print('>');
            tagOpen = false;
        }
    }

    private void indent(int depth) {
        for (int i = 0; i < depth; i++) {
            print(' ');
        }
    }

    private static String escape(String s, boolean attr) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append(attr ? "&quot;" : "\""); break;
                // Inside attributes, line feeds and tabs are written as character references
                // because XML parsers normalize literal whitespace in attribute values to spaces.
                // Carriage returns are always referenced because parsers turn line ends into line
                // feeds.
                case '\n': sb.append(attr ? "&#10;" : "\n"); break;
                case '\r': sb.append("&#13;"); break;
                case '\t': sb.append(attr ? "&#9;" : "\t"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
