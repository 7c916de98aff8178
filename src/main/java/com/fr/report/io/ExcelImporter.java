/*
 * Turns an Excel workbook into a WorkBook with one WorkSheet per sheet, in sheet order.
 * generate(File) only opens and closes a stream around generate(InputStream). That method walks
 * each sheet's rows and cells, converts each cell's value with value and its Excel style with
 * style, then applies merged regions and column widths once all rows are known. Converted styles
 * are cached in one map keyed by the Excel style index and shared by every sheet, because Excel
 * keeps one style table per workbook. color turns both palette (.xls) and RGB (.xlsx) colors into
 * AWT colors for style.
 */
package com.fr.report.io;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.ExtendedColor;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFFont;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.swing.SwingConstants;

/**
 * Reads an Excel file (.xls or .xlsx) into a WorkBook: a sheet for each of its sheets, under its
 * name, with the values, spans, fonts, colors and alignments of the cells, the row heights and
 * the column widths. A formula keeps its text, with the value Excel saved as its result.
 */
public class ExcelImporter {

    public WorkBook generate(File file) throws Exception {
        // The stream is closed in the finally block even when reading the workbook throws.
        InputStream in = new FileInputStream(file);
        try {
            return generate(in);
        } finally {
            in.close();
        }
    }

    public WorkBook generate(InputStream in) throws Exception {
        // WorkbookFactory picks the .xls or .xlsx reader from the stream's content, so both
        // formats run through the same code below.
        Workbook excel = WorkbookFactory.create(in);
        WorkBook workBook = new WorkBook();
        // Keyed by the Short style index and kept for the whole workbook, so each Excel style is
        // converted once however many cells or sheets use it.
        Map styles = new HashMap();
        for (int i = 0; i < excel.getNumberOfSheets(); i++) {
            Sheet sheet = excel.getSheetAt(i);
            WorkSheet report = new WorkSheet();
            // Counts how many columns need a width. getLastCellNum is one past the last cell
            // index, so a row ending in column C gives 3, and it is -1 for a row with no cells,
            // which Math.max ignores.
            int columns = 0;
            // Only rows present in the file are visited; rows never written keep the report's
            // default height.
            for (Iterator rit = sheet.rowIterator(); rit.hasNext();) {
                Row row = (Row) rit.next();
                // A row hidden by zero height gets height 0; otherwise Excel's height is converted
                // by ExcelExporter.toPixelHeight.
                report.setRowHeight(row.getRowNum(), row.getZeroHeight() ? 0 : ExcelExporter.toPixelHeight(row.getHeight()));
                columns = Math.max(columns, row.getLastCellNum());
                for (Iterator cit = row.cellIterator(); cit.hasNext();) {
                    Cell cell = (Cell) cit.next();
                    Object value = value(cell);
                    Style style = style(excel, cell.getCellStyle(), styles);
                    // blank cells only for their fill
                    if (value != null || style.getBackground() != null) {
                        // A blank cell with a solid fill is kept so its color shows, while a blank
                        // cell whose style only sets a font is dropped.
                        DefaultCellElement ce = new DefaultCellElement(cell.getColumnIndex(), cell.getRowIndex(), value);
                        ce.setStyle(style);
                        report.addCellElement(ce, false);
                    }
                }
            }
            for (int m = 0; m < sheet.getNumMergedRegions(); m++) {
                CellRangeAddress region = sheet.getMergedRegion(m);
                // Excel regions are inclusive at both ends, so spans are last - first + 1: B2:D3
                // (columns 1..3, rows 1..2) merges at column 1, row 1 over 3 columns and 2 rows.
                report.merge(region.getFirstColumn(), region.getFirstRow(),
                        region.getLastColumn() - region.getFirstColumn() + 1, region.getLastRow() - region.getFirstRow() + 1);
                // A merge can reach past every cell holding a value: merging up to column E (index
                // 4) in a sheet whose cells end at column B still sets widths for 5 columns.
                columns = Math.max(columns, region.getLastColumn() + 1);
            }
            for (int c = 0; c < columns; c++) {
                // Hidden columns get width 0; the others are converted by
                // ExcelExporter.toPixelWidth. Columns past the counted ones keep the default
                // width.
                report.setColumnWidth(c, sheet.isColumnHidden(c) ? 0 : ExcelExporter.toPixelWidth(sheet.getColumnWidth(c)));
            }
            workBook.addReport(excel.getSheetName(i), report);
        }
        return workBook;
    }

    private static Object value(Cell cell) {
        // The formula keeps its text and takes as its result the value cached in the file; nothing
        // is recalculated here.
        if (cell.getCellType() == CellType.FORMULA) {
            Formula formula = new Formula(cell.getCellFormula());
            formula.setResult(value(cell, cell.getCachedFormulaResultType()));
            return formula;
        }
        return value(cell, cell.getCellType());
    }

    private static Object value(Cell cell, CellType type) {
        switch (type) {
            case NUMERIC:
                // Numbers shown with a date format come back as java.util.Date, all other numbers
                // as Double.
                return DateUtil.isCellDateFormatted(cell) ? (Object) cell.getDateCellValue() : Double.valueOf(cell.getNumericCellValue());
            case STRING:
                return cell.getStringCellValue();
            case BOOLEAN:
                return Boolean.valueOf(cell.getBooleanCellValue());
            case ERROR:
                // The error code becomes Excel's error text, such as "#DIV/0!".
                return FormulaError.forInt(cell.getErrorCellValue()).getString();
            default:
                // Blank cells and any other type give null, which generate drops unless the style
                // has a fill.
                return null;
        }
    }

    /**
     * The style of an Excel style, made once for each.
     */
    private static Style style(Workbook excel, CellStyle cs, Map styles) {
        // The cache key is the style's index in the workbook, so cells with the same index share
        // one Style object.
        Style style = (Style) styles.get(Short.valueOf(cs.getIndex()));
        if (style != null) {
            return style;
        }
        org.apache.poi.ss.usermodel.Font font = excel.getFontAt(cs.getFontIndex());
        // .xlsx fonts carry their own color; any other font is taken as an .xls font, whose color
        // is looked up in the HSSFWorkbook palette.
        Color foreground = color(font instanceof XSSFFont ? ((XSSFFont) font).getXSSFColor()
                : ((HSSFFont) font).getHSSFColor((HSSFWorkbook) excel));
        // Bold and italic combine as AWT flags, so both give BOLD | ITALIC = 3. The height is in
        // twentieths of a point, so 220 becomes 11.0. Every underline kind maps to 1 and no
        // underline maps to 0.
        style = Style.DEFAULT_STYLE.deriveFRFont(FRFont.getInstance(font.getFontName(),
                (font.getBold() ? Font.BOLD : 0) | (font.getItalic() ? Font.ITALIC : 0), font.getFontHeight() / 20f,
                foreground, font.getUnderline() == org.apache.poi.ss.usermodel.Font.U_NONE ? 0 : 1));
        HorizontalAlignment h = cs.getAlignment();
        // Only CENTER and RIGHT are kept; GENERAL, FILL, JUSTIFY and the other horizontal kinds
        // all become LEFT.
        style = style.deriveHorizontalAlignment(h == HorizontalAlignment.CENTER ? SwingConstants.CENTER
                : h == HorizontalAlignment.RIGHT ? SwingConstants.RIGHT : SwingConstants.LEFT);
        VerticalAlignment v = cs.getVerticalAlignment();
        // Only TOP and BOTTOM are kept; every other vertical kind becomes CENTER.
        style = style.deriveVerticalAlignment(v == VerticalAlignment.TOP ? SwingConstants.TOP
                : v == VerticalAlignment.BOTTOM ? SwingConstants.BOTTOM : SwingConstants.CENTER);
        Color fill = color(cs.getFillForegroundColorColor());
        // Only a solid fill with a color becomes a background. Patterned fills are left out, so
        // generate also drops a blank cell that has only a patterned fill.
        if (cs.getFillPattern() == FillPatternType.SOLID_FOREGROUND && fill != null) {
            style = style.deriveBackground(ColorBackground.getInstance(fill));
        }
        // The style is cached after every derivation, so later lookups get the finished style.
        styles.put(Short.valueOf(cs.getIndex()), style);
        return style;
    }

    /**
     * The RGB of an Excel color, null when it has none.
     */
    private static Color color(org.apache.poi.ss.usermodel.Color color) {
        // Palette colors give their RGB as shorts already in 0..255.
        if (color instanceof HSSFColor) {
            short[] rgb = ((HSSFColor) color).getTriplet();
            return new Color(rgb[0], rgb[1], rgb[2]);
        }
        byte[] rgb = color instanceof ExtendedColor ? ((ExtendedColor) color).getRGB() : null;
        // getRGB bytes are signed, and & 0xFF brings them to 0..255, so byte -1 becomes 255. A
        // null color, a color of another kind, or one with no RGB gives null.
        return rgb == null ? null : new Color(rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF);
    }
}
