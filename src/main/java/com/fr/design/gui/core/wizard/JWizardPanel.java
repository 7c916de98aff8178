/*
 * Carries the back and next page indices that a JWizardDialog reads to move between pages and to
 * enable its buttons.
 */
package com.fr.design.gui.core.wizard;

import javax.swing.JPanel;

/**
 * A page of a JWizardDialog; its back and next steps are indices of the dialog's pages in the
 * order they were added, a step outside them meaning none.
 */
public class JWizardPanel extends JPanel {

    /**
     * Both start at -1, so a page with no steps set has Back and Next off and Finish on.
     */
    private int backStep = -1;
    private int nextStep = -1;

    public int getBackStep() {
        return backStep;
    }

    public void setBackStep(int backStep) {
        this.backStep = backStep;
    }

    public int getNextStep() {
        return nextStep;
    }

    public void setNextStep(int nextStep) {
        this.nextStep = nextStep;
    }
}
