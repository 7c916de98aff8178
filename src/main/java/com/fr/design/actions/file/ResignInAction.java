/*
 * Menu action that calls DesignUtils.sign_in so the user can sign in again; it is not tied to an
 * open report.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.gui.core.DesignUtils;

import java.awt.event.ActionEvent;

/**
 * 重新登录
 */
public class ResignInAction extends UpdateAction {

    public ResignInAction() {
        this.setName(Inter.getLocText("Utils-Resign_in"));
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/server/change.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        DesignUtils.sign_in();
    }
}
