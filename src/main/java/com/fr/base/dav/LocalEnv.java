/*
 * Implements Env against the local file system and JDBC. Each database method opens a connection
 * from the DatabaseConnection, reads metadata directly or through the dialect DialectFactory picks
 * for it, and closes the connection in finally. Templates are read from reportlets/ and XML
 * resources are read and written under resources/, both beneath the WEB-INF path given to the
 * constructor; that path is the object's only state.
 */
package com.fr.base.dav;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.impl.DatabaseConnection;
import com.fr.report.ReportTemplate;
import com.fr.report.io.TemplateImporter;
import com.fr.report.parameter.Parameter;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The env of this machine, rooted at a WEB-INF folder: templates under reportlets/, resource
 * files (datasource.xml, config.xml...) under resources/; databases are asked directly.
 */
public class LocalEnv implements Env {

    private String path;

    public LocalEnv(String path) {
        this.path = path;
    }

    /**
     * The WEB-INF folder.
     */
    public String getPath() {
        return path;
    }

    public TableProcedure[] getSQLTablesProcedure(DatabaseConnection database, String tableType) throws Exception {
        // A null table type becomes ALLTABLE, which getTableProcedure answers with the tables of
        // every schema.
        return getTableProcedure(database, tableType == null ? "ALLTABLE" : tableType, null);
    }

    public TableProcedure[] getTableProcedure(DatabaseConnection database, String type, String schema) throws Exception {
        Connection con = database.createConnection();
        try {
            List list = new ArrayList();
            DatabaseMetaData md = con.getMetaData();
            ResultSet rs = null;
            if ("TABLE".equals(type)) {
                // Plain tables of the schema come from the dialect, not from the raw metadata; its
                // list replaces the empty one and rs stays null, so the loop below adds nothing.
                list = DialectFactory.generateDialect(con).getTableProcedure(con, schema, false);
            } else if ("PROCEDURE".equals(type)) {
                // % matches every procedure name.
                rs = md.getProcedures(null, schema, "%");
            } else {
                boolean all = "ALLTABLE".equals(type);
                // ALLTABLE asks for tables of any schema and ignores the schema argument; any
                // other type, such as VIEW, is passed as the table type and filtered by schema.
                // The entries still record the type as given, for example ALLTABLE.
                rs = md.getTables(null, all ? null : schema, "%", new String[]{all ? "TABLE" : type});
            }
            // Columns 2 and 3 are the schema and name, in getTables and getProcedures alike.
            while (rs != null && rs.next()) {
                list.add(new TableProcedure(rs.getString(2), rs.getString(3), type));
            }
            if (rs != null) {
                rs.close();
            }
            // With no matching rows the result is an empty array, not null.
            return (TableProcedure[]) list.toArray(new TableProcedure[list.size()]);
        } finally {
            // Closing in finally releases the connection whether the lookup succeeds or throws.
            con.close();
        }
    }

    public String[] getTableSchema(DatabaseConnection database) throws Exception {
        Connection con = database.createConnection();
        try {
            return DialectFactory.generateDialect(con).getSchemas(con);
        } finally {
            con.close();
        }
    }

    /**
     * Rows are read on demand here, so all are available and rowCount limits nothing.
     */
    public TableData previewTableData(TableData tableData, Map parameterMap, int rowCount) throws Exception {
        // Parameter values are set on the clone's parameters, not on those of tableData itself.
        TableData td = (TableData) tableData.clone();
        Parameter[] ps = td.getParameters();
        // A null parameter array or a null map leaves the clone as it is. A key that is present
        // with a null value still sets null, because containsKey is tested rather than get.
        for (int i = 0; ps != null && parameterMap != null && i < ps.length; i++) {
            if (parameterMap.containsKey(ps[i].getName())) {
                ps[i].setValue(parameterMap.get(ps[i].getName()));
            }
        }
        return td;
    }

    public ReportTemplate readTemplate(String path) throws Exception {
        // The path is resolved under WEB-INF/reportlets, so demo/a.cpt becomes
        // path/reportlets/demo/a.cpt.
        return new TemplateImporter().generate(new File(new File(this.path, "reportlets"), path));
    }

    public Parameter[] getTemplateParameters(ReportTemplate template) {
        Parameter[] parameters = template.getParameters();
        // The LinkedHashMap keeps the first parameter of each name, in the order met; later ones
        // of the same name are dropped.
        Map byName = new LinkedHashMap();
        for (int i = 0; i < parameters.length; i++) {
            if (!byName.containsKey(parameters[i].getName())) {
                byName.put(parameters[i].getName(), parameters[i]);
            }
        }
        return (Parameter[]) byName.values().toArray(new Parameter[byName.size()]);
    }

    public boolean readResource(XMLReadable resource, String name) throws Exception {
        File file = new File(new File(path, "resources"), name);
        // A null path or a missing file means the env has no such resource, and that is answered
        // as false rather than thrown.
        if (path == null || !file.isFile()) {
            return false;
        }
        InputStream in = new FileInputStream(file);
        try {
            // The stream is closed in finally whether or not the parsing succeeds.
            XMLableReader.createXMLableReader(in).readXMLObject(resource);
        } finally {
            in.close();
        }
        return true;
    }

    public void writeResource(XMLWriter resource, String name) throws Exception {
        File file = new File(new File(path, "resources"), name);
        Utils.mkfile(file);
        XMLPrintWriter writer = XMLPrintWriter.create(new FileOutputStream(file));
        resource.writeXML(writer);
        // Flushing before close pushes the buffered XML out to the file.
        writer.flush();
        writer.close();
    }

    public FileNode[] listFile(String dirPath) {
        // listFiles answers null when the folder is missing or is not a folder, and that gives an
        // empty array.
        File[] files = new File(path, dirPath).listFiles();
        FileNode[] nodes = new FileNode[files == null ? 0 : files.length];
        for (int i = 0; i < nodes.length; i++) {
            // Each child's path is dirPath, a slash and the child's name, so it stays relative to
            // the env folder and FileNode.getParent gives dirPath back.
            nodes[i] = new FileNode(dirPath + "/" + files[i].getName(), files[i].isDirectory());
        }
        return nodes;
    }

    /**
     * Opens the folder that holds the node in the desktop's file manager.
     */
    public void openContainerFolder(FileNode node) {
        try {
            // Failures, such as a system with no desktop support, are logged as warnings rather
            // than thrown.
            java.awt.Desktop.getDesktop().open(new File(path, node.getParent()));
        } catch (Exception e) {
            com.fr.base.FRContext.getLogger().log(java.util.logging.Level.WARNING, e.getMessage(), e);
        }
    }
}
