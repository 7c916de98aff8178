/*
 * Carries a page's number and the report's page count; the number is fixed when the object is
 * made, while setTotalPages fills in the total later, once every page is known.
 */
package com.fr.report;

import java.io.Serializable;

/**
 * Where a page stands among the pages of its report: its 1-based number, and the total once
 * known (0 until then).
 */
public class PageInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private int pageNumber;
    private int totalPages;

    public PageInfo(int pageNumber) {
        this(pageNumber, 0);
    }

    public PageInfo(int pageNumber, int totalPages) {
        this.pageNumber = pageNumber;
        this.totalPages = totalPages;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
