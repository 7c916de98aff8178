/*
 * A dialog that edits one formula's text, with a FormulaDefinePane below it whose double-clicked
 * items are inserted at the caret. It is made through showWindow, filled by populate, and read
 * back with update once the user confirms.
 */
package com.fr.design.insert.formula;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.BorderLayout;
import java.awt.Window;

/**
 * Edits a formula: its text, with the functions, parameters and data sets to insert at the caret.
 */
public class FormulaDialog extends BaseDialog {

    private JTextArea formulaTextArea = new JTextArea(6, 40);
    private FormulaDefinePane definePane = new FormulaDefinePane() {
        public void applyText(String text) {
            formulaTextArea.insert(text, formulaTextArea.getCaretPosition());
            // Function items end in "()". Stepping the caret back one places it between the
            // parentheses, ready for the arguments.
            if (text.endsWith(")")) {
                formulaTextArea.setCaretPosition(formulaTextArea.getCaretPosition() - 1);
            }
            formulaTextArea.requestFocus();
        }
    };

    private FormulaDialog(Window owner) {
        super(owner);
        this.setTitle(Inter.getLocText("FormulaD-Formula_Definition"));
        JScrollPane textPane = new JScrollPane(formulaTextArea);
        textPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Formula") + ":"));
        this.getContentPane().add(textPane, BorderLayout.NORTH);
        this.getContentPane().add(definePane, BorderLayout.CENTER);
        this.getContentPane().add(createControlButtonPane(), BorderLayout.SOUTH);
        this.setSize(560, 380);
        GUICoreUtils.setWindowCenter(owner, this);
    }

    /**
     * The dialog over the owner, not shown yet.
     */
    public static FormulaDialog showWindow(Window owner) {
        return new FormulaDialog(owner);
    }

    /**
     * Offers only the functions: with no report, the parameter and data set lists stay empty
     * though shown.
     */
    public void populate(Formula formula) {
        populate(null, formula, true, true);
    }

    /**
     * @param report         whose parameters and data sets are offered; may be null
     * @param showParameters whether the parameters are offered
     * @param showTableData  whether the data sets are offered
     */
    public void populate(Report report, Formula formula, boolean showParameters, boolean showTableData) {
        definePane.populate(report);
        // Components 1 and 2 are the parameter and data set lists, by the order in which
        // FormulaDefinePane adds them.
        definePane.getComponent(1).setVisible(showParameters);
        definePane.getComponent(2).setVisible(showTableData);
        formulaTextArea.setText(formula == null ? "" : formula.getContent());
    }

    /**
     * The formula typed; null when the text is blank.
     */
    public Formula update() {
        String text = formulaTextArea.getText();
        // Only the blank check uses the trimmed text; the formula keeps the text as typed, spaces
        // included.
        return text.trim().length() == 0 ? null : new Formula(text);
    }
}
