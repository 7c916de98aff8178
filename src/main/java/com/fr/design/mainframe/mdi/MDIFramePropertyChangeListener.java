/*
 * Keeps every internal frame on the desktop in the same maximized state and keeps the menu-bar
 * buttons in step with it. It reacts to the "maximum" and "selected" property changes of the
 * internal frames it is added to. Maximizing one frame maximizes the others and hides its title
 * bar, and restoring one restores them all. Both cases tell the MDIButtonGroups registered for the
 * designer menu bar to show or hide its buttons.
 */
package com.fr.design.mainframe.mdi;

import com.fr.design.mainframe.DesignerContext;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class MDIFramePropertyChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent pce) {
        formPropertyChange(pce);
    }

    private void formPropertyChange(PropertyChangeEvent pce) {
        // The event source is cast without a check, so this listener must only be added to
        // JInternalFrame instances.
        JInternalFrame jif = (JInternalFrame) pce.getSource();
        if (pce.getPropertyName().equals("maximum")) {
            onMaximizeMinimize(jif);
        } else if (pce.getPropertyName().equals("selected")) {
            onSelect(jif);
        }
    }

	private void onMaximizeMinimize(JInternalFrame jif) {
        if (jif.isMaximum()) {
            // The other frames follow so that switching between them keeps the maximized look; a
            // veto from any one frame is ignored.
            JInternalFrame[] all = jif.getDesktopPane().getAllFrames();
            for (int i = 0; i < all.length; i++) {
                if (all[i] != jif) {
                    try {
                        all[i].setMaximum(true);
                    } catch (Exception e) {

                    }
                }
            }
            // An empty border and a 0x0 north pane let the content fill the desktop, with the
            // menu-bar buttons standing in for the hidden title bar. The cast needs the frame's UI
            // to extend BasicInternalFrameUI.
            jif.setBorder(BorderFactory.createEmptyBorder());
            ((BasicInternalFrameUI) jif.getUI()).getNorthPane().setPreferredSize(new Dimension(0, 0));

            JMenuBar jmb = DesignerContext.getDesignerFrame().getJMenuBar();
            if (jmb != null) {
                Object DO = DesignerContext.getValue(jmb);

                if (DO instanceof MDIButtonGroups) ((MDIButtonGroups) DO).setMaximizedFrame(jif);
            }

        } else {
            JInternalFrame[] all = jif.getDesktopPane().getAllFrames();
            for (int i = 0; i < all.length; i++) {
                if (all[i] != jif) {
                    try {
                        all[i].setMaximum(false);
                    } catch (Exception e) {

                    }
                }
            }

            ((BasicInternalFrameUI) jif.getUI()).getNorthPane().setPreferredSize(
                    new Dimension(jif.getWidth(), 23));

            // On restore, the title bar gets back a 23-pixel height and the border returns to the
            // look-and-feel default.
            jif.setBorder(UIManager.getBorder("InternalFrame.border"));

            JMenuBar jmb = DesignerContext.getDesignerFrame().getJMenuBar();
            if (jmb != null) {
                Object DO = DesignerContext.getValue(jmb);

                if (DO instanceof MDIButtonGroups) ((MDIButtonGroups) DO).setMaximizedFrame(null);
            }
        }

        try {
            // The frame is selected again after either change; a veto is ignored.
            jif.setSelected(true);
        } catch (Exception e) {

        }
    }

	private void onSelect(JInternalFrame jif) {

        // "selected" fires on deselection too, and the new value is not checked; only a maximized
        // frame makes the buttons show.
        if (!jif.isMaximum()) return;


        JMenuBar jmb = DesignerContext.getDesignerFrame().getJMenuBar();
        if (jmb == null) return;

        Object DO = DesignerContext.getValue(jmb);

        if (DO instanceof MDIButtonGroups) ((MDIButtonGroups) DO).setMaximizedFrame(jif);

    }
}
