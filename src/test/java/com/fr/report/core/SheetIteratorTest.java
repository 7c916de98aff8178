/*
 * Checks how a sheet is cut into pages by row height and how a template header row is repeated on
 * later pages. sheet builds a fixed one-column sheet. describe drains an iterator into one string
 * per page, listing the page's row ranges and its page number over the total. Each test compares
 * that string, one of them after sending the iterator through Java serialization.
 */
package com.fr.report.core;

import com.fr.base.core.FT;
import com.fr.report.DefaultCellElement;
import com.fr.report.PageIterator;
import com.fr.report.PaperSize;
import com.fr.report.ReportPage;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SheetIteratorTest {

    /**
     * A one-column sheet of rows 100 pixels high on paper leaving 768 pixels (8 inches) of body,
     * the template row headerRow repeated.
     */
    static WorkSheet sheet(int rows, int headerRow) {
        WorkSheet sheet = new WorkSheet();
        ReportSettings settings = new ReportSettings();
        // Paper of 8 by 10 inches, less 1 inch on each side, leaves the 8 inches, or 768 pixels,
        // that the rows are measured against.
        settings.setPaperSize(new PaperSize(8, 10));
        settings.setMargin(1, 1, 1, 1);
        sheet.setReportSettings(settings);
        ReportPageAttr attr = new ReportPageAttr();
        attr.setRepeatHeaderRowFrom(headerRow);
        attr.setRepeatHeaderRowTo(headerRow);
        sheet.setReportPageAttr(attr);
        // Every row is 100 pixels high, so 7 rows make 700 and an eighth would exceed 768.
        for (int r = 0; r < rows; r++) {
            sheet.addCellElement(new DefaultCellElement(0, r, "row " + r));
            sheet.setRowHeight(r, 100);
        }
        return sheet;
    }

    static String describe(PageIterator it) {
        List pages = new ArrayList();
        while (it.hasNext()) {
            ReportPage page = it.next();
            StringBuffer sb = new StringBuffer();
            FT[] rows = page.getRowFTs();
            for (int i = 0; i < rows.length; i++) {
                // Each FT prints as a half-open range such as [0, 7).
                sb.append(rows[i]);
            }
            sb.append(" ").append(page.getPageInfo().getPageNumber()).append("/").append(page.getPageInfo().getTotalPages());
            pages.add(sb.toString());
        }
        return pages.toString();
    }

    @Test
    public void sheetCutByRowHeightsWithRepeatedHeaderRow() {
        // 7 rows fit a page; the header row then takes one place on every later page
        assertEquals("[[0, 7) 1/4, [0, 1)[7, 13) 2/4, [0, 1)[13, 19) 3/4, [0, 1)[19, 20) 4/4]",
                describe(sheet(20, 0).generateReportPageIterator()));
    }

    @Test
    public void runReportRepeatsTheRowsMadeFromTheTemplateHeaderRow() {
        // template: title row 0, header row 1, data row 2 expanded into 20 rows
        WorkSheet result = sheet(22, 1);
        // Maps each result row to the template row it came from: row 0 to title row 0, row 1 to
        // header row 1, and rows 2 to 21 to data row 2.
        int[] oiRows = new int[22];
        oiRows[1] = 1;
        for (int r = 2; r < 22; r++) {
            oiRows[r] = 2;
        }
        PaginateReport report = new PaginateReport(result, oiRows, new int[]{0});
        // Page 1 takes rows 0 to 6, and each later page spends one place on result row 1 and takes
        // six data rows, which leaves rows 19 to 21 for page 4.
        assertEquals("[[0, 7) 1/4, [1, 2)[7, 13) 2/4, [1, 2)[13, 19) 3/4, [1, 2)[19, 22) 4/4]",
                describe(report.generateReportPageIterator()));
    }

    @Test
    public void lonelyPageIteratorWorksAfterSerialization() throws Exception {
        WorkSheet result = sheet(3, 0);
        // With the lonely page setting, all three rows stay on one page, and the expected text
        // gives its total as 0.
        result.getReportSettings().setLonelyPage(true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // The iterator itself is written and read back, so it must still produce the page after
        // deserialization.
        out.writeObject(new PaginateReport(result, new int[3], new int[]{0}).generateReportPageIterator());
        out.close();
        Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("[[0, 3) 1/0]", describe((PageIterator) read));
    }
}
