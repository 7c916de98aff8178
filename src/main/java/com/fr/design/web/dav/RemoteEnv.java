/*
 * Implements Env for a report server by turning each operation into one HTTP POST through call,
 * which builds the query, sends any body and checks the status. Lock and write methods close the
 * answer stream at once. listFile and readTemplate parse the stream and close it in finally
 * blocks. Template paths are prefixed with "reportlets/" on both read and write, while listed
 * folders, lock paths and resource names go to the server as given. Parameters are scanned
 * locally, and the database and preview methods always throw.
 */
package com.fr.design.web.dav;

import com.fr.base.dav.Env;
import com.fr.base.dav.FileNode;
import com.fr.base.dav.LocalEnv;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.DatabaseConnection;
import com.fr.report.ReportTemplate;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.parameter.Parameter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The env of a report server, reached over HTTP at its servlet URL: each call is a request
 * "?op=fr_remote_design&amp;cmd=..." with the user and password; an answer other than 200 throws
 * its message. Data sets and databases are read on the server, not through this env.
 */
public class RemoteEnv implements Env {

    /**
     * The servlet URL; call appends "?" and the query directly to it.
     */
    private String path;
    /**
     * User and password may be null; call then sends them as empty strings.
     */
    private String user;
    private String password;

    public RemoteEnv(String path, String user, String password) {
        this.path = path;
        this.user = user;
        this.password = password;
    }

    /**
     * The servlet URL of the server.
     */
    public String getPath() {
        return path;
    }


    /**
     * Locks the files (env paths) for this user; throws when one is locked by another.
     */
    public void getLock(String[] paths) throws Exception {
        // The answer carries nothing needed, so its stream is closed at once; an error status has
        // already thrown inside call.
        call("design_get_lock", paths, null).close();
    }

    public void releaseLock(String[] paths) throws Exception {
        call("design_release_lock", paths, null).close();
    }

    /**
     * The answer is a line a node: "d " for a folder or "f " for a file, then its env path.
     */
    public FileNode[] listFile(String dirPath) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                call("design_list_file", new String[]{dirPath}, null), "UTF-8"));
        List list = new ArrayList();
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Lines of two characters or fewer are skipped, and any first character other than
                // 'd' counts as a file, e.g. "d sales" gives the folder "sales".
                if (line.length() > 2) {
                    list.add(new FileNode(line.substring(2), line.charAt(0) == 'd'));
                }
            }
        } finally {
            reader.close();
        }
        return (FileNode[]) list.toArray(new FileNode[list.size()]);
    }

    public ReportTemplate readTemplate(String path) throws Exception {
        // Relative to the reportlets folder, e.g. "sales/a.cpt" is requested as
        // "reportlets/sales/a.cpt".
        InputStream in = call("design_read_file", new String[]{"reportlets/" + path}, null);
        try {
            return new TemplateImporter().generate(in);
        } finally {
            in.close();
        }
    }

    /**
     * As in a local env: each name once, the first of it.
     */
    public Parameter[] getTemplateParameters(ReportTemplate template) {
        // The parameters come from the template already in memory, so no request is sent.
        return new LocalEnv(null).getTemplateParameters(template);
    }

    public boolean readResource(XMLReadable resource, String name) throws Exception {
        InputStream in = call("design_read_resource", new String[]{name}, null);
        // call returns null only for a 404 on design_read_resource; that becomes false and the
        // resource object is left untouched.
        if (in == null) {
            return false;
        }
        try {
            XMLableReader.createXMLableReader(in).readXMLObject(resource);
        } finally {
            in.close();
        }
        return true;
    }

    /**
     * Writes the template at the path under the env's reportlets folder.
     */
    public void writeTemplate(ReportTemplate template, String path) throws Exception {
        // The template is exported whole into memory first, because call needs the entire body as
        // one byte array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter().export(out, template);
        call("design_write_file", new String[]{"reportlets/" + path}, out.toByteArray()).close();
    }

    public void writeResource(XMLWriter resource, String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        resource.writeXML(writer);
        // Flushed and closed before toByteArray, so the whole XML is in the buffer when it is
        // sent.
        writer.flush();
        writer.close();
        call("design_write_resource", new String[]{name}, out.toByteArray()).close();
    }

    public TableProcedure[] getSQLTablesProcedure(DatabaseConnection database, String tableType) throws Exception {
        throw new Exception("The tables of a remote env's databases are read on its server.");
    }

    public TableProcedure[] getTableProcedure(DatabaseConnection database, String type, String schema) throws Exception {
        throw new Exception("The tables of a remote env's databases are read on its server.");
    }

    public String[] getTableSchema(DatabaseConnection database) throws Exception {
        throw new Exception("The schemas of a remote env's databases are read on its server.");
    }

    public TableData previewTableData(TableData tableData, Map parameterMap, int rowCount) throws Exception {
        throw new Exception("The data sets of a remote env are previewed on its server.");
    }

    /**
     * Posts the command with the paths (parameter "path", one a path) and the body; the answer's
     * stream; null for a resource the server does not have.
     */
    private InputStream call(String cmd, String[] paths, byte[] body) throws Exception {
        // User and password are URL-encoded in UTF-8; cmd goes in unencoded, and every caller
        // passes one of this class's fixed command names.
        StringBuffer query = new StringBuffer("op=fr_remote_design&cmd=").append(cmd)
                .append("&user=").append(URLEncoder.encode(user == null ? "" : user, "UTF-8"))
                .append("&password=").append(URLEncoder.encode(password == null ? "" : password, "UTF-8"));
        // Each path becomes its own "path" parameter, e.g. two paths give "&path=a&path=b"; a null
        // array adds none.
        for (int i = 0; paths != null && i < paths.length; i++) {
            query.append("&path=").append(URLEncoder.encode(paths[i], "UTF-8"));
        }
        // Parameters travel in the URL even for a POST, which leaves the body free for file
        // contents.
        HttpURLConnection con = (HttpURLConnection) new URL(path + "?" + query).openConnection();
        con.setRequestMethod("POST");
        // Output is opened only when there is a body; commands without one send an empty POST.
        if (body != null) {
            con.setDoOutput(true);
            // not a form: the servlet leaves the body to the command
            con.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = con.getOutputStream();
            out.write(body);
            out.close();
        }
        // Only a resource read treats 404 as absence; for any other command a 404 falls through to
        // the exception below.
        if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND && "design_read_resource".equals(cmd)) {
            return null;
        }
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            // The message names the command and status, e.g. "design_get_lock: 403 Forbidden".
            throw new Exception(cmd + ": " + con.getResponseCode() + " " + con.getResponseMessage());
        }
        // The caller owns this stream and closes it.
        return con.getInputStream();
    }
}
