/*
 * Collects how a report shows in the browser and saves it inside an element its caller opens.
 * readXML is called once per child element and routes it by tag to a field or list, appending
 * import paths in file order. writeXML writes the same tags back and skips null parts. clone
 * copies the lists and every non-null part, so the copy can change without touching the source.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.EmailManager;
import com.fr.report.web.Printer;
import com.fr.report.web.WebPage;
import com.fr.report.web.WebWrite;

import java.util.ArrayList;
import java.util.List;

/**
 * How a report shows in the browser: the page background, the extra CSS and JavaScript files
 * the page imports, the paged and write views, the server printers and the mail server.
 */
public class ReportWebAttr implements XMLable {

    private static final long serialVersionUID = 1L;

    private Background background;
    /**
     * Paths are kept in insertion order; getCSSImport indexes into this list and throws
     * IndexOutOfBoundsException past getCSSImportCount() - 1.
     */
    private List cssImportList = new ArrayList();
    /**
     * Same rules as the CSS list, with getJSImportCount as the bound.
     */
    private List jsImportList = new ArrayList();
    private WebPage webPage;
    private WebWrite webWrite;
    private Printer printer;
    private EmailManager emailManager;

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public void addCSSImport(String path) {
        cssImportList.add(path);
    }

    public int getCSSImportCount() {
        return cssImportList.size();
    }

    public String getCSSImport(int index) {
        return (String) cssImportList.get(index);
    }

    public void clearCSSImportList() {
        cssImportList.clear();
    }

    public void addJSImport(String path) {
        jsImportList.add(path);
    }

    public int getJSImportCount() {
        return jsImportList.size();
    }

    public String getJSImport(int index) {
        return (String) jsImportList.get(index);
    }

    public void clearJSImportList() {
        jsImportList.clear();
    }

    public WebPage getWebPage() {
        return webPage;
    }

    public void setWebPage(WebPage webPage) {
        this.webPage = webPage;
    }

    public WebWrite getWebWrite() {
        return webWrite;
    }

    public void setWebWrite(WebWrite webWrite) {
        this.webWrite = webWrite;
    }

    public Printer getPrinter() {
        return printer;
    }

    public void setPrinter(Printer printer) {
        this.printer = printer;
    }

    public EmailManager getEmailManager() {
        return emailManager;
    }

    public void setEmailManager(EmailManager emailManager) {
        this.emailManager = emailManager;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            // The tag is fetched once and compared against each known name; an unknown tag is
            // ignored.
            String tag = reader.getTagName();
            if ("Background".equals(tag)) {
                background = BaseXMLUtils.readBackground(reader);
            } else if ("CSSImport".equals(tag) && reader.getElementValue() != null) {
                cssImportList.add(reader.getElementValue());
            } else if ("JSImport".equals(tag) && reader.getElementValue() != null) {
                jsImportList.add(reader.getElementValue());
            } else if ("WebPage".equals(tag)) {
                // Each part is read into a fresh object, which replaces any object the field held
                // before.
                webPage = (WebPage) reader.readXMLObject(new WebPage());
            } else if ("WebWrite".equals(tag)) {
                webWrite = (WebWrite) reader.readXMLObject(new WebWrite());
            } else if ("Printer".equals(tag)) {
                printer = (Printer) reader.readXMLObject(new Printer());
            } else if ("EmailManager".equals(tag)) {
                emailManager = (EmailManager) reader.readXMLObject(new EmailManager());
            }
        }
    }

    /**
     * Writes the attributes inside the element the caller opened.
     */
    public void writeXML(XMLPrintWriter writer) {
        BaseXMLUtils.writeBackground(writer, background);
        for (int i = 0; i < cssImportList.size(); i++) {
            // Writes one element per path, holding the path as text and in list order, which
            // readXML reads back in the same order.
            writer.startTAG("CSSImport").textNode(getCSSImport(i)).end();
        }
        for (int i = 0; i < jsImportList.size(); i++) {
            writer.startTAG("JSImport").textNode(getJSImport(i)).end();
        }
        // Each of these is written through writeContent, wrapped in an element named as readXML
        // expects, and only when it is not null.
        writeContent(writer, "WebPage", webPage);
        writeContent(writer, "WebWrite", webWrite);
        writeContent(writer, "Printer", printer);
        // A null emailManager writes nothing and so reads back as null.
        if (emailManager != null) {
            emailManager.writeXML(writer);
        }
    }

    /**
     * Writes content between tag and end. A null content writes no element at all, rather than an
     * empty one that readXML would turn into a fresh object.
     */
    private static void writeContent(XMLPrintWriter writer, String tag, XMLable content) {
        if (content != null) {
            writer.startTAG(tag);
            content.writeXML(writer);
            writer.end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        ReportWebAttr attr = (ReportWebAttr) super.clone();
        // The lists themselves are new; the Strings in them are shared, which is enough since a
        // String cannot change.
        attr.cssImportList = new ArrayList(cssImportList);
        attr.jsImportList = new ArrayList(jsImportList);
        if (background != null) {
            attr.background = (Background) background.clone();
        }
        // Each part is cloned when it is present and stays null otherwise.
        attr.webPage = webPage == null ? null : (WebPage) webPage.clone();
        attr.webWrite = webWrite == null ? null : (WebWrite) webWrite.clone();
        attr.printer = printer == null ? null : (Printer) printer.clone();
        attr.emailManager = emailManager == null ? null : (EmailManager) emailManager.clone();
        return attr;
    }
}
