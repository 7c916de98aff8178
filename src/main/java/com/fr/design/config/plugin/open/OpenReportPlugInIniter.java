/*
 * Plug-in run step that opens each argument as a file path in the designer frame.
 */
package com.fr.design.config.plugin.open;

import com.fr.design.config.plugin.AbstractPlugInIniter;
import com.fr.design.gui.xpane.FILEFactory;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;

public class OpenReportPlugInIniter extends AbstractPlugInIniter {
    public void run(String[] args) {
        DesignerFrame df = DesignerContext.getDesignerFrame();
        for (int i = 0; i < args.length; i++) {
            df.openReport(FILEFactory.createFILE(args[i]));
        }
        // Called once after every file has been opened. It still runs when args is empty, so
        // action state is rechecked even if nothing opened.
        df.checkActionEnabled();
    }
}
