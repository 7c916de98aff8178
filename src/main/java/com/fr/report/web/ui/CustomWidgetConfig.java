/*
 * Configures a widget defined on the client by a type string plus optional JavaScript and CSS file
 * paths. toWidget returns an anonymous editor widget that reads these fields from this config when
 * it is asked. As a result, a setter called after toWidget also changes the widgets already
 * created. Only non-blank paths go into the JSON config, as jspath and csspath. All three values
 * are stored as attributes of one CWC tag.
 */
package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

public class CustomWidgetConfig extends AbstractWidgetConfig {

    private String xType;
    private String jsPath;
    private String cssPath;
    public static final String XML_TAG = "CWC";
    /**
     * All three fields start null here, and the CWC tag is then skipped by writeXML.
     */
    public CustomWidgetConfig(){}

    public CustomWidgetConfig(String xType) {
        super();
        this.xType = xType;
    }

    public String getWidgetType() {
        return xType;
    }

    public void setWidgetType(String xType) {
        this.xType = xType;
    }

    public String getJSPath() {
        return jsPath;
    }

    public void setJSPath(String jsPath) {
        this.jsPath = jsPath;
    }

    public String getCssPath() {
        return cssPath;
    }

    public void setCssPath(String cssPath) {
        this.cssPath = cssPath;
    }

    @Override
    public Widget toWidget() {
        return new Widget() {
            @Override
            public String getXType() {
                // This reads the outer field on every call, so setWidgetType also changes the
                // widgets already created.
                return CustomWidgetConfig.this.xType;
            }

            @Override
            public boolean isEditor() {
                return true;
            }

            public String[] supportedEvents() {
                // Returns null rather than an empty array.
                return null;
            }

            public JSONObject createJSONConfig(Object o, Repository repo) throws JSONException {
                JSONObject jo = super.createJSONConfig(o, repo);
                // Null, empty or whitespace-only paths are left out of the config.
                if(!StringUtils.isBlank(CustomWidgetConfig.this.jsPath)){
                    jo.put("jspath", CustomWidgetConfig.this.jsPath);
                }
                if(!StringUtils.isBlank(CustomWidgetConfig.this.cssPath)){
                    jo.put("csspath", CustomWidgetConfig.this.cssPath);
                }

                return jo;
            }
        };
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only a CWC child is handled, and any missing attribute keeps the field's current value.
        if(reader.isChildNode() && reader.getTagName().equals(XML_TAG)){
            String type = reader.getAttr("xType");
            if(type != null){
                xType = type;
            }
            String js = reader.getAttr("jsPath");
            if(js != null){
                jsPath = js;
            }
            String css = reader.getAttr("cssPath");
            if(css != null){
                cssPath = css;
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // With the type and both paths blank, no tag is written at all.
        if(StringUtils.isNotBlank(xType) || StringUtils.isNotBlank(jsPath) || StringUtils.isNotBlank(cssPath)){
            writer.startTAG(XML_TAG);
            // Each value is written only when non-blank. For example, type "mywidget" with both
            // paths null writes a CWC tag carrying only xType.
            if(StringUtils.isNotBlank(xType)){writer.attr("xType", xType);}
            if(StringUtils.isNotBlank(jsPath)){writer.attr("jsPath", jsPath);}
            if(StringUtils.isNotBlank(cssPath)){writer.attr("cssPath", cssPath);}
            writer.end();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof CustomWidgetConfig)){
            return false;
        }else {
            CustomWidgetConfig tmp = (CustomWidgetConfig)obj;
            // Equality rests on the type and the two paths, with null-aware comparison, and does
            // not consult the superclass.
            return ComparatorUtils.equals(tmp.jsPath, this.jsPath) && ComparatorUtils.equals(tmp.cssPath,this.cssPath) && ComparatorUtils.equals(tmp.xType, this.xType);
        }
    }

}
