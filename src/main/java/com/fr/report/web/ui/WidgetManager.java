/*
 * Keeps the server's named widget configs in insertion order together with the shared IconManager,
 * and reads and writes them as one WidgetManager XML element. The map methods are synchronized on
 * the manager. The name iterator works on a copy of the keys, so it is unaffected by later puts
 * and removals. readXML handles one child node per call: it passes the icon tag to the shared
 * IconManager and builds each WidgetConfig through ReportXMLUtils.
 */
package com.fr.report.web.ui;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The widget configs of the server, by name, and its icons; kept in the env's widgets.xml.
 */
public class WidgetManager extends XMLFileManager {

    /**
     * LinkedHashMap keeps insertion order, which is the order writeXML writes the configs in.
     */
    private Map widgetConfigMap = new LinkedHashMap();
    // one for all managers, as the icons and their combined image are kept statically
    private static IconManager iconManager = new IconManager();

    /**
     * The config of the name, null when there is none.
     */
    public synchronized WidgetConfig getWidgetConfig(String name) {
        return (WidgetConfig) widgetConfigMap.get(name);
    }

    /**
     * The icons of the server's buttons and toolbars.
     */
    public IconManager getIconManager() {
        return iconManager;
    }

    public synchronized void putWidgetConfig(String name, WidgetConfig widgetConfig) {
        // Putting under an existing name replaces the config and keeps its place in the order.
        widgetConfigMap.put(name, widgetConfig);
    }

    public synchronized Iterator getWidgetConfigNameIterator() {
        // The keys are copied under the lock, so iterating later never sees a change to the map.
        return new ArrayList(widgetConfigMap.keySet()).iterator();
    }

    public synchronized void removeWidgetConfig(String name) {
        widgetConfigMap.remove(name);
    }

    /**
     * False, changing nothing, when there is no config of the old name or there is one of the
     * new name.
     */
    public synchronized boolean renameWidgetConfig(String oldName, String newName) {
        // A null new name is refused, and so is an old name equal to the new one, as the new name
        // is then taken.
        if (newName == null || !widgetConfigMap.containsKey(oldName) || widgetConfigMap.containsKey(newName)) {
            return false;
        }
        // The entry moves to the end of the order: renaming a in [a, b] gives [b, newName].
        widgetConfigMap.put(newName, widgetConfigMap.remove(oldName));
        return true;
    }

    public void readXML(XMLableReader reader) {
        // The WidgetManager tag itself carries nothing to read; only its children do.
        if (!reader.isChildNode()) {
            return;
        }
        if (IconManager.XML_TAG.equals(reader.getTagName())) {
            reader.readXMLObject(iconManager);
        } else if ("WidgetConfig".equals(reader.getTagName())) {
            String name = reader.getAttr("name");
            Object config = ReportXMLUtils.readXMLable(reader);
            // A child that does not read as a WidgetConfig is dropped, and nothing is put under
            // its name.
            if (config instanceof WidgetConfig) {
                putWidgetConfig(name, (WidgetConfig) config);
            }
        }
    }

    /**
     * Synchronized so no put, remove or rename can change the map while it is being iterated here.
     */
    public synchronized void writeXML(XMLPrintWriter writer) {
        writer.startTAG("WidgetManager");
        iconManager.writeXML(writer);
        for (Iterator it = widgetConfigMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Each config is wrapped in a WidgetConfig tag that carries the name readXML uses as
            // its key, together with the config's class name.
            writer.startTAG("WidgetConfig").attr("name", (String) entry.getKey())
                    .attr("class", entry.getValue().getClass().getName());
            ((WidgetConfig) entry.getValue()).writeXML(writer);
            writer.end();
        }
        writer.end();
    }
}
