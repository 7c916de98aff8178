/*
 * Pairs a name with a JavaScript object so that a script can be stored and found by name. readXML
 * takes the name from the element's attribute and the script from a JavaScript or Hyperlink child
 * through ReportXMLUtils.readJavaScript. writeXML emits a NameJavaScript tag whose script child is
 * written under the JavaScript tag name. clone and equals both cover the name and the script.
 */
package com.fr.report.js;

import com.fr.base.Nameable;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

/**
 * 名称与JavaScript的结合
 */
public class NameJavaScript implements XMLable, Nameable {
	private static final long serialVersionUID = -7431575692380012880L;

	private String name;
    private JavaScript javaScript;

    /**
     * 默认构造函数
     */
    public NameJavaScript() {
        // The chain ends in the two-argument constructor, so a default instance has the empty name
        // and a null script.
        this(null);
    }

    /**
     * 指定JavaScript
     * @param javascript Javascript
     */
    public NameJavaScript(JavaScript javascript) {
        this("", javascript);
    }

    /**
     * 指定名称与JavaScript
     * @param name 名称
     * @param js JavaScript
     */
    public NameJavaScript(String name, JavaScript js) {
        this.name = name;
        this.javaScript = js;
    }

    /**
     * 获得名称
     * @return 名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置名称
     * @param name 名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获得JavaScript
     * @return Javascript
     */
    public JavaScript getJavaScript() {
        return javaScript;
    }

    /**
     * 设置JavaScript
     * @param js Javascript
     */
    public void setJavaScript(JavaScript js) {
        this.javaScript = js;
    }

    public void readXML(XMLableReader reader) {
         if (reader.isAttr()) {
             String name = null;
            // A missing name attribute leaves the current name, which is the empty string on a
            // default instance.
            if ((name = reader.getAttr("name"))!= null) {
                setName(name);
            }
         }

         if (reader.isChildNode()) {
             String tag = reader.getTagName();
             // Hyperlink is accepted on read, but writeXML produces only the JavaScript tag, so a
             // document saved again uses that tag name.
             if("JavaScript".equals(tag) || "Hyperlink".equals(tag)){
            	 setJavaScript(ReportXMLUtils.readJavaScript(reader));
             }
         }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("NameJavaScript")
                .attr("name", name);
        // The script is written through ReportXMLUtils.writeXMLable under the JavaScript tag name,
        // which readXML accepts.
        ReportXMLUtils.writeXMLable(writer, javaScript, "JavaScript");
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
         NameJavaScript nejs = (NameJavaScript)super.clone();

        if (javaScript != null) {
            // The copy gets its own clone of the script instead of sharing the reference, while
            // the immutable name string is shared.
            nejs.setJavaScript((JavaScript)javaScript.clone());
        }
        return nejs;
    }

    public boolean equals(Object obj) {
        // A null argument fails this instanceof test and returns false.
        if(!(obj instanceof NameJavaScript)){
             return false;
        }
        NameJavaScript njs = (NameJavaScript)obj;
        // Names and scripts are compared with equals on the argument's values; null matches only null.
        if(njs.getName() == null ? this.getName() != null : !njs.getName().equals(this.getName())){
            return false;
        }
        if(njs.getJavaScript() == null ? this.getJavaScript() != null : !njs.getJavaScript().equals(this.getJavaScript())){
            return false;
        }
        return true;
    }

}
