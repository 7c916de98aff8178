/*
 * Supplies the CSV pieces of an export action: the default extension, the file filter of the save
 * dialog and a new CSVExporter on each call. The constructor sets the name and icon that the menu
 * item and button show.
 */
package com.fr.design.actions.file.export;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.file.core.ChooseFileFilter;
import com.fr.report.io.Exporter;
import com.fr.report.io.CSVExporter;

/**
 * Exports the run report as comma-separated values (.csv).
 */
public class CSVExportAction extends AbstractExportAction {

    public CSVExportAction() {
        this.setName(Inter.getLocText("Export-CSV"));
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/csv.png"));
    }

    protected String getDefaultExtension() {
        return "csv";
    }

    protected ChooseFileFilter getChooseFileFilter() {
        return new ChooseFileFilter("csv", "CSV (*.csv)");
    }

    protected Exporter getExporter() {
        return new CSVExporter();
    }
}
