/*
 * Base for hyperlink scripts that adds a target frame and a window-features string to the state
 * AbstractJavaScript keeps. createJS returns createURL's result. readXML and writeXML extend the
 * superclass handling with TargetFrame and Features child tags, and equals compares both fields on
 * top of the superclass comparison.
 */
package com.fr.report.js;

import com.fr.base.CodeUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

public abstract class AbstractHyperlink extends AbstractJavaScript implements Hyperlink {
	
	/**
	 * Empty by default. Blank values are neither written nor applied on read, so a blank value
	 * comes back only as this empty default.
	 */
	private String targetFrame = "";
	private String features = "";
	
    public AbstractHyperlink() {
    }

    public String getTargetFrame() {
        return targetFrame;
    }

    public void setTargetFrame(String targetFrame) {
        this.targetFrame = targetFrame;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String createJS(Repository reportlet) {
        return createURL(reportlet);
    }

    private JSONObject createAttach() throws Exception{
        JSONObject jo = new JSONObject();
        jo.put("target", CodeUtils.javascriptEncode(getTargetFrame()));
        jo.put("feature", CodeUtils.javascriptEncode(getFeatures()));
        return jo;
    }

    public void readXML( XMLableReader reader ) {
        // The superclass handles each event first, and this method then acts only on the two child
        // tags it owns.
        super.readXML(reader);

        if ( reader.isChildNode() ) {
            if ( reader.getTagName().equals( "TargetFrame" ) ) {
                String targetFrame = null;
                // A blank element value is ignored and the current value stays in place.
                if ( StringUtils.isNotBlank(targetFrame = reader.getElementValue()) ) {
                    setTargetFrame( targetFrame );
                }
            } else if ( reader.getTagName().equals( "Features" ) ){
                String features = null;
                if ( StringUtils.isNotBlank(features = reader.getElementValue()) ) {
                    setFeatures( features );
                }
            }
        }
    }

    public void writeXML( XMLPrintWriter writer ) {
        super.writeXML(writer);

        if ( StringUtils.isNotBlank(getTargetFrame()) )
            writer.startTAG( "TargetFrame" ).textNode( getTargetFrame() ).end();
        if ( StringUtils.isNotBlank(getFeatures()) )
            writer.startTAG( "Features" ).textNode( getFeatures() ).end();
    }

    /**
     * 判断是否相等
     * @param o 对象
     * @return 相等则返回true
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The check is against this abstract type rather than the exact class, so instances of two
        // different subclasses can compare equal when the superclass agrees and both fields match.
        if (!(o instanceof AbstractHyperlink)) {
            return false;
        }
        return super.equals(o)
               && ComparatorUtils.equals(this.features, ((AbstractHyperlink)o).features)
               && ComparatorUtils.equals(this.targetFrame, ((AbstractHyperlink)o).targetFrame);
    }
}
