/*
 * Multi-choice combo editor that adds to ComboBox's browser config and XML how the chosen values
 * are returned, as an array or as one joined string. The four settings go to the browser in
 * createJSONConfig. writeXML puts them in an RAAttr element only when they differ from the
 * defaults (array, comma, no symbols), and readXML restores them from that element.
 */
package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

/**
 * A drop-down list of check boxes: the chosen values are returned as an array, or as one string
 * joined by the delimiter between the start and end symbols.
 */
public class ComboCheckBox extends ComboBox {

    /**
     * These defaults are the values for which writeXML writes no RAAttr element.
     */
    private String delimiter = ",";
    private boolean returnArray = true;
    private String startSymbol = "";
    private String endSymbol = "";

    public ComboCheckBox() {
    }

    public String getXType() {
        return "combocheckbox";
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public boolean isReturnArray() {
        return returnArray;
    }

    public void setReturnArray(boolean returnArray) {
        this.returnArray = returnArray;
    }

    public String getStartSymbol() {
        return startSymbol;
    }

    public void setStartSymbol(String startSymbol) {
        this.startSymbol = startSymbol;
    }

    public String getEndSymbol() {
        return endSymbol;
    }

    public void setEndSymbol(String endSymbol) {
        this.endSymbol = endSymbol;
    }

    public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(value, repository);
        // returnArray is sent only when true, while the delimiter is always sent. For example, a
        // string result joined by ";" between single quotes gives delimiter, startSymbol and
        // endSymbol keys and no returnArray key.
        if (returnArray) {
            jo.put("returnArray", true);
        }
        jo.put("delimiter", delimiter);
        if (!StringUtils.isEmpty(startSymbol)) {
            jo.put("startSymbol", startSymbol);
        }
        if (!StringUtils.isEmpty(endSymbol)) {
            jo.put("endSymbol", endSymbol);
        }
        return jo;
    }

    /**
     * The RAAttr element of CheckBoxGroup; it is also written for an array when the delimiter or
     * a symbol is set, so that they survive.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "RAAttr".equals(reader.getTagName())) {
            // Anything but the exact "true", including a missing isArray, means a joined string,
            // which is why writeXML always writes isArray.
            returnArray = "true".equals(reader.getAttr("isArray"));
            // An absent delimiter or symbol leaves the field as it is, which equals the default
            // only on a freshly made object.
            if (reader.getAttr("delimiter") != null) {
                delimiter = reader.getAttr("delimiter");
            }
            if (reader.getAttr("start") != null) {
                startSymbol = reader.getAttr("start");
            }
            if (reader.getAttr("end") != null) {
                endSymbol = reader.getAttr("end");
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // With defaults everywhere no element is written. An array with delimiter ";" gives an
        // RAAttr holding only isArray true and delimiter ";".
        if (!returnArray || !",".equals(delimiter) || !StringUtils.isEmpty(startSymbol) || !StringUtils.isEmpty(endSymbol)) {
            writer.startTAG("RAAttr").attr("isArray", returnArray);
            if (!",".equals(delimiter)) {
                writer.attr("delimiter", delimiter);
            }
            if (!StringUtils.isEmpty(startSymbol)) {
                writer.attr("start", startSymbol);
            }
            if (!StringUtils.isEmpty(endSymbol)) {
                writer.attr("end", endSymbol);
            }
            writer.end();
        }
    }

    public boolean equals(Object obj) {
        // The superclass check covers the dictionary and the inherited state first.
        if (!(obj instanceof ComboCheckBox) || !super.equals(obj)) {
            return false;
        }
        ComboCheckBox box = (ComboCheckBox) obj;
        return ComparatorUtils.equals(delimiter, box.delimiter) && returnArray == box.returnArray
                && ComparatorUtils.equals(startSymbol, box.startSymbol) && ComparatorUtils.equals(endSymbol, box.endSymbol);
    }
}
