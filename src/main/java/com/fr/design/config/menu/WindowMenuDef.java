/*
 * Adds entries for open report frames to the window menu. After the superclass builds its part,
 * updateMenu appends a separator and one select action for each report internal frame among the
 * desktop pane's first five frames, then refreshes the menu.
 */
package com.fr.design.config.menu;

import com.fr.design.actions.window.FrameSelectAction;
import com.fr.design.config.MenuDef;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;
import com.fr.design.mainframe.JReportInternalFrame;

import java.io.File;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;

/**
 * 默认的窗口菜单
 */
public class WindowMenuDef extends MenuDef {

    public WindowMenuDef() {

    }

    public WindowMenuDef(String name) {
        super(name);
    }

    public WindowMenuDef(String name, char key) {
        super(name, key);
    }

    public void updateMenu() {
        super.updateMenu();

        DesignerFrame designerFrame = DesignerContext.getDesignerFrame();

        JDesktopPane desktopPane = designerFrame.getDesktopPane();
        // Without a desktop pane it returns before adding entries and before the refresh calls.
        if (desktopPane == null)
            return;

        JInternalFrame frames[] = desktopPane.getAllFrames();
        if (frames != null && frames.length > 0) {
            createdJMenu.addSeparator();
            // Caps the scan at five frames. With 8 frames open, only indices 0 to 4 are examined,
            // and frames among them that are not report frames add no entry, so fewer than five
            // items can appear.
            int numFrames = Math.min(frames.length, 5);
            int i = 0;
            while (i < numFrames) {
                FrameSelectAction frameAction = null;
                if (frames[i] instanceof JReportInternalFrame) {
                    String title = frames[i].getTitle();
                    // Keeps only the text after the last file separator. With separator "/", the
                    // title "a/b/c.cpt" becomes "c.cpt". A title without a separator stays as it
                    // is.
                    int index = title.lastIndexOf(File.separator);
                    if (index >= 0) {
                        title = title.substring(index + 1);
                    }
                    // i is the frame's position in getAllFrames, not the number of entries added
                    // so far.
                    frameAction = new FrameSelectAction(i, title);
                    JMenu menu = createdJMenu;
                    menu.add(frameAction.createMenuItem());
                }
                i++;
            }
        }
        createdJMenu.repaint(10);
        createdJMenu.revalidate();
    }
}
