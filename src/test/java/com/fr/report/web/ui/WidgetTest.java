/*
 * Checks widgets in two ways. The first is the JSON config each one gives for a Repository with
 * servlet URL /fr and session s1. The second is whether each one survives being written to XML, or
 * to a whole template, and read back. The json helper parses createJSONConfig's output text again
 * as a JSONObject so that single keys can be checked, and every test here passes it null as the
 * value.
 */
package com.fr.report.web.ui;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.impl.Export;
import com.fr.report.web.ui.impl.form.FormSubmitButton;
import com.fr.report.web.ui.impl.page.PageNavi;
import com.fr.report.web.ui.reg.CustomReg;
import com.fr.report.web.ui.reg.LengthReg;
import com.fr.web.Repository;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class WidgetTest {

    private final Repository repo = new Repository("/fr", "s1");

    private JSONObject json(Widget widget, Object value) throws Exception {
        return new JSONObject(widget.createJSONConfig(value, repo).toString());
    }

    @Test
    public void textEditorGivesTypeFieldRegexAndListeners() throws Exception {
        TextEditor editor = new TextEditor();
        editor.setFieldName("name");
        LengthReg reg = new LengthReg();
        reg.setMinLen(2);
        reg.setMaxLen(8);
        editor.setRegex(reg);
        // The action is JavaScriptImpl text, and its ${sessionID} is rendered when the config is
        // built.
        editor.addListener(new Listener(FieldEditor.AFTEREDIT, new JavaScriptImpl("alert('${sessionID}');")));

        JSONObject jo = json(editor, null);
        assertEquals("text", jo.getString("type"));
        assertEquals("name", jo.getString("fieldName"));
        // LengthReg with min 2 and max 8 becomes the regex ^\w{2,8}$, meaning 2 to 8 word
        // characters.
        assertEquals("^\\w{2,8}$", jo.getString("regex"));
        JSONArray listeners = jo.getJSONArray("listeners");
        assertEquals(1, listeners.length());
        // The AFTEREDIT constant appears in the config as the event name "afteredit".
        assertEquals("afteredit", listeners.getJSONObject(0).getString("eventName"));
        assertEquals("alert('s1');", listeners.getJSONObject(0).getString("action"));
    }

    @Test
    public void formSubmitButtonDisablesThenSubmitsTheForm() throws Exception {
        JSONArray listeners = json(new FormSubmitButton("Query"), null).getJSONArray("listeners");
        assertEquals(2, listeners.length());
        // The listeners come in order: first this.disable(), then the form submit, whose URL
        // carries the session ID.
        assertEquals("this.disable();", listeners.getJSONObject(0).getString("action"));
        String submit = listeners.getJSONObject(1).getString("action");
        // The submit goes through this.options.form, as FormSubmitJavaScript built with true does
        // in JavaScriptTest.
        assertTrue(submit, submit.contains("url:\"/fr?sessionID=s1\"") && submit.contains("this.options.form.formSubmit(config);"));
    }

    @Test
    public void exportMenuHasAButtonForEachFormat() throws Exception {
        Export export = new Export();
        export.setWordAvailable(false);
        JSONObject jo = json(export, null);
        assertEquals("css:x-emb-export", jo.getString("icon"));
        JSONArray menu = jo.getJSONArray("menu");
        // With Word turned off, four menu entries remain, with PDF first and Excel by sheet
        // fourth.
        assertEquals(4, menu.length());
        assertEquals("_g('s1').exportReportToPDF();",
                menu.getJSONObject(0).getJSONArray("listeners").getJSONObject(0).getString("action"));
        assertEquals("_g('s1').exportReportToExcel('sheet');",
                menu.getJSONObject(3).getJSONArray("listeners").getJSONObject(0).getString("action"));
    }

    @Test
    public void pageNaviIsATableOfItsEditorAndLabel() throws Exception {
        JSONObject jo = json(new PageNavi(), null);
        assertEquals("composite", jo.getString("type"));
        String html = jo.getString("html");
        // The navigator's html is a table: cell A1 holds a number editor and B1 holds a label,
        // their configs HTML-escaped with &quot; inside it. The total page count appears as well.
        assertTrue(html, html.startsWith("<table id=\"r-0-table\""));
        assertTrue(html, html.contains("<td id=\"A1-0\"") && html.contains("&quot;type&quot;:&quot;number&quot;"));
        assertTrue(html, html.contains("<td id=\"B1-0\"") && html.contains("&quot;type&quot;:&quot;label&quot;"));
        assertTrue(html, html.contains("reportTotalPage"));
    }

    @Test
    public void widgetsSurviveXML() throws Exception {
        TextEditor text = new TextEditor();
        text.setFieldName("name");
        text.setAllowBlank(false);
        text.setDisabled(true);
        // The regex holds <, which XML requires to be escaped when it is written.
        text.setRegex(new CustomReg("^a+<b$"));
        text.addListener(new Listener(FieldEditor.STOPEDIT, new JavaScriptImpl("x();")));
        DateEditor date = new DateEditor();
        date.setFormatText("yyyy/MM/dd");
        date.setReturnDate(true);
        date.setEndDate("12/31/2008");
        date.setEditable(false);
        NumberEditor number = new NumberEditor();
        number.setAllowNegative(false);
        number.setMaxValue(99.5);

        CombWidgetConfig comb = new CombWidgetConfig();
        comb.setReportPath("demo/form.cpt");
        Object[] widgets = {text, date, number, comb};
        // Each widget is written under the tag "Widget", and readXMLable must rebuild an equal
        // widget from that XML alone.
        for (int i = 0; i < widgets.length; i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            XMLPrintWriter writer = XMLPrintWriter.create(out);
            ReportXMLUtils.writeXMLable(writer, (XMLable) widgets[i], "Widget");
            writer.flush();
            Object read = ReportXMLUtils.readXMLable(XMLableReader.createXMLableReader(new ByteArrayInputStream(out.toByteArray())));
            assertEquals(widgets[i], read);
            // The read widget is a new object, so the equality above comes from equals and not
            // from identity.
            assertNotSame(widgets[i], read);
        }
        // A default DateEditor differs from the configured one, which shows that equals looks at
        // the settings.
        assertFalse(new DateEditor().equals(date));
    }

    @Test
    public void inputWidgetsSurviveTheTemplate() throws Exception {
        Password password = new Password();
        password.setRegex(new CustomReg("^\\d+$"));
        DateTimeEditor time = new DateTimeEditor();
        time.setFormatText("HH:mm");
        time.setStartDate("08:00");
        FileEditor file = new FileEditor();
        file.setUrl("/upload");
        file.setAutoUpload(false);
        file.setAllowTypes(".pdf");
        ComboCheckBox combo = new ComboCheckBox();
        combo.setReturnArray(false);
        combo.setDelimiter(";");
        combo.setStartSymbol("'");
        combo.setEndSymbol("'");
        ComboCheckBox arrayCombo = new ComboCheckBox();
        arrayCombo.setDelimiter("|");
        TreeComboBoxEditor tree = new TreeComboBoxEditor();
        tree.setName4Empty("none");
        // CheckBox, Radio, TextArea and TreeEditor keep their defaults, and the rest carry
        // settings. Widget i goes to the cell at column 0, row i.
        Widget[] widgets = {new CheckBox(), new Radio(), new TextArea(), password, time, file, combo, arrayCombo, new TreeEditor(), tree};
        WorkSheet sheet = new WorkSheet();
        for (int i = 0; i < widgets.length; i++) {
            DefaultCellElement cell = new DefaultCellElement(0, i, null);
            cell.setWidget(widgets[i]);
            sheet.addCellElement(cell);
        }
        WorkBook book = new WorkBook();
        book.addReport(sheet);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter().export(out, book);
        // Export and import of the template must keep each cell's widget equal, including settings
        // such as ComboCheckBox's delimiter and symbols.
        WorkSheet read = (WorkSheet) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray())).getReport(0);
        for (int i = 0; i < widgets.length; i++) {
            assertEquals(widgets[i], read.getCellElement(0, i).getWidget());
        }
    }

    @Test
    public void inputWidgetsGiveTheirFieldsToThePage() throws Exception {
        FileEditor file = new FileEditor();
        file.setUrl("/upload");
        file.setAutoUpload(false);
        file.setAllowTypes(".pdf");
        JSONObject jo = json(file, null);
        assertEquals("file", jo.getString("type"));
        assertEquals("/upload", jo.getString("url"));
        // autoUpload false is written as a real false, not left out.
        assertFalse(jo.getBoolean("autoUpload"));
        assertEquals(".pdf", jo.getString("allowTypes"));
        ComboCheckBox combo = new ComboCheckBox();
        combo.setReturnArray(false);
        combo.setDelimiter(";");
        combo.setStartSymbol("'");
        jo = json(combo, null);
        assertEquals("combocheckbox", jo.getString("type"));
        // By contrast, returnArray false is left out of the config altogether.
        assertFalse(jo.has("returnArray"));
        assertEquals(";", jo.getString("delimiter"));
        assertEquals("'", jo.getString("startSymbol"));
        DateTimeEditor time = new DateTimeEditor();
        time.setFormatText("");
        // An empty format text is not sent, and the config carries DEFAULT_FORMAT instead.
        assertEquals(DateTimeEditor.DEFAULT_FORMAT, json(time, null).getString("format"));
    }

    @Test
    public void checkBoxGroupGivesItsDelimiterToThePage() throws Exception {
        CheckBoxGroup group = new CheckBoxGroup();
        group.setReturnArray(false);
        group.setDelimiter(";");
        // CheckBoxGroup passes its delimiter to the config just as ComboCheckBox does.
        assertEquals(";", json(group, null).getString("delimiter"));
    }
}
