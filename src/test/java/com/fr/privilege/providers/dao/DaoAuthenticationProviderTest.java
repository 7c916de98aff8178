/*
 * Gives a shared helper and tests for the DAO login. The helper builds a DaoUserService over user
 * and role tables in an in-memory Derby database, naming the columns that hold username, password,
 * expired, locked and role. PrivilegeManagerTest reuses it. The tests log in through
 * DaoAuthenticationProvider and check the roles granted and the messages for refused accounts.
 * They also check embedded tables whose rows have missing cells.
 */
package com.fr.privilege.providers.dao;

import com.fr.base.xml.XMLableReader;
import com.fr.data.Derby;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.user.services.DaoUserService;
import org.junit.Test;

import java.io.StringReader;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DaoAuthenticationProviderTest {

    /**
     * A service over the tables FR_USER (ann, old: expired, lock: locked; stored password as
     * given) and FR_ROLE (ann: admin, staff) of an in-memory Derby database.
     */
    public static DaoUserService service(String db, String password) throws Exception {
        // The password argument goes only into ann's row; old and lock always get pw, so their
        // refusal comes from their flags.
        JDBCDatabaseConnection c = Derby.connection(db,
                "create table fr_user(username varchar(20), password varchar(20), expired varchar(5), locked varchar(5))",
                "insert into fr_user values ('ann', '" + password + "', 'false', 'false'), ('old', 'pw', 'true', 'false'),"
                        + " ('lock', 'pw', 'false', 'true')",
                "create table fr_role(username varchar(20), role varchar(20))",
                "insert into fr_role values ('ann', 'staff'), ('bob', 'guest'), ('ann', 'admin')");
        DaoUserService.UserConfig users = new DaoUserService.UserConfig();
        users.setTableData(new DBTableData(c, "select * from fr_user"));
        users.setUsernameField("username");
        users.setPasswordField("password");
        users.setExpiredField("expired");
        users.setLockedField("locked");
        DaoUserService.RoleConfig roles = new DaoUserService.RoleConfig();
        roles.setTableData(new DBTableData(c, "select * from fr_role"));
        roles.setUsernameField("username");
        roles.setRoleField("role");
        DaoUserService service = new DaoUserService();
        service.setUserConfig(users);
        service.setRoleConfig(roles);
        return service;
    }

    @Test
    public void loginGivesTheRolesAndCheckerRefusesExpiredOrLockedUser() throws Exception {
        DaoAuthenticationProvider provider = new DaoAuthenticationProvider(service("privdao", "pw"));
        UsernamePasswordAuthentication login = new UsernamePasswordAuthentication("ann", "pw");
        assertTrue(provider.authenticate(login));
        // Only ann's two roles, in this order, not the order they were inserted.
        assertEquals("[admin, staff]", Arrays.toString(login.getAuthorities()));
        String[][] refused = {{"old", "The user account is expired."}, {"lock", "The user account is locked."}};
        for (String[] r : refused) {
            try {
                provider.authenticate(new UsernamePasswordAuthentication(r[0], "pw"));
                // fail throws an AssertionError, which the catch of Exception below does not take,
                // so a login that wrongly succeeds ends the test.
                fail(r[0]);
            } catch (Exception e) {
                // Each refusal is an exception whose message says why the account was refused.
                assertEquals(r[1], e.getMessage());
            }
        }
    }

    @Test
    public void emptyCellsDoNotStopTheLogin() throws Exception {
        // embedded tables whose first row has no cells and whose user row has no flags
        DaoUserService service = service("privnull", "pw");
        // The database tables are replaced with embedded ones. Their first row has no cells, and
        // ann's row has no expired or locked values.
        service.getUserConfig().setTableData(embedded("<ColumnName>username</ColumnName><ColumnName>password</ColumnName>"
                + "<ColumnName>expired</ColumnName><ColumnName>locked</ColumnName><Row/><Row><O>ann</O><O>pw</O></Row>"));
        service.getRoleConfig().setTableData(embedded("<ColumnName>username</ColumnName><ColumnName>role</ColumnName>"
                + "<Row/><Row><O>ann</O><O>staff</O></Row>"));
        UsernamePasswordAuthentication login = new UsernamePasswordAuthentication("ann", "pw");
        assertTrue(new DaoAuthenticationProvider(service).authenticate(login));
        // Only the embedded role row for ann is granted; the empty row adds nothing.
        assertEquals("[staff]", Arrays.toString(login.getAuthorities()));
    }

    private static EmbeddedTableData embedded(String xml) throws Exception {
        EmbeddedTableData data = new EmbeddedTableData();
        // The columns and rows are wrapped in one root element so the reader sees a single XML
        // document.
        XMLableReader.createXMLableReader(new StringReader("<T>" + xml + "</T>")).readXMLObject(data);
        return data;
    }
}
