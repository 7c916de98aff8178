package com.fr.privilege.manager;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.ui.DefaultLoginoutUI;
import com.fr.privilege.ui.LoginoutUI;
import com.fr.report.io.xml.ReportXMLUtils;

/**
 * The privilege settings of an env, kept as its resource privilege.xml: whether reportlets need a
 * login, the provider that authenticates the logins (with its user service, checker, password
 * encoder and salt), and the login and logout pages.
 */
public class PrivilegeManager implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "PrivilegeManager";

    private boolean enable = false;
    private AuthenticationProvider authenticationProvider;
    private LoginoutUI loginoutUI = new DefaultLoginoutUI();

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public AuthenticationProvider getAuthenticationProvider() {
        return authenticationProvider;
    }

    public void setAuthenticationProvider(AuthenticationProvider authenticationProvider) {
        this.authenticationProvider = authenticationProvider;
    }

    public LoginoutUI getLoginoutUI() {
        return loginoutUI;
    }

    public void setLoginoutUI(LoginoutUI loginoutUI) {
        this.loginoutUI = loginoutUI;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            enable = Boolean.valueOf(reader.getAttr("enable")).booleanValue();
        } else if (reader.isChildNode()) {
            if (AuthenticationProvider.XML_TAG.equals(reader.getTagName())) {
                Object provider = ReportXMLUtils.readXMLable(reader);
                if (provider instanceof AuthenticationProvider) {
                    authenticationProvider = (AuthenticationProvider) provider;
                }
            } else if (DefaultLoginoutUI.XML_TAG.equals(reader.getTagName())) {
                loginoutUI = (LoginoutUI) reader.readXMLObject(new DefaultLoginoutUI());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("enable", enable);
        if (authenticationProvider != null) {
            // The provider writes its own <AP class=..> element.
            authenticationProvider.writeXML(writer);
        }
        if (loginoutUI != null) {
            loginoutUI.writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        PrivilegeManager manager = (PrivilegeManager) super.clone();
        if (authenticationProvider != null) {
            manager.authenticationProvider = (AuthenticationProvider) authenticationProvider.clone();
        }
        if (loginoutUI != null) {
            manager.loginoutUI = (LoginoutUI) loginoutUI.clone();
        }
        return manager;
    }
}
