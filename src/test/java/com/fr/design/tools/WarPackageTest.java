/*
 * Builds a .war from an env's WEB-INF folder and a class path, then serves it from an embedded
 * Jetty. The archive's entries are checked first. After that, the report server's file listing is
 * fetched over HTTP to show the deployed application runs.
 */
package com.fr.design.tools;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertTrue;

/**
 * The .war of an env, with the program's classes, deployed on Jetty as a web application.
 */
public class WarPackageTest {

    @Test
    public void warOfTheEnvRunsInAServletContainer() throws Exception {
        // This temporary folder plays the env's WEB-INF, with one report copied in under a new
        // name so the listing below can be matched.
        File webInf = Files.createTempDirectory("env").toFile();
        new File(webInf, "reportlets").mkdirs();
        Files.copy(new File("examples/WebReport/WEB-INF/reportlets/list.cpt").toPath(), new File(webInf, "reportlets/a.cpt").toPath());
        File war = new File(Files.createTempDirectory("war").toFile(), "WebReport.war");
        // The class path joins entries with the platform separator. It names a jar that does not
        // exist, and the write is still expected to succeed and include the classes folder.
        WarPackagePane.writeWar(webInf, war, "target/classes" + File.pathSeparator + "no-such.jar");
        ZipFile zip = new ZipFile(war);
        assertTrue(zip.getEntry("WEB-INF/reportlets/a.cpt") != null);
        assertTrue(zip.getEntry("WEB-INF/classes/com/fr/web/ReportServlet.class") != null);
        zip.close();

        // Port 0 lets the system pick a free port; the real one is read back from the first
        // connector to build the URL.
        Server server = new Server(0);
        WebAppContext context = new WebAppContext(war.getPath(), "/WebReport");
        server.setHandler(context);
        server.start();
        try {
            // The \A delimiter matches only at the start of input, so the single next() call
            // returns the whole page.
            Scanner in = new Scanner(new URL("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
                    + "/WebReport/ReportServer?op=fs").openStream(), "UTF-8").useDelimiter("\\A");
            String page = in.next();
            in.close();
            assertTrue(page, page.contains("a.cpt"));
        } finally {
            // Stopping in finally frees the port and threads even when the request or assertion
            // fails.
            server.stop();
        }
    }
}
