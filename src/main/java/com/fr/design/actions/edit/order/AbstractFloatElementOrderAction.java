/*
 * Shared enabling rule for the four float-element ordering actions: enabled only when a report is
 * open and the current grid selection is a float-element selection.
 */
package com.fr.design.actions.edit.order;

import com.fr.cell.GridSelection;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;

public abstract class AbstractFloatElementOrderAction extends UndoableAction {
	/**
	 * 更新
	 */
	public void update() {
		ActionUtils.checkContainReportEnabled(this);
		// The selection is read only after the report check has left the action enabled; any other
		// selection type disables it.
		if (this.isEnabled()) {
			GridSelection s = this.getReportPane().getGridSelection();
			// 1 表示浮动元素选中
			if (s.getType() != 1) {
				this.setEnabled(false);
				return;
			}
		}
	}
}
