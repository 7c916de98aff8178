package com.fr.design.config;

import com.fr.design.actions.UpdateAction;

import javax.swing.JToolBar;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions of a tool bar, in order; updateToolBar fills a JToolBar with them.
 */
public class ToolBarDef {

    private List shortCuts = new ArrayList();

    public static JToolBar createJToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        return toolBar;
    }

    public void addShortCut(UpdateAction action) {
        shortCuts.add(action);
    }

    /**
     * Replaces the tool bar's components with one per action.
     */
    public void updateToolBar(JToolBar toolBar) {
        toolBar.removeAll();
        for (int i = 0; i < shortCuts.size(); i++) {
            toolBar.add(((UpdateAction) shortCuts.get(i)).createToolBarComponent());
        }
        toolBar.validate();
        toolBar.repaint();
    }
}
