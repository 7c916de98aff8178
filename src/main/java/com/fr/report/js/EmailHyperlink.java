/*
 * Builds a mailto URL from the address fields and reads and writes them as XML. createURL puts
 * each parameter's name and string value into the page's template context, renders ${...} in the
 * subject and body with it, and appends each non-empty field as an encoded query pair. readXML
 * takes the addresses and subject from the Email tag's attributes and the body from a separate
 * Body tag, writing them back the same way.
 */
package com.fr.report.js;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

import java.util.Map;

/**
 * A mailto link; ${...} in the subject and body are rendered from the page context and the
 * parameters.
 */
public class EmailHyperlink extends AbstractHyperlink {

    /**
     * Default to "" and readXML never sets them to null; the setters take whatever they are given.
     */
    private String mailTo = "";
    private String cc = "";
    private String bcc = "";
    private String subject = "";
    private String bodyText = "";

    public EmailHyperlink() {
    }

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public String getCC() {
        return cc;
    }

    public void setCC(String cc) {
        this.cc = cc;
    }

    public String getBCC() {
        return bcc;
    }

    public void setBCC(String bcc) {
        this.bcc = bcc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    /**
     * e.g. "mailto:a@b.c?cc=d@e.f&subject=Hello%20world".
     */
    public String createURL(Repository repository) {
        Map context = repository.checkoutTplContext();
        Parameter[] parameters = getParameters();
        for (int i = 0; i < parameters.length; i++) {
            // A parameter with the same name as a context entry replaces that entry, so ${name} in
            // subject and body renders the parameter's value.
            context.put(parameters[i].getName(), parameters[i].valueToString());
        }
        // The address itself is appended as given, without encoding.
        StringBuffer sb = new StringBuffer("mailto:").append(mailTo == null ? "" : mailTo);
        // Only subject and body are rendered; cc and bcc go in as stored.
        String[][] fields = {{"cc", cc}, {"bcc", bcc},
                {"subject", TemplateUtils.render(subject, context)}, {"body", TemplateUtils.render(bodyText, context)}};
        char separator = '?';
        for (int i = 0; i < fields.length; i++) {
            // The test runs after rendering, so a subject that renders to nothing is left out.
            if (StringUtils.isNotEmpty(fields[i][1])) {
                // mailto wants %20 for spaces, not the form encoding's '+'
                sb.append(separator).append(fields[i][0]).append('=')
                        .append(WebHyperlink.encode(fields[i][1]).replace("+", "%20"));
                separator = '&';
            }
        }
        return sb.toString();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("Email".equals(tag)) {
                // A missing attribute becomes "" through valueOf rather than null.
                mailTo = valueOf(reader.getAttr("mailto"));
                cc = valueOf(reader.getAttr("cc"));
                bcc = valueOf(reader.getAttr("bcc"));
                subject = valueOf(reader.getAttr("subject"));
            } else if ("Body".equals(tag)) {
                // The body comes from the text of its own Body element.
                bodyText = valueOf(reader.getElementValue());
            }
        }
    }

    private static String valueOf(String text) {
        return text == null ? "" : text;
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The Email tag is always written, even with all fields empty; Body only when it has text,
        // and reading a link without it leaves the default "".
        writer.startTAG("Email").attr("mailto", mailTo).attr("cc", cc).attr("bcc", bcc).attr("subject", subject).end();
        if (StringUtils.isNotEmpty(bodyText)) {
            writer.startTAG("Body").textNode(bodyText).end();
        }
    }

    public boolean equals(Object obj) {
        // The parameters must match too, through super.equals.
        if (!(obj instanceof EmailHyperlink) || !super.equals(obj)) {
            return false;
        }
        EmailHyperlink link = (EmailHyperlink) obj;
        return ComparatorUtils.equals(mailTo, link.mailTo) && ComparatorUtils.equals(cc, link.cc)
                && ComparatorUtils.equals(bcc, link.bcc) && ComparatorUtils.equals(subject, link.subject)
                && ComparatorUtils.equals(bodyText, link.bodyText);
    }
}
