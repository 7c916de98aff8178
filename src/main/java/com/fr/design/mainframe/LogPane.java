/*
 * Mirrors the records of FRContext's logger in a read-only text area. The constructor attaches a
 * handler that formats each record with SimpleFormatter on the thread that logged it and queues
 * only the append onto the Swing event thread.
 */
package com.fr.design.mainframe;

import com.fr.base.FRContext;

import java.awt.BorderLayout;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The designer's log: the records of FRContext's logger as they come.
 */
public class LogPane extends JPanel {

    private JTextArea textArea = new JTextArea();

    public LogPane() {
        this.setLayout(new BorderLayout());
        textArea.setEditable(false);
        this.add(new JScrollPane(textArea), BorderLayout.CENTER);
        Handler handler = new Handler() {
            public void publish(final LogRecord record) {
                // Applies the handler's own level and filter before any formatting work is done.
                if (!isLoggable(record)) {
                    return;
                }
                final String text = getFormatter().format(record);
                // Records can come from any thread, but the text area must only be touched on the
                // event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        textArea.append(text);
                    }
                });
            }

            // Nothing is buffered or held open, so flush and close have no work to do.
            public void flush() {
            }

            public void close() {
            }
        };
        handler.setFormatter(new SimpleFormatter());
        FRContext.getLogger().addHandler(handler);
    }
}
