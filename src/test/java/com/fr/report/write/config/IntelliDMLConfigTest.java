/*
 * Runs IntelliDMLConfig against a Derby database through a Connection proxy. The proxy records
 * every SQL string passed to prepareStatement and forwards all calls to the real connection. The
 * test then checks the statements' text, their row counts and the stored row.
 */
package com.fr.report.write.config;

import com.fr.data.Derby;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Table;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The UPDATE by key and the INSERT of a row written back, with bound values, on Derby; and the
 * DELETE it turns into for a deleted row.
 */
public class IntelliDMLConfigTest {

    @Test
    public void updateInsertDelete() throws Exception {
        final Connection con = Derby.people("intellidml").createConnection();
        final List sql = new ArrayList();
        Connection recording = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Connection.class},
                (proxy, method, args) -> {
                    if ("prepareStatement".equals(method.getName())) {
                        sql.add(args[0]);
                    }
                    // Every call, the recorded ones included, is forwarded unchanged, so the
                    // statements really run.
                    return method.invoke(con, args);
                });
        IntelliDMLConfig config = new IntelliDMLConfig();
        config.setTable(new Table("person"));
        config.addColumnConfig(new ColumnConfig("id", Integer.valueOf(4), true, false));
        config.addColumnConfig(new ColumnConfig("name", "Dee", false, false));
        // age is wrapped in SKIP: it is left out of the UPDATE's SET, but the INSERT writes it as
        // 50.
        config.addColumnConfig(new ColumnConfig("age", new ColumnConfig.SKIP(Integer.valueOf(50)), false, true));

        DML[] dmls = config.generateDML(recording);
        assertEquals(2, dmls.length);
        // The UPDATE finds no row with id 4 and changes 0 rows. The INSERT then adds that row,
        // changing 1 row.
        assertEquals(0, dmls[0].createPreparedStatement(recording).executeUpdate());
        assertEquals(1, dmls[1].createPreparedStatement(recording).executeUpdate());
        // The indices count on one prepareStatement call per executed DML, in execution order.
        assertEquals("UPDATE person SET name=?  WHERE id=?", sql.get(0));
        assertEquals("INSERT INTO person(id,name,age) VALUES(?,?,?)", sql.get(1));
        ResultSet rs = con.createStatement().executeQuery("select name, age from person where id = 4");
        rs.next();
        assertEquals("Dee", rs.getString(1));
        assertEquals(50, rs.getInt(2));

        // The same config, turned into a DELETE on its key column id, removes the row just
        // inserted.
        dmls = DMLConfigUtils.updateInsert2Delete(config).generateDML(recording);
        assertEquals(1, dmls[0].createPreparedStatement(recording).executeUpdate());
        assertEquals("DELETE FROM person WHERE id=?", sql.get(2));
        con.close();
    }
}
