/*
 * Maps a cell value through a data dictionary and falls back to the plain value when there is no
 * mapping. The dictionary is the only state. present unwraps a Formula to its stored result before
 * the lookup. readXML and writeXML round-trip the dictionary through DataXMLUtils, and clone
 * copies it so that the clone and the original do not share one dictionary.
 */
package com.fr.report.cellElement;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.script.Calculator;

/**
 * 表现器的简单实现——指定数据字典。
 */
public class DictPresent extends AbstractPresent {

    /**
     * Dictionary used for lookups; when null, present behaves like the base class.
     */
    private Dictionary dict;

    /**
     * Constructor
     */
    public DictPresent() {

    }

    /**
     * Constructor
     */
    public DictPresent(Dictionary d) {
        this.dict = d;
    }

    /**
     * 返回数据字典
     *
     * @return 数据字典
     */
    public Dictionary getDictionary() {
        return dict;
    }

    /**
     * 设置数据字典
     *
     * @param d
     *            数据字典
     */
    public void setDictionary(Dictionary d) {
        this.dict = d;
    }

    /**
     * 返回数据字典表现的结果
     *
     * @param value
     *            值
     * @param c 计算器
     * @return 返回数据字典表现的结果
     * @see com.fr.report.cellElement.AbstractPresent#present(java.lang.Object,
     *      com.fr.report.script.Calculator)
     */
    public Object present(Object value, Calculator c) {
        // With no dictionary or a null value, defer to the base behaviour, which still unwraps a
        // Formula to its result.
        if (dict == null || value == null) {
            return super.present(value, c);
        }
        
        // The lookup uses the formula's computed result, not the Formula object itself.
        if (value instanceof Formula) {
            value = ((Formula) value).getResult();
        }
        Object retValue = dict.get(value, c);
        // A null lookup means no mapping, so the value itself is returned; for example, value 3
        // with no entry for 3 presents as 3.
        return null == retValue ? value : retValue;
    }

    /**
     * Read XML
     *
     * @param reader
     *            XML读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            // Both tag names are accepted when reading; anything else is ignored and leaves dict
            // unchanged.
            if ("Dictionary".equals(name) || "Dict".equals(name)) {
                this.dict = DataXMLUtils.readXMLDictionary(reader);
            }
        }
    }

    /**
     * Write XML
     *
     * @param writer
     *            XML 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // A null dictionary writes nothing, so reading that XML back leaves dict null.
        if (this.dict != null) {
            DataXMLUtils.writeXMLDictionary(writer, this.dict);
        }
    }

    /**
     * 是否相等
     *
     * @param other
     *            比较的对象
     * @return 如果相等，返回真
     */
    public boolean equals(Object other) {
        // Equality depends only on the dictionary, compared through ComparatorUtils.equals.
        return other instanceof DictPresent
                && ComparatorUtils.equals(dict, ((DictPresent) other).dict);
    }

    /**
     * Clone Object.
     *@return Cloned object.
     *@throws CloneNotSupportedException 不支持
     */
    public Object clone() throws CloneNotSupportedException {
        DictPresent dictPresent = (DictPresent) super.clone();
        // A null dictionary stays null in the clone.
        if (dict != null) {
            dictPresent.dict = (Dictionary) dict.clone();
        }
        return dictPresent;
    }

}
