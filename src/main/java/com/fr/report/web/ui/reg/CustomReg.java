/*
 * Holds a user-written regular expression as text and returns it unchanged from toRegText. It is
 * saved as the text of a Regexp child element and read back from one.
 */
package com.fr.report.web.ui.reg;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A regular expression written by the user.
 */
public class CustomReg extends AbstractReg {

    public static final String XML_TAG = "Regexp";

    /**
     * Null after the no-argument constructor until XML sets it; toRegText then returns null and
     * writeXML writes no element.
     */
    private String regex;

    public CustomReg() {
    }

    public CustomReg(String regex) {
        this.regex = regex;
    }

    public String toRegText() {
        return regex;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            regex = reader.getElementValue();
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (regex != null) {
            writer.startTAG(XML_TAG).textNode(regex).end();
        }
    }

    public boolean equals(Object obj) {
        // Equality rests only on the expression text, compared through ComparatorUtils.equals.
        return obj instanceof CustomReg && ComparatorUtils.equals(regex, ((CustomReg) obj).regex);
    }
}
