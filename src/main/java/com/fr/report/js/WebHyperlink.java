/*
 * Builds a link to an arbitrary address. createURL renders ${...} in the stored URL from the
 * page's template context and then adds each parameter as an encoded query pair. The static
 * helpers appendParameters and encode are also used by the other hyperlinks in this package to
 * build their query strings.
 */
package com.fr.report.js;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A link to a web address; the parameters go into its query string.
 */
public class WebHyperlink extends AbstractHyperlink {

    private String url = "";

    public WebHyperlink() {
    }

    public WebHyperlink(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    /**
     * The address with ${...} rendered from the page context, then name=value of each parameter,
     * e.g. "http://a/b?x=1&y=2".
     */
    public String createURL(Repository repository) {
        // An empty or null URL skips rendering and yields just the parameter query, e.g. "?x=1".
        StringBuffer sb = new StringBuffer(StringUtils.isEmpty(url) ? "" : TemplateUtils.render(url, repository.checkoutTplContext()));
        appendParameters(sb, getParameters());
        return sb.toString();
    }

    /**
     * Appends the parameters to the URL as an URL-encoded query.
     */
    static void appendParameters(StringBuffer url, Parameter[] parameters) {
        for (int i = 0; i < parameters.length; i++) {
            url.append(url.indexOf("?") < 0 ? '?' : '&')
                    .append(encode(parameters[i].getName())).append('=').append(encode(parameters[i].valueToString()));
        }
    }

    static String encode(String text) {
        try {
            // Null encodes as ""; spaces become '+', as the form encoding of URLEncoder makes
            // them.
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected, and it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // An empty URL element leaves the current address unchanged.
        if (reader.isChildNode() && "URL".equals(reader.getTagName()) && reader.getElementValue() != null) {
            url = reader.getElementValue();
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // An empty address is not written, and reading it back keeps the default "".
        if (StringUtils.isNotEmpty(url)) {
            writer.startTAG("URL").textNode(url).end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof WebHyperlink && super.equals(obj) && ComparatorUtils.equals(url, ((WebHyperlink) obj).url);
    }
}
