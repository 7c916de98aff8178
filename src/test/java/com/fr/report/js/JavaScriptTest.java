/*
 * Checks how the report's JavaScript types become browser code or URLs against a Repository whose
 * first argument appears in the output as the servlet URL /fr and whose second appears as the
 * session ID s1. It also checks that a named script survives XML. Parameters set on a script fill
 * its ${...} placeholders, go into a submit's data, or are appended to a URL as encoded query
 * fields.
 */
package com.fr.report.js;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

public class JavaScriptTest {

    private final Repository repo = new Repository("/fr", "s1");

    @Test
    public void javaScriptImplImportsThenRendersItsContent() {
        JavaScriptImpl js = new JavaScriptImpl("alert('${sessionID}-${p}');");
        js.addJSImort("a.js");
        js.setParameters(new Parameter[]{new Parameter("p", new Integer(5))});
        // Each import becomes an FR.$import call placed ahead of the script. ${sessionID} renders
        // as s1 and ${p} renders as the parameter value 5.
        assertEquals("FR.$import(\"a.js\", 'js'); alert('s1-5');", js.createJS(repo));
    }

    @Test
    public void formSubmitGivesItsConfigAndSubmits() {
        FormSubmitJavaScript js = new FormSubmitJavaScript();
        js.setAction("a.do");
        js.setParameters(new Parameter[]{new Parameter("x", new Integer(1))});
        assertEquals("var config={url:\"a.do\",asyn:true,data:{\"x\":1},callback:\"null\"};_g('s1').buttonSubmit(config);",
                js.createJS(repo));
        // Built with true, the script submits through this.options.form instead of _g('s1'). With
        // no parameters its data is {}.
        assertEquals("var config={url:\"a.do\",asyn:true,data:{},callback:\"null\"};this.options.form.formSubmit(config);",
                new FormSubmitJavaScript(true) {{ setAction("a.do"); }}.createJS(repo));
    }

    @Test
    public void hyperlinksGiveTheirURL() {
        ReportletHyperlink reportlet = new ReportletHyperlink("a/b.cpt");
        reportlet.setParameters(new Parameter[]{new Parameter("x", "a b"), new Parameter("y", new Integer(2))});
        // The path and values are URL-encoded: "/" becomes %2F and the space in "a b" becomes +.
        // Parameters follow in array order.
        assertEquals("/fr?reportlet=a%2Fb.cpt&x=a+b&y=2", reportlet.createJS(repo));

        WebHyperlink web = new WebHyperlink("${servletURL}/page?z=0");
        web.setParameters(new Parameter[]{new Parameter("y", new Integer(2))});
        // ${servletURL} renders as /fr, and the parameter is appended after the existing query
        // with &.
        assertEquals("/fr/page?z=0&y=2", web.createURL(repo));

        EmailHyperlink mail = new EmailHyperlink();
        mail.setMailTo("a@b.c");
        mail.setSubject("Report ${n}");
        mail.setParameters(new Parameter[]{new Parameter("n", "x")});
        // After ${n} renders as x, the subject's space is encoded as %20 in the mailto URL, not as
        // +.
        assertEquals("mailto:a@b.c?subject=Report%20x", mail.createURL(repo));
    }

    @Test
    public void nameJavaScriptSurvivesXMLWithItsJS() throws Exception {
        ReportletHyperlink link = new ReportletHyperlink("b.cpt");
        link.setTargetFrame("_self");
        link.setExtendParameters(true);
        link.setParameters(new Parameter[]{new Parameter("x", "1")});
        NameJavaScript njs = new NameJavaScript("open b", link);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        njs.writeXML(writer);
        writer.flush();
        NameJavaScript read = (NameJavaScript) XMLableReader.createXMLableReader(new ByteArrayInputStream(out.toByteArray()))
                .readXMLObject(new NameJavaScript());

        assertEquals(njs, read);
        // The read script is a new object, so the equality above comes from equals and not from
        // identity.
        assertNotSame(link, read.getJavaScript());
        // Target frame, extend flag and parameters all survive. With the extend flag set,
        // __extend_session__=s1 follows the parameters.
        assertEquals("/fr?reportlet=b.cpt&x=1&__extend_session__=s1", read.getJavaScript().createJS(repo));
    }

    @Test
    public void nameJavaScriptsWithoutAScriptCompare() {
        assertEquals(new NameJavaScript(), new NameJavaScript());
        // A NameJavaScript without a script equals another one, but it differs from one that holds
        // a script.
        assertFalse(new NameJavaScript(new JavaScriptImpl("x();")).equals(new NameJavaScript()));
    }
}
