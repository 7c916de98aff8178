/*
 * Undoable action that inserts an image as a float element. The user picks one file, and the image
 * is read and fully loaded. A float element sized to the image's pixel width and height is then
 * centred in the report pane and selected. It returns false when there is no pane, the dialog is
 * cancelled, or no regular file was chosen.
 */
package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.GraphHelper;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.gui.core.DesignUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.core.ImageFileChooser;
import com.fr.report.FloatElement;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.util.EventObject;

import javax.swing.JFileChooser;

/**
 * 插入浮动区域图片
 *
 */
public class ImageFloatAction extends UndoableAction {

    /**
     * 构造函数
     */
    public ImageFloatAction() {
        super();

        this.setName(Inter.getLocText("M_Insert-Image"));
        this.setMnemonic('I');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/image.png"));
    }

    /**
     * executeAction(EventObject evt)
     * @param evt 当前Action引发事件
     */
    public boolean executeAction(EventObject evt) {
        ReportPane reportPane = getReportPane();
        if (reportPane == null) {
            return false;
        }
        ImageFileChooser fileChooser = new ImageFileChooser();
        fileChooser.setMultiSelectionEnabled(false);

        int option = fileChooser.showOpenDialog(DesignerContext.getDesignerFrame());
        // Only cancel stops here; any other chooser result falls through to the check below, which
        // rejects a null selection or a path that is not a regular file.
        if (option == JFileChooser.CANCEL_OPTION) {
            return false;
        }

        File imageFile = fileChooser.getSelectedFile();
        if (imageFile == null || !imageFile.isFile()) {
            return false;
        }
        Image image = BaseUtils.readImage(imageFile.getPath());
        // Waiting first matters because Image.getWidth and getHeight return -1 while the size is
        // still unknown, which would give the element a negative size.
        GraphHelper.waitForImage(image);
        FloatElement element = new FloatElement(image);
        element.setSize(new Dimension(image.getWidth(null), image.getHeight(null)));
        DesignUtils.addFloatElementTheCenterOfReportPane(reportPane, element);
        // Adding the name selects the new image, and the change event lets selection listeners
        // refresh.
        reportPane.getGridSelection().addFloatName(element.getName());
        reportPane.fireGridSelectionChanged();

        return true;
    }

    /**
     * update()
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}
