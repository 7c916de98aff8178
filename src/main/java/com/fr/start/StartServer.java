/*
 * Runs one embedded Jetty server for the whole program, held in a static field under the class
 * lock. start makes the env current and builds its example database. It then maps a security
 * filter and the report servlet to the same path, starts Jetty, and finally starts the schedule
 * manager; stop undoes both. getPort asks the running connector, so it reports the real port after
 * a start with port 0, and it must be called only after start.
 */
package com.fr.start;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.privilege.filter.FRSecurityFilter;
import com.fr.web.ReportServlet;
import com.fr.web.schedule.core.ScheduleManager;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URI;
import java.util.EnumSet;
import java.util.logging.Level;

import javax.servlet.DispatcherType;

/**
 * Starts the report server, once in a program: an embedded Jetty on port 8079 (or the system
 * property "port"), answering at /WebReport/&lt;servlet mapping&gt; over an env's WEB-INF folder
 * (the current env; else the system property "env", by default examples/WebReport/WEB-INF).
 * The URL given as argument (by default the start page) opens in the desktop browser, or is
 * printed where there is none.
 */
public class StartServer {

    public static final int DEFAULT_PORT = 8079;
    public static final String CONTEXT_PATH = "/WebReport";
    public static final String DEFAULT_ENV = "examples/WebReport/WEB-INF";

    /**
     * Null until start succeeds and again after stop; start does nothing while it is set.
     */
    private static Server server;

    public static void main(String[] args) throws Exception {
        Env env = FRContext.getCurrentEnv();
        // An env without a path counts as none, so the env system property, or DEFAULT_ENV, is
        // used.
        if (env == null || env.getPath() == null) {
            env = new LocalEnv(System.getProperty("env", DEFAULT_ENV));
        }
        start(env, Integer.getInteger("port", DEFAULT_PORT).intValue());
        // getPort is read after start, so the default URL carries the port actually bound.
        browse(args.length > 0 ? args[0] : "http://localhost:" + getPort() + CONTEXT_PATH + "/"
                + FRContext.getConfigManager().getServletMapping() + "?op=fs");
    }

    /**
     * Starts the server over the env on the port (0 takes a free one), unless it runs already.
     */
    public static synchronized void start(Env env, int port) throws Exception {
        if (server != null) {
            return;
        }
        // Makes the given env the program's current one, so later FRContext calls see it.
        if (env != FRContext.getCurrentEnv()) {
            FRContext.setCurrentEnv(env);
        }
        // Runs before Jetty starts; if it throws, start throws and server stays null, so a later
        // call can try again.
        ReportServlet.makeExampleDatabase(new File(env.getPath(), "resources/example.sql"));
        Server s = new Server(port);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath(CONTEXT_PATH);
        // With a mapping m, the servlet answers at /WebReport/m.
        String mapping = "/" + FRContext.getConfigManager().getServletMapping();
        // the privilege check runs on every request of the servlet
        context.addFilter(FRSecurityFilter.class, mapping, EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(new ServletHolder(new ReportServlet()), mapping);
        s.setHandler(context);
        s.start();
        // Set only after s.start() returns, so a failed start never leaves a server in the field.
        server = s;
        FRContext.getLogger().log(Level.INFO, "The report server answers at http://localhost:" + getPort() + CONTEXT_PATH);
        // Schedules start only after Jetty is up, so an exception from Jetty leaves them
        // unstarted.
        ScheduleManager.start();
    }

    /**
     * The port the running server listens on.
     */
    public static synchronized int getPort() {
        // Takes the first connector, the one new Server(port) made; with port 0 it gives the port
        // actually bound.
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public static synchronized void stop() throws Exception {
        // The schedule manager is stopped even when no server runs.
        ScheduleManager.stop();
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Opens the URL in the desktop browser where there is one, else prints it.
     */
    public static void browse(String url) {
        try {
            // A headless JVM, or a desktop without browse support, falls through to printing the
            // URL.
            if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()
                    && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (Exception e) {
            // A failed browse is logged and the URL is still printed, so the user can open it by
            // hand.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        System.out.println(url);
    }
}
