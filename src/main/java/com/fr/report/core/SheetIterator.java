/*
 * Lays out a sheet's pages once, in the constructor, and then hands them out in order. Rows and
 * columns are each cut into bands that fit the paper's body room. Each band lists the ranges of
 * that page, with repeated header and footer ranges placed around its own range. Every pair of row
 * band and column band becomes one page, numbered down first.
 */
package com.fr.report.core;

import com.fr.base.core.FT;
import com.fr.report.PageInfo;
import com.fr.report.PageIterator;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a sheet: its rows and columns cut by the room the paper leaves inside the margins,
 * header and footer. Repeated header rows/columns come first on every page after the one where
 * they stand, repeated footer rows/columns last on every page before it. Pages go down first,
 * then across.
 */
public class SheetIterator extends PageIterator {

    /**
     * Built entirely in the constructor; index is the next page next() returns.
     */
    private ReportPage[] pages;
    private int index = 0;

    public SheetIterator(WorkSheet sheet) {
        this(sheet, null, null);
    }

    /**
     * @param oiRows    for a run report, the template row of each of its rows (the repeated
     *                  rows of ReportPageAttr are template rows); null when the rows are the
     *                  template's own
     * @param oiColumns the same for columns
     */
    protected SheetIterator(Report report, int[] oiRows, int[] oiColumns) {
        ReportSettings settings = ReportUtils.getReportSettings(report);
        PaperSize paper = settings.getPaperSize();
        boolean landscape = settings.getOrientation() == ReportSettings.ORIENTATION_LANDSCAPE;
        double[] margin = settings.getMargin();
        double paperWidth = landscape ? paper.getHeight() : paper.getWidth();
        double paperHeight = landscape ? paper.getWidth() : paper.getHeight();
        // Margins [1] and [3] come off the width, and [0] and [2] with the header and footer come
        // off the height. The result is scaled by ReportPage.RESOLUTION and truncated.
        int bodyWidth = (int) ((paperWidth - margin[1] - margin[3]) * ReportPage.RESOLUTION);
        int bodyHeight = (int) ((paperHeight - margin[0] - margin[2] - settings.getHeaderHeight()
                - settings.getFooterHeight()) * ReportPage.RESOLUTION);

        ReportPageAttr attr = report.getReportPageAttr();
        int rowCount = report.getRowCount();
        int columnCount = report.getColumnCount();
        // Without page attributes there are no repeated ranges, and the rows are only cut by the
        // room.
        List rowBands = cut(report, true, rowCount, bodyHeight,
                attr == null ? null : repeat(attr.getRepeatHeaderRowFrom(), attr.getRepeatHeaderRowTo(), oiRows, rowCount),
                attr == null ? null : repeat(attr.getRepeatFooterRowFrom(), attr.getRepeatFooterRowTo(), oiRows, rowCount));
        List columnBands = cut(report, false, columnCount, bodyWidth,
                attr == null ? null : repeat(attr.getRepeatHeaderColumnFrom(), attr.getRepeatHeaderColumnTo(), oiColumns, columnCount),
                attr == null ? null : repeat(attr.getRepeatFooterColumnFrom(), attr.getRepeatFooterColumnTo(), oiColumns, columnCount));

        int total = rowBands.size() * columnBands.size();
        pages = new ReportPage[total];
        for (int h = 0; h < columnBands.size(); h++) {
            for (int v = 0; v < rowBands.size(); v++) {
                // Down first: with 3 row bands and 2 column bands, the second row band of the
                // second column band is number 1 * 3 + 1 = 4, page 5 of 6; the band positions are
                // passed from 1.
                int number = h * rowBands.size() + v;
                pages[number] = new ReportPage(report, new PageInfo(number + 1, total),
                        (FT[]) rowBands.get(v), (FT[]) columnBands.get(h), v + 1, h + 1);
            }
        }
    }

    /**
     * The repeated range [from, to] (inclusive, template indices) as a range of this report's
     * indices, null when there is none.
     */
    private static FT repeat(int from, int to, int[] oi, int count) {
        if (from < 0) {
            return null;
        }
        // A to below from counts as the single index from; a negative from means nothing is
        // repeated.
        to = Math.max(from, to);
        if (oi == null) {
            // Indices are the template's own, cut to the count and made half-open; e.g. 1..2 with
            // 10 rows gives start 1 and end 3, and a from at or past the count gives none.
            return from >= count ? null : new FT(from, Math.min(to + 1, count));
        }
        int first = -1;
        int last = -1;
        // For example, oi {0, 1, 1, 1, 2} with a range of 1..1 gives first 1 and last 3, so start
        // 1 and end 4; rows in between are included whatever their origin.
        for (int i = 0; i < Math.min(oi.length, count); i++) {
            if (oi[i] >= from && oi[i] <= to) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        return first < 0 ? null : new FT(first, last + 1);
    }

    /**
     * The bands of one direction, each the ranges of one page: [head], [start, end), [foot].
     */
    private static List cut(Report report, boolean rows, int count, int room, FT head, FT foot) {
        List bands = new ArrayList();
        int headSize = head == null ? 0 : size(report, rows, head.getFrom(), head.getTo());
        int footSize = foot == null ? 0 : size(report, rows, foot.getFrom(), foot.getTo());
        int start = 0;
        do {
            // The header is repeated only on pages starting at or after its end, never on the
            // pages that hold it.
            boolean withHead = head != null && start >= head.getTo();
            int space = room - (withHead ? headSize : 0);
            // First try leaves room for the footer.
            int end = fit(report, rows, start, count, space - footSize);
            // The footer is added only on a page that ends before it starts.
            boolean withFoot = foot != null && end <= foot.getFrom();
            if (foot != null && !withFoot) {
                // This page reaches the footer anyway, so refit without reserving footer room.
                end = fit(report, rows, start, count, space);
                // If that fit would stop inside the footer, which begins after start, the page
                // ends before the footer and gets the repeated footer instead.
                if (end < foot.getTo() && foot.getFrom() > start) {
                    // the page would cut through the footer rows: end before them and repeat them
                    end = foot.getFrom();
                    withFoot = true;
                }
            }
            List ranges = new ArrayList();
            if (withHead) {
                ranges.add(head);
            }
            ranges.add(new FT(start, end));
            if (withFoot) {
                ranges.add(foot);
            }
            bands.add(ranges.toArray(new FT[ranges.size()]));
            // fit always moves end past start while rows remain, so the loop ends; with no rows at
            // all, the do-while still yields one band whose range is empty.
            start = end;
        } while (start < count);
        return bands;
    }

    /**
     * The end of the rows (or columns) from start that fit the space; at least one.
     */
    private static int fit(Report report, boolean rows, int start, int count, int space) {
        int end = start;
        int used = 0;
        while (end < count) {
            int size = rows ? report.getRowHeight(end) : report.getColumnWidth(end);
            // The first row or column is always taken, even when it is bigger than the space, so
            // an oversized one gets a page of its own.
            if (end > start && used + size > space) {
                break;
            }
            used += size;
            end++;
        }
        return end;
    }

    private static int size(Report report, boolean rows, int from, int to) {
        int size = 0;
        for (int i = from; i < to; i++) {
            size += rows ? report.getRowHeight(i) : report.getColumnWidth(i);
        }
        return size;
    }

    /**
     * All pages exist after construction, so the count is known before iterating.
     */
    public boolean sizePredictable() {
        return true;
    }

    public boolean hasNext() {
        return index < pages.length;
    }

    public ReportPage next() {
        if (!hasNext()) {
            throw new java.util.NoSuchElementException();
        }
        return pages[index++];
    }
}
