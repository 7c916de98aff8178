/*
 * Check-box menu entry bound to one internal frame by its position in the desktop pane's
 * getAllFrames array: choosing it activates and selects that frame, and it shows as checked while
 * that frame is the selected one.
 */
package com.fr.design.actions.window;

import com.fr.base.core.ComparatorUtils;
import com.fr.design.actions.CheckBoxAction;
import com.fr.design.mainframe.DesignerContext;

import java.awt.event.ActionEvent;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class FrameSelectAction extends CheckBoxAction {
    /**
     * Zero-based position into getAllFrames; the label shows it plus one, so index 0 is labelled
     * "1." followed by the name.
     */
    private int index = -1;

    public FrameSelectAction(int index, String name) {
        this.index = index;
        this.setName("" + (index + 1) + "." + name);
        this.setMnemonic((char) index);
    }

    public void actionPerformed(ActionEvent e) {
        JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
        JInternalFrame[] frames = desktopPane.getAllFrames();
        // An index at or beyond the current frame count makes the action do nothing, and
        // isSelected returns false in the same case.
        if (frames != null && frames.length > this.index) {
            JInternalFrame frame = frames[this.index];
            desktopPane.getDesktopManager().activateFrame(frame);

            try {
                frame.setSelected(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public boolean isSelected() {
        JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
        JInternalFrame[] frames = desktopPane.getAllFrames();
        return frames != null && frames.length > this.index ? ComparatorUtils.equals(frames[this.index], desktopPane.getSelectedFrame()) : false;
    }
}
