/*
 * Keeps an upload field's target URL, its auto-upload flag and its allowed types. It carries them
 * into the browser's JSON and into a FileAttr tag of the template XML after FieldEditor's own
 * part. A blank URL and blank types are left out of the JSON. Auto-upload is on by default and is
 * written only when off, so a missing key or attribute always means on.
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
 * A file upload field: the URL the file goes to (the default one when blank), whether it is
 * sent as soon as chosen, and the file types allowed.
 */
public class FileEditor extends FieldEditor {

    private String url;
    /**
     * On by default; readXML also restores true when the attribute is missing.
     */
    private boolean autoUpload = true;
    private String allowTypes;

    public FileEditor() {
    }

    public String getXType() {
        return "file";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAutoUpload() {
        return autoUpload;
    }

    public void setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
    }

    public String getAllowTypes() {
        return allowTypes;
    }

    public void setAllowTypes(String allowTypes) {
        this.allowTypes = allowTypes;
    }

    public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(value, repository);
        // A null, empty or whitespace-only URL is left out, so the browser gets no url key.
        if (StringUtils.isNotBlank(url)) {
            jo.put("url", url);
        }
        if (!autoUpload) {
            jo.put("autoUpload", false);
        }
        if (StringUtils.isNotBlank(allowTypes)) {
            jo.put("allowTypes", allowTypes);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "FileAttr".equals(reader.getTagName())) {
            url = reader.getAttr("url");
            // Only the exact text "false" turns auto-upload off; a missing attribute, "False" or
            // any other text leaves it on.
            autoUpload = !"false".equals(reader.getAttr("autoUpload"));
            allowTypes = reader.getAttr("allowTypes");
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // url and allowTypes are passed to the writer even when null. autoUpload is added only
        // when false, which readXML reads back the same way.
        writer.startTAG("FileAttr").attr("url", url);
        if (!autoUpload) {
            writer.attr("autoUpload", false);
        }
        writer.attr("allowTypes", allowTypes).end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof FileEditor) || !super.equals(obj)) {
            return false;
        }
        FileEditor editor = (FileEditor) obj;
        // URL and types may be null, hence ComparatorUtils.equals rather than String.equals.
        return ComparatorUtils.equals(url, editor.url) && autoUpload == editor.autoUpload
                && ComparatorUtils.equals(allowTypes, editor.allowTypes);
    }
}
