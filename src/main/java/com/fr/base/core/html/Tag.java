/*
 * Builds HTML by composing Tag trees in memory and rendering them in one recursive pass. The
 * setters return this so calls can be chained, and attributes and css keep insertion order because
 * both maps are linked. Rendering writes the start tag with its attributes and a merged style
 * attribute, then the children in order, then an end tag unless the element is void and childless.
 */
package com.fr.base.core.html;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTML element built in code: attributes, css and children, written out by toHtml().
 */
public class Tag {

    /** Elements written without an end tag. */
    private static final String VOID_ELEMENTS = ",area,base,br,col,hr,img,input,link,meta,param,";

    /**
     * The name is null for the nameless container, which writes no tag of its own.
     */
    private String name;
    private Map attributes = new LinkedHashMap();
    private Map css = new LinkedHashMap();
    // Tags and raw html strings
    private List children = new ArrayList();

    /**
     * A tag without a name, which writes only its children.
     */
    public Tag() {
        this(null);
    }

    public Tag(String name) {
        this.name = name;
    }

    /**
     * Sets an attribute, replacing an old value; a null value removes it. The value is written
     * as given, only double quotes are escaped.
     */
    public Tag attr(String key, String value) {
        if (value == null) {
            // Removing on null, rather than storing it, means rendering never hands appendAttr a
            // null value.
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
        return this;
    }

    /**
     * Sets a property of the style attribute.
     */
    public Tag css(String key, String value) {
        if (value == null) {
            css.remove(key);
        } else {
            css.put(key, value);
        }
        return this;
    }

    public Tag sub(Tag tag) {
        if (tag != null) {
            // Null children are dropped, so rendering meets only Tags and strings. Adding the same
            // Tag twice writes it twice.
            children.add(tag);
        }
        return this;
    }

    /**
     * Adds html text as a child, unescaped.
     */
    public Tag sub(String html) {
        if (html != null) {
            children.add(html);
        }
        return this;
    }

    public String toHtml() {
        StringBuffer sb = new StringBuffer();
        writeHtml(sb);
        return sb.toString();
    }

    private void writeHtml(StringBuffer sb) {
        if (name != null) {
            sb.append('<').append(name);
            for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                appendAttr(sb, (String) entry.getKey(), (String) entry.getValue());
            }
            if (!css.isEmpty()) {
                StringBuffer style = new StringBuffer();
                for (Iterator it = css.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // Example: css("color","red") then css("width","10px") gives
                    // style="color:red;width:10px;". Values pass through appendAttr like any other
                    // attribute.
                    style.append(entry.getKey()).append(':').append(entry.getValue()).append(';');
                }
                appendAttr(sb, "style", style.toString());
            }
            sb.append('>');
        }
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof Tag) {
                ((Tag) child).writeHtml(sb);
            } else {
                sb.append(child);
            }
        }
        // The commas around the lower-cased name make the lookup match whole names only, so "col"
        // matches but "colgroup" does not. Example: new Tag("br") gives "<br>", while new
        // Tag("div") gives "<div></div>".
        if (name != null && !(children.isEmpty() && VOID_ELEMENTS.indexOf(',' + name.toLowerCase() + ',') >= 0)) {
            sb.append("</").append(name).append('>');
        }
    }

    private static void appendAttr(StringBuffer sb, String key, String value) {
        // Only double quotes are escaped; ampersands and angle brackets pass through as given.
        sb.append(' ').append(key).append("=\"").append(value.replace("\"", "&quot;")).append('"');
    }
}
