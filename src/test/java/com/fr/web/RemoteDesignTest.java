/*
 * Starts the privileged report server over a temporary env holding one template and the example
 * data sources, then works against it through RemoteEnv over HTTP with a user name and password.
 * The first test lists, reads and writes templates and reads resources, checking each remote write
 * against the same folder through a LocalEnv. The second test expects each refusal as an exception
 * whose message carries the HTTP status. start and stop run once for the class, and stop restores
 * the env that was current before.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.FileNode;
import com.fr.base.dav.LocalEnv;
import com.fr.base.file.DatasourceManager;
import com.fr.design.web.dav.RemoteEnv;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.embed.EmbedAuthenticationProvider;
import com.fr.privilege.user.embed.DefaultPerson;
import com.fr.privilege.user.embed.EmbeddedUserManager;
import com.fr.privilege.user.services.EmbeddUserService;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.start.StartServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A designer's RemoteEnv against the report server over a copy of the example env's templates
 * and data sources, with privileges on (users ann and bob, password secret).
 */
public class RemoteDesignTest {

    private static Env previous;
    /**
     * Kept so tests can inspect through a LocalEnv what the server wrote to disk.
     */
    private static File webInf;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        webInf = Files.createTempDirectory("remote").toFile();
        // Relative to the working directory, so the tests must run from the project root.
        File example = new File("examples/WebReport/WEB-INF");
        new File(webInf, "reportlets").mkdirs();
        new File(webInf, "resources").mkdirs();
        Files.copy(new File(example, "reportlets/list.cpt").toPath(), new File(webInf, "reportlets/list.cpt").toPath());
        Files.copy(new File(example, "resources/datasource.xml").toPath(), new File(webInf, "resources/datasource.xml").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        DefaultPerson ann = new DefaultPerson();
        ann.setName("ann");
        ann.setPassword("secret");
        DefaultPerson bob = new DefaultPerson();
        bob.setName("bob");
        bob.setPassword("secret");
        // Two users, so that one can hold a lock the other then asks for.
        EmbeddedUserManager users = new EmbeddedUserManager();
        users.addPerson(ann);
        users.addPerson(bob);
        EmbeddUserService service = new EmbeddUserService();
        service.setEmbeddedUserManager(users);
        PrivilegeManager privileges = new PrivilegeManager();
        privileges.setEnable(true);
        privileges.setAuthenticationProvider(new EmbedAuthenticationProvider(service));
        new LocalEnv(webInf.getPath()).writeResource(privileges, "privilege.xml");
        previous = FRContext.getCurrentEnv();
        StartServer.start(new LocalEnv(webInf.getPath()), 0);
        base = "http://localhost:" + StartServer.getPort() + "/WebReport/ReportServer";
    }

    @AfterClass
    public static void stop() throws Exception {
        StartServer.stop();
        FRContext.setCurrentEnv(previous);
    }

    @Test
    public void listsReadsAndWritesTemplatesAndReadsResources() throws Exception {
        RemoteEnv env = new RemoteEnv(base, "ann", "secret");
        // listFile answers env paths that start with reportlets, while readTemplate and
        // writeTemplate take paths relative to the reportlets folder.
        assertEquals("[reportlets/list.cpt]", Arrays.asList(env.listFile("reportlets")).toString());
        ReportTemplate template = env.readTemplate("list.cpt");
        assertEquals(1, ((WorkBook) template).getReportCount());
        // Writing to sub/copy.cpt creates the sub folder, which the next listing shows with a
        // single file node.
        env.writeTemplate(new WorkBook(((WorkBook) template).getReport(0)), "sub/copy.cpt");
        FileNode[] nodes = env.listFile("reportlets/sub");
        assertEquals("reportlets/sub/copy.cpt", nodes[0].getEnvPath());
        assertFalse(nodes[0].isDirectory());
        // Reads the copy directly from disk, which shows that the remote write reached the
        // server's folder.
        assertEquals(1, ((WorkBook) new LocalEnv(webInf.getPath()).readTemplate("sub/copy.cpt")).getReportCount());
        DatasourceManager datasources = new DatasourceManager();
        // readResource fills the given manager and answers true for an existing file, and answers
        // false for a missing one.
        assertTrue(env.readResource(datasources, "datasource.xml"));
        assertTrue(datasources.getConnection("example") != null);
        assertFalse(env.readResource(new DatasourceManager(), "none.xml"));
    }

    @Test
    public void refusesWrongPasswordsOtherUsersLocksAndPathsOutsideTheEnv() throws Exception {
        // One pass per refusal; the name is the message of fail, so a refusal that never came is
        // reported by name.
        String[] refused = {"wrong password", "locked", "outside"};
        for (int i = 0; i < refused.length; i++) {
            try {
                if (i == 0) {
                    new RemoteEnv(base, "ann", "guess").listFile("reportlets");
                } else if (i == 1) {
                    // The first user's lock on list.cpt is still held when the second user asks
                    // for it, which is what makes the second getLock fail.
                    new RemoteEnv(base, "ann", "secret").getLock(new String[]{"reportlets/list.cpt"});
                    new RemoteEnv(base, "bob", "secret").getLock(new String[]{"reportlets/list.cpt"});
                } else {
                    // A path that climbs out of the reportlets folder.
                    new RemoteEnv(base, "ann", "secret").readTemplate("../../x.cpt");
                }
                // fail throws an AssertionError, which is not an Exception, so it escapes the
                // catch below and the test fails.
                fail(refused[i]);
            } catch (Exception e) {
                // Expected status by pass: 401 for the wrong password, 409 for the held lock, 403
                // for the path outside the env.
                assertTrue(e.getMessage(), e.getMessage().contains(i == 0 ? "401" : i == 1 ? "409" : "403"));
            }
        }
    }
}
