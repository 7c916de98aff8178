/*
 * Starts the preview server over the current env and opens the URL in a browser.
 */
package com.fr.start;

import com.fr.base.FRContext;

import java.net.URL;

/**
 * The designer's web preview: starts the report server once over the designer's current env,
 * on the port of the URL, then opens the URL.
 */
public class DesignerStartServer {

    private DesignerStartServer() {
    }

    public static void browseFromServer(String url) throws Exception {
        // URL.getPort gives -1 when the URL names no port, so DEFAULT_PORT is used then; start
        // does nothing if a server already runs.
        int port = new URL(url).getPort();
        StartServer.start(FRContext.getCurrentEnv(), port < 0 ? StartServer.DEFAULT_PORT : port);
        StartServer.browse(url);
    }
}
