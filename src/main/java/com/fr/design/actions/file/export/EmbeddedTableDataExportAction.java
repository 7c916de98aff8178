/*
 * Supplies the pieces of an export action for templates with embedded data: the cpt extension, a
 * Template file filter for the save dialog and a new EmbeddedTableDataExporter on each call. The
 * constructor sets the localised name and template icon that its menu item and button show.
 */
package com.fr.design.actions.file.export;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.file.core.ChooseFileFilter;
import com.fr.report.io.Exporter;
import com.fr.report.io.core.EmbeddedTableDataExporter;

/**
 * Exports the template with the rows of its data sets embedded (.cpt), to run without the database.
 */
public class EmbeddedTableDataExportAction extends AbstractExportAction {

    public EmbeddedTableDataExportAction() {
        this.setName(Inter.getLocText("Export-Embedded_Template"));
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/template.png"));
    }

    protected String getDefaultExtension() {
        return "cpt";
    }

    protected ChooseFileFilter getChooseFileFilter() {
        return new ChooseFileFilter("cpt", "Template (*.cpt)");
    }

    protected Exporter getExporter() {
        return new EmbeddedTableDataExporter();
    }
}
