/*
 * Paged view: client type "page", equal to another WebPage when their listener lists are equal.
 */
package com.fr.report.web;

/**
 * The paged view of a report in the browser.
 */
public class WebPage extends WebContent {

    public WebPage() {
    }

    public String getXType() {
        return "page";
    }

    public boolean equals(Object obj) {
        return obj instanceof WebPage && super.equals(obj);
    }
}
