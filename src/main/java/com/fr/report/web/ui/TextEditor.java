/*
 * Text input editor that adds an optional regular-expression rule to the FieldEditor settings.
 * createJSONConfig adds a render flag and the regex text to the shared field keys. readXML and
 * writeXML add a TextAttr element and a Reg element, each after running the FieldEditor step
 * first, so both levels see every child element.
 */
package com.fr.report.web.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.web.ui.reg.CustomReg;
import com.fr.report.web.ui.reg.RegExp;
import com.fr.web.Repository;

/**
 * TextEditor
 *
 */
public class TextEditor extends FieldEditor {

    /**
     * Validation rule; null means there is none, and then neither the JSON regex key nor the Reg
     * element is produced.
     */
    private RegExp regex;

    public TextEditor() {
    }

    /**
     * xtype
     *
     * @return xtype
     */
    public String getXType() {
        return "text";
    }

    /**
     * 得到regex属性的值
     *
     * @return RegExp regex属性的值
     */
    public RegExp getRegex() {
        return this.regex;
    }

    /**
     * 设置regex属性的值
     *
     * @param regex 设置regex属性的值
     */
    public void setRegex(RegExp regex) {
        this.regex = regex;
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
        // render is set to true for every text editor, whatever the other settings are.
        jsonObject.put("render", true);
        if (this.regex != null) {
            // The client receives the rule as text from toRegText, not as the object.
            jsonObject.put("regex", this.getRegex().toRegText());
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
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // allowBlank can arrive here as an attribute as well as through the allowBlank element
            // that FieldEditor reads, and whichever comes later wins. Boolean.valueOf treats
            // anything other than true, in any case, as false, so allowBlank="yes" turns blanks
            // off.
            if (tagName.equals("TextAttr") || "Attributes".equals(tagName)) {
                String allowBlankStr = reader.getAttr("allowBlank");
                if (allowBlankStr != null) {
                    this.setAllowBlank(Boolean.valueOf(allowBlankStr));
                }
            } else if (tagName.equals("Reg")) {
                // Reg is the form that writeXML produces. Regexp text is also accepted as a custom
                // expression, and writeXML later saves it back under Reg.
                this.regex = DataXMLUtils.readXMLReg(reader);
            } else if (tagName.equals("Regexp")) {
                //自定义的正则表达式
                this.setRegex(new CustomReg(reader.getElementValue()));
            }
        }
    }

    /**
     * 输出xml
     *
     * @param writer xml writer
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        //总是输出TextAttr标签
        writer.startTAG("TextAttr");
        if (!this.isAllowBlank()) {
            // Written only when false, so a missing attribute reads back as the default true.
            // Together with FieldEditor's allowBlank element, a disallowed blank is recorded
            // twice.
            writer.attr("allowBlank", this.isAllowBlank());
        }
        writer.end();
        if (this.regex != null) {
            ReportXMLUtils.writeXMLable(writer, this.regex, "Reg");
        }
    }

    /**
     * equal
     *
     * @param object compared object
     * @return true if two objects are equal
     */
    public boolean equals(Object object) {
        // Equal only when every FieldEditor field matches and the two regex objects are equal
        // under ComparatorUtils.equals.
        return object instanceof TextEditor
                && super.equals(object)
                && ComparatorUtils.equals(this.regex, ((TextEditor) object).regex);
    }
}
