/*
 * Runs HTMLWriterUtils without a server: a small sheet is written to HTML, and a group of named
 * scripts to JSON text, and the tests check fragments of the output. Both tests share one
 * Repository, which the cell writer and the link writer are given.
 */
package com.fr.web.core;

import com.fr.base.Style;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.js.NameJavaScript;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.js.WebHyperlink;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.FormCellWriter;
import org.json.JSONArray;
import org.junit.Test;

import javax.swing.SwingConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HTMLWriterUtilsTest {

    private final Repository repo = new Repository("/fr", "s1");

    @Test
    public void sheetIsWrittenAsTableWithSpans() {
        WorkSheet sheet = new WorkSheet();
        // From the assertions, the arguments are column, row, column span, row span and value, so
        // this title covers A1 and B1.
        DefaultCellElement title = new DefaultCellElement(0, 0, 2, 1, "Title & more");
        title.setStyle(Style.DEFAULT_STYLE.deriveHorizontalAlignment(SwingConstants.CENTER));
        sheet.addCellElement(title);
        sheet.addCellElement(new DefaultCellElement(0, 1, 1, 2, "x"));
        sheet.addCellElement(new DefaultCellElement(1, 1, new Double(3.0)));
        sheet.setColumnWidth(0, 50);
        sheet.setColumnWidth(1, 60);
        sheet.setRowHeight(0, 30);

        String html = HTMLWriterUtils.writeJSReport(sheet, 0, new FormCellWriter(repo, 0), repo).toHtml();
        assertTrue(html, html.contains("<col style=\"width:50px;\"><col style=\"width:60px;\">"));
        // The table width is the sum of the column widths: 50 + 60 = 110.
        assertTrue(html, html.contains("width:110px;"));
        // Cell ids are the cell name followed by -0; the 30px height set for row 0 lands on the
        // first tr.
        assertTrue(html, html.contains("<tr style=\"height:30px;\"><td id=\"A1-0\" colspan=\"2\" style="));
        // The value is HTML-escaped, and the CENTER alignment becomes text-align:center.
        assertTrue(html, html.contains("text-align:center;") && html.contains(">Title &amp; more</td></tr>"));
        assertTrue(html, html.contains("<td id=\"A2-0\" rowspan=\"2\""));
        assertTrue(html, html.contains(">3</td></tr>"));
        // the third row keeps only its free cell B3, which is empty
        assertTrue(html, html.contains("<td id=\"B3-0\"></td></tr>"));
        // B1 is covered by the title's column span and A3 by the row span of A2, so neither gets a
        // td of its own.
        assertFalse(html.contains("\"B1-0\"") || html.contains("\"A3-0\""));
    }

    @Test
    public void linkGroupIsWrittenAsJSON() throws Exception {
        WebHyperlink web = new WebHyperlink("http://a.b/c");
        web.setTargetFrame("_blank");
        NameJavaScriptGroup group = new NameJavaScriptGroup(new NameJavaScript[]{
                new NameJavaScript("web", web), new NameJavaScript("js", new JavaScriptImpl("f();"))});
        // The answer is JSON array text with one object per named script, in group order.
        JSONArray ja = new JSONArray(HTMLWriterUtils.writeJSLinkContent(group, repo));
        assertEquals(2, ja.length());
        assertEquals("hyperlink", ja.getJSONObject(0).getString("type"));
        assertEquals("http://a.b/c", ja.getJSONObject(0).getString("data"));
        assertEquals("_blank", ja.getJSONObject(0).getString("target"));
        assertEquals("javascript", ja.getJSONObject(1).getString("type"));
        assertEquals("f();", ja.getJSONObject(1).getString("data"));
    }
}
