/*
 * Base for widgets that edit a bound data field. It holds the field name, whether an empty value
 * is accepted, and the message shown when a check fails, and adds these to the widget's JSON
 * config, XML and equality. createJSONConfig, readXML and writeXML each run the Widget step first
 * and then add their own keys. Only non-default values are emitted: a blank name or message and an
 * allowBlank of true produce nothing, so reading the output back restores the defaults.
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
 * 编辑控件公共属性类。
 *
 */
public abstract class FieldEditor extends Widget {
    /**
     * Name of the data field the editor is bound to; when blank, it is left out of both JSON and
     * XML.
     */
    protected String fieldName;
    protected boolean allowBlank = true;    //默认为true,属性里没有此项配置，则编辑值可为空
    protected String errorMessage = "";    //验证失败时的错误提示

    public static final String BEFOREEDIT = "beforeedit";
    public static final String AFTEREDIT = "afteredit";
    public static final String STOPEDIT = "stopedit";

    /**
     * 返回FieldName属性的值
     *
     * @return FieldName
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * 设置fieldName属性的值
     *
     * @param fieldName
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * 返回editor是否可为空.
     *
     * @return 返回editor是否可为空
     */
    public boolean isAllowBlank() {
        return allowBlank;
    }

    /**
     * 设置editor是否可为空。
     *
     * @param allowBlank
     */
    public void setAllowBlank(boolean allowBlank) {
        this.allowBlank = allowBlank;
    }

    /**
     * 返回错误消息
     *
     * @return 返回错误消息
     */
    public String getErrorMessage() {
        // Null is reported as an empty string, although the field itself can still hold null after
        // setErrorMessage(null).
        return errorMessage == null ? "" : errorMessage;
    }

    /**
     * 设置错误消息。
     *
     * @param errorMessage 错误信息
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * The underlying FIELD is editor.
     *
     * @return Return true.
     */
    public boolean isEditor() {
        return true;
    }

    /**
     * 编辑值依赖项（元素：grid）
     *
     * @return 依赖的指标列表
     */
    public String[] dependence() {
        // A new empty array rather than null, so callers can loop over the result without a check.
        return new String[0];
    }

    /**
     * supported events
     *
     * @return String[] 支持的事件
     */
    public String[] supportedEvents() {
        // A new array on each call, so a caller can change it without affecting other callers.
        return new String[]{
                BEFOREEDIT,
                AFTEREDIT,
                STOPEDIT
        };
    }

    /**
     * 生成JSON配置
     *
     * @param data
     * @param repository
     * @return 公共的JSONObject
     * @throws JSONException
     */
    @Override
    public JSONObject createJSONConfig(Object data, Repository repository) throws JSONException {
        JSONObject jsonObject = super.createJSONConfig(data, repository);
        if (StringUtils.isNotBlank(this.fieldName)) {
            // The keys are fieldName, errorMsg and allowBlank; the message goes out under
            // errorMsg, not errorMessage.
            jsonObject.put("fieldName", this.fieldName);
        }
        if (StringUtils.isNotBlank(this.errorMessage)) {
            jsonObject.put("errorMsg", this.errorMessage);
        }
        // Sent only when false, so a missing key stands for the default true.
        if (!this.allowBlank) {
            jsonObject.put("allowBlank", this.allowBlank);
        }
        return jsonObject;
    }

    /**
     * 读取xml
     *
     * @param reader xml reader.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Each call sees one element; only child elements are checked for this class's three tags.
        if (reader.isChildNode()) {
            if (reader.getTagName().equals("FieldName")) {
                this.fieldName = reader.getElementValue();
            }
            if (reader.getTagName().equals("EMSG")) {
                this.errorMessage = reader.getElementValue();
            }
            // The presence of the element alone sets allowBlank to false and its text is never
            // read. This matches writeXML, which writes the element only when the value is false.
            if (reader.getTagName().equals("allowBlank")) {
                this.allowBlank = false;
            }
        }
    }

    /**
     * 输出xml
     *
     * @param writer xml writer
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (StringUtils.isNotBlank(this.fieldName)) {
            writer.startTAG("FieldName").textNode(fieldName).end();
        }
        if (StringUtils.isNotBlank(this.errorMessage)) {
            writer.startTAG("EMSG").textNode(this.errorMessage).end();
        }
        if (!this.allowBlank) {
            writer.startTAG("allowBlank").textNode(String.valueOf(this.allowBlank)).end();
        }
    }

    /**
     * equals method
     *
     * @param object compared object
     * @return true if two objects are equal
     */
    @Override
    public boolean equals(Object object) {
        // Widget's equality and all three fields must match; fieldName and errorMessage are
        // compared as stored, not through getErrorMessage.
        return object instanceof FieldEditor
                && super.equals(object)
                && ComparatorUtils.equals(this.fieldName, ((FieldEditor) object).fieldName)
                && ComparatorUtils.equals(this.errorMessage, ((FieldEditor) object).errorMessage)
                && this.allowBlank == ((FieldEditor) object).allowBlank;
    }
}
