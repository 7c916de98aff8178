/*
 * Puts one widget of each kind through a single CellEditorCardPane and sets each result on cell i
 * of row 0. The sheet is saved, reloaded and run for writing, and the HTML of its write view is
 * read back. Each cell's HTML must hold its widget type, and the combo and radio group must list
 * the items of their custom and formula dictionaries.
 */
package com.fr.design.format.core;

import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.FormulaDictionary;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.web.ui.CheckBoxGroup;
import com.fr.report.web.ui.ComboBox;
import com.fr.report.web.ui.DateEditor;
import com.fr.report.web.ui.FieldEditor;
import com.fr.report.web.ui.FileEditor;
import com.fr.report.web.ui.NumberEditor;
import com.fr.report.web.ui.Password;
import com.fr.report.web.ui.RadioGroup;
import com.fr.report.web.ui.TextArea;
import com.fr.report.web.ui.TextEditor;
import com.fr.report.web.ui.TreeComboBoxEditor;
import com.fr.report.web.ui.Widget;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.chwriter.FormCellWriter;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Widgets of each kind set on cells through the cards of the cell widget editor, as the grid's
 * Widget item does it, survive a save and reload and are written by the write view as inputs of
 * their kind, the combos and groups with the entries of their dictionaries.
 */
public class CellEditorCardPaneTest {

    @Test
    public void widgetsSetByTheCardsShowInTheWriteView() throws Exception {
        ComboBox combo = new ComboBox();
        // The first array gives the values and the second the text shown, so "1" shows as One.
        combo.setDictionary(new CustomDictionary(new Object[]{"1", "2"}, new Object[]{"One", "Two"}));
        RadioGroup radio = new RadioGroup();
        FormulaDictionary formula = new FormulaDictionary();
        formula.setProduceFormula("=[\"a\",\"b\"]");
        // The produce formula yields a and b, and the execute formula adds "!" to each value
        // through $$$, so a shows as a!.
        formula.setExcuteFormula("=$$$ + \"!\"");
        radio.setDictionary(formula);
        Widget[] widgets = {new TextEditor(), new NumberEditor(), new DateEditor(), combo, new CheckBoxGroup(), radio,
                new TextArea(), new Password(), new FileEditor(), new TreeComboBoxEditor()};
        CellEditorCardPane pane = new CellEditorCardPane();
        WorkSheet sheet = new WorkSheet();
        // One pane is reused for all widgets; each populate replaces the previous widget before
        // update returns the new one.
        for (int i = 0; i < widgets.length; i++) {
            pane.populate(widgets[i]);
            DefaultCellElement cell = new DefaultCellElement(i, 0, "v" + i);
            cell.setWidget(pane.update());
            sheet.addCellElement(cell);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter().export(out, new WorkBook(sheet));
        WorkBook read = (WorkBook) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));
        // Runs the reloaded workbook for writing with no parameters.
        WorkBook result = (WorkBook) read.execute4Write(new HashMap());
        Repository repo = new Repository("/fr", "s1");
        String html = HTMLWriterUtils.writeJSReport(result.getReport(0), 0, new FormCellWriter(repo, 0), repo).toHtml();
        String[] types = {"text", "number", "datetime", "combo", "checkboxgroup", "radiogroup", "textarea", "password",
                "file", "treecombobox"};
        for (int i = 0; i < types.length; i++) {
            // Cell ids are the column letter, the row number and "-0", so i = 3 gives "D1-0". Only
            // the text up to that cell's closing </td> is checked, and its JSON is escaped with
            // &quot;.
            String td = html.substring(html.indexOf("id=\"" + (char) ('A' + i) + "1-0\""));
            assertTrue(td, td.substring(0, td.indexOf("</td>")).contains("&quot;type&quot;:&quot;" + types[i] + "&quot;"));
        }
        // the dictionaries, custom and formula, give the items of the combo and the radio group
        assertTrue(html, html.contains("&quot;items&quot;:[[&quot;1&quot;,&quot;One&quot;],[&quot;2&quot;,&quot;Two&quot;]]"));
        assertTrue(html, html.contains("&quot;items&quot;:[[&quot;a&quot;,&quot;a!&quot;],[&quot;b&quot;,&quot;b!&quot;]]"));
    }

    @Test
    public void eachWidgetKeepsItsOwnName() {
        CellEditorCardPane pane = new CellEditorCardPane();
        TextEditor first = new TextEditor();
        first.setFieldName("a");
        pane.populate(first);
        TextEditor second = new TextEditor();
        second.setFieldName("b");
        pane.populate(second);
        // The pane must return the name of the last widget populated, not keep the first one's.
        assertEquals("b", ((FieldEditor) pane.update()).getFieldName());
    }
}
