/*
 * Both export methods build one Book, pick or make a sheet for each report or page, call
 * Book.write, then write the whole workbook to the stream without closing it. Book.write maps
 * report rows and columns to sheet indexes with indexes, sizes them, and places each cell with
 * range at the first exported row and column it covers, merging the rest. Styles, fonts and
 * palette colors are cached in the Book for the whole workbook, so equal styles on different
 * sheets share one Excel style. Sheets must come from Book.sheet before write is called on them.
 */
package com.fr.report.io;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.FT;
import com.fr.report.CellElement;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.PackedReport;
import com.fr.util.Utils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;

import java.awt.Color;
import java.awt.Font;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import javax.swing.SwingConstants;

/**
 * Writes a run report as an Excel workbook (.xls): a sheet for each report, with the values,
 * spans, fonts, colors and alignments of its cells, its row heights and column widths. Rows and
 * columns of size 0 are hidden ones: they go only where the report's ExcelExportAttr says so. A
 * password there write-protects the workbook.
 */
public class ExcelExporter implements Exporter {

    /**
     * Read only by the page iterator export; template export always makes one sheet per report.
     */
    private boolean sheetPerPage;

    public ExcelExporter() {
        this(false);
    }

    /**
     * @param sheetPerPage true puts each page of a page iterator in a sheet of its own
     */
    public ExcelExporter(boolean sheetPerPage) {
        this.sheetPerPage = sheetPerPage;
    }

    /**
     * One sheet for each report of the template, under its name in the workbook.
     */
    public void export(OutputStream out, ReportTemplate template) throws Exception {
        Book book = new Book();
        if (template instanceof WorkBook) {
            WorkBook workBook = (WorkBook) template;
            for (int i = 0; i < workBook.getReportCount(); i++) {
                // Null ranges mean every row and column of the report. Names are cleaned by
                // Book.sheet; two that come out the same make createSheet throw.
                book.write(book.sheet(workBook.getReportName(i)), workBook.getReport(i), null, null);
            }
        } else {
            // A template that is not a WorkBook must be a Report, else the cast fails; it goes in
            // one sheet named sheet1.
            book.write(book.sheet("sheet1"), (Report) template, null, null);
        }
        book.excel.write(out);
    }

    /**
     * The pages one below the other, in a sheet for each report; or each in a sheet of its own.
     */
    public void export(OutputStream out, PageIterator pageIterator) throws Exception {
        Book book = new Book();
        // Keyed by identity, so pages of the same report object land in one sheet, while an equal
        // but distinct report gets its own.
        Map sheets = new IdentityHashMap();
        while (pageIterator.hasNext()) {
            ReportPage page = pageIterator.next();
            Report report = page.getReport();
            HSSFSheet sheet = (HSSFSheet) sheets.get(report);
            if (sheetPerPage) {
                // Names page1, page2 and so on follow the number of sheets so far; the map is not
                // used in this mode.
                sheet = book.sheet("page" + (book.excel.getNumberOfSheets() + 1));
            } else if (sheet == null) {
                WorkBook workBook = report.getWorkBook();
                int index = -1;
                // a run workbook holds the reports that wrap the pages' ones
                for (int i = 0; workBook != null && i < workBook.getReportCount(); i++) {
                    Report held = workBook.getReport(i);
                    // Unwraps PackedReport layers until it reaches the page's report or something
                    // else; the last workbook report that matches gives the name.
                    while (held != report && held instanceof PackedReport) {
                        held = ((PackedReport) held).getPackee();
                    }
                    index = held == report ? i : index;
                }
                // Without a match the name is sheet followed by one more than the reports seen so
                // far, e.g. sheet2 after one.
                sheet = book.sheet(index < 0 ? "sheet" + (sheets.size() + 1) : workBook.getReportName(index));
                sheets.put(report, sheet);
            }
            // Write starts below the rows the sheet already has, so later pages of a report stack
            // under earlier ones.
            book.write(sheet, report, page.getRowFTs(), page.getColumnFTs());
        }
        book.excel.write(out);
    }

    // A pixel is 15 twips (3/4 point at 96 pixels an inch) of row height, and 256/7 units of
    // column width (a unit is 1/256 of a character 7 pixels wide).

    static short toExcelHeight(int pixels) {
        // Example: 20 pixels give 300 twips; from 2185 pixels on the product passes 32767, the
        // largest short, and is held there.
        return (short) Math.min(pixels * 15, Short.MAX_VALUE);
    }

    /**
     * Rounds back: 300 twips give 20 pixels, 310 give 21.
     */
    static int toPixelHeight(int twips) {
        return Math.round(twips / 15f);
    }

    /**
     * Example: 80 pixels give round(2925.71) = 2926 units; widths are held to 255 characters,
     * 65280 units.
     */
    static int toExcelWidth(int pixels) {
        return Math.min(Math.round(pixels * 256f / 7), 255 * 256);
    }

    /**
     * Example: 2926 units give round(80.008) = 80 pixels, undoing toExcelWidth.
     */
    static int toPixelWidth(int units) {
        return Math.round(units * 7f / 256);
    }

    /**
     * The export attribute of the report, else that of its workbook.
     */
    private static ExcelExportAttr excelAttr(Report report) {
        ReportExportAttr attr = report.getReportExportAttr();
        // Falls to the workbook only when the report has no attribute or no Excel part; when
        // neither has one, a new ExcelExportAttr means no hidden rows or columns and no password.
        if ((attr == null || attr.getExcelExportAttr() == null) && report.getWorkBook() != null) {
            attr = report.getWorkBook().getReportExportAttr();
        }
        return attr == null || attr.getExcelExportAttr() == null ? new ExcelExportAttr() : attr.getExcelExportAttr();
    }

    /**
     * The Excel index of each row (or column) in the ranges, counted from start; -1 for the
     * others, and for those of size 0 unless hidden ones go.
     */
    private static int[] indexes(Report report, FT[] fts, boolean rows, boolean hidden, int start) {
        // Example: row heights 20, 0, 20 with hidden false and start 5 give {5, -1, 6}; with
        // hidden true they give {5, 6, 7}.
        int count = rows ? report.getRowCount() : report.getColumnCount();
        if (fts == null) {
            fts = new FT[]{new FT(0, count)};
        }
        // The array grows to the furthest range end, so ranges past the report's count still index
        // without going out of bounds.
        for (int i = 0; i < fts.length; i++) {
            count = Math.max(count, fts[i].getTo());
        }
        int[] indexes = new int[count];
        Arrays.fill(indexes, -1);
        for (int i = 0; i < fts.length; i++) {
            // Indexes grow in range order, then row order, so ascending ranges keep the report's
            // order in Excel.
            for (int j = fts[i].getFrom(); j < fts[i].getTo(); j++) {
                if (hidden || (rows ? report.getRowHeight(j) : report.getColumnWidth(j)) != 0) {
                    indexes[j] = start++;
                }
            }
        }
        return indexes;
    }

    /**
     * The first and last Excel index of the span from..from+span, null when none goes.
     */
    private static int[] range(int[] indexes, int from, int span) {
        int first = -1;
        int last = -1;
        // A span of 0 or less counts as 1, and positions past the array end are ignored. Example:
        // indexes {5, -1, 6} with from 1, span 2 give {6, 6}; with from 1, span 1 they give null.
        for (int i = from; i < Math.min(indexes.length, from + Math.max(1, span)); i++) {
            if (indexes[i] >= 0) {
                first = first < 0 ? indexes[i] : first;
                last = indexes[i];
            }
        }
        return first < 0 ? null : new int[]{first, last};
    }

    /**
     * The workbook being written, with its styles, fonts and palette colors made so far.
     */
    private static class Book {

        private HSSFWorkbook excel = new HSSFWorkbook();
        private HSSFPalette palette = excel.getCustomPalette();
        private Map styles = new HashMap();
        /**
         * Kept apart from styles because the same Style gets a date format here and a number
         * format there.
         */
        private Map dateStyles = new HashMap();
        private Map fonts = new HashMap();
        /**
         * Color to the palette index given for it, so each color is resolved once.
         */
        private Map colors = new HashMap();
        /**
         * Indexes already handed out; they are skipped when a slot is taken over, so an earlier
         * color is never overwritten.
         */
        private Set usedColors = new HashSet();
        // the palette's slots are taken over from the last one down
        private short nextColor = 0x3F;

        /**
         * WorkbookUtil replaces invalid characters and cuts long names before the sheet is made.
         */
        HSSFSheet sheet(String name) {
            return excel.createSheet(WorkbookUtil.createSafeSheetName(name));
        }

        /**
         * Writes the rows and columns of the ranges (all of the report when null) below the rows
         * the sheet has.
         */
        void write(HSSFSheet sheet, Report report, FT[] rowFTs, FT[] columnFTs) {
            ExcelExportAttr attr = excelAttr(report);
            String password = attr.getPassword();
            // Only the first non-empty password met protects the workbook; later reports'
            // passwords are ignored once it is write-protected.
            if (password != null && password.length() > 0 && !excel.isWriteProtected()) {
                excel.writeProtectWorkbook(password, "");
            }
            // Rows start at the sheet's physical row count; every mapped row gets createRow below,
            // so that count is the next free index when pages stack. Columns always start at 0, so
            // stacked pages share columns and later ones set their widths again.
            int[] rows = indexes(report, rowFTs, true, attr.isExportHidedRow(), sheet.getPhysicalNumberOfRows());
            int[] columns = indexes(report, columnFTs, false, attr.isExportHidedColumn(), 0);
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] >= 0) {
                    HSSFRow row = sheet.createRow(rows[i]);
                    row.setHeight(toExcelHeight(report.getRowHeight(i)));
                    // A size-0 row only gets here when hidden rows are exported; it keeps height 0
                    // and is hidden in Excel.
                    row.setZeroHeight(report.getRowHeight(i) == 0);
                }
            }
            for (int i = 0; i < columns.length; i++) {
                if (columns[i] >= 0) {
                    sheet.setColumnWidth(columns[i], toExcelWidth(report.getColumnWidth(i)));
                    sheet.setColumnHidden(columns[i], report.getColumnWidth(i) == 0);
                }
            }
            // Identity set: a cell spanning several row ranges comes back from each intersect but
            // is written once.
            Set done = Collections.newSetFromMap(new IdentityHashMap());
            // Without ranges, one range covers all the mapped rows.
            FT[] fts = rowFTs == null ? new FT[]{new FT(0, rows.length)} : rowFTs;
            for (int f = 0; f < fts.length; f++) {
                // Each row range is asked for across every mapped column.
                Iterator it = report.intersect(0, fts[f].getFrom(), columns.length, fts[f].getTo() - fts[f].getFrom());
                while (it.hasNext()) {
                    CellElement ce = (CellElement) it.next();
                    int[] r = range(rows, ce.getRow(), ce.getRowSpan());
                    int[] c = range(columns, ce.getColumn(), ce.getColumnSpan());
                    // Cells with no exported row or column are dropped; a cell whose first rows
                    // are hidden starts at its first exported one.
                    if (r != null && c != null && done.add(ce)) {
                        // getRow can't return null here, since r[0] came from rows, all of which
                        // were created above.
                        writeCell(sheet.getRow(r[0]).createCell(c[0]), ce);
                        if (r[1] > r[0] || c[1] > c[0]) {
                            // Merges when the cell covers more than one exported row or column;
                            // the unsafe variant skips POI's overlap check.
                            sheet.addMergedRegionUnsafe(new CellRangeAddress(r[0], r[1], c[0], c[1]));
                        }
                    }
                }
            }
        }

        private void writeCell(HSSFCell cell, CellElement ce) {
            Object value = ce.getValue();
            // The date test below uses this result, so a formula yielding a date is formatted as
            // one.
            if (value instanceof Formula) {
                value = ((Formula) value).getResult();
            }
            if (value instanceof Number) {
                cell.setCellValue(((Number) value).doubleValue());
            } else if (value instanceof Date) {
                cell.setCellValue((Date) value);
            } else if (value instanceof Boolean) {
                cell.setCellValue(((Boolean) value).booleanValue());
            } else if (value != null) {
                cell.setCellValue(Utils.objectToString(value));
            }
            cell.setCellStyle(cellStyle(ce.getStyle(), value instanceof Date));
        }

        /**
         * The Excel style of a style, made once; dates get the style's date pattern, else the day;
         * other values the pattern of its number format.
         */
        private HSSFCellStyle cellStyle(Style style, boolean date) {
            // Looked up through the Style's equals and hashCode, so a style is made once per
            // workbook for each of the two kinds.
            Map made = date ? dateStyles : styles;
            HSSFCellStyle cs = (HSSFCellStyle) made.get(style);
            if (cs != null) {
                return cs;
            }
            cs = excel.createCellStyle();
            cs.setFont(font(style.getFRFont()));
            int h = style.getHorizontalAlignment();
            // Only CENTER and RIGHT keep their meaning; every other value becomes left.
            cs.setAlignment(h == SwingConstants.CENTER ? HorizontalAlignment.CENTER
                    : h == SwingConstants.RIGHT ? HorizontalAlignment.RIGHT : HorizontalAlignment.LEFT);
            int v = style.getVerticalAlignment();
            // Anything but TOP or BOTTOM centers vertically.
            cs.setVerticalAlignment(v == SwingConstants.TOP ? VerticalAlignment.TOP
                    : v == SwingConstants.BOTTOM ? VerticalAlignment.BOTTOM : VerticalAlignment.CENTER);
            // Only a color background is filled, solid; other backgrounds leave the cell unfilled.
            if (style.getBackground() instanceof ColorBackground && ((ColorBackground) style.getBackground()).getColor() != null) {
                cs.setFillForegroundColor(colorIndex(((ColorBackground) style.getBackground()).getColor()));
                cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            }
            if (date) {
                // getFormat registers the pattern if it is new and returns its index.
                cs.setDataFormat(excel.createDataFormat().getFormat(style.getFormat() instanceof SimpleDateFormat
                        ? ((SimpleDateFormat) style.getFormat()).toPattern() : "yyyy-mm-dd"));
            } else if (style.getFormat() instanceof DecimalFormat) {
                // Non-date values without a DecimalFormat keep Excel's default format.
                cs.setDataFormat(excel.createDataFormat().getFormat(((DecimalFormat) style.getFormat()).toPattern()));
            }
            made.put(style, cs);
            return cs;
        }

        private HSSFFont font(FRFont frFont) {
            HSSFFont font = (HSSFFont) fonts.get(frFont);
            if (font == null) {
                font = excel.createFont();
                font.setFontName(frFont.getName());
                // Heights are in twentieths of a point: size 12 gives 240, 10.5 gives 210.
                font.setFontHeight((short) Math.round(frFont.getSize2D() * 20));
                font.setBold((frFont.getStyle() & Font.BOLD) != 0);
                font.setItalic((frFont.getStyle() & Font.ITALIC) != 0);
                // Any underline kind becomes a single underline.
                font.setUnderline(frFont.getUnderline() != 0 ? HSSFFont.U_SINGLE : HSSFFont.U_NONE);
                font.setColor(colorIndex(frFont.getForeground()));
                fonts.put(frFont, font);
            }
            return font;
        }

        /**
         * The palette index of the color: one that has it, else a slot not used yet set to it,
         * else the nearest one when all are used.
         */
        private short colorIndex(Color color) {
            // Example: with slots 0x3F and 0x3E free, the first two colors missing from the
            // palette take 0x3F, then 0x3E.
            Short index = (Short) colors.get(color);
            if (index == null) {
                HSSFColor found = palette.findColor((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());
                // Skips slots already handed out, whether taken over or found as matches.
                while (found == null && nextColor >= 0x08 && usedColors.contains(Short.valueOf(nextColor))) {
                    nextColor--;
                }
                if (found == null && nextColor >= 0x08) {
                    palette.setColorAtIndex(nextColor, (byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());
                    found = palette.getColor(nextColor--);
                } else if (found == null) {
                    found = palette.findSimilarColor(color.getRed(), color.getGreen(), color.getBlue());
                }
                index = Short.valueOf(found.getIndex());
                colors.put(color, index);
                // Recording the index keeps a later color from taking the slot over.
                usedColors.add(index);
            }
            return index.shortValue();
        }
    }
}
