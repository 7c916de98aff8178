/*
 * Named parameter holding a default value, with XML reading and writing, deep cloning and a
 * display string. When read from XML, string values starting with = become formulas if the current
 * thread's synchronized version is below 6.5. An editor widget read alongside a parameter is
 * registered in SynchronizedNameWidget under the parameter's name. valueToString evaluates
 * formulas on demand and formats dates and doubles for display.
 */
package com.fr.report.parameter;

import com.fr.base.FRContext;
import com.fr.base.Nameable;
import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedNameWidget;
import com.fr.report.io.xml.SynchronizedVersion;
import com.fr.report.script.Calculator;
import com.fr.report.web.ui.FieldEditor;
import com.fr.util.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.logging.Level;

/**
 * 参数的定义
 */

public class Parameter implements XMLable, Nameable, Serializable {

    public static final String XML_TAG = "Parameter";
    // 参数表
    public static final String ARRAY_XML_TAG = "Parameters";

    ////////////定义参数的两个变量，name ， value //////////////
    private String name = null;
    private Object value = null;

    public Parameter() {
        this("");
    }

    public Parameter(String name) {
        this(name, "");
    }


    public Parameter(String name, Object value) {
        setName(name);
        setValue(value);
    }

    //////属性方法///////

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return this.value;
    }


    public void setValue(Object o) {
        this.value = o;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // The value may appear under either the long or the short tag.
            if ("Object".equals(tagName) || "O".equals(tagName)) {
                Object o = ReportXMLUtils.readObject(reader);
                //6.5 以前的版本中，以=开头的字符串当作公式
                if (o instanceof String && ((String) o).startsWith("=")) {
                    SynchronizedVersion version = SynchronizedVersion.getSynchronizedVersion(Thread.currentThread());
                    // The version is taken for the current thread; for newer files a leading =
                    // stays plain text.
                    if (version.getVersion() < 6.5) {
                        o = new Formula((String) o);
                    }
                }
                this.setValue(o);
            } else if ("Attributes".equals(tagName)) {
                String attrName;
                if ((attrName = reader.getAttr("name")) != null) {
                    this.setName(attrName);
                }
            } else if ("Widget".equals(tagName) || tagName.equals("CellEditorDef")) {
                FieldEditor w = ReportXMLUtils.readFieldEditor(reader);
                // Both puts use the name read so far, so the Attributes child must come before the
                // widget for the right name to be used.
                SynchronizedNameWidget.put(this.getName(), w);
                SynchronizedNameWidget.put(this.getName(), value);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The name goes first, so a widget element that follows it is keyed correctly when read
        // back.
        writer.startTAG("Attributes").attr("name", getName()).end();
        ReportXMLUtils.writeObject(writer, getValue());
    }


    /**
     * 克隆
     *
     * @return 克隆后的对象
     */
    public Object clone() throws CloneNotSupportedException {
        Parameter ps = (Parameter) super.clone();
        // The value is cloned through BaseCoreUtils.cloneObject; the name is an immutable String
        // and stays shared.
        if (this.value != null) {
            ps.value = BaseCoreUtils.cloneObject(this.value);
        }
        return ps;
    }

    /**
     * 返回参数名
     *
     * @return 参数名
     */
    public String toString() {
        // For example, a parameter named area prints as $area.
        return "$" + getName();
    }

    public String valueToString() {
    	String valueStr = "";
        if (value != null) {
            if (value instanceof Formula) {
                // A cached formula result is used when present. Otherwise the content is evaluated
                // without its first character, so content "=1+2" is evaluated as "1+2" by a new
                // Calculator.
                Object cal = ((Formula) value).getResult();
                if (cal == null) {
                    try {
						cal = Calculator.createCalculator().eval(((Formula) value).getContent().substring(1));
					} catch (Exception e) {
						// An evaluation failure is logged and leaves cal null, which gives an
						// empty string.
						FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
					}
                }
                if (cal == null) {
                	valueStr = "";
                } else {
                	valueStr = cal.toString();
                }
            }else{
            	// Dates use the default date-time format and doubles go through
            	// Utils.doubleToString; any other value uses its own toString.
            	if(value instanceof Date){
            		valueStr = FRContext.getDefaultValues().getDateTimeFormat().format(value);
            	}else if(value instanceof Double){
            		valueStr = Utils.doubleToString((Double) value);
            	}else{
            		valueStr = value.toString();
            	}
            }
        }
        return valueStr;
    }

    public boolean equals(Object obj) {
        // Both name and value must match, each compared with ComparatorUtils.equals.
        return obj instanceof Parameter && ComparatorUtils.equals(name, ((Parameter) obj).name)
                && ComparatorUtils.equals(value, ((Parameter) obj).value);
    }
}
