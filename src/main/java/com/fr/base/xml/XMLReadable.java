package com.fr.base.xml;

/**
 * An object that reads itself from an XMLableReader.
 */
public interface XMLReadable {

    /**
     * Called once for the element's attributes, once for each child element and for text content.
     */
    public void readXML(XMLableReader reader);
}
