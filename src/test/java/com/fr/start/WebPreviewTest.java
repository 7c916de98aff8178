/*
 * Swaps the current env for a LocalEnv in a new temp directory and saves a one-cell template
 * there. It then starts the server by browsing a preview URL and fetches the page over HTTP,
 * expecting to find the cell's text. The finally block stops the server and restores the previous
 * env, whatever the outcome.
 */
package com.fr.start;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.FileNode;
import com.fr.base.dav.LocalEnv;
import com.fr.design.gui.xpane.FileNodeFILE;
import com.fr.design.mainframe.JReportInternalFrame;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Web preview as WebPreviewAction does it: the template saved into the env under reportlets/,
 * then its write-preview URL opened through DesignerStartServer, which starts the server.
 */
public class WebPreviewTest {

    @Test
    public void savedTemplateAnswersAtItsPreviewURL() throws Exception {
        Env previous = FRContext.getCurrentEnv();
        FRContext.setCurrentEnv(new LocalEnv(Files.createTempDirectory("preview").toFile().getPath()));
        try {
            WorkSheet sheet = new WorkSheet();
            sheet.addCellElement(new DefaultCellElement(0, 0, "Previewed"));
            // The folder name is not ASCII, so the reportlet name in the URL depends on CJK
            // encoding.
            FileNodeFILE file = new FileNodeFILE(new FileNode("reportlets/预览/hello.cpt", false));
            assertTrue(new JReportInternalFrame(new WorkBook(sheet), null, "t").saveFile(file));
            // Drops "reportlets" and the "/" after it, leaving the path relative to the reportlets
            // folder before it is encoded.
            String reportlet = CodeUtils.cjkEncode(file.getPath().substring("reportlets".length() + 1));
            DesignerStartServer.browseFromServer("http://localhost:0/WebReport/"
                    + FRContext.getConfigManager().getServletMapping() + "?reportlet=" + reportlet + "&op=write");
            // The request goes to the port StartServer reports, not to the 0 written in the browse
            // URL.
            HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + StartServer.getPort()
                    + "/WebReport/ReportServer?reportlet=" + reportlet + "&op=write").openConnection();
            assertEquals(200, con.getResponseCode());
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the body byte by byte until -1, then decodes it as UTF-8.
            for (int b; (b = in.read()) >= 0;) {
                out.write(b);
            }
            in.close();
            assertTrue(out.toString("UTF-8").contains("Previewed"));
        } finally {
            StartServer.stop();
            FRContext.setCurrentEnv(previous);
        }
    }
}
