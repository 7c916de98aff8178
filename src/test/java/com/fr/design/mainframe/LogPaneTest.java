/*
 * Checks that a warning logged through FRContext's logger shows up in the LogPane's text area.
 */
package com.fr.design.mainframe;

import com.fr.base.FRContext;
import org.junit.Test;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;

/**
 * The log view shows the records of FRContext's logger as they come.
 */
public class LogPaneTest {

    @Test
    public void loggerRecordsReachTheView() throws Exception {
        LogPane pane = new LogPane();
        FRContext.getLogger().warning("disk full");
        // An empty task run through invokeAndWait lets events already queued on the Swing thread
        // finish first, so text the pane appends there is in place before it is read.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        JTextArea text = (JTextArea) ((JScrollPane) pane.getComponent(0)).getViewport().getView();
        assertTrue(text.getText().contains("WARNING: disk full"));
    }
}
