/*
 * Holds the SMTP settings that reports are mailed with and stores them as attributes of one
 * EmailManager XML element. writeXML passes the password through ReportXMLUtils.passwordString and
 * readXML passes it through unPasswordString, so a written object reads back to the same plain
 * value. equals compares all four fields.
 */
package com.fr.report.web;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

/**
 * The mail server that reports are sent through: SMTP host, user, password and sender.
 */
public class EmailManager implements XMLable {

    private static final long serialVersionUID = 1L;

    private String mailHost;
    private String user;
    private String password;
    private String fromEmailAddress;

    public EmailManager() {
    }

    public String getMailHost() {
        return mailHost;
    }

    public void setMailHost(String mailHost) {
        this.mailHost = mailHost;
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

    public String getFromEmailAddress() {
        return fromEmailAddress;
    }

    public void setFromEmailAddress(String fromEmailAddress) {
        this.fromEmailAddress = fromEmailAddress;
    }

    /**
     * Reads the attributes of the EmailManager element; the password is stored masked.
     */
    public void readXML(XMLableReader reader) {
        // Only the reader's attribute pass sets fields; child-node passes leave them unchanged.
        if (reader.isAttr()) {
            mailHost = reader.getAttr("mailHost");
            user = reader.getAttr("user");
            password = ReportXMLUtils.unPasswordString(reader.getAttr("password"));
            fromEmailAddress = reader.getAttr("fromEmailAddress");
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // All four attributes go into one element with no children, and the password is the only
        // one transformed.
        writer.startTAG("EmailManager").attr("mailHost", mailHost).attr("user", user)
                .attr("password", ReportXMLUtils.passwordString(password))
                .attr("fromEmailAddress", fromEmailAddress).end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof EmailManager)) {
            return false;
        }
        EmailManager m = (EmailManager) obj;
        // Two managers that differ only in password are unequal.
        return ComparatorUtils.equals(mailHost, m.mailHost) && ComparatorUtils.equals(user, m.user)
                && ComparatorUtils.equals(password, m.password) && ComparatorUtils.equals(fromEmailAddress, m.fromEmailAddress);
    }

    public Object clone() throws CloneNotSupportedException {
        // The shallow copy shares the four String values, which cannot change, so neither copy's
        // setters affect the other.
        return super.clone();
    }
}
