/*
 * Runs DBUtils and DataUtils against in-memory Derby databases: reading column names and types
 * from a query, listing schemas, tables and procedures, and calling Java procedures with and
 * without a result set. bindValues binds a value of each Java type through applyColumnTypeValue
 * into a 24-column row and reads it back to check the conversion. The last test checks that a
 * failing stream makes binding fail rather than store nothing.
 */
package com.fr.data.core.db;

import com.fr.data.Derby;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.MemCachedAdapter;
import com.fr.report.core.UploadedImage;
import com.fr.report.script.Primitive;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * DBUtils and DataUtils on Derby: column types, tables and schemas, a procedure, and binding
 * values through the type handlers.
 */
public class DBUtilsTest {

    @Test
    public void columnsTablesSchemas() throws Exception {
        JDBCDatabaseConnection c = Derby.people("dbu1");
        Connection con = c.createConnection();
        // checkInColumn returns an Object[] that is read by position: names, then JDBC type codes,
        // then database type names.
        Object[] cols = DBUtils.checkInColumn(con, "select name, age from person");
        con.close();
        assertArrayEquals(new String[]{"NAME", "AGE"}, (String[]) cols[0]);
        assertArrayEquals(new int[]{Types.VARCHAR, Types.INTEGER}, (int[]) cols[1]);
        assertEquals("VARCHAR", ((String[]) cols[2])[0]);

        // APP is Derby's default schema, which holds PERSON.
        assertTrue(Arrays.asList(DataUtils.getDatabaseSchema(c)).contains("APP"));
        TableProcedure[] tables = DataUtils.getTables(c, "TABLE", "APP", false);
        assertEquals(1, tables.length);
        assertEquals("PERSON", tables[0].getName());
        // The table is found from its lower-case name even though Derby stores it as PERSON.
        assertTrue(DBUtils.isExsitedTable(c, "person"));
        assertEquals("SELECT * FROM APP.PERSON", DataUtils.createSelectSQL("APP", "PERSON"));
    }

    /**
     * The Derby procedure PEOPLE(minAge): the people at least that old.
     */
    public static void people(int minAge, ResultSet[] rs) throws SQLException {
        // Inside a Derby Java procedure, jdbc:default:connection is the caller's connection, and a
        // dynamic result set is returned by placing it in rs[0].
        PreparedStatement ps = DriverManager.getConnection("jdbc:default:connection").prepareStatement("select name from person where age >= ?");
        ps.setInt(1, minAge);
        rs[0] = ps.executeQuery();
    }

    @Test
    public void procedure() throws Exception {
        JDBCDatabaseConnection c = Derby.people("dbu2");
        // This reopens the same database by name, so only the procedure statement runs and the
        // PERSON table from the line above is kept.
        Derby.connection("dbu2", "create procedure people(in minAge int) parameter style java reads sql data language java"
                + " dynamic result sets 1 external name '" + DBUtilsTest.class.getName() + ".people'");
        assertEquals("PEOPLE", DataUtils.getTables(c, "PROCEDURE", "APP", false)[0].getName());
        Connection con = c.createConnection();
        assertArrayEquals(new String[]{"NAME"}, (String[]) DBUtils.checkInColumn(con, "{call people(30)}")[0]);
        // The result set is at index 1 of the returned array.
        Object[] re = DBUtils.remoteProcedureCall(con, "{ CALL people(30) }");
        ResultSet rs = (ResultSet) re[1];
        int n = 0;
        while (rs.next()) {
            n++;
        }
        // Ann (31) and Bob (42) are at least 30, and Cy (23) is not, which gives 2.
        assertEquals(2, n);
        con.close();
    }

    /**
     * The Derby procedure NOOP(): returns no result set.
     */
    public static void noop() {
    }

    @Test
    public void procedureWithoutResultSet() throws Exception {
        JDBCDatabaseConnection c = Derby.connection("dbu4", "create procedure noop() parameter style java no sql"
                + " language java external name '" + DBUtilsTest.class.getName() + ".noop'");
        Connection con = c.createConnection();
        // NOOP returns no result set, so the expected answer is zero columns, and the adapter
        // below likewise counts zero rows instead of failing.
        assertEquals(0, ((String[]) DBUtils.checkInColumn(con, "{call noop()}")[0]).length);
        con.close();
        assertEquals(0, new MemCachedAdapter(c, "{call noop()}").getRowCount());
    }

    @Test
    public void bindValues() throws Exception {
        // The 24 columns are paired by position with the values below. Several columns share one
        // SQL type but receive different Java types. The last three columns receive null, the int
        // 5 bound as VARCHAR, and Primitive.NULL.
        String[] cols = {"varchar(9)", "int", "bigint", "smallint", "smallint", "double", "real", "decimal(6,2)", "boolean",
                "boolean", "date", "date", "time", "time", "timestamp", "timestamp", "blob", "varchar(9) for bit data",
                "varchar(9) for bit data", "clob", "clob", "int", "varchar(9)", "int"};
        StringBuilder create = new StringBuilder("create table v(");
        StringBuilder insert = new StringBuilder("insert into v values(");
        for (int i = 0; i < cols.length; i++) {
            // Names the columns c0 to c23 and adds one ? per column to the insert.
            create.append(i == 0 ? "" : ",").append("c").append(i).append(' ').append(cols[i]);
            insert.append(i == 0 ? "?" : ",?");
        }
        Connection con = Derby.connection("dbu3", create + ")").createConnection();
        // One instant is used for every date, time and timestamp value, so the expected text below
        // is fixed.
        long t = java.sql.Timestamp.valueOf("2020-03-04 05:06:07").getTime();
        Clob clob = con.createClob();
        clob.setString(1, "clob");
        Object[][] values = {{"abc", Types.VARCHAR}, {7, Types.INTEGER}, {8L, Types.BIGINT}, {(short) 9, Types.SMALLINT},
                {(byte) 10, Types.SMALLINT}, {1.5, Types.DOUBLE}, {2.5f, Types.REAL}, {new BigDecimal("3.25"), Types.DECIMAL},
                {"true", Types.BOOLEAN}, {Boolean.FALSE, Types.BOOLEAN}, {new java.sql.Date(t), Types.DATE},
                {new java.util.Date(t), Types.DATE}, {new java.sql.Time(t), Types.TIME}, {new java.util.Date(t), Types.TIME},
                {new java.sql.Timestamp(t), Types.TIMESTAMP}, {new java.util.Date(t), Types.TIMESTAMP},
                {new ByteArrayInputStream(new byte[]{1, 2}), Types.BLOB}, {new byte[]{3}, Types.VARBINARY},
                {new UploadedImage(new byte[]{4}), Types.OTHER}, {"text", Types.CLOB}, {clob, Types.CLOB},
                {null, Types.INTEGER}, {5, Types.VARCHAR}, {Primitive.NULL, Types.INTEGER}};
        PreparedStatement ps = con.prepareStatement(insert + ")");
        for (int i = 0; i < values.length; i++) {
            // JDBC parameter indexes start at 1, so value i goes to parameter i + 1.
            DBUtils.applyColumnTypeValue(ps, i + 1, ((Integer) values[i][1]).intValue(), values[i][0]);
        }
        ps.executeUpdate();
        ResultSet rs = con.createStatement().executeQuery("select * from v");
        assertTrue(rs.next());
        // Only the first 16 columns are compared here; where the expected value is a String, the
        // column is compared by toString, because dates and times come back as JDBC objects.
        Object[] expected = {"abc", 7, 8L, 9, 10, 1.5, 2.5f, new BigDecimal("3.25"), true, false,
                "2020-03-04", "2020-03-04", "05:06:07", "05:06:07", "2020-03-04 05:06:07.0", "2020-03-04 05:06:07.0"};
        for (int i = 0; i < expected.length; i++) {
            Object o = rs.getObject(i + 1);
            assertEquals("column " + (i + 1), expected[i], expected[i] instanceof String ? o.toString() : o);
        }
        // Columns 17 to 19 are binary: the stream, the byte array and the UploadedImage bytes.
        assertArrayEquals(new byte[]{1, 2}, rs.getBytes(17));
        assertArrayEquals(new byte[]{3}, rs.getBytes(18));
        assertArrayEquals(new byte[]{4}, rs.getBytes(19));
        assertEquals("text", rs.getString(20));
        assertEquals("clob", rs.getString(21));
        // null and Primitive.NULL both become SQL NULL, while the int 5 bound as VARCHAR is stored
        // as the text 5.
        assertNull(rs.getObject(22));
        assertEquals("5", rs.getString(23));
        assertNull(rs.getObject(24));
        con.close();
    }

    @Test
    public void unreadableStreamIsNotBoundEmpty() throws Exception {
        Connection con = Derby.connection("dbu5", "create table b(c blob)").createConnection();
        PreparedStatement ps = con.prepareStatement("insert into b values(?)");
        try {
            // Every read throws, so binding must fail with a SQLException that carries the
            // IOException's message.
            DBUtils.applyColumnTypeValue(ps, 1, Types.BLOB, new InputStream() {
                public int read() throws IOException {
                    throw new IOException("unreadable");
                }
            });
            // This is reached only if binding did not throw.
            fail();
        } catch (SQLException e) {
            assertEquals("unreadable", e.getMessage());
        }
        con.close();
    }
}
