/*
 * Supplies the Excel pieces of an export action: the xls default extension, the file filter of the
 * save dialog and a new ExcelExporter on each call. The constructor sets the name and icon that
 * its menu item and button show.
 */
package com.fr.design.actions.file.export;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.file.core.ChooseFileFilter;
import com.fr.report.io.Exporter;
import com.fr.report.io.ExcelExporter;

/**
 * Exports the run report to an Excel workbook (.xls).
 */
public class ExcelExportAction extends AbstractExportAction {

    public ExcelExportAction() {
        this.setName(Inter.getLocText("Export-Excel"));
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/excel.png"));
    }

    protected String getDefaultExtension() {
        return "xls";
    }

    protected ChooseFileFilter getChooseFileFilter() {
        return new ChooseFileFilter("xls", "Excel (*.xls)");
    }

    protected Exporter getExporter() {
        return new ExcelExporter();
    }
}
