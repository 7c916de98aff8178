/*
 * Help menu action, also bound to F1 with no modifiers, that opens the help pages installed with
 * the designer. Each time it fires, it resolves the install home and passes a file URI for
 * document/index.html under it to StartServer.browse. With no install home it logs a warning and
 * stops.
 */
package com.fr.design.actions.help;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.start.StartServer;
import com.fr.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.KeyStroke;

/**
 * 浏览帮助文档
 */
public class ContentAction extends UpdateAction {
    
    /**
     * 构造函数
     */
    public ContentAction() {
        this.setName(Inter.getLocText("M_Help-Content"));
        this.setMnemonic('C');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_help/help.png"));
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    }

    /**
     * 操作触发事件
     *
     * @param evt 事件对象
     */
    public void actionPerformed(ActionEvent evt) {
        String path = Utils.getInstallHome();

        if (path == null) {
            FRContext.getLogger().warning(
                    "Can not find the install home, please check it.");
            return;
        }

        // new File joins the two parts, and toURI turns the result into an absolute file: URI
        // string.
        StartServer.browse(new File(path, "document/index.html").toURI().toString());
    }
}
