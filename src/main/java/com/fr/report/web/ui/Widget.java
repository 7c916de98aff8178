/*
 * Base of every web control: it holds the disabled and invisible flags and the user's event
 * listeners, and builds the browser config that subclasses extend. It also reads and writes the
 * template XML. Subclasses override createJSONConfig, readXML, writeXML and equals by calling the
 * parent first and adding their part, so this class's keys and tags always come first. readXML is
 * called once per node, and each level acts only on the tags it knows. createListeners is the hook
 * for listeners the page needs besides the user's.
 */
package com.fr.report.web.ui;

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
 * A control of the web page (a text editor, a button...), configured for the browser as JSON:
 * its xtype, state and event listeners.
 */
public abstract class Widget implements XMLable {

    private static final long serialVersionUID = 1L;

    private boolean disabled = false;
    private boolean invisible = false;
    // The Listeners the user gave the widget's events.
    private List listenerList = new ArrayList();

    /**
     * createJSONConfig puts this under the type key.
     */
    public abstract String getXType();

    public abstract boolean isEditor();

    /**
     * The events the widget fires, whose listeners the user may set.
     */
    public String[] supportedEvents() {
        // A new empty array on every call, so callers may keep or change it.
        return new String[0];
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void addListener(Listener listener) {
        // Listeners stay in the order added or read, which is the order createListeners and
        // writeXML give them; the same listener added twice is kept twice.
        listenerList.add(listener);
    }

    /**
     * The listeners the page gives the widget; by default the ones the user set.
     */
    public Listener[] createListeners(Repository repository) {
        // The array is a fresh copy, so changing it does not touch the widget's list.
        return (Listener[]) listenerList.toArray(new Listener[listenerList.size()]);
    }

    /**
     * The widget's configuration for the browser: type, disabled, invisible and listeners.
     */
    public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("type", getXType());
        if (disabled) {
            jo.put("disabled", true);
        }
        if (invisible) {
            jo.put("invisible", true);
        }
        // createListeners is called through the override, so subclass additions such as
        // ToolBarButton's click listener reach the config; with no listeners the listeners key is
        // left out.
        Listener[] listeners = createListeners(repository);
        if (listeners.length > 0) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < listeners.length; i++) {
                ja.put(listeners[i].createJSONConfig(repository));
            }
            jo.put("listeners", ja);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("WidgetAttr".equals(reader.getTagName())) {
                // Boolean.valueOf gives false for a missing attribute, so a WidgetAttr tag with
                // only disabled leaves invisible false.
                disabled = Boolean.valueOf(reader.getAttr("disabled")).booleanValue();
                invisible = Boolean.valueOf(reader.getAttr("invisible")).booleanValue();
            } else if ("Listener".equals(reader.getTagName())) {
                // Each Listener tag appends one listener, so reading into a widget that already
                // has listeners adds to them rather than replacing them.
                listenerList.add(reader.readXMLObject(new Listener()));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // WidgetAttr is written only when a flag is set; when the tag is absent, readXML leaves
        // both flags false.
        if (disabled || invisible) {
            writer.startTAG("WidgetAttr");
            if (disabled) {
                writer.attr("disabled", true);
            }
            if (invisible) {
                writer.attr("invisible", true);
            }
            writer.end();
        }
        for (int i = 0; i < listenerList.size(); i++) {
            ((Listener) listenerList.get(i)).writeXML(writer);
        }
    }

    public boolean equals(Object obj) {
        // Both flags and the listener lists must match.
        return obj instanceof Widget && disabled == ((Widget) obj).disabled && invisible == ((Widget) obj).invisible
                && ComparatorUtils.equals(listenerList, ((Widget) obj).listenerList);
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone would leave both widgets sharing one list; the new list of cloned listeners
        // keeps a listener added to the copy out of the original.
        Widget widget = (Widget) super.clone();
        widget.listenerList = new ArrayList();
        for (int i = 0; i < listenerList.size(); i++) {
            widget.listenerList.add(((Listener) listenerList.get(i)).clone());
        }
        return widget;
    }
}
