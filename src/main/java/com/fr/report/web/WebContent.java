/*
 * Base of the browser page kinds. It holds the event listeners and turns them into the page's JSON
 * configuration and into Listener child elements of its XML. Subclasses name the client type
 * through getXType and may widen supportedEvents. The listener list is protected, so subclasses
 * can also edit it directly.
 */
package com.fr.report.web;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.event.Listener;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of report page in the browser (paged view, write mode...): its client type and the
 * listeners the user gave its events.
 */
public abstract class WebContent implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final String EVENT_STARTLOAD = "startload";
    public static final String EVENT_AFTERLOAD = "afterload";

    /**
     * Holds Listener objects only; getListener casts each entry.
     */
    protected List listenerList = new ArrayList();

    public abstract String getXType();

    /**
     * The events of the page whose listeners the user may set.
     */
    public String[] supportedEvents() {
        return new String[]{EVENT_STARTLOAD, EVENT_AFTERLOAD};
    }

    public void addListener(Listener listener) {
        listenerList.add(listener);
    }

    public int getListenerSize() {
        return listenerList.size();
    }

    public Listener getListener(int index) {
        return (Listener) listenerList.get(index);
    }

    /**
     * The page's configuration for the browser: its type and listeners.
     */
    public JSONObject createJSONConfig(Repository repository) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("type", getXType());
        // The listeners key is left out entirely when there are none, so a page without listeners
        // gives just the type.
        if (!listenerList.isEmpty()) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < listenerList.size(); i++) {
                ja.put(getListener(i).createJSONConfig(repository));
            }
            jo.put("listeners", ja);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        // The attribute pass clears the old listeners, so reading into a used object replaces
        // them; each Listener child is then read into a fresh Listener.
        if (reader.isAttr()) {
            listenerList.clear();
        } else if (reader.isChildNode() && "Listener".equals(reader.getTagName())) {
            listenerList.add(reader.readXMLObject(new Listener()));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0; i < listenerList.size(); i++) {
            getListener(i).writeXML(writer);
        }
    }

    /**
     * Compares the listeners only, in order; subclasses such as WebPage add the type check.
     */
    public boolean equals(Object obj) {
        return obj instanceof WebContent && ComparatorUtils.equals(listenerList, ((WebContent) obj).listenerList);
    }

    public Object clone() throws CloneNotSupportedException {
        WebContent content = (WebContent) super.clone();
        // Each listener is cloned into a new list, so changing the copy's listeners leaves the
        // original's alone.
        content.listenerList = new ArrayList();
        for (int i = 0; i < listenerList.size(); i++) {
            content.listenerList.add(getListener(i).clone());
        }
        return content;
    }
}
