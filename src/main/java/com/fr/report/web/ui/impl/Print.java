/*
 * Builds the print drop-down button, whose four flags choose which print items it offers: PDF,
 * applet and Flash printing are on by default and server printing is off. createMenuItems and
 * createChildConfig expose the flags to the menu and to the client JSON. readXML and writeXML
 * store them as attributes of a PrintButtons element. The XML keeps only values that differ from
 * the defaults, so reading relies on the field initializers having already set those defaults.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarMenuButton;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印下拉工具栏
 *
 */
public final class Print extends ToolBarMenuButton {
    /**
     * These initial values are also the XML defaults: writeXML omits a flag that still holds its
     * value here, and readXML leaves a flag untouched when its attribute is absent.
     */
    private boolean pdfPrint = true;
    private boolean appletPrint = true;
    private boolean flashPrint = true;
    private boolean serverPrint = false;

    public Print() {
        super(Inter.getLocText("Print"), IconManager.PRINT.getName());
    }

    public boolean isPDFPrint() {
        return pdfPrint;
    }

    public void setPDFPrint(boolean pdfPrint) {
        this.pdfPrint = pdfPrint;
    }

    public boolean isAppletPrint() {
        return appletPrint;
    }

    public void setAppletPrint(boolean appletPrint) {
        this.appletPrint = appletPrint;
    }

    public boolean isFlashPrint() {
        return flashPrint;
    }

    public void setFlashPrint(boolean flashPrint) {
        this.flashPrint = flashPrint;
    }

    public boolean isServerPrint() {
        return serverPrint;
    }
    public void setServerPrint(boolean serverPrint) {
        this.serverPrint = serverPrint;
    }

    /**
     * Menu order is PDF, applet, Flash, then server. With the defaults this gives three items, and
     * setServerPrint(true) adds a fourth at the end.
     */
    public Button[] createMenuItems() {
        List l = new ArrayList();
        if (pdfPrint) {
            l.add(new PDFPrint());
        }
        if (appletPrint) {
            l.add(new AppletPrint());
        }
        if (flashPrint) {
            l.add(new FlashPrint());
        }
        if (serverPrint) {
            l.add(new ServerPrint());
        }
        return (Button[])l.toArray(new Button[l.size()]);
    }

    public JSONObject createChildConfig(Repository repository) throws JSONException {
        JSONObject json = super.createChildConfig(repository);
        json.put("appletPrint", isAppletPrint());
        json.put("pdfPrint", isPDFPrint());
        json.put("flashPrint", isFlashPrint());
        json.put("serverPrint", isServerPrint());
        return json;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && reader.getTagName().equals("PrintButtons")) {            
            String value = null;
            
            // Attribute values go through Boolean.valueOf, so anything other than a
            // case-insensitive "true" sets the flag to false.
            if ((value = reader.getAttr("pdfPrint")) != null)
                setPDFPrint(Boolean.valueOf(value).booleanValue());
            if ((value = reader.getAttr("appletPrint")) != null)
                setAppletPrint(Boolean.valueOf(value).booleanValue());
            if ((value = reader.getAttr("flashPrint")) != null)
                setFlashPrint(Boolean.valueOf(value).booleanValue());
            if ((value = reader.getAttr("serverPrint")) != null)
            	setServerPrint(Boolean.valueOf(value).booleanValue());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Attributes are written only for non-default values. For example, a Print with Flash
        // disabled and server printing enabled writes just flashPrint=false and serverPrint=true.
        writer.startTAG("PrintButtons");
        if (!pdfPrint) {
            writer.attr("pdfPrint", pdfPrint);
        }
        if (!appletPrint) {
            writer.attr("appletPrint", appletPrint);
        }
        if (!flashPrint) {
            writer.attr("flashPrint", flashPrint);
        }
        if(serverPrint) {
        	 writer.attr("serverPrint", serverPrint);
        }
        writer.end();
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof Print))
            return false;
        Print print = (Print)o;
        return super.equals(o)
                && isAppletPrint() == print.isAppletPrint()
                && isFlashPrint() == print.isFlashPrint()
                && isPDFPrint() == print.isPDFPrint()
                && isServerPrint() == print.isServerPrint();
    }
}
