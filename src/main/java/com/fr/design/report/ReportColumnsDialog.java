/*
 * Maps a WorkSheetAttr onto the dialog's controls and back. populate picks the direction and count
 * buttons from the attr and fills the spinners. update builds a new WorkSheetAttr from them, or
 * removes it when none is chosen. Indexes are 0-based in the attr and shown 1-based, so populate
 * adds 1 and update subtracts 1.
 */
package com.fr.design.report;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.WorkSheet;
import com.fr.report.WorkSheetAttr;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;

/**
 * The columns of a sheet's result (WorkSheetAttr): none, its rows or its columns cut into bands
 * side by side, either of at most a number of rows or a number of bands; the range (1-based,
 * 0 for from the first or to the last) and the rows to repeat in every band.
 */
public class ReportColumnsDialog extends BaseDialog {

    /**
     * update reads the direction from rowButton alone, so any selection other than none or rows is
     * stored as columns.
     */
    private JRadioButton noneButton = new JRadioButton(Inter.getLocText("ReportColumns-None"));
    private JRadioButton rowButton = new JRadioButton(Inter.getLocText("ReportColumns-Rows_To_Columns"));
    private JRadioButton columnButton = new JRadioButton(Inter.getLocText("ReportColumns-Columns_To_Rows"));
    /**
     * A shown 0 maps to attr index -1, so the minimum of 0 still reaches that value.
     */
    private JSpinner startSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private JSpinner endSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    /**
     * Free text of row numbers, stored trimmed just as typed.
     */
    private JTextField copyField = new JTextField();
    private JRadioButton maxCountButton = new JRadioButton(Inter.getLocText("ReportColumns-Max_Rows"));
    private JRadioButton countButton = new JRadioButton(Inter.getLocText("ReportColumns-Columns_Count"));
    /**
     * Only the spinner of the selected count button is stored; the other value is saved as 0.
     */
    private JSpinner maxCountSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private JSpinner countSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private JCheckBox showBlankBox = new JCheckBox(Inter.getLocText("ReportColumns-Show_Blank"));

    private ReportColumnsDialog(Window owner) {
        super(owner);
        this.setTitle(Inter.getLocText("M_Report-Report_Columns"));
        ButtonGroup directionGroup = new ButtonGroup();
        directionGroup.add(noneButton);
        directionGroup.add(rowButton);
        directionGroup.add(columnButton);
        ButtonGroup countGroup = new ButtonGroup();
        countGroup.add(maxCountButton);
        countGroup.add(countButton);

        JPanel directionPane = new JPanel(new GridLayout(1, 3));
        directionPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("ReportColumns-Direction")));
        directionPane.add(noneButton);
        directionPane.add(rowButton);
        directionPane.add(columnButton);

        // With zero rows, GridLayout fills two cells per row, so controls are added as label and
        // control pairs.
        JPanel attrPane = new JPanel(new GridLayout(0, 2, 6, 4));
        attrPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Attribute")));
        attrPane.add(new JLabel(Inter.getLocText("ReportColumns-From") + ":"));
        attrPane.add(startSpinner);
        attrPane.add(new JLabel(Inter.getLocText("ReportColumns-To") + ":"));
        attrPane.add(endSpinner);
        attrPane.add(new JLabel(Inter.getLocText("ReportColumns-Repeat") + " (1,2):"));
        attrPane.add(copyField);
        attrPane.add(maxCountButton);
        attrPane.add(maxCountSpinner);
        attrPane.add(countButton);
        attrPane.add(countSpinner);
        attrPane.add(new JLabel());
        attrPane.add(showBlankBox);

        this.getContentPane().add(directionPane, BorderLayout.NORTH);
        this.getContentPane().add(attrPane, BorderLayout.CENTER);
        this.getContentPane().add(createControlButtonPane(), BorderLayout.SOUTH);
        this.setSize(460, 340);
        GUICoreUtils.setWindowCenter(owner, this);
    }

    /**
     * The dialog over the owner, not shown yet.
     */
    public static ReportColumnsDialog showWindow(Window owner) {
        return new ReportColumnsDialog(owner);
    }

    public void populate(WorkSheet sheet) {
        WorkSheetAttr attr = sheet.getWorkSheetAttr();
        // A sheet without columns is shown with a default attr. In the line below, direction 0
        // selects rows to columns, 1 selects columns to rows, and any other value selects none.
        if (attr == null) {
            attr = new WorkSheetAttr();
        }
        (attr.getDirection() == 0 ? rowButton : attr.getDirection() == 1 ? columnButton : noneButton).setSelected(true);
        // Example: a start index of 0 shows as 1, and -1 shows as 0.
        startSpinner.setValue(new Integer(attr.getStartIndex() + 1));
        endSpinner.setValue(new Integer(attr.getEndIndex() + 1));
        copyField.setText(attr.getIndexsToCopy());
        (attr.getMaxCount() > 0 || attr.getCount() <= 0 ? maxCountButton : countButton).setSelected(true);
        // The choice just above picks the max-rows button when maxCount is positive or count is
        // not. So maxCount 0 with count 3 selects countButton. Both spinners are filled either
        // way.
        maxCountSpinner.setValue(new Integer(attr.getMaxCount()));
        countSpinner.setValue(new Integer(attr.getCount()));
        showBlankBox.setSelected(attr.isShowBlank());
    }

    /**
     * Gives the sheet the columns shown; none leaves it without a WorkSheetAttr. Only the chosen
     * one of the row maximum and the band count is kept.
     */
    public void update(WorkSheet sheet) {
        // None stores no attr at all, so the range and counts shown are dropped.
        if (noneButton.isSelected()) {
            sheet.setWorkSheetAttr(null);
            return;
        }
        WorkSheetAttr attr = new WorkSheetAttr();
        // Example: rowButton gives 0, and columnButton gives 1.
        attr.setDirection(rowButton.isSelected() ? 0 : 1);
        // A shown 1 becomes index 0, and a shown 0 becomes -1.
        attr.setStartIndex(intValue(startSpinner) - 1);
        attr.setEndIndex(intValue(endSpinner) - 1);
        attr.setIndexsToCopy(copyField.getText().trim());
        attr.setMaxCount(maxCountButton.isSelected() ? intValue(maxCountSpinner) : 0);
        attr.setCount(countButton.isSelected() ? intValue(countSpinner) : 0);
        attr.setShowBlank(showBlankBox.isSelected());
        sheet.setWorkSheetAttr(attr);
    }

    private static int intValue(JSpinner spinner) {
        try {
            // commitEdit parses text typed into the spinner's editor; without it, getValue would
            // return the value from before the typing.
            spinner.commitEdit();
        } catch (java.text.ParseException e) {
            // the last valid value stays
        }
        return ((Number) spinner.getValue()).intValue();
    }
}
