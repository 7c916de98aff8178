/*
 * File-menu action that opens the Excel import dialog over the designer frame. It extends the
 * plain update action, so no report-present check controls it.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.file.ExcelImportDialog;
import com.fr.design.mainframe.DesignerContext;

import java.awt.event.ActionEvent;

/**
 * 打开Excel导入窗口
 */
public class ExcelImporterAction extends UpdateAction {

    public ExcelImporterAction() {
        this.setName(Inter.getLocText("M_File-Excel_Import"));
        this.setMnemonic('I');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/excel.png"));
    }

    public void actionPerformed(ActionEvent e) {
        // showWindow builds the dialog with the designer frame as owner; setVisible is then needed
        // to display it.
        ExcelImportDialog excelImportDialog = ExcelImportDialog.showWindow(DesignerContext.getDesignerFrame());
        excelImportDialog.setVisible(true);
    }
}
