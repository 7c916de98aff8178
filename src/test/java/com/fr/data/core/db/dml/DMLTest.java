/*
 * Checks the DML builders in two ways. The first test renders SQL text: a Select with a Where in
 * DB2Dialect gives quoted, upper-cased identifiers with ? placeholders, while Where.toString
 * inlines the literal values. The second runs the statements on a Derby database: an insert, an
 * update limited by id, an update without a where that must yield no statement, a select reading
 * the update back and a select by name prefix.
 */
package com.fr.data.core.db.dml;

import com.fr.data.Derby;
import com.fr.data.core.db.dialect.DB2Dialect;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.DerbyDialect;
import org.junit.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import static org.junit.Assert.*;

/**
 * Select, Update, Where and Insert: their SQL in a dialect, and run on Derby with bound values.
 */
public class DMLTest {

    @Test
    public void sql() {
        // As the expected strings show, operator 0 gives =, 2 gives >, 10 a like with % on both
        // sides, and a last argument of 1 joins with OR where 0 joins with AND.
        Where where = new Where();
        where.addColumn("d", Types.INTEGER, 0, 4);
        where.addColumn("e", Types.VARCHAR, 0, "x", 1);
        where.addColumn("f", Types.INTEGER, 2, 1, 0);
        where.addColumn("g", Types.VARCHAR, 10, "y", 0);
        Select select = new Select(new Table("S", "t"), where, new DB2Dialect());
        select.addColumnName("a");
        // DB2Dialect quotes and upper-cases every identifier and writes the table as schema.table.
        assertEquals("SELECT \"A\" FROM \"S\".\"T\" WHERE \"D\"=? OR \"E\"=? AND \"F\">? AND \"G\" like ?",
                select.toStatementSQLString(new DB2Dialect()));
        // toString puts the values in place, strings in single quotes, and needs no dialect.
        assertEquals(" WHERE d=4 OR e='x' AND f>1 AND g like '%y%'", where.toString());
        // A select with no column names gives *, and a null dialect leaves names unquoted.
        assertEquals("SELECT * FROM S.t", new Select(new Table("S", "t")).toNormalSQLString(null));
    }

    @Test
    public void execute() throws Exception {
        Connection con = Derby.people("dml1").createConnection();
        Dialect dialect = DialectFactory.generateDialect(con);
        assertTrue(dialect instanceof DerbyDialect);
        Table person = new Table("person");

        Insert insert = new Insert(person, dialect);
        insert.addColumn("id", Types.INTEGER, 4);
        // The apostrophe in the name is sent as a bound value, not spliced into the SQL.
        insert.addColumn("name", Types.VARCHAR, "Dee's");
        // The age is given as the string "50" for an INTEGER column.
        insert.addColumn("age", Types.INTEGER, "50");
        assertEquals(1, insert.createPreparedStatement(con).executeUpdate());

        Where where = new Where();
        where.addColumn("id", Types.INTEGER, 0, 4);
        Update update = new Update(person, where, dialect);
        update.addColumn("age", Types.INTEGER, 51);
        assertEquals(1, update.createPreparedStatement(con).executeUpdate());

        Update all = new Update(person, dialect);
        all.addColumn("age", Types.INTEGER, 0);
        all.setEmptyWhereAllowed(false);
        // With empty where clauses disallowed, an update lacking a where gives null instead of a
        // statement that would change every row.
        assertNull(all.createPreparedStatement(con));

        Select select = new Select(person, where, dialect);
        select.addColumnName("name");
        select.addColumnName("age");
        PreparedStatement ps = select.createPreparedStatement(con);
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals("Dee's", rs.getString(1));
        // 51 shows that the update by id took effect.
        assertEquals(51, rs.getInt(2));
        assertFalse(rs.next());

        Where prefix = new Where();
        // Operator 6 with "De" is expected to find the row whose name starts with it, id 4.
        prefix.addColumn("name", Types.VARCHAR, 6, "De");
        Select byPrefix = new Select(person, prefix, dialect);
        byPrefix.addColumnName("id");
        rs = byPrefix.createPreparedStatement(con).executeQuery();
        assertTrue(rs.next());
        assertEquals(4, rs.getInt(1));
        con.close();
    }
}
