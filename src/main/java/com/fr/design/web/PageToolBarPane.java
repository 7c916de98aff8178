/*
 * Wraps a ListenerPane offering the events a WebPage supports; update builds a fresh WebPage
 * holding only the listeners shown, so other properties of the populated page are not carried
 * over.
 */
package com.fr.design.web;

import com.fr.report.web.WebPage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * The paged view of a report in the browser: the listeners of its events.
 */
public class PageToolBarPane extends JPanel {

    private ListenerPane listenerPane = new ListenerPane(new WebPage().supportedEvents());

    public PageToolBarPane() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));
        this.add(listenerPane, BorderLayout.CENTER);
    }

    public void populate(WebPage webPage) {
        listenerPane.populate(webPage);
    }

    /**
     * A new WebPage with the listeners shown.
     */
    public WebPage update() {
        WebPage webPage = new WebPage();
        listenerPane.update(webPage);
        return webPage;
    }
}
