/*
 * Gives Formula as the cell value class of the action; the constructor sets the localised name,
 * mnemonic F and icon that its menu item and button show.
 */
package com.fr.design.actions.insert.cell;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.report.cellElement.Formula;

/**
 * Makes the edit cell a formula cell: its editing starts with "=".
 */
public class FormulaCellAction extends AbstractCellAction {
    public FormulaCellAction() {
        this.setName(Inter.getLocText("M_Insert-Formula"));
        this.setMnemonic('F');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/formula.png"));
    }

    public Class getCellValueClass() {
        return Formula.class;
    }
}
