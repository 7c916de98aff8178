/*
 * Describes one event handler: the event name, an optional target expression, the JavaScript
 * action and whether it fires once. It is written as a Listener XML element whose JavaScript child
 * holds the action, and it is read back attribute pass first, then the child. createJSONConfig
 * sends it to the browser as a small JSON object.
 */
package com.fr.report.web.event;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.js.JavaScript;
import com.fr.web.Repository;

/**
 * A JavaScript action run on an event of a widget, or of the target named by a JavaScript
 * expression (e.g. the content pane).
 */
public class Listener implements XMLable {

    private static final long serialVersionUID = 1L;

    private String target;
    private String eventName;
    private JavaScript action;
    // The action runs once, on the first time the event fires.
    private boolean once;

    public Listener() {
    }

    public Listener(String eventName, JavaScript action) {
        // No target and not once.
        this(null, eventName, action, false);
    }

    public Listener(String target, String eventName, JavaScript action, boolean once) {
        this.target = target;
        this.eventName = eventName;
        this.action = action;
        this.once = once;
    }

    public String getEventName() {
        return eventName;
    }

    public JavaScript getAction() {
        return action;
    }

    /**
     * {eventName, action[, target][, once]} for the browser.
     */
    public JSONObject createJSONConfig(Repository repository) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("eventName", eventName);
        // A missing action still sends an empty string, so the browser always gets an action key.
        // Target and once are added only when set, so the two-argument constructor yields just
        // eventName and action.
        jo.put("action", action == null ? "" : action.createJS(repository));
        if (target != null) {
            jo.put("target", target);
        }
        if (once) {
            jo.put("once", true);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            eventName = reader.getAttr("event");
            target = reader.getAttr("target");
            // Boolean.valueOf gives true only for "true" in any case, so a missing once attribute
            // means false.
            once = Boolean.valueOf(reader.getAttr("once")).booleanValue();
        } else if (reader.isChildNode() && "JavaScript".equals(reader.getTagName())) {
            action = ReportXMLUtils.readJavaScript(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Listener").attr("event", eventName).attr("target", target);
        if (once) {
            // once is written only when true, which matches the false that is read back when it is
            // absent.
            writer.attr("once", true);
        }
        // The action's tag is JavaScript, the name readXML looks for.
        ReportXMLUtils.writeXMLable(writer, action, "JavaScript");
        writer.end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Listener)) {
            return false;
        }
        Listener l = (Listener) obj;
        return ComparatorUtils.equals(eventName, l.eventName) && ComparatorUtils.equals(target, l.target)
                && ComparatorUtils.equals(action, l.action) && once == l.once;
    }

    public Object clone() throws CloneNotSupportedException {
        Listener l = (Listener) super.clone();
        // The action is cloned so the copy owns its own; the other three fields are strings and a
        // boolean.
        l.action = action == null ? null : (JavaScript) action.clone();
        return l;
    }
}
