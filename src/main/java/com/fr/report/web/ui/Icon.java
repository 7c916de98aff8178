/*
 * Describes an icon by name and class path and may carry an image. It reads and writes itself as
 * an Icon tag, whose attributes hold the name and path and whose Image child holds the picture.
 * The image is transient, so Java serialisation drops it and only the XML keeps it. Equality looks
 * at name and path alone.
 */
package com.fr.report.web.ui;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Image;

/**
 * A toolbar or button icon: its name, the class path of its image (built-in icons) or the
 * image itself (custom icons, kept in the XML).
 */
public class Icon implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "Icon";

    private String name;
    private String path;
    /**
     * Transient: after Java deserialisation this is null until set again or read from XML.
     */
    private transient Image image;

    public Icon() {
    }

    public Icon(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void readXML(XMLableReader reader) {
        // Attributes are read when the reader is on the Icon tag itself; an Image child met later
        // sets the image, so an icon without that child keeps a null image.
        if (reader.isAttr()) {
            name = reader.getAttr("name");
            path = reader.getAttr("path");
        } else if (reader.isChildNode() && "Image".equals(reader.getTagName())) {
            image = BaseXMLUtils.readImage(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("name", name).attr("path", path);
        // The image goes inside the Icon tag, before end closes it, so readXML meets it as a child
        // node.
        BaseXMLUtils.writeImage(writer, image);
        writer.end();
    }

    public boolean equals(Object obj) {
        // Two icons with the same name and path are equal even when their images differ.
        return obj instanceof Icon && ComparatorUtils.equals(name, ((Icon) obj).name)
                && ComparatorUtils.equals(path, ((Icon) obj).path);
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields as they are, so the clone and the original share one
        // Image.
        return super.clone();
    }
}
