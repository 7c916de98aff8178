/*
 * Supplies the PDF pieces of an export action: the pdf default extension, the file filter of the
 * save dialog and a new PDFExporter on each call. The constructor sets the name and icon that the
 * menu item and button show.
 */
package com.fr.design.actions.file.export;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.file.core.ChooseFileFilter;
import com.fr.report.io.Exporter;
import com.fr.report.io.PDFExporter;

/**
 * Exports the pages of the run report to PDF (.pdf).
 */
public class PDFExportAction extends AbstractExportAction {

    public PDFExportAction() {
        this.setName(Inter.getLocText("Export-PDF"));
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/pdf.png"));
    }

    protected String getDefaultExtension() {
        return "pdf";
    }

    protected ChooseFileFilter getChooseFileFilter() {
        return new ChooseFileFilter("pdf", "PDF (*.pdf)");
    }

    protected Exporter getExporter() {
        return new PDFExporter();
    }
}
