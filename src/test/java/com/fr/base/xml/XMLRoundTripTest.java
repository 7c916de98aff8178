/*
 * Writes elements with XMLPrintWriter into bytes and reads them back through XMLableReader. Its
 * readXMLObject calls an XMLReadable once per event: attributes, each child element and text. Node
 * records these events as one string, so a whole tree can be compared at once. The other tests
 * read fonts and backgrounds through BaseXMLUtils and compare them with the written objects.
 */
package com.fr.base.xml;

import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.TextureBackground;
import org.junit.Test;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class XMLRoundTripTest {

    /**
     * A generic element read through the callbacks: tag, the attributes asked for, text and children.
     */
    static class Node implements XMLReadable {
        String tag;
        /**
         * Only the four names asked for below are recorded, as name=value; in the order they are
         * asked.
         */
        String attrs = "";
        String text = "";
        List children = new ArrayList();

        public void readXML(XMLableReader reader) {
            if (reader.isAttr()) {
                // The attribute event sets the tag; the expected strings show it set even for
                // elements with no attributes, such as WorkBook.
                tag = reader.getTagName();
                String[] names = {"name", "class", "c", "r"};
                for (int i = 0; i < names.length; i++) {
                    if (reader.getAttr(names[i]) != null) {
                        attrs += names[i] + "=" + reader.getAttr(names[i]) + ";";
                    }
                }
            } else if (reader.isChildNode()) {
                // Each child is read by its own Node, which readXMLObject returns.
                children.add(reader.readXMLObject(new Node()));
            } else if (reader.isCharacters()) {
                // Appended rather than set, so all text events of one element join.
                text += reader.getContent();
            }
        }

        public String toString() {
            // Gives tag[attrs]text[children], the children in List form, e.g. C[c=2;r=3;][].
            return tag + "[" + attrs + "]" + text + children;
        }
    }

    private static XMLableReader write(XMLWriter writable) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writable.writeXML(writer);
        // Flushed before toByteArray, or text still buffered in the writer would be missing.
        writer.flush();
        return XMLableReader.createXMLableReader(new ByteArrayInputStream(out.toByteArray()));
    }

    @Test
    public void templateTreeSurvivesWriteAndRead() throws Exception {
        XMLableReader reader = write(new XMLWriter() {
            public void writeXML(XMLPrintWriter writer) {
                writer.startTAG("WorkBook");
                // startTAG, attr and end return the writer, so one chain opens and closes three
                // nested elements.
                writer.startTAG("TableDataMap").startTAG("TableData").attr("name", "ds1").attr("class", "DBTableData")
                        .startTAG("Query").textNode("select * from t where a < 3 & b = \"x\"").end().end().end();
                // A null attribute value writes no attribute: the expected Report shows only name.
                writer.startTAG("Report").attr("name", "sheet1").attr("class", null);
                // Integer attributes, and text with a non-ASCII character and a newline kept as
                // written.
                writer.startTAG("C").attr("c", 0).attr("r", 1).startTAG("O").textNode("\u4e2d 1\n2").end().end();
                writer.startTAG("C").attr("c", 2).attr("r", 3).end();
                writer.end().end();
            }
        });
        Node root = (Node) reader.readXMLObject(new Node());
        assertEquals("WorkBook[][TableDataMap[][TableData[name=ds1;class=DBTableData;][Query[]select * from t where a < 3 & b = \"x\"[]]], "
                + "Report[name=sheet1;][C[c=0;r=1;][O[]\u4e2d 1\n2[]], C[c=2;r=3;][]]]", root.toString());
    }

    @Test
    public void textBesideChildKeepsItsExactValue() throws Exception {
        XMLableReader reader = write(new XMLWriter() {
            public void writeXML(XMLPrintWriter writer) {
                writer.startTAG("HFElement").attr("className", "Text");
                BaseXMLUtils.writeFRFont(writer, FRFont.getInstance("Serif", Font.BOLD, 10.5f, Color.red, 1));
                // The text follows the font child in the same element, and its trailing space must
                // come back untrimmed.
                writer.textNode("Page ").end();
            }
        });
        final String[] read = new String[2];
        final FRFont[] font = new FRFont[1];
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isAttr()) {
                    read[0] = reader.getAttr("className");
                } else if (reader.isCharacters()) {
                    read[1] = reader.getContent();
                } else if (BaseXMLUtils.isFRFontTagName(reader.getTagName())) {
                    font[0] = BaseXMLUtils.readFRFont(reader);
                }
            }
        });
        assertEquals("Text", read[0]);
        assertEquals("Page ", read[1]);
        // FRFont equality covers the fractional size 10.5, the colour and the last argument.
        assertEquals(FRFont.getInstance("Serif", Font.BOLD, 10.5f, Color.red, 1), font[0]);
    }

    @Test
    public void backgroundsSurviveWriteAndRead() throws Exception {
        // The colour has alpha 4, which must survive the write and the read.
        final Background[] bgs = {ColorBackground.getInstance(new Color(1, 2, 3, 4)),
                new com.fr.base.background.Simulation3DBackground(Color.blue, true, false)};
        XMLableReader reader = write(new XMLWriter() {
            public void writeXML(XMLPrintWriter writer) {
                writer.startTAG("Header");
                BaseXMLUtils.writeBackground(writer, bgs[0]);
                // A null background writes nothing, which is why only two children are read back.
                BaseXMLUtils.writeBackground(writer, null);
                BaseXMLUtils.writeBackground(writer, bgs[1]);
                writer.end();
            }
        });
        final List read = new ArrayList();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    read.add(BaseXMLUtils.readBackground(reader));
                }
            }
        });
        assertEquals(2, read.size());
        assertEquals(bgs[0], read.get(0));
        assertEquals(bgs[1], read.get(1));
    }

    @Test
    public void missingAttributeAndEmptyElementGiveNull() throws Exception {
        XMLableReader reader = write(new XMLWriter() {
            public void writeXML(XMLPrintWriter writer) {
                writer.startTAG("A").end();
            }
        });
        assertNull(reader.getAttr("name"));
        // An element with no text gives null, not an empty string.
        assertNull(reader.getElementValue());
    }

    @Test
    public void textureBackgroundWithoutPaintSurvivesWriteAndRead() throws Exception {
        // Made with no arguments, so no paint is set.
        final Background bg = new TextureBackground();
        XMLableReader reader = write(new XMLWriter() {
            public void writeXML(XMLPrintWriter writer) {
                BaseXMLUtils.writeBackground(writer, bg);
            }
        });
        assertEquals(bg, BaseXMLUtils.readBackground(reader));
    }
}
