/*
 * Runs a ViewReportScheduleAction end to end against a local GreenMail SMTP server. The test
 * writes the env's config.xml with that server as the mail host, exports a one-cell template and
 * asks for Excel, PDF and Word output to two recipients. It then checks both the files saved under
 * schedule/<task>/<frequency>/<date> and the attachments of the delivered mail. start() and stop()
 * own the mail server and put the previous env back.
 */
package com.fr.web.schedule;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ViewReportScheduleActionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Env previous;
    private GreenMail mail;

    @Before
    public void start() throws Exception {
        previous = FRContext.getCurrentEnv();
        // Port 0 with dynamicPort() lets the server take a free port, which is read back through
        // getSmtp().getPort() when the mail host is written.
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        mail.start();
    }

    @After
    public void stop() {
        mail.stop();
        FRContext.setCurrentEnv(previous);
    }

    @Test
    public void resultIsSavedInTheFrequencyFolderAndMailed() throws Exception {
        // the server's mail settings, in the env's config.xml
        File config = new File(folder.getRoot(), "resources/config.xml");
        config.getParentFile().mkdirs();
        // The mail settings are written before the env becomes current, so they are in place
        // whenever the env reads its config.
        Files.write(config.toPath(), ("<ReportServerParameter><ReportWebAttr><EmailManager mailHost=\"127.0.0.1:"
                + mail.getSmtp().getPort() + "\" fromEmailAddress=\"report@example.com\"/></ReportWebAttr></ReportServerParameter>").getBytes("UTF-8"));
        FRContext.setCurrentEnv(new LocalEnv(folder.getRoot().getPath()));
        File cpt = new File(folder.getRoot(), "reportlets/view.cpt");
        cpt.getParentFile().mkdirs();
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultCellElement(0, 0, "Hello"));
        FileOutputStream out = new FileOutputStream(cpt);
        new TemplateExporter().export(out, new WorkBook(sheet));
        out.close();

        ScheduleTask task = new ScheduleTask("daily");
        task.setFrequency(new FrequencyDay());
        ViewReportScheduleAction view = new ViewReportScheduleAction();
        ReportletInfo info = view.getReportletInfo();
        info.setReporletPath("view.cpt");
        info.setConvertToExcel(true);
        info.setConvertToPdf(true);
        info.setConvertToWord(true);
        info.setMailToAdd("ann@example.com");
        info.setMailBccAddress("bob@example.com");
        // A fire time on a May day at 08:00 makes the day frequency save into the folder named for
        // that date.
        view.run(task, new GregorianCalendar(2024, Calendar.MAY, 1, 8, 0).getTimeInMillis());

        String[] files = new File(folder.getRoot(), "schedule/daily/day/2024-05-01").list();
        Arrays.sort(files);
        // The template itself is saved next to its three converted outputs.
        assertEquals("[view.cpt, view.docx, view.pdf, view.xls]", Arrays.toString(files));
        // Two messages are expected because each recipient, the To address and the Bcc address,
        // gets its own copy.
        assertTrue(mail.waitForIncomingEmail(5000, 2));
        MimeMessage message = mail.getReceivedMessages()[0];
        MimeMultipart content = (MimeMultipart) message.getContent();
        // Five parts: the body at index 0, then the template and three conversions, with the
        // template at index 1 and the Word file last.
        assertEquals(5, content.getCount());
        assertEquals("view.cpt", content.getBodyPart(1).getFileName());
        assertEquals("view.docx", content.getBodyPart(4).getFileName());
    }
}
