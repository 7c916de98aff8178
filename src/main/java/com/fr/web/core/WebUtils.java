/*
 * Provides static helpers for servlet code. createTemplateMap gathers request values into a map
 * for page templates, getOriginalURL rebuilds the URL the client used even after a forward, and
 * createPrintWriter opens a UTF-8 HTML writer on the response.
 */
package com.fr.web.core;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Helpers of the servlet side: request values for page templates, and response writers.
 */
public class WebUtils {

    private WebUtils() {
    }

    /**
     * The request's parameters (the first value of each) and "servletURL", the context path
     * plus servlet path, for rendering page templates.
     */
    public static Map createTemplateMap(HttpServletRequest request) {
        Map map = new HashMap();
        for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            // Only the first value of a multi-valued parameter is kept. "servletURL" is put last,
            // so it overrides a request parameter of that name.
            map.put(name, request.getParameter(name));
        }
        map.put("servletURL", request.getContextPath() + request.getServletPath());
        return map;
    }

    /**
     * The URL the client asked for, with its query; for a forwarded request, the one before
     * the forward.
     */
    public static String getOriginalURL(HttpServletRequest request) {
        // The container sets these forward attributes only on a forwarded request; otherwise the
        // request's own URI and query are used. For example, uri /app/x with query a=1 gives
        // /app/x?a=1, and with no query gives /app/x.
        String uri = (String) request.getAttribute("javax.servlet.forward.request_uri");
        String query;
        if (uri == null) {
            uri = request.getRequestURI();
            query = request.getQueryString();
        } else {
            query = (String) request.getAttribute("javax.servlet.forward.query_string");
        }
        return query == null ? uri : uri + "?" + query;
    }

    /**
     * A writer of an HTML response in UTF-8.
     */
    public static PrintWriter createPrintWriter(HttpServletResponse response) throws IOException {
        response.setContentType("text/html;charset=UTF-8");
        // The writer wraps the response's byte stream without autoflush, so the caller must flush
        // it for the text to be sent.
        return new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));
    }
}
