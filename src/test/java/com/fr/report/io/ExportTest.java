/*
 * Runs the PDF, Word and CSV exporters on one executed workbook and reads the output back with the
 * PDF reader, POI's XWPF classes or a plain string. PDF and Word get the page iterator and must
 * break at the same row, while CSV gets the whole template and writes every row with no paging.
 */
package com.fr.report.io;

import com.fr.base.Style;
import com.fr.report.DefaultCellElement;
import com.fr.report.PaperSize;
import com.fr.report.ReportSettings;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The exporters on a run workbook of ten rows 100 pixels high, on paper with 8 inches of body:
 * rows 0-6 on the first page, 7-9 on the second.
 */
public class ExportTest {

    /**
     * Sets up a header row, a name holding a comma and quotes, 1234.5 and a formula that doubles
     * it, both formatted "#,##0.00", and "row r" text in rows 3 to 9. Executing the workbook turns
     * the formula into 2469.
     */
    private static ReportTemplate run() {
        WorkSheet sheet = new WorkSheet();
        ReportSettings settings = new ReportSettings();
        settings.setPaperSize(new PaperSize(8, 10));
        settings.setMargin(1, 1, 1, 1);
        sheet.setReportSettings(settings);
        Style format = Style.DEFAULT_STYLE.deriveFormat(new DecimalFormat("#,##0.00"));
        sheet.addCellElement(new DefaultCellElement(0, 0, "Name"));
        sheet.addCellElement(new DefaultCellElement(1, 0, "Amount"));
        sheet.addCellElement(new DefaultCellElement(0, 1, "Smith, \"Jo\""));
        DefaultCellElement amount = new DefaultCellElement(1, 1, new Double(1234.5));
        amount.setStyle(format);
        sheet.addCellElement(amount);
        sheet.addCellElement(new DefaultCellElement(0, 2, "Twice"));
        DefaultCellElement twice = new DefaultCellElement(1, 2, new Formula("=B2*2"));
        twice.setStyle(format);
        sheet.addCellElement(twice);
        // Only column 0 gets text from row 3 on, so those rows have an empty second cell.
        for (int r = 3; r < 10; r++) {
            sheet.addCellElement(new DefaultCellElement(0, r, "row " + r));
        }
        for (int r = 0; r < 10; r++) {
            sheet.setRowHeight(r, 100);
        }
        return new WorkBook(sheet).execute(new HashMap());
    }

    @Test
    public void pdfHasAPageForEachPageWithTheCellsText() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PDFExporter().export(out, run().generateReportPageIterator());
        PdfReader reader = new PdfReader(out.toByteArray());
        assertEquals(2, reader.getNumberOfPages());
        String first = new PdfTextExtractor(reader).getTextFromPage(1);
        // The page text is the failure message, so a failed assert shows what was extracted. Row 9
        // must appear on page 2 and not on page 1.
        assertTrue(first, first.contains("Smith, \"Jo\"") && first.contains("2,469.00") && !first.contains("row 9"));
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(2).contains("row 9"));
    }

    @Test
    public void wordHasATableForEachPageWithTheCellsText() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new WordExporter().export(out, run().generateReportPageIterator());
        XWPFDocument document = new XWPFDocument(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(2, document.getTables().size());
        XWPFTable first = (XWPFTable) document.getTables().get(0);
        // Seven 100-pixel rows fill 700 of the 768 body pixels, and an eighth would need 800, so
        // the second table holds rows 7 to 9, with row 9 at index 2.
        assertEquals(7, first.getNumberOfRows());
        assertEquals("Smith, \"Jo\"", first.getRow(1).getCell(0).getText());
        // Cells are exported as their formatted text, so the formula result reads 2,469.00.
        assertEquals("1,234.50", first.getRow(1).getCell(1).getText());
        assertEquals("2,469.00", first.getRow(2).getCell(1).getText());
        assertEquals("row 9", ((XWPFTable) document.getTables().get(1)).getRow(2).getCell(0).getText());
    }

    @Test
    public void csvHasALineForEachRowQuotedAsNeeded() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new CSVExporter().export(out, run());
        // Lines end in CRLF. A field that holds a comma or a quote is wrapped in quotes, with
        // inner quotes doubled, so both formatted amounts are quoted, and the empty second cell of
        // rows 3 to 9 leaves a trailing comma.
        StringBuffer expected = new StringBuffer("Name,Amount\r\n\"Smith, \"\"Jo\"\"\",\"1,234.50\"\r\nTwice,\"2,469.00\"\r\n");
        for (int r = 3; r < 10; r++) {
            expected.append("row ").append(r).append(",\r\n");
        }
        assertEquals(expected.toString(), out.toString("UTF-8"));
    }
}
