/*
 * Holds the designer's settings in memory; getEnvManager makes the one shared instance and loads
 * it from the settings file on the first call. load feeds the file to readXML one element at a
 * time, and saveXMLFile writes everything back through writeXML, whose tags are exactly the ones
 * readXML knows. Recent files and envs keep their order across a save and a load: the list is read
 * in file order, and the LinkedHashMap iterates in insertion order. loadLogSetting applies the
 * stored log level to the program's logger.
 */
package com.fr.design;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * The designer's settings: recent files, the last directory of the open dialog, the port of the
 * embedded server, the envs (name to WEB-INF path) and the one last used. They are kept in an
 * XML file, -Ddesigner.settings=FILE or designer.xml in the .report-designer folder of the
 * user's home.
 */
public class DesignerEnvManager implements XMLReadable, XMLWriter {

    /**
     * The length addRecentOpenedFilePath trims the recent-file list to.
     */
    private static final int MAX_RECENT_FILES = 10;

    private static DesignerEnvManager envManager;

    private File settingsFile;
    private List recentOpenedFilePathList = new ArrayList();
    private String openDialogCurrentDirectory;
    /**
     * Kept when the file has no jettyPort attribute.
     */
    private int jettyServerPort = 8079;
    private boolean isForm = false;
    private boolean oracleSystemSpace = false;
    private String logLevel = "INFO";
    /**
     * Maps env name to path. It is a LinkedHashMap so the envs are listed and saved in the order
     * they were added.
     */
    private Map envMap = new LinkedHashMap();
    private String curEnvName;

    public DesignerEnvManager(File settingsFile) {
        this.settingsFile = settingsFile;
    }

    /**
     * The settings of this user, read from their file on the first call.
     */
    public static synchronized DesignerEnvManager getEnvManager() {
        // The check runs under the class lock, so concurrent first calls build and load only one
        // instance.
        if (envManager == null) {
            String path = System.getProperty("designer.settings");
            File file = path != null ? new File(path)
                    : new File(new File(System.getProperty("user.home"), ".report-designer"), "designer.xml");
            envManager = new DesignerEnvManager(file);
            envManager.load();
        }
        return envManager;
    }

    /**
     * Reads the settings file, if there is one.
     */
    public void load() {
        // With no settings file, every field keeps its default.
        if (!settingsFile.isFile()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(settingsFile);
            try {
                XMLableReader.createXMLableReader(in).readXMLObject(this);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A read failure is only logged. Fields read before the failure keep their new values,
            // and the rest keep their defaults.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * Writes the settings file.
     */
    public void saveXMLFile() {
        try {
            Utils.mkfile(settingsFile);
            XMLPrintWriter writer = XMLPrintWriter.create(new FileOutputStream(settingsFile));
            writeXML(writer);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            // A write failure is logged, not thrown, so callers carry on with the settings in
            // memory.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    public List getRecentOpenedFilePathList() {
        return recentOpenedFilePathList;
    }

    /**
     * Puts the path first in the recent list, which keeps the last ten.
     */
    public void addRecentOpenedFilePath(String path) {
        // Removing the path first moves a path already in the list to the front instead of listing
        // it twice.
        recentOpenedFilePathList.remove(path);
        recentOpenedFilePathList.add(0, path);
        // A single add can push only one item over the limit, but the loop also trims a longer
        // list read from the file. For example, ten paths plus a new one make eleven, and the
        // oldest, at the end, is dropped.
        while (recentOpenedFilePathList.size() > MAX_RECENT_FILES) {
            recentOpenedFilePathList.remove(recentOpenedFilePathList.size() - 1);
        }
    }

    public String getOpenDialogCurrentDirectory() {
        return openDialogCurrentDirectory;
    }

    public void setOpenDialogCurrentDirectory(String openDialogCurrentDirectory) {
        this.openDialogCurrentDirectory = openDialogCurrentDirectory;
    }

    public int getJettyServerPort() {
        return jettyServerPort;
    }

    public void setJettyServerPort(int jettyServerPort) {
        this.jettyServerPort = jettyServerPort;
    }

    public boolean getIsForm() {
        return isForm;
    }

    public void setIsForm(boolean isForm) {
        this.isForm = isForm;
    }

    public boolean getOracleSystemSpace() {
        return oracleSystemSpace;
    }

    public void setOracleSystemSpace(boolean oracleSystemSpace) {
        this.oracleSystemSpace = oracleSystemSpace;
    }

    /**
     * The level of the designer's log: a java.util.logging level name.
     */
    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Gives the program's logger the level of the settings.
     */
    public static void loadLogSetting() {
        try {
            // Level.parse throws IllegalArgumentException for a name it does not know; the warning
            // is logged and the logger's level stays as it was.
            FRContext.getLogger().setLevel(Level.parse(getEnvManager().getLogLevel()));
        } catch (IllegalArgumentException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * Adds or replaces the env of the name, a WEB-INF folder.
     */
    public void putEnv(String name, String path) {
        envMap.put(name, path);
    }

    public String getEnvPath(String name) {
        return (String) envMap.get(name);
    }

    public Iterator getEnvNameIterator() {
        return envMap.keySet().iterator();
    }

    public String getCurEnvName() {
        return curEnvName;
    }

    public void setCurEnvName(String curEnvName) {
        this.curEnvName = curEnvName;
    }

    public void readXML(XMLableReader reader) {
        // Only child elements carry settings; anything else is passed over.
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("Attr".equals(tag)) {
            openDialogCurrentDirectory = reader.getAttr("openDirectory");
            curEnvName = reader.getAttr("curEnv");
            // A missing jettyPort keeps the current port; a value that is not a number makes
            // Integer.parseInt throw.
            if (reader.getAttr("jettyPort") != null) {
                jettyServerPort = Integer.parseInt(reader.getAttr("jettyPort"));
            }
            // Boolean.valueOf is false for a missing attribute or any value other than "true", so
            // these two flags fall back to false when absent.
            isForm = Boolean.valueOf(reader.getAttr("isForm")).booleanValue();
            oracleSystemSpace = Boolean.valueOf(reader.getAttr("oracleSystemSpace")).booleanValue();
            if (reader.getAttr("logLevel") != null) {
                logLevel = reader.getAttr("logLevel");
            }
        } else if ("RecentFile".equals(tag)) {
            // Paths are appended in file order after any already in the list, and nothing trims
            // the list to ten here.
            recentOpenedFilePathList.add(reader.getAttr("path"));
        } else if ("Env".equals(tag)) {
            envMap.put(reader.getAttr("name"), reader.getAttr("path"));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("DesignerEnvManager");
        writer.startTAG("Attr").attr("openDirectory", openDialogCurrentDirectory).attr("curEnv", curEnvName)
                .attr("jettyPort", jettyServerPort).attr("isForm", isForm)
                .attr("oracleSystemSpace", oracleSystemSpace).attr("logLevel", logLevel).end();
        for (int i = 0; i < recentOpenedFilePathList.size(); i++) {
            writer.startTAG("RecentFile").attr("path", (String) recentOpenedFilePathList.get(i)).end();
        }
        for (Iterator it = envMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            writer.startTAG("Env").attr("name", (String) entry.getKey()).attr("path", (String) entry.getValue()).end();
        }
        writer.end();
    }
}
