/*
 * Decides for each request whether a login is needed. Requests whose op parameter is on the free
 * list return at once; all others must carry an authenticated Authentication, or an exception is
 * thrown for the caller to handle.
 */
package com.fr.privilege.filter.core;

import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The check that the security filter makes when privileges are on: the login page, its post and
 * the logout, and the scripts and icons of the pages, go through; anything else needs the
 * authenticated login of its session, and throws without one.
 */
public class FRSecurityDispatcher {

    // the ops that go through without a login (a remote designer's requests carry their own)
    private static final List FREE_OPS = Arrays.asList(new String[]{"auth_loginui", "auth_login", "auth_logout", "resource", "attach_image",
            "fr_remote_design"});

    private FRSecurityDispatcher() {
    }

    public static void dealWithSecurity(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // A request with no op parameter is never on the list, so it needs a login.
        if (FREE_OPS.contains(request.getParameter("op"))) {
            return;
        }
        Authentication authentication = AuthenticationFactory.extractAuthentication(request);
        // Both a missing authentication and one not marked authenticated are refused.
        if (authentication == null || !authentication.isAuthenticated()) {
            throw new Exception("Not logged in.");
        }
    }
}
