/*
 * Round-trips reports through the Excel exporter and importer, checking the bytes both with Apache
 * POI's HSSF classes and with the report importers. Most tests build a WorkSheet, execute its
 * WorkBook with an empty parameter map, export to an in-memory stream and reopen the bytes. One
 * test goes the other way, from a POI workbook through ExcelImporter and the template format.
 * Exporting the page iterator instead of the executed workbook covers paging, zero-height rows,
 * write protection and sheet naming.
 */
package com.fr.report.io;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.report.DefaultCellElement;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.Test;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExcelTest {

    /**
     * Writes a POI workbook to a byte array so it can be handed to ExcelImporter as a stream.
     */
    private static byte[] bytes(HSSFWorkbook excel) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        excel.write(out);
        return out.toByteArray();
    }

    @Test
    public void runTemplateExportsToExcelAndImportsBack() throws Exception {
        WorkSheet sheet = new WorkSheet();
        // Title starts at A1 and spans two columns and one row, which the exporter must turn into
        // the merged region A1:B1.
        DefaultCellElement title = new DefaultCellElement(0, 0, 2, 1, "Title");
        Style style = Style.DEFAULT_STYLE.deriveFRFont(FRFont.getInstance("Serif", Font.BOLD, 14, new Color(10, 20, 30), 1))
                .deriveBackground(ColorBackground.getInstance(new Color(200, 100, 50))).deriveHorizontalAlignment(4);
        title.setStyle(style);
        sheet.addCellElement(title);
        sheet.addCellElement(new DefaultCellElement(0, 1, new Double(3.5)));
        // B2 doubles A2, so after execute the exported cell must hold the number 7, not the
        // formula.
        sheet.addCellElement(new DefaultCellElement(1, 1, new Formula("=A2*2")));
        sheet.setRowHeight(0, 40);
        sheet.setColumnWidth(1, 120);
        WorkBook book = new WorkBook();
        book.addReport("People", sheet);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ExcelExporter().export(out, book.execute(new HashMap()));

        HSSFSheet excel = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet("People");
        assertEquals("Title", excel.getRow(0).getCell(0).getStringCellValue());
        assertEquals(7, excel.getRow(1).getCell(1).getNumericCellValue(), 0);
        assertEquals("A1:B1", excel.getMergedRegion(0).formatAsString());

        // The same bytes are imported again: the style read back must equal the original plus
        // vertical alignment 0, and the row height of 40 and column width of 120 must survive.
        Report read = new ExcelImporter().generate(new ByteArrayInputStream(out.toByteArray())).getReport(0);
        assertEquals(2, read.getCellElement(0, 0).getColumnSpan());
        assertEquals(style.deriveVerticalAlignment(0), read.getCellElement(0, 0).getStyle());
        assertEquals(new Double(3.5), read.getCellValue(0, 1));
        assertEquals(40, read.getRowHeight(0));
        assertEquals(120, read.getColumnWidth(1));
    }

    @Test
    public void excelImportsAndConvertsToTemplate() throws Exception {
        HSSFWorkbook excel = new HSSFWorkbook();
        HSSFSheet sheet = excel.createSheet("Data");
        sheet.createRow(0).createCell(0).setCellValue("Name");
        sheet.getRow(0).createCell(2).setCellValue(true);
        sheet.createRow(1).createCell(0).setCellValue(42);
        sheet.getRow(1).createCell(1).setCellFormula("A2+1");
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 1));
        // POI widths count 1/256 of a character, so this is 20 characters, which the import must
        // turn into 140, that is 7 per character.
        sheet.setColumnWidth(2, 256 * 20);
        ReportTemplate template = new ExcelImporter().generate(new ByteArrayInputStream(bytes(excel)));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter().export(out, template);
        // The imported template is written and parsed again as a template, so the checks also
        // cover the template format.
        WorkBook read = new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("Data", read.getReportName(0));
        Report report = read.getReport(0);
        assertEquals("Name", report.getCellValue(0, 0));
        assertEquals(2, report.getCellElement(0, 0).getColumnSpan());
        // Values are looked up by column, then row: the boolean from C1 is at (2,0), the 42 comes
        // back as a Double, and the formula text gains a leading '='.
        assertEquals(Boolean.TRUE, report.getCellValue(2, 0));
        assertEquals(new Double(42), report.getCellValue(0, 1));
        assertEquals("=A2+1", report.getCellValue(1, 1).toString());
        assertEquals(140, report.getColumnWidth(2));
    }

    @Test
    public void pagesGoBelowEachOtherWithoutHiddenRows() throws Exception {
        WorkSheet sheet = new WorkSheet();
        ReportSettings settings = new ReportSettings();
        // 10-inch paper with 1-inch margins leaves 8 inches, or 768 pixels at 96 an inch. With row
        // 3 at height 0, rows 0 to 7 take 700 pixels, and row 8 would need 800, so it starts a
        // second page.
        settings.setPaperSize(new PaperSize(8, 10));
        settings.setMargin(1, 1, 1, 1);
        sheet.setReportSettings(settings);
        ReportPageAttr pageAttr = new ReportPageAttr();
        // Row 0 repeats as the header of each page, which is why a second 0 comes before 8 and 9
        // in the expected string.
        pageAttr.setRepeatHeaderRowFrom(0);
        pageAttr.setRepeatHeaderRowTo(0);
        sheet.setReportPageAttr(pageAttr);
        for (int r = 0; r < 10; r++) {
            sheet.addCellElement(new DefaultCellElement(0, r, "row " + r));
            sheet.setRowHeight(r, r == 3 ? 0 : 100);
        }
        ExcelExportAttr excelAttr = new ExcelExportAttr();
        // A password on the Excel export attribute must make the written workbook write-protected.
        excelAttr.setPassword("secret");
        ReportExportAttr exportAttr = new ReportExportAttr();
        exportAttr.setExcelExportAttr(excelAttr);
        sheet.setReportExportAttr(exportAttr);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Pages go one below another on a single sheet, and the zero-height row 3 is left out.
        new ExcelExporter().export(out, new WorkBook(sheet).execute(new HashMap()).generateReportPageIterator());

        HSSFWorkbook excel = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
        assertTrue(excel.isWriteProtected());
        StringBuffer rows = new StringBuffer();
        for (int r = 0; r <= excel.getSheetAt(0).getLastRowNum(); r++) {
            // substring(4) strips the "row " prefix, so each row adds only its number.
            rows.append(excel.getSheetAt(0).getRow(r).getCell(0).getStringCellValue().substring(4));
        }
        assertEquals("0124567089", rows.toString());
    }

    @Test
    public void numberFormatBecomesTheDataFormat() throws Exception {
        WorkSheet sheet = new WorkSheet();
        DefaultCellElement cell = new DefaultCellElement(0, 0, new Double(1250.5));
        // The DecimalFormat pattern itself must become the cell's Excel data format string.
        cell.setStyle(Style.DEFAULT_STYLE.deriveFormat(new DecimalFormat("#,##0.00")));
        sheet.addCellElement(cell);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ExcelExporter().export(out, new WorkBook(sheet).execute(new HashMap()));

        HSSFWorkbook excel = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("#,##0.00", excel.getSheetAt(0).getRow(0).getCell(0).getCellStyle().getDataFormatString());
    }

    @Test
    public void pagesGoUnderTheReportsName() throws Exception {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultCellElement(0, 0, "Order 1"));
        WorkBook book = new WorkBook();
        book.addReport("Orders", sheet);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Even when pages are exported, the sheet is named after the report's name in the
        // workbook.
        new ExcelExporter().export(out, book.execute(new HashMap()).generateReportPageIterator());

        assertEquals("Orders", new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetName(0));
    }
}
