/*
 * Fills a HyperlinkGroupPane with one link of each kind, types into each card through the
 * components that are currently visible, and takes the group back through update. The group is set
 * on a cell, saved with TemplateExporter, read with TemplateImporter and executed. The server's
 * helper then renders the link script, so the typed values can be found in it. The second test
 * checks that a reportlet parameter holding a formula keeps its formula through populate and
 * update.
 */
package com.fr.design.insert;

import com.fr.cell.core.ListTableModel;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.js.EmailHyperlink;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.js.NameJavaScript;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.js.ReportletHyperlink;
import com.fr.report.js.WebHyperlink;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;
import org.junit.Test;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The hyperlink dialog's pane: a link of each kind edited in its card, set on a cell, kept by a
 * save and reload, and written into the run report's page as the server writes cell links.
 */
public class HyperlinkGroupPaneTest {

    // the components shown: those whose parents are all visible
    private static List shown(Container container, Class kind, List found) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            // A hidden component is skipped together with its whole subtree, so only the active
            // card's fields count, and any index into the result depends on which link is
            // selected.
            if (!c.isVisible()) {
                continue;
            }
            if (kind.isInstance(c)) {
                found.add(c);
            } else if (c instanceof Container) {
                shown((Container) c, kind, found);
            }
        }
        return found;
    }

    @Test
    public void eachKindOfLinkKeptAndWrittenIntoThePage() throws Exception {
        HyperlinkGroupPane pane = new HyperlinkGroupPane();
        pane.populate(new NameJavaScriptGroup(new NameJavaScript[]{new NameJavaScript("r", new ReportletHyperlink()),
                new NameJavaScript("w", new WebHyperlink()), new NameJavaScript("m", new EmailHyperlink()),
                new NameJavaScript("j", new JavaScriptImpl(""))}));
        // The first visible list holds the link names; selecting an index switches the card that
        // is shown.
        JList names = (JList) shown(pane, JList.class, new ArrayList()).get(0);
        String[] texts = {"grouped.cpt", "http://example.com/x", "a@example.com", "alert(1)"};
        for (int i = 0; i < texts.length; i++) {
            names.setSelectedIndex(i);
            // The fields are searched again after each selection because the visible card changes;
            // in the script card the editor is the second visible text component, and in the other
            // cards the target is the first.
            List fields = shown(pane, JTextComponent.class, new ArrayList());
            ((JTextComponent) fields.get(i == 3 ? 1 : 0)).setText(texts[i]);
        }
        // Selecting the reportlet link again shows its card and parameter table, so the texts
        // typed into the other cards must be kept when the selection changes.
        names.setSelectedIndex(0);
        ListTableModel parameters = (ListTableModel) ((JTable) shown(pane, JTable.class, new ArrayList()).get(0)).getModel();
        // Adds a row straight to the table's backing list: parameter dept with a formula value,
        // which is evaluated when the report runs.
        parameters.getList().add(new Object[]{"dept", "=$$$"});

        WorkSheet sheet = new WorkSheet();
        DefaultCellElement cell = new DefaultCellElement(0, 0, "Sales");
        cell.setNameHyperlinkGroup(pane.update());
        sheet.addCellElement(cell);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter().export(out, new WorkBook(sheet));
        WorkBook read = (WorkBook) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));
        // Four links after the reload show that export and import keep every kind of link.
        assertEquals(4, read.getReport(0).getCellElement(0, 0).getNameHyperlinkGroup().size());

        WorkBook result = (WorkBook) read.execute(new HashMap());
        String links = HTMLWriterUtils.writeJSLinkContent(result.getReport(0).getCellElement(0, 0).getNameHyperlinkGroup(),
                new Repository("/WebReport/ReportServer", null));
        // Starts at 1 because the reportlet link's text is checked below in its full form with the
        // parameter, not as the bare template name.
        for (int i = 1; i < texts.length; i++) {
            assertTrue(links, links.contains(texts[i]));
        }
        // dept=Sales shows that the formula was evaluated against the cell holding Sales when the
        // report ran.
        assertTrue(links, links.contains("\"/WebReport/ReportServer?reportlet=grouped.cpt&dept=Sales\""));
    }

    @Test
    public void aFormulaParameterKeepsItsTextWhenOKedAgain() {
        ReportletHyperlink link = new ReportletHyperlink();
        link.setParameters(new Parameter[]{new Parameter("dept", new Formula("=$$$"))});
        HyperlinkGroupPane pane = new HyperlinkGroupPane();
        pane.populate(new NameJavaScriptGroup(new NameJavaScript[]{new NameJavaScript("r", link)}));
        // Populate followed by update with no edits must give back a Formula, not the formula's
        // text as a String.
        Parameter dept = ((ReportletHyperlink) pane.update().getNameHyperlink(0).getJavaScript()).getParameters()[0];
        assertEquals("=$$$", ((Formula) dept.getValue()).getContent());
    }
}
