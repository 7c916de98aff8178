/*
 * Declares what the program asks of its working environment: database metadata (schemas, tables,
 * views, procedures), previews of data sets with parameter values bound, templates and their
 * parameters, reading and writing named XML resource files, and listing folders as FileNode
 * entries. Every path passed in or answered is relative to the folder given by getPath.
 */
package com.fr.base.dav;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.data.TableData;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.DatabaseConnection;
import com.fr.report.ReportTemplate;
import com.fr.report.parameter.Parameter;

import java.util.Map;

/**
 * Where the program works: the local files and databases, or a server reached from a
 * designer. Tables and data sets are read through it.
 */
public interface Env {

    /**
     * The tables of a type ("TABLE", "VIEW"; null for tables) of every schema.
     */
    public TableProcedure[] getSQLTablesProcedure(DatabaseConnection database, String tableType) throws Exception;

    /**
     * The tables, views or procedures ("TABLE", "VIEW", "PROCEDURE") of the schema (null: any
     * schema); "ALLTABLE" gives the tables of every schema.
     */
    public TableProcedure[] getTableProcedure(DatabaseConnection database, String type, String schema) throws Exception;

    /**
     * The names of the database's schemas; a name from here can be passed as the schema of
     * getTableProcedure.
     */
    public String[] getTableSchema(DatabaseConnection database) throws Exception;

    /**
     * A copy of the data set to read, its parameters given the values of the map; rowCount
     * limits the rows to read, -1 for all.
     */
    public TableData previewTableData(TableData tableData, Map parameterMap, int rowCount) throws Exception;

    /**
     * The folder the env stands for (a WEB-INF folder), or the address of a remote one.
     */
    public String getPath();

    /**
     * Reads the template at the path under the env's reportlets folder.
     */
    public ReportTemplate readTemplate(String path) throws Exception;

    /**
     * The parameters of the template, each name once.
     */
    public Parameter[] getTemplateParameters(ReportTemplate template);

    /**
     * Reads a resource file (e.g. datasource.xml) of the env into the object; false when the env
     * has no such file.
     */
    public boolean readResource(XMLReadable resource, String name) throws Exception;

    /**
     * Writes the object as a resource file (e.g. datasource.xml) of the env.
     */
    public void writeResource(XMLWriter resource, String name) throws Exception;

    /**
     * The files and folders in a folder of the env (a path relative to the env's folder, such as
     * "reportlets").
     */
    public FileNode[] listFile(String dirPath) throws Exception;
}
