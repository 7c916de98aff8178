/*
 * Exercises two shared editing panes: a JControlPane that lists Nameable entries, shows the
 * selected one in an UpdatePane and reports renames to its listeners, and a ValueEditorPane that
 * turns typed text back into an Integer, String, Formula, Date or null. Each test calls populate,
 * then edits the panes' Swing components directly, then reads back through update, and the
 * assertions depend on that order.
 */
package com.fr.design.gui;

import com.fr.base.Nameable;
import com.fr.design.data.source.UpdatePane;
import com.fr.design.gui.controlpane.AbstractNameableCreator;
import com.fr.design.gui.controlpane.JControlPane;
import com.fr.design.gui.controlpane.NameableCreator;
import com.fr.design.gui.xlist.ModNameActionListener;
import com.fr.design.mainframe.ValueEditorPane;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import org.junit.Test;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JTextField;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The list pane of named entries and the typed value editor that the parameter and chart panes
 * are built of.
 */
public class SharedPanesTest {

    @Test
    public void controlPaneEditsItsEntriesInPlaceAndTellsRenames() {
        // Records every object the control pane hands to the value pane, so the test can compare
        // it with what update returns.
        final List shown = new ArrayList();
        UpdatePane valuePane = new UpdatePane() {
            public void populate(Object obj) {
                shown.add(obj);
            }

            // Sets a value on the entry shown last, so an edit made in the value pane can be
            // traced into update's result; it fails with an index error if populate never ran.
            public void update() {
                ((Parameter) shown.get(shown.size() - 1)).setValue("edited");
            }
        };
        NameableCreator creator = new AbstractNameableCreator() {
            public Nameable createNameable() {
                return new Parameter("p");
            }

            public String menuName() {
                return "Parameter";
            }
        };
        JControlPane pane = new JControlPane(new NameableCreator[]{creator}, valuePane, new DefaultListCellRenderer());
        final List renames = new ArrayList();
        // The listener gets the index, the old name and the new name; each call is recorded as
        // text such as 1:b>c.
        pane.addModNameActionListener(new ModNameActionListener() {
            public void nameModed(int index, String oldName, String newName) {
                renames.add(index + ":" + oldName + ">" + newName);
            }
        });
        pane.populate(new Nameable[]{new Parameter("a"), new Parameter("b")});
        // the first entry (a copy) is shown; update writes the edits into it and keeps the order
        Nameable[] entries = pane.update();
        // assertSame proves update returns the very object the value pane was given, not a further
        // copy of it.
        assertSame(shown.get(0), entries[0]);
        assertEquals("b", entries[1].getName());
        assertEquals("edited", ((Parameter) entries[0]).getValue());
        // Renaming index 1 changes the entry already returned by update, so update's array shares
        // its entries with the pane.
        pane.rename(1, "c");
        assertEquals("c", entries[1].getName());
        assertEquals("[1:b>c]", renames.toString());
    }

    @Test
    public void valueEditorTypes() {
        ValueEditorPane pane = new ValueEditorPane();
        // The default pane keeps its text field at index 1, while the date pane below keeps its
        // field at index 0, so these casts depend on each pane's layout.
        JTextField text = (JTextField) pane.getComponent(1);
        // After an Integer is populated, the text 12 comes back as Integer 12, so update parses
        // the text by the populated type.
        pane.populate(new Integer(5));
        text.setText("12");
        assertEquals(new Integer(12), pane.update());
        // text that is not a number stays text; blank is no value
        text.setText("x");
        assertEquals("x", pane.update());
        text.setText(" ");
        assertNull(pane.update());
        // A formula comes back as a Formula whose content is the text as given, including the
        // leading equals sign.
        pane.populate(new Formula("=A1+1"));
        assertEquals("=A1+1", ((Formula) pane.update()).getContent());

        // DATE_TYPES makes the editor parse its text into a java.util.Date, and populate(null)
        // must be accepted before any text is typed.
        ValueEditorPane datePane = new ValueEditorPane(ValueEditorPane.DATE_TYPES);
        datePane.populate(null);
        ((JTextField) datePane.getComponent(0)).setText("2020-02-29");
        assertTrue(datePane.update() instanceof Date);
    }

    @Test
    public void valueEditorKeepsTextThatIsNoBoolean() {
        ValueEditorPane pane = new ValueEditorPane();
        // With a Boolean populated, text that is not a boolean word comes back unchanged as a
        // String rather than as false.
        pane.populate(Boolean.TRUE);
        ((JTextField) pane.getComponent(1)).setText("yes");
        assertEquals("yes", pane.update());
    }
}
