/*
 * Gives every regular expression empty XML reading and writing and a plain field-by-field clone. A
 * kind then overrides only what it stores, calling super first.
 */
package com.fr.report.web.ui.reg;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Base of the regular expressions; the kinds add their own settings to the XML.
 */
public abstract class AbstractReg implements RegExp {

    private static final long serialVersionUID = 1L;

    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
