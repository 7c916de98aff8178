/*
 * Draws one ReportPage onto a Graphics2D. convert saves the graphics state, optionally scales to
 * points, and paints the paper background and the header and footer chosen by hf. It then moves
 * the origin below the header for paintBody and restores the state at the end. paintBody lays the
 * page's row and column blocks side by side and paints each block's cells twice through paintCells
 * (fill and content, then borders). Last it paints the float elements in every block they reach;
 * text passes through pageText to fill in the page marks.
 */
package com.fr.report.core.doc;

import com.fr.base.FRFont;
import com.fr.base.core.FT;
import com.fr.base.core.GraphHelper;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.FormulaHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.painter.shape.AbstractShapePainter;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Paints one page onto a graphics whose origin is the paper's top left corner: the header in the
 * top margin's lower edge, the footer above the bottom margin, and between them the cells of the
 * page's row and column ranges (backgrounds and values, then borders) and the float elements
 * over them. Header/footer kinds: 1 on the first page, 2 on the last, 3 on odd and 4 on even
 * pages, each falling back to kind 0. Text "$$page_number" and "$$totalPage_number" (what the
 * engine leaves for them) shows the page's number and the number of pages.
 */
public class PaintDoc {

    private ReportPage page;
    private Graphics2D g2d;
    /**
     * Decides only whether convert scales the graphics; all lengths are worked out in page pixels
     * either way.
     */
    private boolean scaleToPoints;

    /**
     * @param scaleToPoints true when the graphics counts 72 units per inch (print, Flash): the page
     *                      is scaled from its resolution; false paints one unit per pixel
     */
    public PaintDoc(ReportPage page, Graphics2D g2d, boolean scaleToPoints) {
        this.page = page;
        this.g2d = g2d;
        this.scaleToPoints = scaleToPoints;
    }

    public void convert() {
        // The state saved here is put back in the finally block, so the caller's graphics is
        // unchanged even when painting throws.
        AffineTransform transform = g2d.getTransform();
        Shape clip = g2d.getClip();
        Paint paint = g2d.getPaint();
        Font font = g2d.getFont();
        Stroke stroke = g2d.getStroke();
        try {
            if (scaleToPoints) {
                g2d.scale(72 / page.getResolution(), 72 / page.getResolution());
            }
            Report report = page.getReport();
            ReportSettings settings = ReportUtils.getReportSettings(report);
            // The margins are in inches and are read as top, left, bottom, right. pixels rounds
            // each one, so 0.5 inch at 96 per inch is 48.
            double[] margin = settings.getMargin();
            int top = pixels(margin[0]);
            int left = pixels(margin[1]);
            // Header, footer and body share this width: the paper's width minus the left and right
            // margins.
            int width = (int) page.getPaperWidth() - left - pixels(margin[3]);
            int headerHeight = pixels(settings.getHeaderHeight());
            int footerHeight = pixels(settings.getFooterHeight());
            // The footer sits on the bottom margin: paper height minus bottom margin minus footer
            // height.
            int footerTop = (int) page.getPaperHeight() - pixels(margin[2]) - footerHeight;
            // The paper background is painted first so everything else lies on top of it.
            if (settings.getBackground() != null) {
                settings.getBackground().paint(g2d, new Rectangle2D.Double(0, 0, page.getPaperWidth(), page.getPaperHeight()));
            }
            if (headerHeight > 0) {
                paintHF(hf(report, true), left, top, width, headerHeight);
            }
            if (footerHeight > 0) {
                paintHF(hf(report, false), left, footerTop, width, footerHeight);
            }
            // From here on the body is drawn from (0, 0), just under the header.
            g2d.translate(left, top + headerHeight);
            paintBody(report);
        } finally {
            g2d.setTransform(transform);
            g2d.setClip(clip);
            g2d.setPaint(paint);
            g2d.setFont(font);
            g2d.setStroke(stroke);
        }
    }

    private int pixels(double inches) {
        return (int) Math.round(inches * page.getResolution());
    }

    private ReportHF hf(Report report, boolean header) {
        int number = page.getPageInfo().getPageNumber();
        int total = page.getPageInfo().getTotalPages();
        // Page 1 takes kind 1 even when it is also the last page. With 5 pages, page 5 takes 2,
        // page 3 takes 3 and page 4 takes 4.
        int kind = number == 1 ? 1 : number == total ? 2 : number % 2 == 1 ? 3 : 4;
        ReportHF hf = header ? report.getHeader(kind) : report.getFooter(kind);
        return hf != null ? hf : header ? report.getHeader(0) : report.getFooter(0);
    }

    // ---- header and footer

    private void paintHF(ReportHF hf, int x, int y, int width, int height) {
        if (hf == null) {
            return;
        }
        Shape clip = g2d.getClip();
        // Clipped to the band so long texts or images do not spill onto the body; the old clip is
        // restored at the end.
        g2d.clipRect(x, y, width, height);
        if (hf.isPrintBackground() && hf.getBackground() != null) {
            hf.getBackground().paint(g2d, new Rectangle2D.Double(x, y, width, height));
        }
        paintHFList(hf.getLeftList(), x, y, height);
        // The centre list is measured first: in a 600-wide band, a 100-wide list starts 250 in.
        // The right list ends at the band's right edge.
        paintHFList(hf.getCenterList(), x + (width - hfListWidth(hf.getCenterList(), height)) / 2, y, height);
        paintHFList(hf.getRightList(), x + width - hfListWidth(hf.getRightList(), height), y, height);
        g2d.setClip(clip);
    }

    private int hfListWidth(List list, int height) {
        int width = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            // Measures by running the painter with painting off, so measured and painted widths
            // cannot differ.
            width += paintHFElement((HFElement) list.get(i), 0, 0, height, false);
        }
        return width;
    }

    private void paintHFList(List list, int x, int y, int height) {
        for (int i = 0; list != null && i < list.size(); i++) {
            // Elements follow each other with no gap, each starting where the previous one's width
            // ended.
            x += paintHFElement((HFElement) list.get(i), x, y, height, true);
        }
    }

    /**
     * Paints (or only measures) the element from x, centred in the height; returns its width.
     */
    private int paintHFElement(HFElement element, int x, int y, int height, boolean paint) {
        if (element instanceof ImageHFElement) {
            Image image = ((ImageHFElement) element).getImage();
            if (image == null) {
                return 0;
            }
            // Waits for the image to load so its width and height are known rather than -1.
            GraphHelper.waitForImage(image);
            int w = image.getWidth(null);
            int h = image.getHeight(null);
            // Only an image taller than the band is scaled, keeping its shape: 200 by 100 in a
            // 50-high band becomes 100 by 50. Smaller images keep their size.
            if (h > height) {
                w = w * height / h;
                h = height;
            }
            if (paint) {
                g2d.drawImage(image, x, y + (height - h) / 2, w, h, null);
            }
            return w;
        }
        String text;
        FRFont font;
        if (element instanceof DateHFElement) {
            DateHFElement date = (DateHFElement) element;
            text = date.getFormat() == null ? new Date().toString() : date.getFormat().format(new Date());
            font = date.getFRFont();
        } else if (element instanceof TextHFElement) {
            TextHFElement textElement = (TextHFElement) element;
            text = textElement.getText();
            // A single leading = is dropped, so the formula =$$page_number shows the page number.
            if ((text == null || text.length() == 0) && element instanceof FormulaHFElement
                    && ((FormulaHFElement) element).getFormulaContent() != null) {
                // not run yet: show the formula, which may be a page number
                text = ((FormulaHFElement) element).getFormulaContent().replaceFirst("^=", "");
            }
            font = textElement.getFRFont();
        } else {
            return 0;
        }
        text = pageText(text == null ? "" : text);
        font = font == null ? FRFont.getInstance() : font;
        FontMetrics fm = g2d.getFontMetrics(font);
        if (paint) {
            g2d.setFont(font);
            g2d.setPaint(font.getForeground());
            // The baseline is the top of a font-high line centred in the band, plus the ascent.
            GraphHelper.drawString(g2d, text, x, y + (height - fm.getHeight()) / 2 + fm.getAscent());
        }
        return fm.stringWidth(text);
    }

    private String pageText(String text) {
        // Text without $$ is returned as it is, skipping both replacements.
        if (text.indexOf("$$") < 0) {
            return text;
        }
        // Each mark is replaced wherever it occurs; on page 3 of 7, Page $$page_number of
        // $$totalPage_number reads Page 3 of 7.
        return text.replace("$$totalPage_number", String.valueOf(page.getPageInfo().getTotalPages()))
                .replace("$$page_number", String.valueOf(page.getPageInfo().getPageNumber()));
    }

    // ---- cells and float elements

    private void paintBody(Report report) {
        FT[] rows = page.getRowFTs();
        FT[] columns = page.getColumnFTs();
        // Pass 0 paints fills and contents of every block and pass 1 the borders, so a neighbour's
        // fill never covers a border.
        for (int pass = 0; pass < 2; pass++) {
            int y = 0;
            for (int r = 0; r < rows.length; r++) {
                int height = span(report, true, rows[r].getFrom(), rows[r].getTo());
                // Blocks lie side by side in the order the page lists them; x starts again at 0
                // for each row block.
                int x = 0;
                for (int c = 0; c < columns.length; c++) {
                    int width = span(report, false, columns[c].getFrom(), columns[c].getTo());
                    paintCells(report, rows[r], columns[c], x, y, width, height, pass == 1);
                    x += width;
                }
                y += height;
            }
        }
        for (Iterator it = report.floatIterator(); it.hasNext(); ) {
            FloatElement fe = (FloatElement) it.next();
            int y = 0;
            for (int r = 0; r < rows.length; r++) {
                int height = span(report, true, rows[r].getFrom(), rows[r].getTo());
                // The element's offset from the block's first row; negative when it is anchored
                // above the block.
                int top = span(report, true, rows[r].getFrom(), fe.getRow()) + fe.getTopDistance();
                int x = 0;
                for (int c = 0; c < columns.length; c++) {
                    int width = span(report, false, columns[c].getFrom(), columns[c].getTo());
                    int left = span(report, false, columns[c].getFrom(), fe.getColumn()) + fe.getLeftDistance();
                    // An element is painted in every block it overlaps, clipped to that block, so
                    // one spread over two blocks shows its part in each.
                    if (top < height && top + fe.getHeight() > 0 && left < width && left + fe.getWidth() > 0) {
                        Shape clip = g2d.getClip();
                        g2d.clipRect(x, y, width, height);
                        g2d.translate(x + left, y + top);
                        paintFloatElement(fe);
                        g2d.translate(-x - left, -y - top);
                        g2d.setClip(clip);
                    }
                    x += width;
                }
                y += height;
            }
        }
    }

    /**
     * The cells meeting a block of rows and columns at (x, y), cut to the block: backgrounds and
     * values, or borders (which may lie on the block's right and bottom edges).
     */
    private void paintCells(Report report, FT rows, FT columns, int x, int y, int width, int height, boolean borders) {
        // Ends are exclusive, so an empty block paints nothing.
        if (rows.getTo() <= rows.getFrom() || columns.getTo() <= columns.getFrom()) {
            return;
        }
        Shape clip = g2d.getClip();
        // Borders may be drawn on the last pixel line of the right and bottom edges, so the clip
        // grows by one for them.
        g2d.clipRect(x, y, width + (borders ? 1 : 0), height + (borders ? 1 : 0));
        // intersect is given column, row, column count and row count.
        Iterator it = report.intersect(columns.getFrom(), rows.getFrom(),
                columns.getTo() - columns.getFrom(), rows.getTo() - rows.getFrom());
        while (it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            int w = span(report, false, ce.getColumn(), ce.getColumn() + ce.getColumnSpan());
            int h = span(report, true, ce.getRow(), ce.getRow() + ce.getRowSpan());
            // Rows or columns of zero size give a cell zero width or height, and such a cell is
            // skipped.
            if (w <= 0 || h <= 0) {
                continue;
            }
            // A cell starting before the block gets a negative offset, and the clip keeps only its
            // part inside the block.
            int cx = x + span(report, false, columns.getFrom(), ce.getColumn());
            int cy = y + span(report, true, rows.getFrom(), ce.getRow());
            g2d.translate(cx, cy);
            if (borders) {
                PaintUtils.paintBorder(g2d, ce.getStyle(), w, h);
            } else {
                PaintUtils.paintBackground(g2d, ce.getStyle(), w, h);
                CellGUIAttr gui = ce.getCellGUIAttr();
                // Content is drawn unless the cell's GUI attribute turns printing off; fill and
                // borders are drawn either way.
                if (gui == null || gui.isPrintContent()) {
                    PaintUtils.paintContent(g2d, pageValue(ce.getValue()), ce.getStyle(), w, h);
                }
            }
            g2d.translate(-cx, -cy);
        }
        g2d.setClip(clip);
    }

    private void paintFloatElement(FloatElement fe) {
        Object value = pageValue(fe.getValue());
        if (value instanceof AbstractShapePainter) {
            // a shape fills and outlines itself in the element's style
            ((AbstractShapePainter) value).paint(g2d, fe.getWidth(), fe.getHeight(), fe.getStyle());
            return;
        }
        // Other values are drawn the way a cell is: fill, content, then border on top.
        PaintUtils.paintBackground(g2d, fe.getStyle(), fe.getWidth(), fe.getHeight());
        PaintUtils.paintContent(g2d, value, fe.getStyle(), fe.getWidth(), fe.getHeight());
        PaintUtils.paintBorder(g2d, fe.getStyle(), fe.getWidth(), fe.getHeight());
    }

    /**
     * A text value, or a formula's text result, with its page-number marks filled in.
     */
    private Object pageValue(Object value) {
        Object shown = value instanceof Formula ? ((Formula) value).getResult() : value;
        // A formula without a text result is passed on as the formula itself, not its result.
        return shown instanceof String ? pageText((String) shown) : value;
    }

    /**
     * The pixels of rows (or columns) [from, to); negative when to is before from.
     */
    private static int span(Report report, boolean rows, int from, int to) {
        int size = 0;
        // For rows of heights 20 and 30, span from 0 to 2 is 50 and span from 2 to 0 is -50.
        for (int i = Math.min(from, to); i < Math.max(from, to); i++) {
            size += rows ? report.getRowHeight(i) : report.getColumnWidth(i);
        }
        return from <= to ? size : -size;
    }
}
