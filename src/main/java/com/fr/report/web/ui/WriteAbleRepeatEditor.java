/*
 * Adds the empty-value text and the remove-repeats flag to the direct-write settings, for choosing
 * editors such as TreeEditor. Both go into the JSON and into their own child tags only when set.
 * readXML turns them back on from those tags, so an absent tag means no text and no removal.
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
 * A choosing editor that may be typed in (combo boxes, trees): the text shown for the empty
 * value, and whether repeated choices are left out.
 */
public abstract class WriteAbleRepeatEditor extends DirectWriteEditor {

    /**
     * Null until set or read; null and "" are both treated as unset.
     */
    private String name4Empty;
    private boolean removeRepeat = false;

    public String getName4Empty() {
        return name4Empty;
    }

    public void setName4Empty(String name4Empty) {
        this.name4Empty = name4Empty;
    }

    public boolean isRemoveRepeat() {
        return removeRepeat;
    }

    public void setRemoveRepeat(boolean removeRepeat) {
        this.removeRepeat = removeRepeat;
    }

    public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(value, repository);
        // isNotEmpty rather than isNotBlank, so a text of spaces is kept and sent; only null and
        // "" are left out.
        if (StringUtils.isNotEmpty(name4Empty)) {
            jo.put("name4Empty", name4Empty);
        }
        if (removeRepeat) {
            jo.put("removeRepeat", true);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            if ("Name4Empty".equals(reader.getTagName())) {
                name4Empty = reader.getElementValue();
            } else if ("RemoveRepeat".equals(reader.getTagName())) {
                // The tag's presence alone turns removal on; its content is not read, and without
                // the tag the field keeps its value, false on a new editor.
                removeRepeat = true;
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (StringUtils.isNotEmpty(name4Empty)) {
            writer.startTAG("Name4Empty").textNode(name4Empty).end();
        }
        if (removeRepeat) {
            // An empty tag is enough, as readXML only checks that the tag is there.
            writer.startTAG("RemoveRepeat").end();
        }
    }

    public boolean equals(Object obj) {
        // name4Empty may be null, hence ComparatorUtils.equals.
        return obj instanceof WriteAbleRepeatEditor && super.equals(obj)
                && ComparatorUtils.equals(name4Empty, ((WriteAbleRepeatEditor) obj).name4Empty)
                && removeRepeat == ((WriteAbleRepeatEditor) obj).removeRepeat;
    }
}
