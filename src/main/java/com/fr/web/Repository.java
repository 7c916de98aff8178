package com.fr.web;

import java.util.HashMap;
import java.util.Map;

/**
 * What the page being written knows of its request: the servlet's URL and the values that
 * page scripts render with (servletURL, sessionID...).
 */
public class Repository {

    private String servletURL;
    private String sessionID;

    public Repository(String servletURL, String sessionID) {
        this.servletURL = servletURL;
        this.sessionID = sessionID;
    }

    public String getServletURL() {
        return servletURL;
    }

    /**
     * A new map of the values that the JavaScript templates of a page are rendered with.
     */
    public Map checkoutTplContext() {
        Map context = new HashMap();
        context.put("servletURL", servletURL);
        context.put("sessionID", sessionID);
        return context;
    }
}
