/*
 * Static checks against the current FRContext's privilege manager. isMenuEnabled and
 * getGlobalTableDataNameList consult the manager whatever env is current, so needPrivilege tells
 * callers whether those answers apply.
 */
package com.fr.design.web.privilege.core;

import com.fr.base.FRContext;
import com.fr.design.web.dav.RemoteEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * The designer's privileges: they apply while it works on a report server (a RemoteEnv) whose
 * privileges are on; they are the server's privilege manager's (its privilege.xml, read with
 * the env): the server menus a designer may use and the server data sets it sees.
 */
public class DesignerPrivilegeUtils {

    private DesignerPrivilegeUtils() {
    }

    public static boolean needPrivilege() {
        // Both conditions must hold, so a local env never restricts the designer, even when
        // privileges are enabled.
        return FRContext.getCurrentEnv() instanceof RemoteEnv && FRContext.getPrivilegeManager().isEnable();
    }

    /**
     * Whether the server menu of the id (e.g. 12, the widget manager) may be used.
     */
    public static boolean isMenuEnabled(int menuId) {
        // Boxed so that contains matches the list's Integer entries by equals.
        return FRContext.getPrivilegeManager().getDesignerMenuList().contains(new Integer(menuId));
    }

    /**
     * The names of the server data sets a designer sees.
     */
    public static List getGlobalTableDataNameList() {
        // Returns a copy, so callers can change the list without touching the manager's.
        return new ArrayList(FRContext.getPrivilegeManager().getDesignerTableDataNameList());
    }
}
