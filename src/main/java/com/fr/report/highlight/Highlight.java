package com.fr.report.highlight;

import com.fr.base.XMLable;
import com.fr.report.CellElement;
import com.fr.report.script.Calculator;

/**
 * A conditional change of a result cell, e.g. a red background when its value is negative.
 */
public interface Highlight extends XMLable {

    /**
     * True when the condition holds for the cell.
     */
    public boolean eval(CellElement cellElement, Calculator calculator);

    /**
     * Changes the cell.
     */
    public void action(CellElement cellElement, Calculator calculator);
}
