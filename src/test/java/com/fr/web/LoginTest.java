/*
 * Starts the report server with privileges on over a temporary env holding one template and one
 * embedded user, then drives login, refused logins, session renewal and logout through plain HTTP
 * requests. start builds the env on disk before starting the server, and stop undoes both. Every
 * request goes through the JVM-wide CookieManager installed in start, so the session cookie
 * carries a login from one request to the next, and from one test to the next. request never
 * follows redirects, which lets each test check the 302 and its Location itself.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.embed.EmbedAuthenticationProvider;
import com.fr.privilege.ui.DefaultLoginoutUI;
import com.fr.privilege.ui.LoginoutUI;
import com.fr.privilege.user.embed.DefaultPerson;
import com.fr.privilege.user.embed.EmbeddedUserManager;
import com.fr.privilege.user.services.EmbeddUserService;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;
import com.fr.start.StartServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The report server with privileges on, over an env whose privilege.xml has the embedded user
 * ann (password secret, role staff), and the reportlet hello.cpt.
 */
public class LoginTest {

    /**
     * The env that was current before this class ran; stop makes it current again so later test
     * classes see it.
     */
    private static Env previous;
    private static String host;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // The temporary directory serves as the WEB-INF folder: templates go under reportlets, and
        // privilege.xml is written through a LocalEnv over the same path.
        File webInf = Files.createTempDirectory("secured").toFile();
        new File(webInf, "reportlets").mkdirs();
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultCellElement(0, 0, "Hello"));
        FileOutputStream out = new FileOutputStream(new File(webInf, "reportlets/hello.cpt"));
        // A one-sheet workbook whose A1 holds Hello, which the first test finds as ">Hello</td>"
        // once logged in.
        new TemplateExporter().export(out, new WorkBook(sheet));
        out.close();

        DefaultPerson ann = new DefaultPerson();
        ann.setName("ann");
        ann.setPassword("secret");
        ann.addRoleName("staff");
        EmbeddedUserManager users = new EmbeddedUserManager();
        users.addPerson(ann);
        EmbeddUserService service = new EmbeddUserService();
        service.setEmbeddedUserManager(users);
        // The manager authenticates through the embedded provider, which looks users up in a
        // service whose user manager holds only this one person.
        PrivilegeManager privileges = new PrivilegeManager();
        privileges.setEnable(true);
        privileges.setAuthenticationProvider(new EmbedAuthenticationProvider(service));
        // Written before the server starts over this path, so the privilege settings are already
        // on disk when the server opens the env.
        new LocalEnv(webInf.getPath()).writeResource(privileges, "privilege.xml");

        previous = FRContext.getCurrentEnv();
        // With a default CookieManager, HttpURLConnection keeps and sends the JSESSIONID cookie,
        // so a login holds for the following requests; loginStartsANewSession reads the stored
        // cookies back from this manager.
        CookieHandler.setDefault(new CookieManager());
        // The port actually bound is read back afterwards through StartServer.getPort.
        StartServer.start(new LocalEnv(webInf.getPath()), 0);
        host = "http://localhost:" + StartServer.getPort();
        base = host + "/WebReport/ReportServer";
    }

    @AfterClass
    public static void stop() throws Exception {
        StartServer.stop();
        // Removes the handler so that connections made later in the JVM send no cookies from this
        // class's sessions.
        CookieHandler.setDefault(null);
        FRContext.setCurrentEnv(previous);
    }

    /**
     * The status, the Location of a redirect and the body of the answer.
     */
    private static String[] request(String url, String post) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // Without this, the connection would follow the 302 and the test would see only the final
        // page, losing the status and the Location.
        con.setInstanceFollowRedirects(false);
        // A non-null body turns the request into a POST (setDoOutput), sent as UTF-8 form text.
        if (post != null) {
            con.setDoOutput(true);
            OutputStream out = con.getOutputStream();
            out.write(post.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        int status = con.getResponseCode();
        // getInputStream throws for a status of 400 or more, so the error stream is read instead;
        // it may be null when there is no body, which the loop condition allows for.
        InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0;) {
            body.write(buffer, 0, n);
        }
        // The Location entry is null whenever the answer is not a redirect.
        return new String[]{String.valueOf(status), con.getHeaderField("Location"), body.toString("UTF-8")};
    }

    @Test
    public void reportletNeedsALoginAndLogoutEndsIt() throws Exception {
        String[] answer = request(base + "?reportlet=hello.cpt", null);
        assertEquals("302", answer[0]);
        // The login page URL carries the original request, URL-encoded, in its url parameter, so
        // the login can lead back to it.
        assertTrue(answer[1], answer[1].endsWith("/WebReport/ReportServer?op=auth_loginui&url=%2FWebReport%2FReportServer%3Freportlet%3Dhello.cpt"));
        // Following the redirect gives the login form, recognised by its fr_password field.
        assertTrue(request(answer[1], null)[2].contains("name=\"fr_password\""));

        // refused logins answer the login page with why
        answer = request(base, "op=auth_login&fr_username=ann&fr_password=wrong");
        assertEquals("401", answer[0]);
        assertTrue(answer[2], answer[2].contains("The password of the user is invalid."));
        assertTrue(request(base, "op=auth_login&fr_username=bob&fr_password=secret")[2].contains("Can not find the user"));

        // A successful login with url set answers a redirect to that url; following it with the
        // new session cookie gives 200 and the report cell.
        answer = request(base, "op=auth_login&fr_username=ann&fr_password=secret&url=%2FWebReport%2FReportServer%3Freportlet%3Dhello.cpt");
        assertEquals("302", answer[0]);
        answer = request(answer[1], null);
        assertEquals("200", answer[0]);
        assertTrue(answer[2].contains(">Hello</td>"));

        // Logout redirects back to the reportlet it was given; asking for it again answers 302
        // once more because the session no longer holds a login.
        answer = request(base + "?op=auth_logout&reportlet=hello.cpt", null);
        assertTrue(answer[1], answer[1].endsWith("/WebReport/ReportServer?reportlet=hello.cpt"));
        assertEquals("302", request(answer[1], null)[0]);
    }

    @Test
    public void loginStartsANewSession() throws Exception {
        // Two logins in a row; the cookie store is read as text after each, so a different string
        // shows that the second login was given a new session id.
        request(base, "op=auth_login&fr_username=ann&fr_password=secret");
        String first = ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies().toString();
        request(base, "op=auth_login&fr_username=ann&fr_password=secret");
        String second = ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies().toString();
        // The logout comes before the assertion, so the shared cookie state is left logged out for
        // the other tests either way.
        request(base + "?op=auth_logout", null);
        // Checking for JSESSIONID makes sure two real session cookies are compared and not two
        // empty lists.
        assertTrue(first, first.contains("JSESSIONID") && !first.equals(second));
    }

    @Test
    public void logoutGoesByTheLogoutTypeNotTheLoginType() throws Exception {
        // This is the privilege manager the running server uses, so the login UI set here is live;
        // finally puts the old one back for the other tests.
        PrivilegeManager privileges = FRContext.getPrivilegeManager();
        LoginoutUI old = privileges.getLoginoutUI();
        DefaultLoginoutUI ui = new DefaultLoginoutUI();
        ui.setLoginUIType(DefaultLoginoutUI.TYPE_REPORTLET);
        ui.setPath("login.cpt");
        privileges.setLoginoutUI(ui);
        try {
            // Even with a reportlet-type login page configured, logout still redirects to the
            // reportlet named in the request.
            String[] answer = request(base + "?op=auth_logout&reportlet=hello.cpt", null);
            assertTrue(answer[1], answer[1].endsWith("/WebReport/ReportServer?reportlet=hello.cpt"));
        } finally {
            privileges.setLoginoutUI(old);
        }
    }
}
