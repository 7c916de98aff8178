/*
 * Carries out one scheduled reportlet run. execute takes the task from the job map and the fire
 * time from the context, then hands them to run. run evaluates the parameters, executes the
 * template, writes each requested export into a dated folder of the task, and passes the written
 * files to mail. readXML and writeXML persist the action's name and its ReportletInfo. An
 * exception in a run is logged, not passed on to the scheduler.
 */
package com.fr.web.schedule;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.file.ConfigManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.ReportTemplate;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.WordExporter;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.web.EmailManager;
import com.fr.web.schedule.core.ScheduleManager;
import com.fr.web.schedule.core.ScheduleUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Runs the reportlet of its info with the parameters (a formula evaluated with $date, the fire
 * time), saves the result in the frequency's folder of the task (as .cpt, .xls, .pdf and .docx
 * as the info says) and mails the files to the info's To, Cc and Bcc through the server's mail
 * settings (the EmailManager of the ReportWebAttr of config.xml); no mail without recipients or
 * a mail host.
 */
public class ViewReportScheduleAction extends AbstractScheduleAction {

    public void execute(ScheduleExecutionContext ctx) throws ScheduleExecutionException {
        // The scheduled fire time, not the actual start, becomes $date, so a delayed run still
        // uses the time it was due.
        run((ScheduleTask) ctx.getJobMap().get(ScheduleManager.TASK), ctx.getScheduledFireTime().getTime());
    }

    public void run(ScheduleTask task, long time) {
        ReportletInfo info = getReportletInfo();
        Date date = new Date(time);
        try {
            // Executes the template with the evaluated parameters; every export below reads this
            // one result.
            ReportTemplate result = FRContext.getCurrentEnv().readTemplate(info.getReporletPath()).execute(parameters(info, date));
            // The frequency chooses the dated subfolder under the task's folder, and mkdirs leaves
            // an existing folder as it is.
            File dir = task.getFrequency().createSaveDirectory(ScheduleUtils.getTaskDirectory(task, info), date);
            dir.mkdirs();
            // Only a trailing .cpt is removed. For example, reports/sales.cpt gives sales, while
            // sales.cpt.bak stays sales.cpt.bak.
            String name = new File(info.getReporletPath()).getName().replaceAll("\\.cpt$", "");
            List files = new ArrayList();
            // The .cpt export writes the executed template itself, while the formats below write
            // its page iterator.
            if (info.isConvertToCpt()) {
                OutputStream out = new FileOutputStream(add(files, dir, name + ".cpt"));
                try {
                    new TemplateExporter().export(out, result);
                } finally {
                    out.close();
                }
            }
            // Each row holds the flag, the exporter and the extension. Files are written, and
            // later attached, in the order .cpt, .xls, .pdf, .docx.
            Object[][] exports = {{Boolean.valueOf(info.isConvertToExcel()), new ExcelExporter(), ".xls"},
                    {Boolean.valueOf(info.isConvertToPdf()), new PDFExporter(), ".pdf"},
                    {Boolean.valueOf(info.isConvertToWord()), new WordExporter(), ".docx"}};
            for (int i = 0; i < exports.length; i++) {
                if (((Boolean) exports[i][0]).booleanValue()) {
                    // A file of the same name already in the folder is overwritten.
                    OutputStream out = new FileOutputStream(add(files, dir, name + exports[i][2]));
                    try {
                        ((Exporter) exports[i][1]).export(out, result.generateReportPageIterator());
                    } finally {
                        out.close();
                    }
                }
            }
            // Mail goes out only after every export succeeded; an exception above skips it.
            mail(task, info, files);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * Records the file for mailing and returns it, so the caller can open it in the same
     * expression.
     */
    private static File add(List files, File dir, String name) {
        File file = new File(dir, name);
        files.add(file);
        return file;
    }

    /**
     * The parameters of the info, a formula evaluated with $date; the info keeps its formulas.
     */
    private static Map parameters(ReportletInfo info, Date date) throws Exception {
        Map p = new HashMap();
        Calculator calculator = Calculator.createCalculator();
        // $date is the fire time, so a parameter formula can compute its value relative to the
        // run.
        calculator.set("$date", date);
        for (int i = 0; i < info.getParameterCount(); i++) {
            Parameter parameter = info.getParameter(i);
            Object value = parameter.getValue();
            // A value that is not a formula, null included, passes into the map unchanged.
            p.put(parameter.getName(), value instanceof Formula ? calculator.eval(((Formula) value).getContent()) : value);
        }
        return p;
    }

    /**
     * Mails the files through the server's mail settings; the mail host may give a port as
     * host:port; a user name logs in with the password.
     */
    private static void mail(ScheduleTask task, ReportletInfo info, List files) throws Exception {
        ConfigManager config = FRContext.getConfigManager();
        // email is final so the Authenticator below can read it. A missing ReportWebAttr is
        // treated like a missing EmailManager, and no mail is sent.
        final EmailManager email = config.getReportWebAttr() == null ? null : config.getReportWebAttr().getEmailManager();
        // Any one of To, Cc or Bcc is enough for the mail to be sent.
        if (email == null || StringUtils.isBlank(email.getMailHost()) || (StringUtils.isBlank(info.getMailToAdd())
                && StringUtils.isBlank(info.getMailCccAddress()) && StringUtils.isBlank(info.getMailBccAddress()))) {
            return;
        }
        Properties properties = new Properties();
        // For example, "mailhost:465" gives host mailhost and port 465. Without a colon, no port
        // is set and the mail library's default applies.
        String[] host = email.getMailHost().split(":");
        properties.setProperty("mail.smtp.host", host[0]);
        if (host.length > 1) {
            properties.setProperty("mail.smtp.port", host[1]);
        }
        Authenticator authenticator = null;
        // Authentication is switched on only when a user name is set; the password is given when
        // the session asks for it.
        if (StringUtils.isNotBlank(email.getUser())) {
            properties.setProperty("mail.smtp.auth", "true");
            authenticator = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(email.getUser(), email.getPassword());
                }
            };
        }
        MimeMessage message = new MimeMessage(Session.getInstance(properties, authenticator));
        if (StringUtils.isNotBlank(email.getFromEmailAddress())) {
            message.setFrom(new InternetAddress(email.getFromEmailAddress()));
        }
        if (StringUtils.isNotBlank(info.getMailToAdd())) {
            // InternetAddress.parse accepts a comma-separated list, so each field may hold several
            // recipients.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(info.getMailToAdd()));
        }
        if (StringUtils.isNotBlank(info.getMailCccAddress())) {
            message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(info.getMailCccAddress()));
        }
        if (StringUtils.isNotBlank(info.getMailBccAddress())) {
            message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(info.getMailBccAddress()));
        }
        // Subject and text are encoded as UTF-8, so task names and paths outside ASCII arrive
        // intact.
        message.setSubject(task.getName() + " " + info.getReporletPath(), "UTF-8");
        MimeMultipart content = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        // The text is just the reportlet path; one attachment per written file follows, in export
        // order.
        text.setText(info.getReporletPath(), "UTF-8");
        content.addBodyPart(text);
        for (int i = 0; i < files.size(); i++) {
            MimeBodyPart attachment = new MimeBodyPart();
            attachment.attachFile((File) files.get(i));
            content.addBodyPart(attachment);
        }
        message.setContent(content);
        // A send failure propagates to run's catch and is logged there.
        Transport.send(message);
    }

    public void readXML(XMLableReader reader) {
        // Only child tags are handled. The Action tag gives the name, and the ReportletInfo tag
        // gives a fresh info that reads its own content.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Action".equals(tagName)) {
                if (reader.getAttr("name") != null) {
                    setName(reader.getAttr("name"));
                }
            } else if ("ReportletInfo".equals(tagName)) {
                ReportletInfo info = new ReportletInfo();
                setReportletInfo(info);
                reader.readXMLObject(info);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes the same two tags that readXML reads, with the info as a sibling after the closed
        // Action tag, so a written action reads back with its name and info.
        writer.startTAG("Action").attr("name", getName()).end();
        getReportletInfo().writeXML(writer);
    }
}
