/*
 * Turns the columns into statements for one table. generateDML first reads the table's column
 * types with an empty query. It then walks the columns once: keys go into a Where, non-skipped
 * non-keys into the Update, and every column into the Insert. The delete flag makes it return a
 * single Delete on that same Where instead. The table is saved as a Table element ahead of the
 * columns.
 */
package com.fr.report.write.config;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes a row into a table: an UPDATE of the row with the key columns' values, and an INSERT
 * of all columns for when no row was updated. Without key columns only the INSERT. Columns
 * whose value is a ColumnConfig.SKIP are left out of the UPDATE. Turned into a DELETE by
 * DMLConfigUtils.updateInsert2Delete.
 */
public class IntelliDMLConfig extends DMLConfig {

    private static final long serialVersionUID = 1L;

    private Table table;
    // Deletes the row with the key columns' values instead.
    boolean delete = false;

    public IntelliDMLConfig() {
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public DML[] generateDML(Connection connection) throws SQLException {
        Dialect dialect = DialectFactory.generateDialect(connection);
        // Types are keyed by upper-case name, so a config name matches a table column regardless
        // of case.
        Map types = columnTypes(connection, dialect);
        Where where = new Where();
        Insert insert = new Insert(table, dialect);
        Update update = new Update(table, where, dialect);
        update.setEmptyWhereAllowed(false);
        for (int i = 0; i < getColumnConfigCount(); i++) {
            ColumnConfig cc = getColumnConfig(i);
            String name = cc.getColumnName();
            Integer type = (Integer) types.get(name == null ? null : name.toUpperCase());
            // A column missing from the table's metadata, or one with a null name, is bound as
            // VARCHAR.
            int sqlType = type == null ? Types.VARCHAR : type.intValue();
            Object value = cc.getColumnValue();
            // A SKIP is unwrapped so its real value still reaches the WHERE and the Insert; only
            // the Update leaves it out.
            boolean skip = value instanceof ColumnConfig.SKIP;
            if (skip) {
                value = ((ColumnConfig.SKIP) value).getValue();
            }
            if (cc.isKey()) {
                where.addColumn(name, sqlType, 0, value, 0);
            } else if (!skip) {
                update.addColumn(name, sqlType, value);
            }
            // Every column, key or skipped, goes into the Insert, so the Insert always holds the
            // full row.
            insert.addColumn(name, sqlType, value);
        }
        if (delete) {
            // Without key columns there is no row to find, so delete returns no statements rather
            // than a DELETE without WHERE.
            return where.getColumnSize() == 0 ? new DML[0] : new DML[]{new Delete(table, where, dialect)};
        }
        // For example, columns id (key), name, and age as SKIP give an Update setting name where
        // id matches, plus an Insert of id, name and age.
        return where.getColumnSize() == 0 ? new DML[]{insert} : new DML[]{update, insert};
    }

    /**
     * The java.sql.Types of the table's columns by upper-case name.
     */
    private Map columnTypes(Connection connection, Dialect dialect) throws SQLException {
        Map types = new HashMap();
        Statement stmt = connection.createStatement();
        try {
            // WHERE 1=0 matches no rows, so only the column metadata comes back.
            ResultSet rs = stmt.executeQuery("SELECT * FROM " + table.toStatementSQLString(dialect) + " WHERE 1=0");
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                // Upper-cased to match the lookup in generateDML.
                types.put(md.getColumnName(i).toUpperCase(), Integer.valueOf(md.getColumnType(i)));
            }
            rs.close();
        } finally {
            // The statement is closed in finally, whether or not the query succeeds.
            DBUtils.closeStatement(stmt);
        }
        return types;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "Table".equals(reader.getTagName())) {
            // The superclass reads Column children first; a Table child supplies the schema and
            // name.
            table = new Table(reader.getAttr("schema"), reader.getAttr("name"));
        }
    }

    protected void writeContentXML(XMLPrintWriter writer) {
        if (table != null) {
            writer.startTAG("Table").attr("schema", table.getSchema()).attr("name", table.getName()).end();
        }
    }

    public String toString() {
        // A delete config prints with a DELETE prefix, then the table, then its column list.
        return (delete ? "DELETE " : "") + table + super.toString();
    }

    /**
     * DELETE FROM t WHERE k=?, the key values bound.
     */
    private static class Delete implements DML {

        private Table table;
        private Where where;
        private Dialect dialect;

        Delete(Table table, Where where, Dialect dialect) {
            this.table = table;
            this.where = where;
            this.dialect = dialect;
        }

        public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
            // The Where supplies its own SQL text, which is appended after the table.
            String sql = "DELETE FROM " + table.toStatementSQLString(dialect) + where.toStatementSQLString(dialect);
            FRContext.getLogger().info(sql);
            PreparedStatement stmt = connection.prepareStatement(sql);
            where.applyColumnTypeValue(stmt, 1);
            return stmt;
        }
    }
}
