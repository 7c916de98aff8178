/*
 * Reads data sources from an older XML layout into DBTableData or ClassTableData paired with their
 * name. readNamedDatasource_2006_02 picks a reader from the suffix of the class attribute. Each
 * reader walks the children through readXMLObject, fills the table data it created and keeps the
 * name from the Attributes tag in the XMLObject's obj field. It then passes name and table data to
 * the NO constructor.
 */
package com.fr.report.io.xml;

import com.fr.base.core.NO;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.ClassTableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.DatabaseConnection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.List;

public class ReportDeprecatedXMLUtils {

    /**
     * 读NamedDatasource旧版本
     * @param reader 读取xml
     * @return NO
     */
    public static NO readNamedDatasource_2006_02(XMLableReader reader) {
        // Matching uses only the class-name suffix, so any package prefix is accepted. A missing
        // class attribute or an unknown suffix returns null without reading the children.
        String datasourceClass = null;
        if ((datasourceClass = reader.getAttr("class")) != null) {
            if (datasourceClass.endsWith(".NamedJDBCDatasource")
                    || datasourceClass.endsWith(".JDBCNamedDatasource")) {
                return readNamedJDBCDatasource_2006_02(reader);

            }
            if (datasourceClass.endsWith(".ClassNamedDatasource")) {
                return readNamedClassDatasource_2006_02(reader);

            }
        }
        return null;
    }

    private static NO readNamedJDBCDatasource_2006_02(XMLableReader reader) {
        final DBTableData dbTableData = new DBTableData();
        XMLObject xmlObj;
        // obj holds the name from the Attributes tag. If that tag or its name attribute is absent,
        // the NO is built with a null name.
        reader.readXMLObject(xmlObj = new XMLObject(null) {

            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    String tag = reader.getTagName();
                    if (tag.equals("Attributes")) {
                        String attrName = null;
                        if ((attrName = reader.getAttr("name")) != null)
                            obj = attrName;

                    } else if (tag.equals("NamedJDBCDatabase") || tag.equals("JDBCNamedDatabase")) {
                        // The JDBC connection is created on the first database tag and then
                        // reused, so repeated NamedJDBCDatabase or JDBCNamedDatabase tags update
                        // one connection, and each attribute overwrites a value only when present.
                        DatabaseConnection database = dbTableData.getDatabase();
                        if (database == null) {
                            database = new JDBCDatabaseConnection();
                            dbTableData.setDatabase(database);
                        }
                        JDBCDatabaseConnection jdbcDatabase = (JDBCDatabaseConnection) database;

                        String attrName = null;
                        if ((attrName = reader.getAttr("driver")) != null)
                            jdbcDatabase.setDriver(attrName);

                        if ((attrName = reader.getAttr("url")) != null)
                            jdbcDatabase.setURL(attrName);

                        if ((attrName = reader.getAttr("user")) != null)
                            jdbcDatabase.setUser(attrName);

                        // The stored password goes through ReportXMLUtils.unPasswordString before
                        // it is set on the connection.
                        if ((attrName = reader.getAttr("password")) != null)
                            jdbcDatabase.setPassword(ReportXMLUtils.unPasswordString(attrName));

                        // The attribute is looked up exactly as spelled here, so a document must
                        // use this spelling for the original charset to be picked up.
                        if ((attrName = reader.getAttr("originalCharsetNamee")) != null)
                            jdbcDatabase.setOriginalCharsetName(attrName);

                        if ((attrName = reader.getAttr("newCharsetName")) != null)
                            jdbcDatabase.setNewCharsetName(attrName);

                    } else if (tag.equals("Query")) {
                        String query = null;
                        // The element text becomes the query, and a null value keeps the table
                        // data's existing query.
                        if ((query = reader.getElementValue()) != null)
                            dbTableData.setQuery(query);

                    } else if ("Parameters".equals(tag)) {
                        // Parameters are gathered first and set only when at least one Parameter
                        // child was found, so an empty Parameters tag leaves the table data's
                        // parameters untouched.
                        final List<Parameter> tempList = new ArrayList<Parameter>();
                        reader.readXMLObject(new XMLReadable() {

                            public void readXML(XMLableReader reader) {
                                // Any other tag inside Parameters is ignored.
                                if (reader.isChildNode() && "Parameter".equals(reader.getTagName()))
                                    tempList.add(ReportXMLUtils.readParameter(reader));
                            }
                        });

                        if (tempList.size() > 0) {
                            Parameter[] parameters = new Parameter[tempList.size()];
                            tempList.toArray(parameters);
                            dbTableData.setParameters(parameters);
                        }
                    }
                }
            }
        });

        return new NO((String) xmlObj.getObject(), dbTableData);
    }

    private static NO readNamedClassDatasource_2006_02(XMLableReader reader) {
        final ClassTableData classTableData = new ClassTableData();

        XMLObject xmlObj;
        reader.readXMLObject(xmlObj = new XMLObject(null) {

            public void readXML(XMLableReader reader) {
                // Only the Attributes tag matters here. Its name attribute becomes the returned
                // name and its className attribute is set as the ClassTableData's class name.
                if (reader.isChildNode() && reader.getTagName().equals("Attributes")) {
                    String attrName = null;
                    if ((attrName = reader.getAttr("name")) != null)
                        obj = attrName;

                    if ((attrName = reader.getAttr("className")) != null)
                        classTableData.setClassName(attrName);

                }
            }
        });

        return new NO((String) xmlObj.getObject(), classTableData);
    }

}
