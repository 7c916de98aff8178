/*
 * Supplies the iconify, restore and close buttons that sit on the designer's menu bar while an
 * internal frame is maximized. setMaximizedFrame adds or removes the three buttons. modButtonSize
 * pins them as 16-pixel squares at the bar's right edge, and a resize listener on the bar reruns
 * it. That listener works through DesignerContext: it repositions only when
 * DesignerContext.getValue for the bar returns an MDIButtonGroups. Every button acts on whatever
 * frame the designer frame's desktop pane has selected at click time.
 */
package com.fr.design.mainframe.mdi;

import com.fr.design.mainframe.DesignerContext;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.UIManager;

public class MDIButtonGroups implements Serializable {
    /**
     * Bar the buttons are added to; its height is used to centre them vertically.
     */
    private JMenuBar jMenuBar;
    private JButton closeButton = null;

    private JButton resizeButton = null;

    private JButton iconifyButton = null;

    public MDIButtonGroups(JMenuBar mb) {
        this.jMenuBar = mb;
        // The listener finds its target through DesignerContext rather than this object. The
        // buttons are re-pinned only when the resized bar maps to an MDIButtonGroups there, and
        // any other value is ignored.
        jMenuBar.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                Component c = evt.getComponent();
                if (!(c instanceof JMenuBar)) return;

                Object mbbg = DesignerContext.getValue((JMenuBar) c);
                if (mbbg == null) return;
                if (mbbg instanceof MDIButtonGroups) ((MDIButtonGroups) mbbg).modButtonSize();
            }

        });

        closeButton = new JButton(UIManager.getIcon("InternalFrame.closeIcon"));
        closeButton.setOpaque(false);
        closeButton.setBorder(BorderFactory.createEmptyBorder());

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Acts on the desktop's current selection, not on a frame bound to this object;
                // with no selected frame the click does nothing.
                JInternalFrame selectedFrame = DesignerContext.getDesignerFrame().getDesktopPane().getSelectedFrame();
                if (selectedFrame == null) return;

                try {
                    selectedFrame.setSelected(true);
                } catch (PropertyVetoException ev) {
                	ev.printStackTrace();
                }

                try {

                    // Counted before closing, since a closed frame may drop out of getAllFrames; a
                    // count of 1 here means the last frame is being closed.
                    int countFrames = selectedFrame.getDesktopPane().getAllFrames().length;

                    selectedFrame.doDefaultCloseAction();

                    // doDefaultCloseAction follows the frame's default close operation and may
                    // hide or do nothing instead of closing. The buttons are removed only when the
                    // frame really closed and it was the only one.
                    if (!selectedFrame.isClosed()) return;
                    if (countFrames > 1) return;

                    MDIButtonGroups.this.removeFrameButtons();

                } catch (Exception ed) {
                }
            }
        });

        resizeButton = new JButton(UIManager.getIcon("InternalFrame.maximizeIcon"));
        resizeButton.setOpaque(false);
        resizeButton.setBorder(BorderFactory.createEmptyBorder());

        resizeButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    JDesktopPane jdp = DesignerContext.getDesignerFrame().getDesktopPane();

                    JInternalFrame selectedFrame = jdp.getSelectedFrame();

                    if (selectedFrame != null) {
                        // Every frame is restored, not only the selected one, because the
                        // maximized state is kept the same across all frames. The selected frame
                        // is then reactivated through the desktop manager.
                        JInternalFrame[] all = jdp.getAllFrames();
                        for (int i = 0; i < all.length; i++) {
                            try {
                                all[i].setMaximum(false);
                            } catch (Exception ee) {
                            	ee.printStackTrace();
                            }
                        }
                        selectedFrame.getDesktopPane().getDesktopManager().activateFrame(selectedFrame);
                    }
                }
            }
        );

        iconifyButton = new JButton(UIManager.getIcon("InternalFrame.iconifyIcon"));
        iconifyButton.setOpaque(false);
        iconifyButton.setBorder(BorderFactory.createEmptyBorder());

        iconifyButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    JDesktopPane jdp = DesignerContext.getDesignerFrame().getDesktopPane();
                    JInternalFrame selectedFrame = jdp.getSelectedFrame();
                    if (selectedFrame != null) {
                        try {
                            // A vetoed or failed iconify is ignored and the frame stays as it was.
                            selectedFrame.setIcon(true);
                        } catch (Exception ee) {
                        }
                    }
                }

            }
        );
    }

    public JMenuBar getJMenuBar() {
        return jMenuBar;
    }


    public void setJMenuBar(JMenuBar jMenuBar) {
        this.jMenuBar = jMenuBar;
    }


    public JButton getCloseButton() {
        return closeButton;
    }


    public void setCloseButton(JButton closeButton) {
        this.closeButton = closeButton;
    }


    public JButton getResizeButton() {
        return resizeButton;
    }


    public void setResizeButton(JButton resizeButton) {
        this.resizeButton = resizeButton;
    }


    public JButton getIconifyButton() {
        return iconifyButton;
    }


    public void setIconifyButton(JButton iconifyButton) {
        this.iconifyButton = iconifyButton;
    }


    /**
     * Container.remove does nothing for a component that is not a child, so this also works when
     * the buttons are not shown; validate and repaint redraw the freed space.
     */
    public void removeFrameButtons() {
        jMenuBar.remove(getCloseButton());
        jMenuBar.remove(getResizeButton());
        jMenuBar.remove(getIconifyButton());
        jMenuBar.validate();
        jMenuBar.repaint();
    }

    /**
     * null hides the buttons and any frame shows them; the frame itself is not stored. Adding a
     * button already on the bar moves it instead of duplicating it, so repeated calls keep three
     * buttons in the order iconify, resize, close.
     */
    public void setMaximizedFrame(JInternalFrame max) {
        if (max == null) removeFrameButtons();
        else {
            jMenuBar.add(iconifyButton);
            jMenuBar.add(resizeButton);
            jMenuBar.add(closeButton);
            modButtonSize();

            // Paints at once with the bar's current graphics instead of waiting for a queued
            // repaint.
            jMenuBar.update(jMenuBar.getGraphics());


        }
    }

    /**
     * Each button becomes a 16x16 square measured from its parent's right edge with 2-pixel gaps,
     * centred in the bar's height. For example, width 800 and height 24 put close at x 782, resize
     * at 764 and iconify at 746, all at y 4. A button with no parent, that is not currently on the
     * bar, is skipped.
     */
    public void modButtonSize() {
        JButton b = getCloseButton();
        if (b!=null && b.getParent()!=null){
			b.setBounds(b.getParent().getWidth() - 16 - 2, (jMenuBar.getHeight() - 16) / 2, 16, 16);
		}
        b = resizeButton;
		if (b!=null && b.getParent()!=null){
			b.setBounds(b.getParent().getWidth() - 32 - 4, (jMenuBar.getHeight() - 16) / 2, 16, 16);
		}
        b = iconifyButton;
		if (b!=null && b.getParent()!=null){
			b.setBounds(b.getParent().getWidth() - 48 - 6, (jMenuBar.getHeight() - 16) / 2, 16, 16);
		}
    }
}
