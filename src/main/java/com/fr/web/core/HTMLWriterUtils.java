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
import com.fr.report.Report;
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
        int columnCount = report.getColumnCount();
        int rowCount = report.getRowCount();
        for (Iterator it = report.cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement) it.next();
            columnCount = Math.max(columnCount, ce.getColumn() + Math.max(1, ce.getColumnSpan()));
            rowCount = Math.max(rowCount, ce.getRow() + Math.max(1, ce.getRowSpan()));
        }
        // the cell starting at each place, and the places covered by a span
        CellElement[][] grid = new CellElement[rowCount][columnCount];
        boolean[][] covered = new boolean[rowCount][columnCount];
        for (Iterator it = report.cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement) it.next();
            grid[ce.getRow()][ce.getColumn()] = ce;
            for (int r = ce.getRow(); r < ce.getRow() + Math.max(1, ce.getRowSpan()); r++) {
                for (int c = ce.getColumn(); c < ce.getColumn() + Math.max(1, ce.getColumnSpan()); c++) {
                    covered[r][c] = r != ce.getRow() || c != ce.getColumn();
                }
            }
        }

        Tag table = new Tag("table").attr("id", "r-" + reportIndex + "-table")
                .attr("cellspacing", "0").attr("cellpadding", "0")
                .css("table-layout", "fixed").css("border-collapse", "collapse");
        Tag colgroup = new Tag("colgroup");
        int width = 0;
        for (int c = 0; c < columnCount; c++) {
            colgroup.sub(new Tag("col").css("width", report.getColumnWidth(c) + "px"));
            width += report.getColumnWidth(c);
        }
        table.css("width", width + "px").sub(colgroup);

        Tag tbody = new Tag("tbody");
        table.sub(tbody);
        for (int r = 0; r < rowCount; r++) {
            Tag tr = new Tag("tr").css("height", report.getRowHeight(r) + "px");
            tbody.sub(tr);
            for (int c = 0; c < columnCount; c++) {
                if (covered[r][c]) {
                    continue;
                }
                Tag td = new Tag("td").attr("id", ColumnRow.valueOf(c, r).toString() + "-" + reportIndex);
                tr.sub(td);
                CellElement ce = grid[r][c];
                if (ce == null) {
                    continue;
                }
                if (ce.getColumnSpan() > 1) {
                    td.attr("colspan", String.valueOf(ce.getColumnSpan()));
                }
                if (ce.getRowSpan() > 1) {
                    td.attr("rowspan", String.valueOf(ce.getRowSpan()));
                }
                style2CSS(ce.getStyle(), td);
                cellWriter.writeCell(ce, td);
            }
        }
        return table;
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
        td.css("text-align", h == SwingConstants.CENTER ? "center" : h == SwingConstants.RIGHT ? "right" : "left");
        int v = style.getVerticalAlignment();
        td.css("vertical-align", v == SwingConstants.TOP ? "top" : v == SwingConstants.BOTTOM ? "bottom" : "middle");
        if (!style.isWrapText()) {
            td.css("white-space", "nowrap");
        }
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
            String line = lineStyle == 2 ? "dashed" : lineStyle == 3 ? "dotted" : "solid";
            td.css(side, "1px " + line + " " + toCSS(color == null ? Color.black : color));
        }
    }

    private static String toCSS(Color color) {
        return "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
    }

    /**
     * The hyperlinks of a group as the JSON array the browser's FR.doHyperlink runs: for each,
     * its name, its type ("hyperlink" opens data as URL in target with features, "javascript"
     * runs data) and data.
     */
    public static String writeJSLinkContent(NameJavaScriptGroup group, Repository repository) throws JSONException {
        JSONArray ja = new JSONArray();
        for (int i = 0; group != null && i < group.size(); i++) {
            NameJavaScript nameJS = group.getNameHyperlink(i);
            JavaScript js = nameJS.getJavaScript();
            if (js == null) {
                continue;
            }
            JSONObject jo = new JSONObject();
            jo.put("name", nameJS.getName());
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
