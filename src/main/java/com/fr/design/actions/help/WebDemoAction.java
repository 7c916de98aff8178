/*
 * Help menu action that launches the demo. It first requires an install home. It then starts the
 * server for the current environment on the chosen port and calls StartServer.main with no
 * arguments. Any exception from these two calls is logged as a warning instead of reaching the
 * caller.
 */
package com.fr.design.actions.help;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.design.DesignerEnvManager;
import com.fr.design.actions.UpdateAction;
import com.fr.start.StartServer;
import com.fr.util.Utils;

import java.awt.event.ActionEvent;

/**
 * 显示DEMO演示菜单动作
 */
public class WebDemoAction extends UpdateAction {

    /**
     * 构造函数
     *
     */
    public WebDemoAction() {
        this.setName(Inter.getLocText("M_Help-Demo"));
        this.setMnemonic('D');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_help/demo.png"));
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

        // the start page of the server that runs, else of one started on -Dport or the preferences' port
        try {
            // Integer.getInteger reads the system property port and falls back to the stored Jetty
            // port when it is unset or not a number; for example, -Dport=8075 overrides the
            // preference.
            StartServer.start(FRContext.getCurrentEnv(),
                    Integer.getInteger("port", DesignerEnvManager.getEnvManager().getJettyServerPort()).intValue());
            StartServer.main(new String[0]);
        } catch (Exception e) {
            FRContext.getLogger().warning(e.getMessage());
        }
    }

    
}
