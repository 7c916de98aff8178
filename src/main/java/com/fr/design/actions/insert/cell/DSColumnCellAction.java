/*
 * Names DSColumn as the cell value class of the action, with the localised name, the D mnemonic
 * and the bind-column icon set through UpdateAction.
 */
package com.fr.design.actions.insert.cell;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.report.cellElement.core.DSColumn;

/**
 * Makes the edit cell a data column: typed as "dataset.column".
 */
public class DSColumnCellAction extends AbstractCellAction {
    public DSColumnCellAction() {
        this.setName(Inter.getLocText("M_Insert-Data_Column"));
        this.setMnemonic('D');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/bindColumn.png"));
    }

    public Class getCellValueClass() {
        return DSColumn.class;
    }
}
