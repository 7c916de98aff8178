package com.fr.report.web.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.Repository;

/**
 * radio group.
 *
 */
public class RadioGroup extends WriteUnableRepeatEditor {

    /**
     * May be null. Then dependence() is empty and no Dictionary tag is written.
     */
    private Dictionary mvList;

    public RadioGroup() {

    }

    /**
     * 获取xtype
     *
     * @return xtype
     */
    public String getXType() {
        return "radiogroup";
    }

    /**
     * 返回editor是否为editor
     *
     * @return false
     */
    public boolean isEditor() {
        return false;
    }

    /**
     * 设置数据字典
     *
     * @param mvList Dictionary
     */
    public void setDictionary(Dictionary mvList) {
        this.mvList = mvList;
    }

    /**
     * 数据字典
     *
     * @return Dictionary
     */
    public Dictionary getDictionary() {
        return this.mvList;
    }

    /**
     * 编辑值依赖项（元素：grid）
     *
     * @return 依赖的指标列表
     */
    public String[] dependence() {
        return this.mvList == null ? new String[0] : this.mvList.getDependence();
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
        // Adds nothing to the parent config, so the dictionary is not part of this JSON.
        return super.createJSONConfig(data, repository);
    }

    /**
     * 读入xml文件.
     *
     * @param reader xml
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Read from the same "Dictionary" tag that writeXML emits, so a save and reload keep it.
        if (reader.isChildNode() && reader.getTagName().equals("Dictionary")) {
            //使用转化类转化
            this.mvList = DataXMLUtils.readXMLDictionary(reader);
        }
    }

    /**
     * 输出xml文件
     *
     * @param writer 输出xml文件
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (this.mvList != null) {
            ReportXMLUtils.writeXMLable(writer, this.mvList, "Dictionary");
        }
    }

    /**
     * equals方法
     *
     * @param object compared object
     * @return true if two objects are equal
     */
    @Override
    public boolean equals(Object object) {
        // Dictionaries are compared through ComparatorUtils on top of the parent's fields.
        return object instanceof RadioGroup
                && super.equals(object)
                && ComparatorUtils.equals(this.mvList, ((RadioGroup) object).mvList);
    }

    /**
     * 克隆
     *
     * @return RadioGroup的克隆
     * @throws CloneNotSupportedException 复制异常
     */
    public Object clone() throws CloneNotSupportedException {
        RadioGroup RadioGroup = (RadioGroup) super.clone();
        if (this.mvList != null) {
            // The dictionary is cloned too, so the copy can change its dictionary without touching
            // the original.
            RadioGroup.mvList = (Dictionary) this.mvList.clone();
        }
        return RadioGroup;
    }
}
