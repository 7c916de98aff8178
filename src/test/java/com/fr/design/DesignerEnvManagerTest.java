package com.fr.design;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Saves a DesignerEnvManager to a temporary file and loads it into a second instance, checking
 * that recent files, the dialog directory, port, log level and environments all come back.
 */
public class DesignerEnvManagerTest {

    @Test
    public void settingsSurviveSaveAndReload() throws Exception {
        File file = File.createTempFile("designer", ".xml");
        // Only the unique name is wanted, so the file is deleted and the manager starts with none.
        file.delete();
        DesignerEnvManager manager = new DesignerEnvManager(file);
        for (int i = 0; i < 12; i++) {
            manager.addRecentOpenedFilePath("/t/" + i + ".cpt");
        }
        // Re-adding a path already in the list moves it to the front instead of duplicating it.
        // With 12 distinct paths and a cap of 10, the list keeps 5, 11, 10 first, newest first.
        manager.addRecentOpenedFilePath("/t/5.cpt");
        // The & and < characters must be escaped in the XML and read back unchanged.
        manager.setOpenDialogCurrentDirectory("/t & <dir>");
        manager.setJettyServerPort(8090);
        manager.setLogLevel("FINE");
        manager.putEnv("local", "/web/WEB-INF");
        manager.setCurEnvName("local");
        manager.saveXMLFile();

        DesignerEnvManager read = new DesignerEnvManager(file);
        read.load();
        assertEquals(10, read.getRecentOpenedFilePathList().size());
        assertEquals(Arrays.asList(new String[]{"/t/5.cpt", "/t/11.cpt", "/t/10.cpt"}), read.getRecentOpenedFilePathList().subList(0, 3));
        assertEquals("/t & <dir>", read.getOpenDialogCurrentDirectory());
        assertEquals(8090, read.getJettyServerPort());
        assertEquals("FINE", read.getLogLevel());
        assertEquals("local", read.getCurEnvName());
        assertEquals("/web/WEB-INF", read.getEnvPath("local"));
        assertTrue(file.delete());
    }
}
