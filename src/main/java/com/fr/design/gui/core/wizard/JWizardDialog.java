/*
 * Shows pages one at a time in a CardLayout, each card named by its index in wizardList. Back and
 * Next go to the indices the current page gives, and goTo ignores any index outside the pages.
 * Every move and every added page recomputes which buttons are enabled. Finish and Cancel close
 * the dialog through BaseDialog's doOK and doCancel.
 */
package com.fr.design.gui.core.wizard;

import com.fr.base.Inter;
import com.fr.dialog.BaseDialog;

import javax.swing.JButton;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A dialog of wizard pages with Back, Next, Finish and Cancel; getReturnValue is 0 after Finish.
 * Finish shows on the last page only, or on every page after setEarlyFinish.
 */
public class JWizardDialog extends BaseDialog {

    private List wizardList = new ArrayList();
    /**
     * Stays -1 until the first page is added, and getCurrentWizard gives null until then.
     */
    private int currentIndex = -1;
    private boolean earlyFinish = false;
    private CardLayout cardLayout = new CardLayout();
    private JPanel cardPane = new JPanel(cardLayout);
    private JButton backButton = new JButton("< " + Inter.getLocText("Previous"));
    private JButton nextButton = new JButton(Inter.getLocText("Next") + " >");
    private JButton finishButton = new JButton(Inter.getLocText("Finish"));

    protected JWizardDialog(Window owner) {
        super(owner);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(Inter.getLocText("Cancel"));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        // The steps are read on each click, so a page may change them while it is shown.
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goTo(getCurrentWizard().getBackStep());
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goTo(getCurrentWizard().getNextStep());
            }
        });
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finish();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        });
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(cardPane, BorderLayout.CENTER);
        this.getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Adds a page; the first one added is shown first.
     */
    public void addWizardPanel(JWizardPanel panel) {
        // The card is named before the page joins the list, so the name equals its new index and
        // goTo can show it by String.valueOf(step).
        cardPane.add(panel, String.valueOf(wizardList.size()));
        wizardList.add(panel);
        if (currentIndex < 0) {
            // CardLayout shows the first card added, which matches index 0.
            currentIndex = 0;
        }
        applyButtonStates();
    }

    public JWizardPanel getCurrentWizard() {
        return currentIndex < 0 ? null : (JWizardPanel) wizardList.get(currentIndex);
    }

    /**
     * Shows the page of the index; an index outside the pages changes nothing.
     */
    public void goTo(int step) {
        // Same bounds as isStep, so a page with back step -1 makes Back do nothing.
        if (step < 0 || step >= wizardList.size()) {
            return;
        }
        currentIndex = step;
        cardLayout.show(cardPane, String.valueOf(step));
        applyButtonStates();
    }

    public void setEarlyFinish() {
        earlyFinish = true;
        applyButtonStates();
    }

    private boolean isStep(int step) {
        return step >= 0 && step < wizardList.size();
    }

    /**
     * Back and Next where the page has such a step, Finish on the last page or early.
     */
    public void applyButtonStates() {
        JWizardPanel current = getCurrentWizard();
        backButton.setEnabled(current != null && isStep(current.getBackStep()));
        nextButton.setEnabled(current != null && isStep(current.getNextStep()));
        // Finish is on where Next has nowhere to go, unless early finish is set. With 3 pages, a
        // page whose next step is 2 has Finish off, while a page with next step -1 or 3 has it on.
        finishButton.setEnabled(current != null && (earlyFinish || !isStep(current.getNextStep())));
    }

    /**
     * Closes the dialog as confirmed.
     */
    public void finish() {
        // ReportWizardDialog overrides this to write the last page into its report before the
        // dialog closes.
        doOK();
    }
}
