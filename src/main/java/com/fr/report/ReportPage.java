/*
 * Describes one page of a run report: the rows and columns of the report it shows, where it sits
 * in the grid of pages, and its paper size in pixels. The paper size is not stored; each call
 * reads the report's settings through ReportUtils, so changes to those settings show at once. The
 * row and column ranges are kept as given, and nothing here checks them.
 */
package com.fr.report;

import com.fr.base.core.FT;
import com.fr.report.core.ReportUtils;

import java.io.Serializable;

/**
 * One page of a run report: the ranges of its rows and columns (each FT is from, to with to
 * excluded; several when repeated header rows or columns come first), its place among the
 * pages, and the paper it goes on, in pixels at the page's resolution.
 */
public class ReportPage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * At 96 pixels per inch, an A4 width of 8.27 inches comes to about 793.92 pixels.
     */
    public static final int RESOLUTION = 96;

    /**
     * Kept so that the paper size and orientation can be read from the report's current settings.
     */
    private Report report;
    private PageInfo pageInfo;
    private FT[] rowFTs;
    private FT[] columnFTs;
    private int verticalIndex;
    private int horizontalIndex;

    /**
     * @param verticalIndex   the 1-based index of the page down the report
     * @param horizontalIndex the 1-based index of the page across it
     */
    public ReportPage(Report report, PageInfo pageInfo, FT[] rowFTs, FT[] columnFTs, int verticalIndex, int horizontalIndex) {
        this.report = report;
        this.pageInfo = pageInfo;
        this.rowFTs = rowFTs;
        this.columnFTs = columnFTs;
        this.verticalIndex = verticalIndex;
        this.horizontalIndex = horizontalIndex;
    }

    public Report getReport() {
        return report;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public FT[] getRowFTs() {
        return rowFTs;
    }

    public FT[] getColumnFTs() {
        return columnFTs;
    }

    public int getVerticalIndex() {
        return verticalIndex;
    }

    public int getHorizontalIndex() {
        return horizontalIndex;
    }

    /**
     * Pixels per inch.
     */
    public double getResolution() {
        return RESOLUTION;
    }

    /**
     * The paper's width in pixels, turned as the settings' orientation says.
     */
    public double getPaperWidth() {
        ReportSettings settings = ReportUtils.getReportSettings(report);
        PaperSize size = settings.getPaperSize();
        // Landscape swaps the sides, so the paper's height becomes the page width; A4 landscape is
        // 11.69 × 96, about 1122 pixels wide.
        return (settings.getOrientation() == ReportSettings.ORIENTATION_LANDSCAPE ? size.getHeight() : size.getWidth()) * RESOLUTION;
    }

    public double getPaperHeight() {
        ReportSettings settings = ReportUtils.getReportSettings(report);
        PaperSize size = settings.getPaperSize();
        // Mirrors getPaperWidth: in landscape, the paper's width becomes the page height.
        return (settings.getOrientation() == ReportSettings.ORIENTATION_LANDSCAPE ? size.getWidth() : size.getHeight()) * RESOLUTION;
    }
}
