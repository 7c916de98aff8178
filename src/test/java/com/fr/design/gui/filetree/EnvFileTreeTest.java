/*
 * Checks that a template file tree refreshed from the example local env shows five rows, reports
 * no selected path until one is chosen, and then returns the chosen path as the selected one.
 */
package com.fr.design.gui.filetree;

import com.fr.base.dav.LocalEnv;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EnvFileTreeTest {

    @Test
    public void listsTheEnvsReportletsAndGivesTheSelectedPath() {
        TemplateReportFileTree tree = new TemplateReportFileTree();
        tree.refreshEnv(new LocalEnv("examples/WebReport/WEB-INF"));
        // Five is the row count of the tree after it is refreshed over the example directory, so
        // adding or removing example templates changes it.
        assertEquals(5, tree.getRowCount());
        assertNull(tree.getSelectedTemplateReportPath());
        tree.selectPath("/grouped.cpt");
        assertEquals("/grouped.cpt", tree.getSelectedTemplateReportPath());
    }
}
