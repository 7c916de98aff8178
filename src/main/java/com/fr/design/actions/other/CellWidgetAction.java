/*
 * Builds a dialog with a kind combo box above a CellEditorCardPane, fills it from the widget of
 * the edited cell and, on OK, sets the chosen widget on every selected cell. Combo index 0 is
 * None, indexes 1 to KINDS.length map to KINDS[index - 1], and higher indexes map to custom widget
 * names from the widget manager. Changing the kind refills the card pane with a fresh widget and
 * shows the pane for any kind but None. Returning true only after the cells change lets
 * UndoableAction mark the template changed.
 */
package com.fr.design.actions.other;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.GridSelection;
import com.fr.cell.core.GridUtils;
import com.fr.cell.ReportPane;
import com.fr.data.impl.NameWidget;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.format.core.CellEditorCardPane;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.dialog.BasicPane;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.CheckBoxGroup;
import com.fr.report.web.ui.ComboBox;
import com.fr.report.web.ui.ComboCheckBox;
import com.fr.report.web.ui.DateEditor;
import com.fr.report.web.ui.DateTimeEditor;
import com.fr.report.web.ui.FileEditor;
import com.fr.report.web.ui.NumberEditor;
import com.fr.report.web.ui.Password;
import com.fr.report.web.ui.RadioGroup;
import com.fr.report.web.ui.TextArea;
import com.fr.report.web.ui.TextEditor;
import com.fr.report.web.ui.TreeComboBoxEditor;
import com.fr.report.web.ui.Widget;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The widget of the selected cells: a kind (or none, or a custom widget of the widget manager)
 * and its settings in the CellEditorCardPane, starting from the widget of the edited cell.
 */
public class CellWidgetAction extends UndoableAction {

    /**
     * Order matters: a class's place in this array plus one is its index in the combo box.
     */
    private static final Class[] KINDS = {TextEditor.class, Password.class, TextArea.class, NumberEditor.class,
            DateEditor.class, DateTimeEditor.class, ComboBox.class, ComboCheckBox.class, RadioGroup.class,
            CheckBoxGroup.class, TreeComboBoxEditor.class, FileEditor.class, Button.class};

    public CellWidgetAction() {
        this.setName(Inter.getLocText("Widget"));
    }

    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = getReportPane();
        if (reportPane == null || reportPane.getGridSelection().getType() != GridSelection.CELL) {
            return false;
        }
        GridSelection selection = reportPane.getGridSelection();
        Report report = reportPane.getEditingReport();
        Rectangle edit = selection.getEditRectangle();
        CellElement edited = report.getCellElement(edit.x, edit.y);
        Widget widget = edited == null ? null : edited.getWidget();

        // the kinds: none, the widget classes, then the custom widgets by name
        final List kinds = new ArrayList();
        kinds.add(Inter.getLocText("None"));
        for (int i = 0; i < KINDS.length; i++) {
            String name = KINDS[i].getName();
            // The simple class name is shown, so com.fr.report.web.ui.TextEditor becomes
            // TextEditor.
            kinds.add(name.substring(name.lastIndexOf('.') + 1));
        }
        for (Iterator it = FRContext.getWidgetManager().getWidgetConfigNameIterator(); it.hasNext();) {
            kinds.add(it.next());
        }
        final JComboBox kindComboBox = new JComboBox(kinds.toArray());
        final CellEditorCardPane cardPane = new CellEditorCardPane();
        // A NameWidget whose name is no longer listed gives -1 from indexOf, which Math.max below
        // turns into None, with the card pane left empty and hidden.
        int kind = widget instanceof NameWidget ? kinds.indexOf(((NameWidget) widget).getName()) : 0;
        // Classes are matched exactly, so a widget of any other class, including a subclass of a
        // kind, starts as None.
        for (int i = 0; widget != null && i < KINDS.length; i++) {
            if (KINDS[i] == widget.getClass()) {
                kind = i + 1;
            }
        }
        if (kind > 0) {
            cardPane.populate(widget);
        }
        kindComboBox.setSelectedIndex(Math.max(kind, 0));
        // The listener is added after setSelectedIndex, so the initial selection keeps the
        // populated existing widget instead of replacing it with a new one.
        kindComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = kindComboBox.getSelectedIndex();
                try {
                    // Built-in kinds are made through their no-argument constructors; a failure
                    // there is rethrown as an IllegalStateException.
                    cardPane.populate(index == 0 ? null : index <= KINDS.length ? (Widget) KINDS[index - 1].newInstance()
                            : new NameWidget((String) kinds.get(index)));
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
                cardPane.setVisible(index > 0);
            }
        });
        cardPane.setVisible(kind > 0);

        BasicPane pane = new BasicPane() {
            // The pane's validation is that of the card pane.
            public void checkValid() throws Exception {
                cardPane.checkValid();
            }
        };
        pane.setLayout(new BorderLayout());
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(new JLabel(Inter.getLocText("Widget") + ":"));
        north.add(kindComboBox);
        pane.add(north, BorderLayout.NORTH);
        pane.add(cardPane, BorderLayout.CENTER);
        // The dialog has a fixed size of 640 by 480 and is owned by the report pane's window.
        BasicDialog dialog = pane.showWindow(SwingUtilities.getWindowAncestor(reportPane), Inter.getLocText("Widget"), 640, 480);
        dialog.setVisible(true);
        // Cancel returns false and leaves every cell's widget as it was, even if the combo box
        // changed the card pane.
        if (dialog.getReturnValue() != BaseDialog.OK_OPTION) {
            return false;
        }
        List cells = GridUtils.getSelectedCellElements(report, selection);
        // With None chosen, every selected cell's widget is set to null.
        for (int i = 0; i < cells.size(); i++) {
            // a widget of its own for each cell
            ((CellElement) cells.get(i)).setWidget(kindComboBox.getSelectedIndex() == 0 ? null : cardPane.update());
        }
        reportPane.repaint();
        return true;
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}
