package com.fr.design.actions.insert.cell;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import java.awt.Image;

/**
 * Gives the edit cell an image chosen from a file.
 */
public class ImageCellAction extends AbstractCellAction {
    public ImageCellAction() {
        this.setName(Inter.getLocText("M_Insert-Image"));
        this.setMnemonic('I');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/image.png"));
    }

    public Class getCellValueClass() {
        return Image.class;
    }
}
