/*
 * Sets up each test with a temporary copy of the example env's WEB-INF, holding its data source
 * file and one report, and makes it the current env. The previous env comes back afterwards. The
 * tests save data sets, connections, widgets and session and charset settings through their panes.
 * Each then opens a new LocalEnv on the same folder and checks what it reads. Another test builds
 * the example database to list data set columns in the server trees. The last swaps in a RemoteEnv
 * whose reads and writes are answered by the folder, for the privilege and template checks.
 */
package com.fr.design.web;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.FileNode;
import com.fr.base.dav.LocalEnv;
import com.fr.base.xml.XMLReadable;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.design.data.EnvTableDataOP;
import com.fr.design.data.source.TableDataListPane;
import com.fr.design.data.source.TableDataTreePane;
import com.fr.design.data.source.WidgetConfigPane;
import com.fr.design.data.source.WidgetConfigTreePane;
import com.fr.design.gui.xpane.FileNodeFILE;
import com.fr.design.mainframe.JReportInternalFrame;
import com.fr.design.web.dav.RemoteEnv;
import com.fr.design.web.privilege.core.DesignerPrivilegeUtils;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.web.ui.CustomWidgetConfig;
import com.fr.report.web.ui.WidgetManager;
import com.fr.web.ReportServlet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Server menu's data sets and connections, widgets and configuration, each written into a
 * copy of the example env and read again with it; the views of the env's data sets and widgets; the privileges and templates of a remote env.
 */
public class ServerMenuJobsTest {

    /**
     * The env current before the test, put back by restore so later tests see the global context
     * unchanged.
     */
    private Env previous;
    /**
     * The temporary WEB-INF folder; every LocalEnv in these tests points at it.
     */
    private File webInf;

    /**
     * Only datasource.xml and list.cpt are copied, so the env starts with the example's
     * connections and one template. There are no widgets, privileges or config of its own.
     */
    @Before
    public void copyEnv() throws Exception {
        previous = FRContext.getCurrentEnv();
        webInf = Files.createTempDirectory("servermenu").toFile();
        new File(webInf, "resources").mkdirs();
        new File(webInf, "reportlets").mkdirs();
        File example = new File("examples/WebReport/WEB-INF");
        Files.copy(new File(example, "resources/datasource.xml").toPath(), new File(webInf, "resources/datasource.xml").toPath());
        Files.copy(new File(example, "reportlets/list.cpt").toPath(), new File(webInf, "reportlets/list.cpt").toPath());
        FRContext.setCurrentEnv(new LocalEnv(webInf.getPath()));
    }

    @After
    public void restore() {
        // FRContext is global, so without this the temporary env would stay current for every test
        // that follows.
        FRContext.setCurrentEnv(previous);
    }

    @Test
    public void dataSetsConnectionsWidgetsAndConfigAreKeptInTheEnv() throws Exception {
        EnvTableDataOP op = new EnvTableDataOP();
        // The ${dept} placeholder in the query is what makes dept the data set's first parameter
        // after reloading.
        op.putTableDataAction("staff", new DBTableData(new NameDatabaseConnection("example"), "select * from staff where dept = '${dept}'"));
        TableDataListPane dataPane = new TableDataListPane(true);
        dataPane.populate(op);
        // Populate then update from the same operation object: the data set list passes through
        // the pane and back into the env.
        dataPane.update(op);

        WidgetManager widgets = FRContext.getWidgetManager();
        widgets.putWidgetConfig("stars", new CustomWidgetConfig("stars"));
        WidgetConfigPane widgetPane = new WidgetConfigPane();
        widgetPane.populate(widgets);
        widgetPane.update(widgets);
        // The widget manager is written out explicitly, as widgets.xml, after the pane's update.
        FRContext.getCurrentEnv().writeResource(widgets, "widgets.xml");

        SessionPane sessionPane = new SessionPane();
        FRContext.getConfigManager().setSessionTimeout(5);
        sessionPane.populate(FRContext.getConfigManager());
        sessionPane.update(FRContext.getConfigManager());
        // The charset is set after the pane's update, so config.xml carries both the pane's
        // session timeout and this value.
        FRContext.getConfigManager().setServerCharset("GBK");
        FRContext.getCurrentEnv().writeResource(FRContext.getConfigManager(), "config.xml");

        // A fresh env on the same folder, so the checks below see what was written to it rather
        // than the objects still in memory.
        FRContext.setCurrentEnv(new LocalEnv(webInf.getPath()));
        DBTableData staff = (DBTableData) FRContext.getDatasourceManager().getTableData("staff");
        assertEquals("dept", staff.getParameters()[0].getName());
        assertNotNull(FRContext.getDatasourceManager().getConnection("example"));
        assertEquals("stars", ((CustomWidgetConfig) FRContext.getWidgetManager().getWidgetConfig("stars")).getWidgetType());
        assertEquals(5, FRContext.getConfigManager().getSessionTimeout());
        assertEquals("GBK", FRContext.getConfigManager().getServerCharset());
    }

    @Test
    public void aConnectionIsKeptInTheEnvWithoutDataSets() throws Exception {
        // The connection goes straight into the datasource manager, and the pane is given
        // operations with no data sets at all. The reload must still find the connection.
        FRContext.getDatasourceManager().putConnection("added", new JDBCDatabaseConnection());
        TableDataListPane dataPane = new TableDataListPane(true);
        dataPane.populate(new EnvTableDataOP());
        dataPane.update(new EnvTableDataOP());

        FRContext.setCurrentEnv(new LocalEnv(webInf.getPath()));
        assertNotNull(FRContext.getDatasourceManager().getConnection("added"));
    }

    @Test
    public void serverViewsShowTheEnvsDataSetsWithTheirColumnsAndItsWidgets() throws Exception {
        // Builds the example database from its SQL script, so the staff data set's columns can be
        // read for the tree.
        ReportServlet.makeExampleDatabase(new File("examples/WebReport/WEB-INF/resources/example.sql"));
        new EnvTableDataOP().putTableDataAction("staff", new DBTableData(new NameDatabaseConnection("example"), "select id, name from staff"));
        FRContext.getWidgetManager().putWidgetConfig("stars", new CustomWidgetConfig("stars"));
        // Each server view holds its tree as the view of the scroll pane at child 0.
        JTree dataSets = (JTree) ((JScrollPane) new TableDataTreePane(true).getComponent(0)).getViewport().getView();
        // Row 0 is the root and row 1 the staff data set; expanding it adds its columns as rows
        // below it.
        dataSets.expandRow(1);
        JTree widgets = (JTree) ((JScrollPane) new WidgetConfigTreePane().getComponent(0)).getViewport().getView();
        // Data set rows then widget rows, each list space-joined: the staff node, its two columns
        // as the database names them, and the one widget config.
        assertEquals("staff ID NAME | stars", rows(dataSets) + " | " + rows(widgets));
    }

    // the rows under the root
    private static String rows(JTree tree) {
        // Starts at row 1 to skip the root and puts a space only before rows after the first. Rows
        // staff, ID and NAME give "staff ID NAME", and a tree with only a root gives an empty
        // string.
        StringBuffer rows = new StringBuffer();
        for (int i = 1; i < tree.getRowCount(); i++) {
            rows.append(i > 1 ? " " : "").append(tree.getPathForRow(i).getLastPathComponent());
        }
        return rows.toString();
    }

    @Test
    public void aRemoteEnvWithPrivilegesShowsItsDataSetsAndKeepsItsTemplates() throws Exception {
        final LocalEnv server = new LocalEnv(webInf.getPath());
        PrivilegeManager privileges = new PrivilegeManager();
        privileges.setEnable(true);
        // Privileges are enabled with menu 12 as the only allowed menu and shown as the only
        // allowed data set.
        privileges.getDesignerMenuList().add(new Integer(12));
        privileges.getDesignerTableDataNameList().add("shown");
        // The privileges are written to the folder before any remote env exists; the remote env
        // reads them later through readResource.
        server.writeResource(privileges, "privilege.xml");
        new EnvTableDataOP().putTableDataAction("shown", new DBTableData());
        new EnvTableDataOP().putTableDataAction("hidden", new DBTableData());
        // With the local env still current, no privilege checks apply.
        assertFalse(DesignerPrivilegeUtils.needPrivilege());

        // a server's env, its calls answered by the folder
        FRContext.setCurrentEnv(new RemoteEnv("http://server/WebReport/ReportServer", "ann", "secret") {
            // Reads, listings and template loads go to the LocalEnv over the same folder, so no
            // network call is made.
            public boolean readResource(XMLReadable resource, String name) throws Exception {
                return server.readResource(resource, name);
            }

            public FileNode[] listFile(String dirPath) throws Exception {
                return server.listFile(dirPath);
            }

            public ReportTemplate readTemplate(String path) throws Exception {
                return server.readTemplate(path);
            }

            // Writes the template file straight into the folder's reportlets, where
            // server.readTemplate finds it.
            public void writeTemplate(ReportTemplate template, String path) throws Exception {
                OutputStream out = new java.io.FileOutputStream(new File(webInf, "reportlets/" + path));
                new com.fr.report.io.TemplateExporter().export(out, template);
                out.close();
            }
        });
        // Once the remote env is current, the enabled privileges from privilege.xml apply to the
        // designer.
        assertTrue(DesignerPrivilegeUtils.needPrivilege());
        assertTrue(DesignerPrivilegeUtils.isMenuEnabled(12));
        assertFalse(DesignerPrivilegeUtils.isMenuEnabled(1));
        // Both data sets exist in the folder, but init lists only the one the privileges allow.
        assertEquals("[shown]", new EnvTableDataOP().init().keySet().toString());

        // The path is relative to the env and names a file, not a folder.
        FileNodeFILE file = new FileNodeFILE(new FileNode("reportlets/list.cpt", false));
        assertTrue(file.exists());
        WorkBook book = (WorkBook) JReportInternalFrame.readTemplate(file);
        FileNodeFILE copy = new FileNodeFILE(new FileNode("reportlets/copy.cpt", false));
        // copy.cpt has not been written yet, so it must not be reported as existing.
        assertFalse(copy.exists());
        OutputStream out = copy.asOutputStream();
        new com.fr.report.io.TemplateExporter().export(out, book);
        out.close();
        // The stream's content must reach the folder as copy.cpt and load back with the same
        // number of reports as the source.
        assertEquals(book.getReportCount(), ((WorkBook) server.readTemplate("copy.cpt")).getReportCount());
    }
}
