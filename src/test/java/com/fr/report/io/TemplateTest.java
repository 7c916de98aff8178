/*
 * Checks the template format: a sample workbook is exported to XML, imported and exported again,
 * and both texts must be identical, besides the values read back. Other tests read an older file
 * layout that keeps parameters inside the report, and store a workbook in a CptCacheMap wrapped in
 * a Unity.
 */
package com.fr.report.io;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.cache.CptCacheMap;
import com.fr.base.cache.Unity;
import com.fr.report.DefaultCellElement;
import com.fr.report.FloatElement;
import com.fr.report.ReportHF;
import com.fr.report.ReportParameterAttr;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.FormulaHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.parameter.Parameter;
import org.junit.Test;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TemplateTest {

    /**
     * Builds a first sheet with a two-column span carrying a font and an alignment, a formula, a
     * row height and a column width, a float element, a three-part header and landscape
     * orientation. A second, unnamed sheet and a workbook parameter with a formula value complete
     * the book.
     */
    static WorkBook sample() {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultCellElement(0, 0, "Name"));
        // Starts at column 1, row 0 and spans 2 columns, so this cell also covers column 2 of row
        // 0.
        DefaultCellElement number = new DefaultCellElement(1, 0, 2, 1, new Double(3.5));
        number.setStyle(Style.DEFAULT_STYLE.deriveHorizontalAlignment(4).deriveFRFont(FRFont.getInstance("Serif", Font.BOLD, 14)));
        sheet.addCellElement(number);
        sheet.addCellElement(new DefaultCellElement(0, 1, new Formula("=B1*2")));
        sheet.setRowHeight(1, 40);
        sheet.setColumnWidth(2, 120);
        FloatElement fe = new FloatElement("floating text");
        fe.setColumn(3);
        fe.setRow(2);
        sheet.addFloatElement(fe);
        ReportHF header = new ReportHF();
        header.getLeftList().add(new TextHFElement("Left"));
        header.getCenterList().add(new FormulaHFElement("=$$page_number"));
        header.getRightList().add(new DateHFElement());
        sheet.setHeader(0, header);
        ReportSettings settings = new ReportSettings();
        settings.setOrientation(ReportSettings.ORIENTATION_LANDSCAPE);
        sheet.setReportSettings(settings);
        WorkBook book = new WorkBook();
        book.addReport("first", sheet);
        book.addReport(new WorkSheet());
        ReportParameterAttr attr = new ReportParameterAttr();
        attr.addParameter(new Parameter("n", new Formula("=1+1")));
        book.setReportParameterAttr(attr);
        return book;
    }

    /**
     * Exports with the template exporter and decodes as UTF-8, the same charset used when the text
     * is fed back to the importer.
     */
    static String write(WorkBook book) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter().export(out, book);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void cptWrittenAndReadBackIsTheSame() throws Exception {
        String xml = write(sample());
        WorkBook read = new TemplateImporter().generate(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // Writing the read workbook must give exactly the first XML, so anything lost or changed
        // on import fails here.
        assertEquals(xml, write(read));
        // The second sheet was added without a name and reads back as "sheet1".
        assertEquals("sheet1", read.getReportName(1));
        WorkSheet sheet = (WorkSheet) read.getReport(0);
        // Asking for column 2 returns the spanning element that starts at column 1.
        assertEquals(2, sheet.getCellElement(2, 0).getColumnSpan());
        assertEquals(new Double(3.5), sheet.getCellValue(1, 0));
        assertEquals(4, sheet.getCellElement(1, 0).getStyle().getHorizontalAlignment());
        assertEquals(40, sheet.getRowHeight(1));
        assertEquals("=$$page_number", ((FormulaHFElement) sheet.getHeader(0).getCenterList().get(0)).getFormulaContent());
        assertEquals(ReportSettings.ORIENTATION_LANDSCAPE, sheet.getReportSettings().getOrientation());
        // The parameter's =1+1 must give "2" through valueToString.
        assertEquals("2", read.getParameters()[0].valueToString());
    }

    @Test
    public void oldFileMovesParametersAndDataToTheWorkBook() throws Exception {
        // A Version 6.0 file whose parameters sit inside the Report. The import must move them to
        // the WorkBook, use the title as the report name, turn the "S" object =x into a Formula
        // and read the "I" object as an Integer.
        String xml = "<WorkBook><Version>6.0</Version><Report class=\"com.fr.report.WorkSheet\" title=\"old\">"
                + "<ReportParameterAttr><Parameter><Attributes name=\"p\"/><O t=\"S\">=x</O></Parameter></ReportParameterAttr>"
                + "<CellElementList><C c=\"0\" r=\"0\"><O t=\"I\">7</O></C></CellElementList></Report></WorkBook>";
        WorkBook read = new TemplateImporter().generate(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("old", read.getReportName(0));
        assertEquals(null, read.getReport(0).getReportParameterAttr());
        Parameter p = read.getReportParameterAttr().getParameters()[0];
        assertTrue(p.getValue() instanceof Formula);
        assertEquals(Integer.valueOf(7), read.getReport(0).getCellValue(0, 0));
    }

    @Test
    public void cptCacheMapKeepsWorkBookInAFile() throws Exception {
        CptCacheMap map = new CptCacheMap();
        WorkBook book = sample();
        // The Unity wraps the workbook under the key it is stored with. The value fetched back
        // must serialize to the same XML.
        map.put("k", new Unity("k", book));
        WorkBook read = (WorkBook) ((Unity) map.get("k")).getValue();
        assertEquals(write(book), write(read));
        map.clear();
    }

    @Test
    public void cptCacheMapStoresAgainAfterClear() throws Exception {
        CptCacheMap map = new CptCacheMap();
        // Clearing a map that is still empty must not stop a later put and get from working.
        map.clear();
        map.put("k", new Unity("k", sample()));
        assertTrue(map.get("k") != null);
        map.clear();
    }
}
