package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.TemplateExporter;
import com.fr.start.StartServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The report server, started on a free port over an env holding reportlets/sub/list.cpt.
 */
public class ServerTest {

    private static Env previous;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        File webInf = Files.createTempDirectory("env").toFile();
        File reportlets = new File(webInf, "reportlets/sub");
        reportlets.mkdirs();
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultCellElement(0, 0, "Name"));
        sheet.addCellElement(new DefaultCellElement(1, 0, new Formula("=$who")));
        sheet.addCellElement(new DefaultCellElement(0, 1, new Formula("=1+2")));
        sheet.addCellElement(new DefaultCellElement(1, 1, new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)));
        WorkBook book = new WorkBook();
        book.addReport(sheet);
        FileOutputStream out = new FileOutputStream(new File(reportlets, "list.cpt"));
        new TemplateExporter().export(out, book);
        out.close();
        previous = FRContext.getCurrentEnv();
        StartServer.start(new LocalEnv(webInf.getPath()), 0);
        base = "http://localhost:" + StartServer.getPort() + "/WebReport/ReportServer";
    }

    @AfterClass
    public static void stop() throws Exception {
        StartServer.stop();
        if (previous != null) {
            FRContext.setCurrentEnv(previous);
        }
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, con.getResponseCode());
        InputStream in = con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String text(String url) throws Exception {
        return new String(get(url), StandardCharsets.UTF_8);
    }

    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex, m.find());
        return m.group(1);
    }

    @Test
    public void startPageListsTheReportlets() throws Exception {
        String page = text(base + "?op=fs");
        assertTrue(page, page.contains("href=\"/WebReport/ReportServer?reportlet=sub%2Flist.cpt\""));
    }

    @Test
    public void reportletAnswersItsPageWithItsExportsAndImages() throws Exception {
        String page = text(base + "?reportlet=sub%2Flist.cpt&who=Bob");
        assertTrue(page, page.contains(">Bob</td>") && page.contains(">3</td>") && page.contains("1 / 1"));
        String sessionID = find("sessionID=([0-9a-f-]+)", page);

        assertTrue(new String(get(base + "?sessionID=" + sessionID + "&op=export&format=pdf"), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertTrue(text(base + "?sessionID=" + sessionID + "&op=export&format=csv").startsWith("Name,Bob"));
        assertEquals((byte) 0xD0, get(base + "?sessionID=" + sessionID + "&op=export&format=excel")[0]);
        assertEquals('P', get(base + "?sessionID=" + sessionID + "&op=export&format=word")[0]);

        String src = find("<img src=\"([^\"]+)\"", page).replace("&amp;", "&");
        BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(get("http://localhost:" + StartServer.getPort() + src)));
        assertTrue(image.getWidth() > 0);
    }
}
