/*
 * Keeps two insertion-ordered maps keyed by name, one of connections and one of server data sets,
 * and guards every accessor with the instance's monitor. readXML is handed each child element;
 * under ConnectionMap and TableDataMap it installs anonymous readers that send every Connection or
 * TableData element through putConnection or putTableData, so loading follows the same rules as
 * calls from code. writeXML holds the lock while it writes both maps back in order.
 */
package com.fr.base.file;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.Connection;
import com.fr.report.io.xml.ReportXMLUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named connections and the server data sets, kept in the file datasource.xml:
 * &lt;DatasourceManager&gt;&lt;ConnectionMap&gt;&lt;Connection name=".." class=".."&gt;...
 * &lt;TableDataMap&gt;&lt;TableData name=".." class=".."&gt;...
 */
public class DatasourceManager extends XMLFileManager {

    /**
     * Insertion-ordered, so the name iterators and the written XML list entries in the order they
     * were first put; putting an existing name again keeps its place.
     */
    private Map connectionMap = new LinkedHashMap();
    private Map tableDataMap = new LinkedHashMap();

    /**
     * The connection names, in the order they were put; a copy, so the map may change meanwhile.
     */
    public synchronized Iterator getConnectionNameIterator() {
        return new ArrayList(connectionMap.keySet()).iterator();
    }

    public synchronized Connection getConnection(String name) {
        return (Connection) connectionMap.get(name);
    }

    /**
     * Puts the connection under the name, replacing one of that name; a null name is ignored.
     */
    public synchronized void putConnection(String name, Connection connection) {
        if (name != null) {
            connectionMap.put(name, connection);
        }
    }

    public synchronized void removeConnection(String name) {
        connectionMap.remove(name);
    }

    public synchronized Iterator getTableDataNameIterator() {
        // Like the connection names, a snapshot taken under the lock.
        return new ArrayList(tableDataMap.keySet()).iterator();
    }

    public synchronized TableData getTableData(String name) {
        return (TableData) tableDataMap.get(name);
    }

    /**
     * A null name is ignored, as in putConnection.
     */
    public synchronized void putTableData(String name, TableData tableData) {
        if (name != null) {
            tableDataMap.put(name, tableData);
        }
    }

    public synchronized void removeTableData(String name) {
        tableDataMap.remove(name);
    }

    /**
     * False, changing nothing, when there is no data set of the old name or there is one of the
     * new name.
     */
    public synchronized boolean renameTableData(String oldName, String newName) {
        if (newName == null || !tableDataMap.containsKey(oldName) || tableDataMap.containsKey(newName)) {
            return false;
        }
        // remove gives back the data set, which goes in under the new name at the end of the
        // order; renaming a to c in a, b gives b, c.
        tableDataMap.put(newName, tableDataMap.remove(oldName));
        return true;
    }

    public void readXML(XMLableReader reader) {
        // The call for the root element itself is ignored; only its children are handled.
        if (!reader.isChildNode()) {
            return;
        }
        if ("ConnectionMap".equals(reader.getTagName())) {
            // This reader sees each child of ConnectionMap, and elements other than Connection are
            // skipped.
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "Connection".equals(reader.getTagName())) {
                        Object c = ReportXMLUtils.readXMLable(reader);
                        // Anything that does not read back as a Connection is dropped; a missing
                        // name attribute gives null, which putConnection ignores.
                        if (c instanceof Connection) {
                            putConnection(reader.getAttr("name"), (Connection) c);
                        }
                    }
                }
            });
        } else if ("TableDataMap".equals(reader.getTagName())) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "TableData".equals(reader.getTagName())) {
                        TableData td = DataXMLUtils.readXMLTableData(reader);
                        // A data set that reads as null is dropped, and one with no name attribute
                        // is ignored by putTableData.
                        if (td != null) {
                            putTableData(reader.getAttr("name"), td);
                        }
                    }
                }
            });
        }
    }

    /**
     * Synchronized so the maps cannot change while they are written.
     */
    public synchronized void writeXML(XMLPrintWriter writer) {
        writer.startTAG("DatasourceManager");
        writer.startTAG("ConnectionMap");
        for (Iterator it = connectionMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // The class attribute records the connection's own class name beside its name.
            writer.startTAG("Connection").attr("name", (String) e.getKey()).attr("class", e.getValue().getClass().getName());
            ((Connection) e.getValue()).writeXML(writer);
            writer.end();
        }
        writer.end();
        writer.startTAG("TableDataMap");
        for (Iterator it = tableDataMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // DataXMLUtils writes each data set with its name.
            DataXMLUtils.writeXMLTableData(writer, (TableData) e.getValue(), (String) e.getKey());
        }
        writer.end();
        // Closes DatasourceManager; the end before it closed TableDataMap.
        writer.end();
    }
}
