/*
 * Builds a temporary WEB-INF folder holding one template and a datasource resource, and makes a
 * LocalEnv on it the current env. It then checks that datasources and templates are read back from
 * that folder.
 */
package com.fr.base.dav;

import com.fr.base.FRContext;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;
import com.fr.util.Utils;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LocalEnvTest {

    @Test
    public void envReadsTemplatesAndResourcesOfItsFolder() throws Exception {
        File webInf = Files.createTempDirectory("WEB-INF").toFile();
        // FRContext holds the env globally, so the old one is put back in finally for the other
        // tests.
        Env old = FRContext.getCurrentEnv();
        try {
            LocalEnv env = new LocalEnv(webInf.getPath());
            // readTemplate paths are relative to the reportlets folder, so this file is read below
            // as demo/a.cpt.
            File cpt = new File(webInf, "reportlets/demo/a.cpt");
            Utils.mkfile(cpt);
            FileOutputStream out = new FileOutputStream(cpt);
            new TemplateExporter().export(out, new WorkBook(new WorkSheet()));
            out.close();
            DatasourceManager datasources = new DatasourceManager();
            datasources.putConnection("db", new JDBCDatabaseConnection());
            env.writeResource(datasources, "datasource.xml");

            // This must come before FRContext.getDatasourceManager so the lookup below goes to
            // this env.
            FRContext.setCurrentEnv(env);
            assertTrue(FRContext.getDatasourceManager().getConnection("db") instanceof JDBCDatabaseConnection);
            WorkBook read = (WorkBook) env.readTemplate("demo/a.cpt");
            assertEquals(1, read.getReportCount());
            ((WorkSheet) read.getReport(0)).addCellElement(new DefaultCellElement(0, 0, "x"));
        } finally {
            FRContext.setCurrentEnv(old);
            Utils.deleteFile(webInf);
        }
    }
}
