/*
 * Gives String as the cell value class of the action, with its localised name, mnemonic T and text
 * icon.
 */
package com.fr.design.actions.insert.cell;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;

/**
 * Makes the edit cell a text cell: its editing starts.
 */
public class GeneralCellAction extends AbstractCellAction {
    public GeneralCellAction() {
        this.setName(Inter.getLocText("M_Insert-Text"));
        this.setMnemonic('T');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/text.png"));
    }

    public Class getCellValueClass() {
        return String.class;
    }
}
