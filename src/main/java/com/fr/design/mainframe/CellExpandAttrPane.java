/*
 * Shows and edits the expand attributes of cells in the report being edited. populate reads the
 * attribute of the top-left cell of the grid's edit rectangle into three boxes. The Apply button
 * passes the report pane edited at click time to apply. apply writes the boxes into every selected
 * cell and then fires one modification event. The direction box and DIRECTIONS translate between
 * box indexes and stored directions both ways; the parent boxes hold two fixed items and accept a
 * typed cell name.
 */
package com.fr.design.mainframe;

import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.cell.core.GridUtils;
import com.fr.design.gui.core.DesignUtils;
import com.fr.report.CellElement;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.core.CellElementAttribute;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The expand attributes of the selected cell: its direction (none, top to bottom, left to
 * right) and its left and up parent (the default, none, or a cell such as A1); Apply sets them on
 * every selected cell.
 */
public class CellExpandAttrPane extends JPanel {

    // the direction of each item of the direction box
    private static final byte[] DIRECTIONS = {2, 0, 1};

    private JComboBox directionBox = new JComboBox(new String[]{Inter.getLocText("None"),
            Inter.getLocText("ExpandD-Top_to_Bottom"), Inter.getLocText("ExpandD-Left_to_Right")});
    /**
     * Item 0 stands for the default parent and item 1 for none; any other value is text typed into
     * the editable box.
     */
    private JComboBox leftParentBox = createParentBox();
    private JComboBox upParentBox = createParentBox();

    public CellExpandAttrPane() {
        this.setLayout(new BorderLayout());
        JPanel fields = new JPanel(new GridLayout(3, 2, 4, 4));
        fields.add(new JLabel(Inter.getLocText("ExpandD-Expand_Direction") + ":"));
        fields.add(directionBox);
        fields.add(new JLabel(Inter.getLocText("ExpandD-Left_Parent") + ":"));
        fields.add(leftParentBox);
        fields.add(new JLabel(Inter.getLocText("ExpandD-Up_Parent") + ":"));
        fields.add(upParentBox);
        this.add(fields, BorderLayout.NORTH);
        JButton apply = new JButton(Inter.getLocText("Apply"));
        apply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply(DesignUtils.getEditedReportPane());
            }
        });
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(apply);
        this.add(south, BorderLayout.CENTER);
    }

    private static JComboBox createParentBox() {
        JComboBox box = new JComboBox(new String[]{Inter.getLocText("Default"), Inter.getLocText("None")});
        box.setEditable(true);
        return box;
    }

    /**
     * Shows the attributes of the grid's selected cell; those of a new cell when it has none.
     */
    public void populate(ReportPane reportPane) {
        Rectangle edit = reportPane == null ? null : reportPane.getGridSelection().getEditRectangle();
        CellElement ce = edit == null ? null : reportPane.getEditingReport().getCellElement(edit.x, edit.y);
        // With no report pane, no edit rectangle, no cell or no expand attribute, a new
        // CellExpandAttr supplies the values shown.
        CellExpandAttr attr = ce == null ? null : (CellExpandAttr) ce.getAttribute(CellElementAttribute.EXPAND);
        attr = attr == null ? new CellExpandAttr() : attr;
        // This is the inverse of DIRECTIONS: direction 0 shows item 1, 1 shows item 2, and any
        // other value shows item 0. For item 2, apply writes DIRECTIONS[2] = 1, so the value comes
        // back unchanged.
        directionBox.setSelectedIndex(attr.getDirection() == 0 ? 1 : attr.getDirection() == 1 ? 2 : 0);
        populateParent(leftParentBox, attr.isLeftParentDefault(), attr.getLeftParentColumnRow());
        populateParent(upParentBox, attr.isUpParentDefault(), attr.getUpParentColumnRow());
    }

    private static void populateParent(JComboBox box, boolean isDefault, ColumnRow columnRow) {
        // A cell is shown as its text, for example "A1". That text is not one of the box's items,
        // so parent later finds no selected index and parses it back.
        box.setSelectedItem(isDefault ? box.getItemAt(0) : columnRow == null ? box.getItemAt(1) : columnRow.toString());
    }

    /**
     * Sets the shown attributes on the selected cells of the grid and marks the template changed.
     */
    public void apply(ReportPane reportPane) {
        if (reportPane == null) {
            return;
        }
        for (Iterator it = GridUtils.getSelectedCellElements(reportPane.getEditingReport(),
                reportPane.getGridSelection()).iterator(); it.hasNext();) {
            CellExpandAttr attr = ((CellElement) it.next()).getCellExpandAttr();
            // The same box values go to every selected cell. The event below is fired once after
            // the loop, even when no cell is selected.
            attr.setDirection(DIRECTIONS[directionBox.getSelectedIndex()]);
            // The default flag is set only for item 0. None and a typed cell both clear it and
            // differ only in the cell written below, which is null for None.
            attr.setLeftParentDefault(leftParentBox.getSelectedIndex() == 0);
            attr.setLeftParentColumnRow(parent(leftParentBox));
            attr.setUpParentDefault(upParentBox.getSelectedIndex() == 0);
            attr.setUpParentColumnRow(parent(upParentBox));
        }
        reportPane.fireTargetModified();
    }

    /**
     * The cell typed into the box; null for the default, none or a text that names no cell.
     */
    private static ColumnRow parent(JComboBox box) {
        // A selected index below zero means typed text, which is parsed; the two fixed items give
        // null without any parsing.
        ColumnRow columnRow = box.getSelectedIndex() < 0 ? ColumnRow.valueOf(String.valueOf(box.getSelectedItem())) : null;
        return ColumnRow.validate(columnRow) ? columnRow : null;
    }
}
