/*
 * Opens JDBC connections by loading a driver class and calling DriverManager with a URL, user and
 * password, all kept as strings. The four are written as attributes of one JDBCDatabaseAttr
 * element. The password goes through ReportXMLUtils.passwordString on write and back through
 * unPasswordString on read. Equality covers the four fields and both charset names, so caches
 * keyed on the connection treat two configurations as the same only when all of these agree.
 */
package com.fr.data.impl;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.sql.DriverManager;

/**
 * A database reached through a JDBC driver class and URL, with a user and password.
 */
public class JDBCDatabaseConnection extends AbstractDatabaseConnection {

    private static final long serialVersionUID = 1L;

    private String driver;
    private String url;
    private String user;
    private String password;

    public JDBCDatabaseConnection() {
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Loads the driver class, then opens the URL as the user.
     */
    public java.sql.Connection createConnection() throws Exception {
        // A blank driver skips the class load and leaves DriverManager to choose among the drivers
        // already registered.
        if (StringUtils.isNotBlank(driver)) {
            // Loading the class is enough, since a JDBC driver registers itself with DriverManager
            // when its class is initialized.
            FRCoreContext.classForName(driver.trim());
        }
        return DriverManager.getConnection(url, user, password);
    }

    public void readXML(XMLableReader reader) {
        // The base class reads its own elements first; each call handles one element.
        super.readXML(reader);
        if (reader.isChildNode() && "JDBCDatabaseAttr".equals(reader.getTagName())) {
            driver = reader.getAttr("driver");
            url = reader.getAttr("url");
            user = reader.getAttr("user");
            password = ReportXMLUtils.unPasswordString(reader.getAttr("password"));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("JDBCDatabaseAttr").attr("driver", driver).attr("url", url)
                .attr("user", user).attr("password", ReportXMLUtils.passwordString(password)).end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof JDBCDatabaseConnection)) {
            return false;
        }
        JDBCDatabaseConnection c = (JDBCDatabaseConnection) obj;
        return ComparatorUtils.equals(driver, c.driver) && ComparatorUtils.equals(url, c.url)
                && ComparatorUtils.equals(user, c.user) && ComparatorUtils.equals(password, c.password)
                && ComparatorUtils.equals(getOriginalCharsetName(), c.getOriginalCharsetName())
                && ComparatorUtils.equals(getNewCharsetName(), c.getNewCharsetName());
    }

    public int hashCode() {
        // Hashes a subset of the fields that equals compares, so equal connections always hash
        // alike.
        return hash(new Object[]{driver, url, user});
    }
}
