/*
 * Sets the report's repeated footer column range to the columns of one selected rectangle, and
 * creates page attributes when the report has none. It returns false without changes when no pane
 * exists or the selection holds anything other than exactly one rectangle.
 */
package com.fr.design.actions.other;

import com.fr.base.Inter;
import com.fr.base.core.list.IntList;
import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.cell.core.GridUtils;
import com.fr.report.Report;
import com.fr.report.ReportPageAttr;

import java.util.EventObject;

/**
 * 设置表尾表
 *
 */
public class ColumnFootRowAction extends AbstractColumnRowAction {
	public ColumnFootRowAction() {
		super();

		this.setName(Inter.getLocText("Set_Row_Title_End"));
	}

	/**
	 * executeAction(EventObject evt)
	 * 
	 * @param evt
	 *            当前Action引发事件
	 */
	public boolean executeAction(EventObject evt) {
		ReportPane reportPane = getReportPane();

		if (reportPane == null) {
			return false;
		}

		Report report = reportPane.getEditingReport();

		GridSelection gridSelection = reportPane.getGridSelection();

		if (gridSelection.getCellRectangleCount() != 1) {
			return false;
		}

		IntList columnIndexes = GridUtils.getGridSelectionColumnIndex(gridSelection);
		// The range runs from the first to the last entry of the column list. A selection of
		// columns 3 to 5 gives from 3 and to 5, and a single column gives equal ends.
		int columnFrom = columnIndexes.get(0);
		int columnTo = columnIndexes.get(columnIndexes.size() - 1);

		// A report without page attributes gets a new instance carrying only this footer range;
		// otherwise the existing attributes are changed in place.
		if (report.getReportPageAttr() == null) {
			ReportPageAttr emptyReportPageAttr = new ReportPageAttr();
			emptyReportPageAttr.setRepeatFooterColumnFrom(columnFrom);
			emptyReportPageAttr.setRepeatFooterColumnTo(columnTo);
			report.setReportPageAttr(emptyReportPageAttr);
		} else {
			report.getReportPageAttr().setRepeatFooterColumnFrom(columnFrom);
			report.getReportPageAttr().setRepeatFooterColumnTo(columnTo);
		}

		return true;
	}
}
