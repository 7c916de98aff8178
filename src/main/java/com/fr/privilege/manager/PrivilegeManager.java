/*
 * Holds an env's privilege settings and reads and writes them as one PrivilegeManager element. The
 * enable flag is an attribute, followed by the provider's and login UI's own elements, then a
 * DesignerPrivilege element with two comma lists. Reading fills the fields in place, and clone
 * gives a copy whose lists, provider and login UI are separate objects.
 */
package com.fr.privilege.manager;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.ui.DefaultLoginoutUI;
import com.fr.privilege.ui.LoginoutUI;
import com.fr.report.io.xml.ReportXMLUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The privilege settings of an env, kept as its resource privilege.xml: whether reportlets need a
 * login, the provider that authenticates the logins (with its user service, checker, password
 * encoder and salt), the login and logout pages, and what a designer working on the server may
 * use while privileges are on: the ids of its server menus and the names of its server data sets.
 */
public class PrivilegeManager implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "PrivilegeManager";

    /**
     * Defaults: privileges off, no provider, the default login and logout pages, and no designer
     * limits.
     */
    private boolean enable = false;
    private AuthenticationProvider authenticationProvider;
    private LoginoutUI loginoutUI = new DefaultLoginoutUI();
    private List designerMenuList = new ArrayList();
    private List designerTableDataNameList = new ArrayList();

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

    /**
     * The ids (Integer) of the server menus a designer may use while privileges are on.
     */
    public List getDesignerMenuList() {
        return designerMenuList;
    }

    /**
     * The names of the server data sets a designer sees while privileges are on.
     */
    public List getDesignerTableDataNameList() {
        return designerTableDataNameList;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // A missing enable attribute reads as false.
            enable = Boolean.valueOf(reader.getAttr("enable")).booleanValue();
        } else if (reader.isChildNode()) {
            if (AuthenticationProvider.XML_TAG.equals(reader.getTagName())) {
                Object provider = ReportXMLUtils.readXMLable(reader);
                // An element that does not read as a provider leaves the current one in place.
                if (provider instanceof AuthenticationProvider) {
                    authenticationProvider = (AuthenticationProvider) provider;
                }
            } else if (DefaultLoginoutUI.XML_TAG.equals(reader.getTagName())) {
                loginoutUI = (LoginoutUI) reader.readXMLObject(new DefaultLoginoutUI());
            } else if ("DesignerPrivilege".equals(reader.getTagName())) {
                // Menus are trimmed and parsed as integers, so "3, 5" gives 3 and 5, and a
                // non-number throws NumberFormatException. Reading appends, so a second
                // DesignerPrivilege element adds to the lists.
                String[] menus = split(reader.getAttr("menus"));
                for (int i = 0; i < menus.length; i++) {
                    designerMenuList.add(Integer.valueOf(menus[i].trim()));
                }
                // Data set names are kept untrimmed, exactly as written between the commas.
                designerTableDataNameList.addAll(Arrays.asList(split(reader.getAttr("tableData"))));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("enable", enable);
        if (authenticationProvider != null) {
            // each provider writes its own AP element, with its class
            authenticationProvider.writeXML(writer);
        }
        if (loginoutUI != null) {
            loginoutUI.writeXML(writer);
        }
        // The element is written only when some limit exists, and then with both attributes even
        // if one list is empty; an empty attribute reads back as an empty list.
        if (!designerMenuList.isEmpty() || !designerTableDataNameList.isEmpty()) {
            writer.startTAG("DesignerPrivilege").attr("menus", join(designerMenuList))
                    .attr("tableData", join(designerTableDataNameList)).end();
        }
        writer.end();
    }

    private static String[] split(String s) {
        // The empty-string check matters: splitting "" would give one empty name instead of none.
        return s == null || s.length() == 0 ? new String[0] : s.split(",");
    }

    /**
     * Joins with bare commas, so [3, 5] becomes "3,5", the form split reads back.
     */
    private static String join(List list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(list.get(i));
        }
        return sb.toString();
    }

    public Object clone() throws CloneNotSupportedException {
        PrivilegeManager manager = (PrivilegeManager) super.clone();
        // The copy gets new lists, so adding a menu or data set to it leaves this manager
        // unchanged.
        manager.designerMenuList = new ArrayList(designerMenuList);
        manager.designerTableDataNameList = new ArrayList(designerTableDataNameList);
        if (authenticationProvider != null) {
            manager.authenticationProvider = (AuthenticationProvider) authenticationProvider.clone();
        }
        if (loginoutUI != null) {
            manager.loginoutUI = (LoginoutUI) loginoutUI.clone();
        }
        return manager;
    }
}
