/*
 * Refreshes the template tree pane from the example env, clicks every toggle button on its tool
 * bar, and expects the tree's first row to have moved to the last, so the sort order has been
 * reversed.
 */
package com.fr.design.mainframe;

import com.fr.base.dav.LocalEnv;
import org.junit.Test;

import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import java.awt.Component;

import static org.junit.Assert.assertEquals;

/**
 * The template tree's tool bar, as the designer shows it beside the tree.
 */
public class TemplateReportTreePaneTest {

    @Test
    public void theSortButtonReversesTheOrder() {
        TemplateReportTreePane pane = new TemplateReportTreePane();
        pane.refresh(new LocalEnv("examples/WebReport/WEB-INF"));
        // Component 0 is the tool bar and component 1 is the scroll pane holding the tree; these
        // casts depend on that layout.
        JTree tree = (JTree) ((JScrollPane) pane.getComponent(1)).getViewport().getView();
        String first = tree.getPathForRow(0).getLastPathComponent().toString();
        Component[] buttons = ((JToolBar) pane.getComponent(0)).getComponents();
        // Each toggle button is clicked once, and the assertion holds when the clicks together
        // give one reversal of the order.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] instanceof JToggleButton) {
                ((JToggleButton) buttons[i]).doClick();
            }
        }
        assertEquals(first, tree.getPathForRow(tree.getRowCount() - 1).getLastPathComponent().toString());
    }
}
