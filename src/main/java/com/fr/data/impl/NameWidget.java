/*
 * Resolves a form widget held in the web widget configuration and known only by its name. Each
 * delegating method builds a fresh widget from a cloned copy of the named configuration in the
 * context's WidgetManager and forwards the call to it. Nothing is reused between calls. Only the
 * name is persisted, as a Name element in XML.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataUtils;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.FieldEditor;
import com.fr.report.web.ui.Widget;
import com.fr.report.web.ui.WidgetManager;
import com.fr.web.Repository;

/**
 * 根据名称从Web模板获取表单元素
 *
 */
public class NameWidget extends Widget implements XMLable {
    private String name;

    /**
     * Set and returned by createWidget on every call, and never read back for reuse.
     */
    private transient Widget _widget;

    public NameWidget() {
    }

    public NameWidget(String name) {
        this.name = name;
    }

    /**
     * 名称
     *
     * @return 名称
     */
    public String getName() {
        return name;
    }

    /**
     * Any failure while finding or converting the configuration is rethrown unchecked with the
     * original exception as its cause. XType, JSON and listener callers therefore get a
     * RuntimeException when the lookup fails.
     */
    private Widget createWidget() {
        WidgetManager mgr = FRContext.getWidgetManager();
        try {
            _widget = DataUtils.getClonedWidgetConfig(mgr, name).toWidget();
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
        return _widget;
    }

    /**
     * 两个ＮameWidget对象是否相同
     *
     * @param other 比较的一个对象
     * @return 相同 返回true；否则false
     */
    public boolean equals(Object other) {
        // Equality follows the name alone, so widgets are never built to compare two instances.
        return other instanceof NameWidget && name.equals(((NameWidget) other).name);
    }

    /**
     * 拷贝
     *
     * @return clone 拷贝后的对象
     *
     * @throws CloneNotSupportedException 不能拷贝的异常
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 获得xtype
     *
     * @return xtype
     */
    public String getXType() {
        return createWidget().getXType();
    }

    /**
     * 是否是编辑器
     *
     * @return 是编辑器 返回true；否则false
     */
    public boolean isEditor() {
        return createWidget().isEditor();
    }

    /**
     * 获取字段名
     *
     * @return 字段名
     */
    public String getFieldName() {
        // The check and the call below each build their own widget, so the configuration is
        // fetched twice. A widget that is not a FieldEditor has no field name and yields null.
        if (!(createWidget() instanceof FieldEditor)) {
            return null;
        }

        return ((FieldEditor) createWidget()).getFieldName();
    }

    /**
     * 提供一个可用（valid）的事件数组
     *
     *  @return 数组
     */
    public String[] supportedEvents() {
    	return createWidget().supportedEvents();
    }

    /**
     * 构造一个JSON对象，交由名称对应的控件生成
     *
     * @param repo 页面缓存者
     * @throws JSONException JSON异常
     *
     */
    public JSONObject createJSONConfig(Object ob, Repository repo) throws JSONException {
        return createWidget().createJSONConfig(ob, repo);
    }

    public Listener[] createListeners(Repository repo) {
    	return createWidget().createListeners(repo);
    }

    /**
     * 读取对象中的xml信息
     *
     * @param reader xml流对象
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Name".equals(tagName)) {
                String value = reader.getElementValue();
                // A Name element without text keeps the previous name.
                if (value != null) {
                    name = value;
                }
            }
        }
    }

    /**
     * 将对象的信息写成xml
     *
     * @param writer xml流对象
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Name").textNode(name).end();
    }

    /**
     * 返回对象的字符串形式
     * <p>
     * <p/>
     * 格式为 Widget[widgetname]
     *
     * @return 返回字符串
     */
    public String toString() {
        return "Widget[" + name + "]";
    }
}
