/*
 * Holds a formula's text, its last computed result, and flags for reserved execution, web
 * reservation and expansion base. Content is stored without its leading "=" and handed back with
 * one, so setContent and getContent normalise in opposite directions. The result is transient for
 * default serialization, but writeObject and readObject carry it as an extra object, wrapping
 * images in ImageSerializable. XML persistence writes an Attributes element holding the
 * non-default flags and the text, followed by the result when one exists.
 */
package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 公式
 */
public class Formula implements XMLable {
    /**
     * Stored without the leading "="; empty content makes getContent return "=".
     */
    private String content = "";

    // 单元格数据扩展影响周围单元格的基准
    public static final int EXPAND_BASE_ON_EACH = 0;
    /**
     * Expansion-base codes; EXPAND_BASE_ON_MAX is the default and is left out of the XML.
     */
    public static final int EXPAND_BASE_ON_MAX  = 1;
    public static final int EXPAND_BASE_ON_MIN  = 2;

    private int expandBase        = EXPAND_BASE_ON_MAX;

    /**
     * Last computed value; because it is transient, writeObject and readObject carry it
     * explicitly.
     */
    private transient Object result = null;
    private boolean reserveExecute    = false;
    /**
     * Both constructors set this to true, and writeXML records it only when it is false.
     */
    private boolean reserveInWeb;
    
    public Formula() {
        reserveInWeb = true;
    }

    /**
     * Constructor
     *
     * @param str 公式的内容
     */
    public Formula(String str) {
        reserveInWeb = true;
        setContent(str);
    }

    /**
     * 数据扩展基准
     * @return 返回数据扩展基准
     */
    public int getExpandBase(){
        return this.expandBase;
    }

    /**
     * 设置数据扩展基准
     * @param expandBase 数据扩展基准
     */
    public void setExpandBase(int expandBase){
        this.expandBase = expandBase;
    }

    /**
     * @return content
     */
    public String getContent() {
        // 返回的内容总是以"="开头
        if (content.trim().startsWith("=")) {
            // Content that already starts with "=" is returned as stored; e.g. setContent("==A1")
            // stores "=A1", and this returns "=A1", not "==A1".
            return content;
        }
        // Stored "A1+1" is returned as "=A1+1".
        return "=" + content;
    }

    /**
     * @param _content 公式的内容
     */
    public void setContent(String _content) {
        content = _content;
        // Only one leading "=" is removed, and the text is trimmed only in that case: " =SUM(A1) "
        // becomes "SUM(A1)", while " A1 " is kept untrimmed.
        if (content.trim().startsWith("=")) {
            content = content.trim().substring(1);
        }
    }

    /**
     * @return 结果
     */
    public Object getResult() {
        return result;
    }

    /**
     * @param _result 设置结果
     */
    public void setResult(Object _result) {
        result = _result;
    }

    /**
     * 是否保留执行
     * @return 如果保留执行，返回真
     */
    public boolean isReserveExecute() {
        return this.reserveExecute;
    }

    /**
     * 设置保留执行
     * @param reserveExecute 保留执行
     */
    public void setReserveExecute(boolean reserveExecute) {
        this.reserveExecute = reserveExecute;
    }

    /**
     * 是否在 Web中保留
     * @return 如果在 Web中保留，返回真
     */
    public boolean isReserveInWeb() {
        return this.reserveInWeb;
    }

    /**
     * 设置在 Web中保留
     * @param reserveInWeb 在 Web中保留
     */
    public void setReserveInWeb(boolean reserveInWeb) {
        this.reserveInWeb = reserveInWeb;
    }

    /**
     * 内容是否为空
     * 
     * @return 如果内容为空，返回真
     */
    public boolean isEmpty() {
        // Only empty stored content gives "="; whitespace-only content "  " gives "=  " and does
        // not count as empty.
        return "=".equals(getContent());
    }
    
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException { 
        // Default fields are read first, then the extra object, in the order writeObject wrote
        // them.
        in.defaultReadObject();
        Object ob = in.readObject();

        // A null object leaves result null; a wrapped image is unwrapped back to an Image.
        if (ob != null) {
            if (ob instanceof ImageSerializable) {
                result = ((ImageSerializable) ob).getImage();
            } else {
                result = ob;
            }
        }
    }
    
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();

        // java.awt.Image is not Serializable, so image results travel inside ImageSerializable.
        if (result != null && result instanceof Image) {
            oos.writeObject(new ImageSerializable((Image) result));
        } else {
            // Null is written as well, so readObject always has an object to read after the
            // default fields.
            oos.writeObject(result);
        }
    }

    /**
     * @param reader
     * @see com.fr.base.XMLable#readXML(com.fr.base.xml.XMLableReader)
     */
    public void readXML(XMLableReader reader) {

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Flags arrive as attributes and the formula text as the element value; an absent
            // attribute keeps the current value.
            if ("Attributes".equals(tagName)) {
                String re = reader.getAttr("reserveExecute");
                if (re != null) {
                    setReserveExecute(Boolean.valueOf(re).booleanValue());
                }
                re = reader.getAttr("reserveInWeb");
                if (re != null) {
                    setReserveInWeb(Boolean.valueOf(re).booleanValue());
                }

                re = reader.getAttr("expandBase");
                if(re != null){
                    // Integer.parseInt throws NumberFormatException on non-numeric text.
                    this.setExpandBase(Integer.parseInt(re));
                }

                String ct = reader.getElementValue();
                if (ct != null) {
                    // The text was written through getContent with a leading "=", which setContent
                    // strips again.
                    setContent(ct);
                }
            } else if ("O".equals(tagName)) {
                // The saved result is read from an "O" child element.
                setResult(ReportXMLUtils.readObject(reader));
            }
        }
    }

    /**
     * 写XML
     */
    public void writeXML(XMLPrintWriter writer) {

        writer.startTAG("Attributes");
        // Only flags that differ from their defaults are written, and readXML keeps the defaults
        // for missing attributes.
        if (isReserveExecute()) {
            writer.attr("reserveExecute", isReserveExecute());
        }
        if (!isReserveInWeb()) {
            writer.attr("reserveInWeb", isReserveInWeb());
        }
        if(expandBase != EXPAND_BASE_ON_MAX) {
        	writer.attr("expandBase", expandBase);
        }
        writer.textNode(getContent());
        writer.end();

        // 结果暂存
        Object val = this.result;
        // The result is written after the Attributes element closes, and only when it is non-null.
        if (val != null) {
            ReportXMLUtils.writeObject(writer, val);
        }
    }

    /**
     * 相等
     * @param other 比较对象
     * @return 相等，返回真
     * Override equals in class Object
     */
    public boolean equals(Object other) {
        // Compares the two flags and the normalised content; result and expandBase do not take
        // part, so new Formula("A1") equals new Formula("=A1").
        return other instanceof Formula 
            && this.isReserveExecute() == ((Formula) other).isReserveExecute()
            && this.isReserveInWeb() == ((Formula) other).isReserveInWeb()
            && ComparatorUtils.equals(this.getContent(), ((Formula) other).getContent());
    }

    /**
     * 克隆
     *
     * @return 克隆的对象
     * @throws CloneNotSupportedException 不支持克隆
     */
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy: the clone shares the same result object.
        return super.clone();
    }

    /**
     * 转化成字符串
     *
     * @return 字符串
     */
    public String toString() {
        return getContent();
    }
}
