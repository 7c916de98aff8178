/*
 * Supplies the Word pieces of an export action: the docx default extension, the file filter of the
 * save dialog and a new WordExporter on each call. The constructor sets the name and icon that its
 * menu item and button show.
 */
package com.fr.design.actions.file.export;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.file.core.ChooseFileFilter;
import com.fr.report.io.Exporter;
import com.fr.report.io.WordExporter;

/**
 * Exports the pages of the run report to Word (.docx), a table a page.
 */
public class WordExportAction extends AbstractExportAction {

    public WordExportAction() {
        this.setName(Inter.getLocText("Export-Word"));
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/word.png"));
    }

    protected String getDefaultExtension() {
        return "docx";
    }

    protected ChooseFileFilter getChooseFileFilter() {
        return new ChooseFileFilter("docx", "Word (*.docx)");
    }

    protected Exporter getExporter() {
        return new WordExporter();
    }
}
