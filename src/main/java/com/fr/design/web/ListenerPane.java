/*
 * Edits a WebContent's listeners as table rows of event name and script, with a third hidden cell
 * keeping the listener each row came from. populate builds the rows and puts a combo box of the
 * allowed events on the first column; update turns rows back into listeners, reusing the old
 * listener where a row is unchanged.
 */
package com.fr.design.web;

import com.fr.base.Inter;
import com.fr.cell.core.ArrayTableModel;
import com.fr.cell.core.ListTableModel;
import com.fr.design.gui.xpane.TableEditorPane;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.WebContent;
import com.fr.report.web.event.Listener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.util.List;

/**
 * The event listeners of a web page: an event of the page and the JavaScript that it runs.
 */
class ListenerPane extends JPanel {

    private String[] columns = {Inter.getLocText("Event"), "JavaScript"};
    private TableEditorPane tablePane = new TableEditorPane(columns, new int[]{TableEditorPane.ADDONESTYLE,
            TableEditorPane.DELETESTYLE, TableEditorPane.MOVEUPSTYLE, TableEditorPane.MOVEDOWNSTYLE});
    /**
     * The event names offered in the first column's combo box.
     */
    private String[] events;

    ListenerPane(String[] events) {
        this.events = events;
        this.setLayout(new BorderLayout());
        this.add(tablePane, BorderLayout.CENTER);
        // Starts with an empty table, so the event editor is in place before anything is
        // populated.
        populate(null);
    }

    /**
     * A row is {event, script, the listener shown}; a row not changed keeps its listener.
     */
    void populate(WebContent content) {
        ArrayTableModel model = new ArrayTableModel(columns);
        for (int i = 0; content != null && i < content.getListenerSize(); i++) {
            Listener listener = content.getListener(i);
            // Only JavaScriptImpl actions have a script to show; any other action leaves the cell
            // null.
            String script = listener.getAction() instanceof JavaScriptImpl ? ((JavaScriptImpl) listener.getAction()).getContent() : null;
            model.getList().add(new Object[]{listener.getEventName(), script, listener});
        }
        tablePane.populate(model);
        // Set on each populate, after the new model is on the table.
        tablePane.getEditTable().getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(events)));
    }

    /**
     * Adds the listeners of the rows, in their order, to the content; rows without an event are
     * left out.
     */
    void update(WebContent content) {
        // Appends to content without clearing it, so callers pass a fresh content, as
        // PageToolBarPane.update does; the length checks cover rows shorter than three cells.
        ListTableModel model = tablePane.update();
        List rows = model.getList();
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            Object event = row.length > 0 ? row[0] : null;
            Object script = row.length > 1 ? row[1] : null;
            Listener old = row.length > 2 ? (Listener) row[2] : null;
            if (event == null) {
                continue;
            }
            // Unchanged means the same event and either the same script or a null script over a
            // non-JavaScript action; e.g. a row still {"load", "f()", L} where L runs "f()"
            // re-adds L itself, keeping its action object.
            if (old != null && event.equals(old.getEventName())
                    && (script == null ? !(old.getAction() instanceof JavaScriptImpl)
                    : old.getAction() instanceof JavaScriptImpl && script.equals(((JavaScriptImpl) old.getAction()).getContent()))) {
                content.addListener(old);
            } else {
                // Otherwise a new JavaScript listener is made; a null script becomes an empty one.
                content.addListener(new Listener(event.toString(), new JavaScriptImpl(script == null ? "" : script.toString())));
            }
        }
    }
}
