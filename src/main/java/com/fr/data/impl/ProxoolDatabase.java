/*
 * Supplies JDBC connections from a Proxool connection pool. The pool is either one already
 * registered in memory or one described by a Proxool XML or properties file. The type field picks
 * the mode, and location holds either the pool alias or the file path. The private init derives a
 * URL of the form proxool.<alias>, registering a file-described pool when its alias is not yet
 * known, and DriverManager then resolves that URL to a pooled connection. Type and location are
 * kept as attributes of a ProxoolDatabaseAttr element next to the base class's XML.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilderFactory;

import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;
import org.logicalcobwebs.proxool.configuration.PropertyConfigurator;
import org.w3c.dom.NodeList;

/*
 * 创建了连接池的数据库,要么使用已创建好的Pool;要么使用xml或properties来新建一个Pool
 *
 */
public class ProxoolDatabase extends AbstractDatabaseConnection {
    //constants
    private static final String PROXOOL_JDBC_STEM = "proxool.";
    /**
     * Type value meaning proxoolLocation is the path of a Proxool XML configuration file.
     */
    public static final String PROXOOL_XML = "fr.proxool.xml";
    public static final String PROXOOL_PROPERTIES = "fr.proxool.properties";
    /**
     * Default type, meaning proxoolLocation is itself the alias of a pool Proxool already holds.
     */
    public static final String PROXOOL_EXISTING_POOL = "fr.proxool.existing_pool";
    //fields
    private String proxoolType = PROXOOL_EXISTING_POOL; //fr.proxool.existing_pool
    /**
     * Either the alias of an existing pool or the path of a configuration file, depending on the
     * type.
     */
    private String proxoolLocation;
    /**
     * JDBC URL computed by init; it is not persisted and changes whenever init derives a different
     * alias.
     */
    private String proxoolAlias;

    public ProxoolDatabase() {}

    public ProxoolDatabase(String proxoolType, String proxoolLocation) {
        this.proxoolLocation = proxoolLocation;
        this.proxoolType = proxoolType;
    }

    public void setProxoolInfo(String proxoolType, String proxoolLocation) {
        this.proxoolLocation = proxoolLocation;
        this.proxoolType = proxoolType;
    }

    /**
     * init runs on every call; an XML or properties file is read again, but its pool is
     * configured only once. The resulting alias is then used as the JDBC URL.
     */
    public java.sql.Connection createConnection() throws Exception {
        init();
        return DriverManager.getConnection(proxoolAlias);
    }

    /**
     * Opens a connection and closes it at once, so problems in init, in the file or in the pool
     * surface as the thrown exception.
     */
    public void testConnection() throws Exception {
        createConnection().close();
    }

    private void init() throws Exception {
        //找到对应连接池,或新建连接池
        if (getProxoolType().equals(PROXOOL_EXISTING_POOL)) {
            // An empty location cannot name a pool, so it is rejected before the URL is built;
            // with location mypool the URL becomes proxool.mypool.
            if (proxoolLocation == null || proxoolLocation.length() == 0) {
                String hint = "Cannot configure Proxool Provider to use an existing in memory pool without the "
                        + "proxool.pool_alias  property set.";
                FRContext.getLogger().log(Level.SEVERE, hint);
                throw new Exception(hint);
            }
            proxoolAlias = PROXOOL_JDBC_STEM + proxoolLocation;
            FRContext.getLogger().log(Level.INFO, "Configuring Proxool Provider using existing pool in memory: " + proxoolLocation);
        } else if (getProxoolType().equals(PROXOOL_XML)) { //fr.proxool.xml
            FRContext.getLogger().log(Level.INFO, "Configuring Proxool Provider using JAXPConfigurator: " + proxoolLocation);
            if (proxoolLocation == null || proxoolLocation.length() == 0) {
                String hint = "Cannot configure Proxool Provider to use JAXP without the "
                        + "proxool.pool_alias  property set.";
                FRContext.getLogger().log(Level.SEVERE, hint);
                throw new Exception(hint);
            }
            String alias = proxoolLocation;
            try {
                // The pool's alias is the file's alias element.
                NodeList aliases = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new File(proxoolLocation)).getElementsByTagName("alias");
                // Only the first alias element counts, trimmed of whitespace. When there is none,
                // the location path itself stays the alias.
                if (aliases.getLength() > 0) alias = aliases.item(0).getTextContent().trim();
                if (!Arrays.asList(ProxoolFacade.getAliases()).contains(alias)) JAXPConfigurator.configure(proxoolLocation, false);
            } catch (Exception e) {
                // Parse errors and configuration errors alike are logged with the file path and
                // rethrown with the original as cause.
                String hint = "Proxool Provider unable to load JAXP configurator file: " + proxoolLocation;
                FRContext.getLogger().log(Level.SEVERE, hint, e);
                throw new Exception(hint, e);
            }
            // Here the alias is the stem plus the alias declared in the file.
            proxoolAlias = PROXOOL_JDBC_STEM + alias;

            FRContext.getLogger().log(Level.INFO, "Configuring Proxool Provider to use pool alias: " + alias);
        } else if (getProxoolType().equals(PROXOOL_PROPERTIES)) { //fr.proxool.properties
            FRContext.getLogger().log(Level.INFO, "Configuring Proxool Provider using Properties File: " + proxoolLocation);
            if (proxoolLocation == null || proxoolLocation.length() == 0) {
                String hint = "Cannot configure Proxool Provider to use Properties File without the "
                        + "proxool.pool_alias property set.";
                FRContext.getLogger().log(Level.SEVERE, hint);
                throw new Exception(hint);
            }
            //加载连接池的属性文件
            String alias = proxoolLocation;
            try {
                Properties p = new Properties();
                InputStream in = new FileInputStream(proxoolLocation);
                try {
                    p.load(in);
                } finally {
                    // Closing in finally releases the file even when load fails.
                    in.close();
                }
                // The pool's alias is the file's jdbc-N.proxool.alias entry.
                for (Iterator it = p.keySet().iterator(); it.hasNext();) {
                    String key = (String) it.next();
                    if (key.endsWith(".proxool.alias")) {
                        alias = p.getProperty(key);
                    }
                }
                // Registration uses the Properties already loaded, so the file is read once per
                // init call.
                if (!Arrays.asList(ProxoolFacade.getAliases()).contains(alias)) PropertyConfigurator.configure(p);
            } catch (Exception e) {
                String hint = "Proxool Provider unable to load load Property configurator file: " + proxoolLocation;
                FRContext.getLogger().log(Level.SEVERE, hint, e);
                throw new Exception(hint, e);
            }
            proxoolAlias = PROXOOL_JDBC_STEM + alias;
            FRContext.getLogger().log(Level.INFO, "Configuring Proxool Provider to use pool alias: " + alias);
        }
    }

    private String getProxoolType() {
        return proxoolType;
    }

    /**
    * 读取对象中的xml信息
    *
    * @param reader xml流对象
    */
    public void readXML(XMLableReader reader) {
        // The base class reads its own elements first; only a ProxoolDatabaseAttr child sets type
        // and location.
        super.readXML(reader);
        if (reader.isChildNode() && "ProxoolDatabaseAttr".equals(reader.getTagName())) {
            String type = null, proxoolLocation = null;
            String tmpAttr = null;
            if ((tmpAttr = reader.getAttr("type")) != null) {
                type = tmpAttr;
            }
            if ((tmpAttr = reader.getAttr("proxoolLocation")) != null) {
                proxoolLocation = tmpAttr;
            }
            // Both fields are replaced together, so an absent attribute sets its field to null
            // instead of keeping the earlier value or the default type.
            setProxoolInfo(type, proxoolLocation);
        }
    }

    /**
     * 将对象的信息写成xml
     *
     * @param writer xml流对象
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Uses the same element and attribute names that readXML looks for, so the settings
        // round-trip.
        writer.startTAG("ProxoolDatabaseAttr").attr("type", getProxoolType()).attr("proxoolLocation", proxoolLocation).end();
    }
}
