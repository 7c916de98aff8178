/*
 * Starts the report server once over the example env and drives its servlet over HTTP: the start
 * page, the page, write and form views, exports, resources, uploads, hyperlinks, charts and server
 * printing. Pages are fetched with text, operations bound to a session go through post with the
 * sessionID scraped from a page, and find pulls values out of the HTML with a regex. Some tests
 * swap FRContext's current env or the config manager's web attributes on the running server and
 * restore them in finally, so the other tests still see the example env.
 * writeViewDeletesAppendsAndSubmitsRows changes the example database that list.cpt reads.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.report.ReportWebAttr;
import com.fr.report.web.Printer;
import com.fr.data.impl.DatabaseConnection;
import com.fr.start.StartServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The report server, started on a free port over the example env (examples/WebReport/WEB-INF)
 * and its Derby database STAFF(ID, NAME, DEPT, SALARY, HIRED).
 */
public class ServerTest {

    /**
     * Restored in stop, since tests here make other envs current while the server runs.
     */
    private static Env previous;
    private static String host;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        previous = FRContext.getCurrentEnv();
        StartServer.start(new LocalEnv("examples/WebReport/WEB-INF"), 0);
        host = "http://localhost:" + StartServer.getPort();
        base = host + "/WebReport/ReportServer";
    }

    @AfterClass
    public static void stop() throws Exception {
        StartServer.stop();
        FRContext.setCurrentEnv(previous);
    }

    /**
     * Sends a non-null body as form-encoded UTF-8 text.
     */
    private static byte[] get(String url, String post) throws Exception {
        return get(url, post == null ? null : post.getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
    }

    /**
     * Every request must answer 200, and a failure names the URL; redirects are followed, as
     * HttpURLConnection does by default.
     */
    private static byte[] get(String url, byte[] post, String type) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", type);
            OutputStream out = con.getOutputStream();
            out.write(post);
            out.close();
        }
        // Reading the response code sends the request, so the body must be written before this
        // point.
        assertEquals(url, 200, con.getResponseCode());
        InputStream in = con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1, then hands back the whole body as bytes.
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String text(String url) throws Exception {
        return new String(get(url, null), StandardCharsets.UTF_8);
    }

    /**
     * Every session operation is a POST to the servlet with sessionID first; data must already be
     * URL-encoded by the caller.
     */
    private static String post(String sessionID, String data) throws Exception {
        return new String(get(base, "sessionID=" + sessionID + "&" + data), StandardCharsets.UTF_8);
    }

    /**
     * Answers group 1 of the first match; the assertion fails with the regex as its message rather
     * than letting group throw on a failed match.
     */
    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex, m.find());
        return m.group(1);
    }

    private static String sessionID(String page) {
        // The page embeds its session id as JSON "sessionID":"…"; only lowercase hex digits and
        // dashes are matched.
        return find("\"sessionID\":\"([0-9a-f-]+)\"", page);
    }

    private static String cells(String json) throws Exception {
        // The cells JSON holds braces, quotes and commas, so it is encoded as a form value; a
        // literal empty [] is passed unencoded where it appears.
        return "cells=" + URLEncoder.encode(json, "UTF-8");
    }

    @Test
    public void startPageListsTheReportlets() throws Exception {
        String page = text(base + "?op=fs");
        // Each reportlet of the env gets a root-relative link on the start page.
        assertTrue(page, page.contains("href=\"/WebReport/ReportServer?reportlet=list.cpt\"")
                && page.contains("?reportlet=form.cpt\""));
    }

    @Test
    public void reportletAnswersItsPageUnderItsToolbarAndDownloads() throws Exception {
        String page = text(base + "?reportlet=list.cpt");
        assertTrue(page, page.contains(">Ann</td>") && page.contains(">2015-03-01</td>"));
        // page navigation, the export items and the print items, each as its widget's config
        assertTrue(page.contains("\"type\":\"composite\"") && page.contains(".exportReportToPDF();") && page.contains(".pdfPrint();"));
        String sessionID = sessionID(page);
        // All exports share this URL, and only the format name at the end changes; each result is
        // checked by its leading bytes.
        String export = base + "?sessionID=" + sessionID + "&op=export&format=";
        // ISO-8859-1 maps each byte to one char, so the header compares byte for byte.
        assertTrue(new String(get(export + "pdf", null), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertTrue(text(export + "csv").startsWith("ID,Name,Dept,Salary,Hired"));
        // The Excel and Word exports are checked by their first byte only.
        assertEquals((byte) 0xD0, get(export + "excels", null)[0]);
        assertEquals('P', get(export + "word", null)[0]);
        assertTrue(text(base + "?op=attach_image&id=toolbar-image.css").contains(".x-emb-pdf{"));
        assertTrue(text(base + "?op=resource&resource=fr.js").contains("FR.init"));
    }

    @Test
    public void writeViewDeletesAppendsAndSubmitsRows() throws Exception {
        String page = text(base + "?reportlet=form.cpt&op=write");
        // B4 (Cy's name) is a text editor holding its value, C4 a combo over the departments
        assertTrue(page, page.contains("&quot;type&quot;:&quot;text&quot;,&quot;render&quot;:true,&quot;value&quot;:&quot;Cy&quot;"));
        assertTrue(page.contains("&quot;items&quot;:[[&quot;Research&quot;,&quot;Research&quot;],[&quot;Sales&quot;,&quot;Sales&quot;],[&quot;Support&quot;,&quot;Support&quot;]]}"));
        String sessionID = sessionID(page);
        // Cy's salary edited, then Cy's row deleted, then a row appended after Eve's and filled
        String html = post(sessionID, "op=write_delete&reportIndex=0&column=0&row=3&"
                + cells("[{reportIndex:0,column:3,row:3,value:'3000'}]"));
        assertTrue(html, html.contains("display:none"));
        // Appends one row after row index 5, so the new row has index 6, which the submit below
        // fills.
        post(sessionID, "op=write_append&reportIndex=0&column=0&row=5&count=1&cells=[]");
        // The submit fills columns 0 to 4 of the new row (ID, name, department, salary, hire date)
        // and commits the pending delete as well.
        String result = post(sessionID, "op=write_submit&" + cells("[{reportIndex:0,column:0,row:6,value:'9'},"
                + "{reportIndex:0,column:1,row:6,value:'Ivy'},{reportIndex:0,column:2,row:6,value:'Sales'},"
                + "{reportIndex:0,column:3,row:6,value:'3900'},{reportIndex:0,column:4,row:6,value:'2024-06-30'}]"));
        assertTrue(result, result.contains("\"success\":true"));

        // A fresh session of the list reads the database again: the deleted row is gone, and the
        // new one shows its salary formatted as 3,900.
        String list = text(base + "?reportlet=list.cpt");
        assertFalse(list.contains(">Cy</td>"));
        assertTrue(list, list.contains(">Ivy</td>") && list.contains(">3,900</td>") && list.contains(">2024-06-30</td>"));
    }

    @Test
    public void writeViewTakesTheSheetsWebAttributes() throws Exception {
        // form.cpt's sheet imports css/form.css of the web application's folder and freezes its header row
        String page = text(base + "?reportlet=form.cpt&op=write");
        // The stylesheet link ends with resource=css%2Fform.css; &amp; is unescaped to get the
        // real URL, which is root-relative and so is fetched from host.
        String href = find("<link rel=\"stylesheet\" href=\"([^\"]+resource=css%2Fform.css)\">", page).replace("&amp;", "&");
        assertTrue(text(host + href).contains("#fr-toolbar"));
        assertTrue(page, page.contains("\"frozen\":\"A2\"") && page.contains("background-color:rgb(102,231,255)"));
        // the env's own files are not the web application's
        HttpURLConnection con = (HttpURLConnection) new URL(base + "?op=resource&resource=WEB-INF/resources/datasource.xml").openConnection();
        assertEquals(404, con.getResponseCode());
    }

    @Test
    public void pageViewShowsWidgetCellsAsText() throws Exception {
        String page = text(base + "?reportlet=form.cpt");
        // The page view writes the cell's value as text and gives no cell a widget attribute.
        assertTrue(page, page.contains(">Cy</td>") && !page.contains("widget=\""));
    }

    @Test
    public void fileWidgetUploadsItsFileIntoABlobColumn() throws Exception {
        Env example = FRContext.getCurrentEnv();
        // While this env is current, the served files.cpt and FRContext's datasource manager come
        // from it; finally restores the example env even when an assertion fails.
        FRContext.setCurrentEnv(new LocalEnv("src/test/resources/com/fr/web/env/WEB-INF"));
        Connection con = ((DatabaseConnection) FRContext.getDatasourceManager().getConnection("example")).createConnection();
        try {
            // Created here and dropped in finally, so each run starts without the table.
            con.createStatement().execute("CREATE TABLE FILES (ID INT PRIMARY KEY, DATA BLOB)");
            String page = text(base + "?reportlet=files.cpt&op=write");
            assertTrue(page, page.contains("&quot;type&quot;:&quot;file&quot;") && page.contains("&quot;allowTypes&quot;:&quot;.png,.gif&quot;"));
            String sessionID = sessionID(page);
            // Upload URL for cell B1 (column 1, row 0); the file name is passed as a parameter.
            String upload = base + "?sessionID=" + sessionID + "&op=write_upload&reportIndex=0&column=1&row=0&name=";
            byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, 1, (byte) 0xFF};
            // The same bytes are refused as a.txt with text/plain and accepted as a.PNG with
            // image/png, so an upper-case extension still matches the allowed .png.
            assertTrue(new String(get(upload + "a.txt", png, "text/plain"), StandardCharsets.UTF_8).contains("\"success\":false"));
            assertTrue(new String(get(upload + "a.PNG", png, "image/png"), StandardCharsets.UTF_8).contains("\"success\":true"));
            // A submit with no cell edits stores the uploaded file, and the row with ID 1 then
            // holds exactly the bytes sent.
            assertTrue(post(sessionID, "op=write_submit&cells=[]").contains("\"success\":true"));
            ResultSet rs = con.createStatement().executeQuery("SELECT DATA FROM FILES WHERE ID = 1");
            assertTrue(rs.next());
            assertArrayEquals(png, rs.getBytes(1));
            rs.close();
        } finally {
            con.createStatement().execute("DROP TABLE FILES");
            con.close();
            FRContext.setCurrentEnv(example);
        }
    }

    @Test
    public void customWidgetGivesThePageItsScriptAndStyleSheet() throws Exception {
        Env example = FRContext.getCurrentEnv();
        FRContext.setCurrentEnv(new LocalEnv("src/test/resources/com/fr/web/env/WEB-INF"));
        try {
            String page = text(base + "?reportlet=files.cpt&op=write");
            assertTrue(page, page.contains("&quot;type&quot;:&quot;rating&quot;") && page.contains("&quot;jspath&quot;:&quot;widgets/rating.js&quot;")
                    && page.contains("&quot;csspath&quot;:&quot;widgets/rating.css&quot;"));
            // paths of the env's web folder, which the page script asks of the servlet
            assertTrue(text(base + "?op=resource&resource=widgets/rating.js").startsWith("// A custom widget's script"));
            // Compared whole, trailing newline included, so the file is served unchanged.
            assertEquals(".rating{color:#c90}\n", text(base + "?op=resource&resource=widgets/rating.css"));
        } finally {
            FRContext.setCurrentEnv(example);
        }
    }

    @Test
    public void formViewRunsAgainWithTheParameters() throws Exception {
        String page = text(base + "?reportlet=grouped.cpt&op=form");
        assertTrue(page, page.contains("<div id=\"fr-parameter\">") && page.contains("&quot;fieldName&quot;:&quot;min&quot;"));
        String sessionID = sessionID(page);
        // form_submit runs the report again with min=6000 and answers only its page count; the
        // pages are then fetched with page_content.
        assertEquals("{\"totalPage\":1}", post(sessionID, "op=form_submit&min=6000"));
        String content = text(base + "?sessionID=" + sessionID + "&op=page_content&page=1");
        // Only rows that pass the new minimum appear on page 1.
        assertTrue(content, content.contains(">Dora<") && !content.contains(">Bob<"));
    }

    @Test
    public void hyperlinkLeadsToItsReportletAndChartShowsItsImage() throws Exception {
        String links = text(base + "?reportlet=links.cpt");
        // The link's target sits in the escaped JSON's data field; excluding & stops the capture
        // at the closing &quot;, and the root-relative URL is then fetched from host.
        String url = find("&quot;data&quot;:&quot;([^&]*reportlet=grouped.cpt&dept=Sales)&quot;", links);
        assertTrue(text(host + url).contains(">Ann</td>"));

        String chart = text(base + "?reportlet=chart.cpt");
        // The first image of the page is the cell chart; its src is unescaped the same way before
        // it is fetched.
        String src = find("<img src=\"([^\"]+)\"", chart).replace("&amp;", "&");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(get(host + src, null)));
        assertEquals(480, image.getWidth());
        // the float chart, a picture at its place over the table
        src = find("position:absolute;left:\\d+px;top:\\d+px;\"><img src=\"([^\"]+)\"", chart).replace("&amp;", "&");
        assertEquals(500, ImageIO.read(new ByteArrayInputStream(get(host + src, null))).getWidth());
    }

    /**
     * A printer stand-in of the type (a print service, "Test printer", or its job): a job paints
     * the pages of its document and counts them.
     */
    private static Object printer(Class type, int[] printed) {
        // One proxy class answers by method name for both a PrintService and a DocPrintJob;
        // createPrintJob hands back a job proxy that shares the same counter array.
        return Proxy.newProxyInstance(ServerTest.class.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getName":
                    return "Test printer";
                case "createPrintJob":
                    return printer(DocPrintJob.class, printed);
                case "print":
                    // The Doc's print data must be a Pageable; each page is painted onto a 600 by
                    // 800 image, must answer PAGE_EXISTS, and adds one to printed[0] in the loop
                    // update.
                    Pageable pages = (Pageable) ((Doc) args[0]).getPrintData();
                    for (int i = 0; i < pages.getNumberOfPages(); i++, printed[0]++) {
                        BufferedImage image = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
                        assertEquals(Printable.PAGE_EXISTS, pages.getPrintable(i).print(image.createGraphics(), pages.getPageFormat(i), i));
                    }
                    return null;
                // Identical proxies are equal and all share one hash code, which keeps equals and
                // hashCode consistent.
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return 0;
                default:
                    // Of the boolean methods, only isDocFlavorSupported answers true, so every
                    // flavor is accepted; all other methods answer null.
                    return method.getReturnType() == boolean.class ? (Object) "isDocFlavorSupported".equals(method.getName()) : null;
            }
        });
    }

    @Test
    public void serverPrintPrintsThePagesOnTheServersPrinter() throws Exception {
        int[] printed = {0};
        // Registered with the javax.print lookup, so a server looking for a service named "Test
        // printer" can find this one.
        PrintServiceLookup.registerService((PrintService) printer(PrintService.class, printed));
        // The local previous shadows the field and holds the web attributes to restore in finally.
        ReportWebAttr previous = FRContext.getConfigManager().getReportWebAttr();
        ReportWebAttr attr = new ReportWebAttr();
        attr.setPrinter(new Printer());
        attr.getPrinter().setPrinters(new String[]{"Test printer"});
        FRContext.getConfigManager().setReportWebAttr(attr);
        try {
            String sessionID = sessionID(text(base + "?reportlet=list.cpt"));
            assertEquals("{\"message\":\"Printed on Test printer\"}", post(sessionID, "op=server_print"));
            // list.cpt has one page, so one page was printed.
            assertEquals(1, printed[0]);
            // The same attr object is still the one set in the config manager, so this change
            // takes effect for the next server_print.
            attr.getPrinter().setPrinters(new String[]{"Gone"});
            assertEquals("{\"message\":\"No print service found: Gone\"}", post(sessionID, "op=server_print"));
        } finally {
            FRContext.getConfigManager().setReportWebAttr(previous);
        }
    }

    @Test
    public void flashPrintAnswersTheSWFOfThePage() throws Exception {
        String page = text(base + "?reportlet=list.cpt");
        // Both print items are part of the page's toolbar.
        assertTrue(page.contains(".flashPrint();") && page.contains(".serverPrint();"));
        byte[] swf = get(base + "?sessionID=" + sessionID(page) + "&op=flash_print&page=1", null);
        // a (compressed) Flash movie
        assertEquals("CWS", new String(swf, 0, 3, StandardCharsets.ISO_8859_1));
    }
}
