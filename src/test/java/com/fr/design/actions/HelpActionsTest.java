/*
 * Runs help menu actions that, with no desktop browser, print their target URL to System.out;
 * printed captures that output. install.home is pointed at target before each test and restored
 * afterwards, so the contents page resolves under target/document. The demo action needs a running
 * server in a temporary local environment, and that server is always stopped and the previous
 * environment restored.
 */
package com.fr.design.actions;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.design.actions.help.ContentAction;
import com.fr.design.actions.help.WebDemoAction;
import com.fr.start.StartServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/**
 * The Help menu's pages, printed where there is no desktop browser, as the designer runs them
 * from its install home.
 */
public class HelpActionsTest {

    private String home;

    @Before
    public void setHome() {
        // setProperty returns the previous value, which is kept here to restore later.
        home = System.setProperty("install.home", new File("target").getAbsolutePath());
    }

    @After
    public void restoreHome() {
        // System.setProperty rejects a null value, so a property that was absent before is cleared
        // instead.
        if (home == null) {
            System.clearProperty("install.home");
        } else {
            System.setProperty("install.home", home);
        }
    }

    private static String printed(UpdateAction action) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Output is auto-flushed into the buffer, and the finally block restores the real stream
        // even when the action throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            action.actionPerformed(null);
        } finally {
            System.setOut(out);
        }
        return bytes.toString().trim();
    }

    @Test
    public void demoOpensTheStartPageOfTheServerThatRuns() throws Exception {
        Env previous = FRContext.getCurrentEnv();
        FRContext.setCurrentEnv(new LocalEnv(Files.createTempDirectory("demo").toFile().getPath()));
        try {
            StartServer.start(FRContext.getCurrentEnv(), 0);
            // The expected URL uses the port StartServer reports once it is running, not the
            // argument given to start.
            assertEquals("http://localhost:" + StartServer.getPort() + "/WebReport/ReportServer?op=fs", printed(new WebDemoAction()));
        } finally {
            StartServer.stop();
            FRContext.setCurrentEnv(previous);
        }
    }

    @Test
    public void contentsOpensTheDocumentOfTheInstallHome() {
        // The page is install.home/document/index.html, written as an absolute file URI.
        assertEquals(new File("target/document/index.html").getAbsoluteFile().toURI().toString(), printed(new ContentAction()));
    }
}
