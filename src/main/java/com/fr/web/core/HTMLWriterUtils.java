/*
 * Turns a report, or one page of a run report, into an HTML table Tag, and turns hyperlink groups
 * into a JSON string for the browser. writeJSReport and writePage both pass lists of row and
 * column ranges to writeTable. indices flattens those ranges into report row and column numbers.
 * writeTable then lays a grid over them, works out which places each cell spans and which are
 * covered, and emits col, tr and td tags. Each td gets its style as CSS from style2CSS before the
 * FormCellWriter fills it.
 */
package com.fr.web.core;

import com.fr.base.ColumnRow;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.report.CellElement;
import com.fr.base.core.FT;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.js.AbstractHyperlink;
import com.fr.report.js.Hyperlink;
import com.fr.report.js.JavaScript;
import com.fr.report.js.NameJavaScript;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.FormCellWriter;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import javax.swing.SwingConstants;

/**
 * Writes reports and their hyperlinks as HTML and JavaScript for the browser.
 */
public class HTMLWriterUtils {

    private HTMLWriterUtils() {
    }

    /**
     * The report as an HTML table: a row for each row with its height, a column for each column
     * with its width, a cell for each cell element (with its spans and its style as CSS, filled by
     * the cell writer) and an empty cell where there is none. Cells have the id "A1-reportIndex".
     */
    public static Tag writeJSReport(Report report, int reportIndex, FormCellWriter cellWriter, Repository repository) {
        // Starts from the report's own counts and widens them so every cell fits, spans included:
        // a cell at column 3 with column span 2 needs 5 columns, and a span of 0 counts as 1.
        int columnCount = report.getColumnCount();
        int rowCount = report.getRowCount();
        for (Iterator it = report.cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement) it.next();
            columnCount = Math.max(columnCount, ce.getColumn() + Math.max(1, ce.getColumnSpan()));
            rowCount = Math.max(rowCount, ce.getRow() + Math.max(1, ce.getRowSpan()));
        }
        // One range starting at 0 covers the whole report.
        return writeTable(report, new FT[]{new FT(0, rowCount)}, new FT[]{new FT(0, columnCount)}, reportIndex, cellWriter);
    }

    /**
     * One page of a run report as an HTML table, as writeJSReport writes a report: its ranges of
     * rows and columns, cells cut to the page.
     */
    public static Tag writePage(ReportPage page, int reportIndex, FormCellWriter cellWriter) {
        return writeTable(page.getReport(), page.getRowFTs(), page.getColumnFTs(), reportIndex, cellWriter);
    }

    private static Tag writeTable(Report report, FT[] rowFTs, FT[] columnFTs, int reportIndex, FormCellWriter cellWriter) {
        // A page may give several ranges, such as FT(0,3) and FT(10,12), which become rows 0, 1,
        // 2, 10, 11. Array positions are table places, and the values are report rows and columns.
        int[] rows = indices(rowFTs);
        int[] columns = indices(columnFTs);
        // the cell starting at each place of the table, and the places covered by a span
        CellElement[][] grid = new CellElement[rows.length][columns.length];
        // For the cell starting at place (r, c), holds the row span at 2*c and the column span at
        // 2*c+1.
        int[][] spans = new int[rows.length][columns.length * 2];
        boolean[][] covered = new boolean[rows.length][columns.length];
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < columns.length; c++) {
                CellElement ce = report.getCellElement(columns[c], rows[r]);
                // A place already covered by an earlier cell's span gets no cell of its own, even
                // if the report has an element there.
                if (ce == null || covered[r][c]) {
                    continue;
                }
                grid[r][c] = ce;
                int rowSpan = 1;
                // The span grows only over report rows that follow on without a gap and lie inside
                // the cell's span, so it is cut at the page end or at a jump between ranges. With
                // rows 0, 1, 2, 10, a cell at row 2 with span 3 gets rowspan 1.
                while (r + rowSpan < rows.length && rows[r + rowSpan] == rows[r] + rowSpan && rows[r + rowSpan] < ce.getRow() + ce.getRowSpan()) {
                    rowSpan++;
                }
                int columnSpan = 1;
                while (c + columnSpan < columns.length && columns[c + columnSpan] == columns[c] + columnSpan && columns[c + columnSpan] < ce.getColumn() + ce.getColumnSpan()) {
                    columnSpan++;
                }
                spans[r][2 * c] = rowSpan;
                spans[r][2 * c + 1] = columnSpan;
                // Marks every place of the block as covered except the starting place, which keeps
                // the td.
                for (int i = r; i < r + rowSpan; i++) {
                    for (int j = c; j < c + columnSpan; j++) {
                        covered[i][j] = i != r || j != c;
                    }
                }
            }
        }

        Tag table = new Tag("table").attr("id", "r-" + reportIndex + "-table")
                .attr("cellspacing", "0").attr("cellpadding", "0")
                .css("table-layout", "fixed").css("border-collapse", "collapse");
        Tag colgroup = new Tag("colgroup");
        int width = 0;
        for (int c = 0; c < columns.length; c++) {
            colgroup.sub(new Tag("col").css("width", report.getColumnWidth(columns[c]) + "px"));
            width += report.getColumnWidth(columns[c]);
        }
        table.css("width", width + "px").sub(colgroup);

        Tag tbody = new Tag("tbody");
        table.sub(tbody);
        for (int r = 0; r < rows.length; r++) {
            Tag tr = new Tag("tr").css("height", report.getRowHeight(rows[r]) + "px");
            if (report.getRowHeight(rows[r]) == 0) {
                // a hidden row, or one deleted from a form
                tr.css("display", "none");
            }
            tbody.sub(tr);
            for (int c = 0; c < columns.length; c++) {
                // A covered place writes no td, because the spanning td takes its room. An empty
                // place still writes one, so later cells stay in their columns.
                if (covered[r][c]) {
                    continue;
                }
                Tag td = new Tag("td").attr("id", ColumnRow.valueOf(columns[c], rows[r]).toString() + "-" + reportIndex);
                tr.sub(td);
                CellElement ce = grid[r][c];
                if (ce == null) {
                    continue;
                }
                if (spans[r][2 * c + 1] > 1) {
                    td.attr("colspan", String.valueOf(spans[r][2 * c + 1]));
                }
                if (spans[r][2 * c] > 1) {
                    td.attr("rowspan", String.valueOf(spans[r][2 * c]));
                }
                // The style CSS is set before the cell writer gets the td.
                style2CSS(ce.getStyle(), td);
                cellWriter.writeCell(ce, td);
            }
        }
        return table;
    }

    private static int[] indices(FT[] fts) {
        int count = 0;
        for (int i = 0; i < fts.length; i++) {
            // A range whose end is not above its start adds nothing here, and the filling loop
            // below skips it too, so count matches the indices written.
            count += Math.max(0, fts[i].getTo() - fts[i].getFrom());
        }
        int[] indices = new int[count];
        for (int i = 0, k = 0; i < fts.length; i++) {
            for (int j = fts[i].getFrom(); j < fts[i].getTo(); j++) {
                indices[k++] = j;
            }
        }
        return indices;
    }

    /**
     * The style of a cell as the CSS of its td: font, colour, alignment, wrapping, background and
     * borders.
     */
    private static void style2CSS(Style style, Tag td) {
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        FRFont font = style.getFRFont();
        if (font != null) {
            // Size is written in points, bold and italic come from the AWT style bits, and any
            // underline value other than 0 counts as underlined.
            td.css("font-family", font.getName()).css("font-size", font.getSize() + "pt");
            if ((font.getStyle() & Font.BOLD) != 0) {
                td.css("font-weight", "bold");
            }
            if ((font.getStyle() & Font.ITALIC) != 0) {
                td.css("font-style", "italic");
            }
            if (font.getUnderline() != 0) {
                td.css("text-decoration", "underline");
            }
            if (font.getForeground() != null) {
                td.css("color", toCSS(font.getForeground()));
            }
        }
        int h = style.getHorizontalAlignment();
        // Any alignment other than CENTER or RIGHT, such as LEADING, becomes left; vertical
        // alignment likewise falls back to middle.
        td.css("text-align", h == SwingConstants.CENTER ? "center" : h == SwingConstants.RIGHT ? "right" : "left");
        int v = style.getVerticalAlignment();
        td.css("vertical-align", v == SwingConstants.TOP ? "top" : v == SwingConstants.BOTTOM ? "bottom" : "middle");
        if (!style.isWrapText()) {
            td.css("white-space", "nowrap");
        }
        // Only a plain colour background is written; other background kinds leave the td without a
        // background-color.
        if (style.getBackground() instanceof ColorBackground) {
            td.css("background-color", toCSS(((ColorBackground) style.getBackground()).getColor()));
        }
        border(td, "border-top", style.getBorderTop(), style.getBorderTopColor());
        border(td, "border-left", style.getBorderLeft(), style.getBorderLeftColor());
        border(td, "border-bottom", style.getBorderBottom(), style.getBorderBottomColor());
        border(td, "border-right", style.getBorderRight(), style.getBorderRightColor());
    }

    /**
     * A border of line style 1 (solid), 2 (dashed) or 3 (dash-dot, drawn dotted); 0 is none.
     */
    private static void border(Tag td, String side, int lineStyle, Color color) {
        if (lineStyle > 0) {
            // Any style above 0 other than 2 or 3 is drawn solid, every border is 1px, and a
            // missing colour is black. Style 2 in red gives "1px dashed rgb(255,0,0)".
            String line = lineStyle == 2 ? "dashed" : lineStyle == 3 ? "dotted" : "solid";
            td.css(side, "1px " + line + " " + toCSS(color == null ? Color.black : color));
        }
    }

    private static String toCSS(Color color) {
        // Only red, green and blue are written, so any alpha of the colour is dropped.
        return "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
    }

    /**
     * The hyperlinks of a group as the JSON array the browser's FR.doHyperlink runs: for each,
     * its name, its type ("hyperlink" opens data as URL in target with features, "javascript"
     * runs data) and data.
     */
    public static String writeJSLinkContent(NameJavaScriptGroup group, Repository repository) throws JSONException {
        JSONArray ja = new JSONArray();
        // A null group gives the empty array "[]".
        for (int i = 0; group != null && i < group.size(); i++) {
            NameJavaScript nameJS = group.getNameHyperlink(i);
            JavaScript js = nameJS.getJavaScript();
            // Entries without a script are skipped, so array positions can differ from group
            // indices.
            if (js == null) {
                continue;
            }
            JSONObject jo = new JSONObject();
            jo.put("name", nameJS.getName());
            // Hyperlink is tested first, so a Hyperlink is always sent as a URL, never as script.
            // Only AbstractHyperlink subclasses add target and feature.
            if (js instanceof Hyperlink) {
                jo.put("type", "hyperlink");
                jo.put("data", ((Hyperlink) js).createURL(repository));
                if (js instanceof AbstractHyperlink) {
                    jo.put("target", ((AbstractHyperlink) js).getTargetFrame());
                    jo.put("feature", ((AbstractHyperlink) js).getFeatures());
                }
            } else {
                jo.put("type", "javascript");
                jo.put("data", js.createJS(repository));
            }
            ja.put(jo);
        }
        return ja.toString();
    }
}
