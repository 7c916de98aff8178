/*
 * Builds menus from MenuDef shortcuts and checks the Swing menu they make. The menu is created
 * once and reused, and updateMenu does not add items a second time. A second test checks that the
 * recent-files menu shows the shared list as it stands when the menu is selected.
 */
package com.fr.design.config;

import com.fr.design.DesignerEnvManager;
import com.fr.design.actions.UpdateAction;
import com.fr.design.config.menu.OpenRecentReportMenuDef;
import org.junit.Test;

import javax.swing.JMenu;
import java.awt.event.ActionEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class MenuDefTest {

    @Test
    public void createJMenuFromShortCuts() {
        // The item shows as disabled, so the update hook runs when the menu is built.
        UpdateAction disabled = new UpdateAction() {
            {
                setName("Save");
            }

            public void actionPerformed(ActionEvent e) {
            }

            public void update() {
                setEnabled(false);
            }
        };
        MenuDef sub = new MenuDef("Export");
        MenuDef menuDef = new MenuDef("File", 'F');
        menuDef.addShortCut(disabled);
        menuDef.addShortCut(SeparatorDef.DEFAULT);
        menuDef.addShortCut(sub);

        JMenu menu = menuDef.createJMenu();
        // createJMenu keeps its menu, so every call returns the same instance.
        assertSame(menu, menuDef.createJMenu());
        assertEquals("File", menu.getText());
        assertEquals(3, menu.getItemCount());
        assertEquals("Save", menu.getItem(0).getText());
        assertFalse(menu.getItem(0).isEnabled());
        // JMenu.getItem gives null for a separator.
        assertNull(menu.getItem(1));
        // The submenu added is the sub definition's own cached menu.
        assertSame(sub.createJMenu(), menu.getItem(2));

        menuDef.updateMenu();
        assertEquals(3, menu.getItemCount());
    }

    @Test
    public void openRecentShowsTheListAsItIsWhenItOpens() {
        JMenu menu = new OpenRecentReportMenuDef().createJMenu();
        // The menu is built before the path is added, so the item can only come from rebuilding
        // the menu when it is selected.
        DesignerEnvManager.getEnvManager().addRecentOpenedFilePath("/t/opened.cpt");
        try {
            menu.setSelected(true);
            assertEquals("/t/opened.cpt", menu.getItem(0).getText());
        } finally {
            // The env manager is shared, so the path is removed to keep the list clean for other
            // tests.
            DesignerEnvManager.getEnvManager().getRecentOpenedFilePathList().remove("/t/opened.cpt");
        }
    }
}
