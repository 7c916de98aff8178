/*
 * Drives the write, page and printer tool bar panes and the basic tab over one ReportWebAttr, each
 * with populate then update. It exports a workbook holding that attribute and imports it again.
 * The reloaded attribute must still carry every edit. The helper first finds a pane's inner
 * controls by type, so the test needs no access to the panes' fields.
 */
package com.fr.design.web;

import com.fr.cell.core.ListTableModel;
import com.fr.design.gui.xpane.TableEditorPane;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.Printer;
import org.junit.Test;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The tabs of the web attributes dialog: edits of a report's web attributes that a save and
 * reload of the template keep.
 */
public class ReportWebAttrPanesTest {

    /**
     * Depth-first, in component order. A child is tested before its own children are searched, so
     * the outermost match in the earliest branch wins. Returns null when nothing in the tree is of
     * that kind.
     */
    static Component first(Container container, Class kind) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (kind.isInstance(children[i])) {
                return children[i];
            }
            if (children[i] instanceof Container) {
                Component found = first((Container) children[i], kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webAttributesKeptThroughSaveAndReload() throws Exception {
        WorkSheet sheet = new WorkSheet();
        ReportWebAttr attr = new ReportWebAttr();
        attr.addCSSImport("a.css");
        attr.addJSImport("a.js");

        WriteToolBarPane writePane = new WriteToolBarPane();
        // The pane must be populated first; the text field and check box set next are its first
        // matches of each type.
        writePane.populate(attr.getWebWrite());
        ((JTextField) first(writePane, JTextField.class)).setText("B3");
        ((JCheckBox) first(writePane, JCheckBox.class)).setSelected(true);
        // update builds the write attribute from the edited controls; it replaces the one in attr.
        attr.setWebWrite(writePane.update());

        PageToolBarPane pagePane = new PageToolBarPane();
        pagePane.populate(attr.getWebPage());
        // The test relies on the model that update returns sharing its list with the table editor.
        // The row added next must reach pagePane.update, and the listener count of one checked
        // after reloading confirms it.
        ListTableModel listeners = ((TableEditorPane) first(pagePane, TableEditorPane.class)).update();
        listeners.getList().add(new Object[]{"afterload", "alert(1)"});
        attr.setWebPage(pagePane.update());

        Printer printer = new Printer();
        printer.setPrinters(new String[]{"P1"});
        ReportServerPrinterPane printerPane = new ReportServerPrinterPane();
        printerPane.populate(printer);
        // A printer list set on the pane comes back from update and is kept by the report.
        attr.setPrinter(printerPane.update());

        // the basic tab drops the JavaScript imports the report had
        CommonPane commonPane = new CommonPane();
        commonPane.populate(attr);
        // The pane's second child holds the check boxes; the last one is the one unchecked here.
        Component[] boxes = ((Container) commonPane.getComponent(1)).getComponents();
        ((JCheckBox) boxes[boxes.length - 1]).setSelected(false);
        commonPane.update(attr);
        sheet.setReportWebAttr(attr);

        // Exporting to memory and importing back makes every check below read what the template
        // file keeps.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter().export(out, new WorkBook(sheet));
        ReportWebAttr read = new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray())).getReport(0).getReportWebAttr();

        assertEquals("B3", read.getWebWrite().getFrozenColumnRow().toString());
        assertTrue(read.getWebWrite().isShowValue());
        assertEquals(1, read.getWebPage().getListenerSize());
        assertEquals("afterload", read.getWebPage().getListener(0).getEventName());
        assertEquals("alert(1)", ((JavaScriptImpl) read.getWebPage().getListener(0).getAction()).getContent());
        assertArrayEquals(new String[]{"P1"}, read.getPrinter().getPrinters());
        assertEquals(1, read.getCSSImportCount());
        // Of the two imports, only the CSS one is expected back, as the unchecked box removed the
        // script.
        assertEquals(0, read.getJSImportCount());

        // a report without printers of its own uses the server's, and keeps none
        printerPane.populate(null);
        assertNull(printerPane.update());
    }
}
