/*
 * Holds what a page writer needs from one request: the servlet URL and session ID, which go into
 * template contexts and image URLs, and the user agent, which getClientBrowser reads.
 * checkoutImage stores an image under a new id and returns a URL carrying that id.
 * getCheckedoutImage on the same instance finds the image again by that id.
 */
package com.fr.web;

import com.fr.base.core.html.Tag;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

/**
 * What the page being written knows of its request: the servlet's URL, the client's browser,
 * the values that page scripts render with (servletURL, sessionID...) and the images the page
 * shows.
 */
public class Repository {

    /** Client browser kinds, as getClientBrowser gives them. */
    public static final int BROWSER_IE = 0;
    public static final int BROWSER_FIREFOX = 1;
    public static final int BROWSER_OTHER = 2;

    private String servletURL;
    private String sessionID;
    private String userAgent;
    // The images checked out for the page, by id.
    private Map imageMap = new HashMap();

    /**
     * Without a user agent, getClientBrowser always gives BROWSER_OTHER.
     */
    public Repository(String servletURL, String sessionID) {
        this(servletURL, sessionID, null);
    }

    public Repository(String servletURL, String sessionID, String userAgent) {
        this.servletURL = servletURL;
        this.sessionID = sessionID;
        this.userAgent = userAgent;
    }

    public String getServletURL() {
        return servletURL;
    }

    /**
     * A new map of the values that the JavaScript templates of a page are rendered with.
     */
    public Map checkoutTplContext() {
        // A new map on each call, so a caller may add its own entries without touching another
        // page's context.
        Map context = new HashMap();
        context.put("servletURL", servletURL);
        context.put("sessionID", sessionID);
        return context;
    }

    /**
     * BROWSER_IE, BROWSER_FIREFOX or BROWSER_OTHER, from the client's user agent.
     */
    public int getClientBrowser() {
        if (userAgent == null) {
            return BROWSER_OTHER;
        }
        // Either token counts as IE, and this check runs before the Firefox one, so an agent
        // naming both counts as IE.
        if (userAgent.indexOf("MSIE") >= 0 || userAgent.indexOf("Trident") >= 0) {
            return BROWSER_IE;
        }
        return userAgent.indexOf("Firefox") >= 0 ? BROWSER_FIREFOX : BROWSER_OTHER;
    }

    /**
     * Keeps the image for the page and gives the URL the browser loads it from,
     * servletURL?sessionID=..&op=fr_image&id=n.
     */
    public synchronized String checkoutImage(Image image) {
        // Ids are the map size at checkout, "0", "1", "2" in order; nothing here removes entries,
        // so each id is new, and the lock keeps the size read and the put together.
        String id = String.valueOf(imageMap.size());
        imageMap.put(id, image);
        return servletURL + "?sessionID=" + sessionID + "&op=fr_image&id=" + id;
    }

    /**
     * The image of an id that checkoutImage gave, null if there is none.
     */
    public synchronized Image getCheckedoutImage(String id) {
        return (Image) imageMap.get(id);
    }

    /**
     * An img tag of the given size showing the image.
     */
    public Tag checkoutImageTag(Image image, int width, int height) {
        // Goes through checkoutImage, so every tag adds one entry to the image map.
        return new Tag("img").attr("src", checkoutImage(image))
                .attr("width", String.valueOf(width)).attr("height", String.valueOf(height));
    }
}
