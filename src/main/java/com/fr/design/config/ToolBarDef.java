/*
 * Keeps an ordered list of entries and rebuilds a JToolBar from it on demand. createJToolBar makes
 * a non-floating bar to fill.
 */
package com.fr.design.config;

import javax.swing.JToolBar;
import java.util.ArrayList;
import java.util.List;

/**
 * The shortcuts of a tool bar, in order; updateToolBar fills a JToolBar with them.
 */
public class ToolBarDef {

    private List shortCuts = new ArrayList();

    public static JToolBar createJToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        return toolBar;
    }

    public void addShortCut(ShortCut shortCut) {
        shortCuts.add(shortCut);
    }

    /**
     * Replaces the tool bar's components with one per shortcut.
     */
    public void updateToolBar(JToolBar toolBar) {
        // Clearing first makes the call safe to repeat. validate and repaint afterwards lay out
        // and show the new components.
        toolBar.removeAll();
        for (int i = 0; i < shortCuts.size(); i++) {
            ((ShortCut) shortCuts.get(i)).intoJToolBar(toolBar);
        }
        toolBar.validate();
        toolBar.repaint();
    }
}
