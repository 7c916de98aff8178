/*
 * Answers every request of the report server through doPost, which picks a handler by the op
 * parameter and, when a sessionID is given, by the run kept in the static SESSIONS map. A
 * reportlet request reads the template from the current env, executes it into a SessionInfo
 * holding the result and its list of ReportPages, stores it under a fresh random id and answers
 * the first page. Later requests from that page find the run, refresh its lastAccess and are
 * handled while holding the run's lock, so two requests never change one run's result, pages or
 * repository at the same time. Pages are built with Tag and HTMLWriterUtils, cells through
 * PageCellWriter, and FR.init in the page receives a JSON config with the session id so its script
 * can call back here. Idle runs are dropped by expireSessions, which is called only when a session
 * request arrives.
 */
package com.fr.web;

import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.background.ColorBackground;
import com.fr.base.dav.LocalEnv;
import com.fr.base.core.DateUtils;
import com.fr.base.core.FT;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.print.PrintUtils;
import com.fr.chart.ChartPainter;
import com.fr.data.impl.DatabaseConnection;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.constants.PrivilegeConstants;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.ui.LoginoutUI;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportTemplate;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.FlashUtils;
import com.fr.report.core.FormReport;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.UploadedImage;
import com.fr.report.io.CSVExporter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.WordExporter;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.painter.Painter;
import com.fr.report.parameter.CustomParameterUI;
import com.fr.report.web.WebContent;
import com.fr.report.web.WebWrite;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.CheckBox;
import com.fr.report.web.ui.DateEditor;
import com.fr.report.web.ui.FileEditor;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.NumberEditor;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.report.web.ui.Widget;
import com.fr.report.web.ui.impl.Export;
import com.fr.report.web.ui.impl.Print;
import com.fr.report.web.ui.impl.page.PageNavi;
import com.fr.report.web.ui.impl.write.AppendColumnRow;
import com.fr.report.write.ValueVerifier;
import com.fr.util.Utils;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.RemoteDesignService;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.FormCellWriter;
import com.fr.web.schedule.AbstractScheduleAction;
import com.fr.web.schedule.ScheduleAction;
import com.fr.web.schedule.ScheduleTask;
import com.fr.web.schedule.core.ScheduleManager;
import com.fr.web.schedule.core.ScheduleUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Statement;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The report server's servlet, at the servlet mapping of the ConfigManager.
 * <ul>
 * <li>no reportlet, or op=fs: the env's reportlets as links;</li>
 * <li>reportlet=x.cpt and its parameters: runs the template and answers its first page, under
 * the toolbar of page navigation, exports and print; op=write answers the form to fill in,
 * op=form the pages under the template's parameter form. The run is kept under a session id,
 * which the page's requests give: page=n (a whole page), op=page_content (the page for the
 * script), op=export&amp;format=pdf|excel|excelo|excels|word|csv, op=fr_image&amp;id=n,
 * op=form_submit (runs again with the form's values), op=write_append, write_delete and
 * write_submit (each after the edited cells of the request's "cells"), op=write_upload (a file
 * widget's file);</li>
 * <li>op=attach_image&amp;id=...: the toolbar's icons and their CSS; op=resource: the page
 * script, or a file of the web application's folder (the env's parent);</li>
 * <li>op=fr_remote_design&amp;cmd=...: a designer's remote env (RemoteDesignService);</li>
 * <li>op=auth_loginui: the login page; op=auth_login: its post; op=auth_logout: ends the
 * session.</li>
 * </ul>
 */
public class ReportServlet extends HttpServlet {

    // the request parameters that are not the template's
    private static final List RESERVED = Arrays.asList(new String[]{"op", "reportlet", "sessionID", "page", "format",
            "id", "inline", "cells", "reportIndex", "column", "row", "count", "__extend_session__",
            PrivilegeConstants.FR_USERNAME, "fr_password", "url"});

    // the scripts the pages load, by name
    private static final String[][] RESOURCES = {{"jquery.js", "/META-INF/resources/webjars/jquery/3.7.1/jquery.min.js"},
            {"fr.js", "/com/fr/web/js/fr.js"}};

    // the example scripts run so far
    private static final Set EXAMPLES_MADE = new HashSet();

    // the runs of this server, by session id
    private static final Map SESSIONS = Collections.synchronizedMap(new HashMap());

    /**
     * In a servlet container (a WAR) no env is set yet: the web application's WEB-INF folder is
     * the env, whose example database is made as the embedded server makes it.
     */
    public void init() {
        // A null env path means no env was chosen yet; getRealPath gives null when the web
        // application is not unpacked on disk, and then nothing is set.
        if (FRContext.getCurrentEnv().getPath() == null && getServletContext().getRealPath("/WEB-INF") != null) {
            FRContext.setCurrentEnv(new LocalEnv(getServletContext().getRealPath("/WEB-INF")));
            try {
                // A failure to build the example database is only logged, so the servlet still
                // starts.
                makeExampleDatabase(new File(FRContext.getCurrentEnv().getPath(), "resources/example.sql"));
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
    }

    /**
     * An example env makes its database at start: the statements of its resources/example.sql,
     * each ended by a ";" at the end of a line, run once in a program on its connection "example".
     */
    public static void makeExampleDatabase(File script) throws Exception {
        // Set.add returns false for a canonical path already seen, so each script runs at most
        // once per JVM even when init is called by several servlet instances; a missing script
        // returns quietly.
        if (!script.isFile() || !EXAMPLES_MADE.add(script.getCanonicalPath())) {
            return;
        }
        DatabaseConnection database = (DatabaseConnection) FRContext.getDatasourceManager().getConnection("example");
        java.sql.Connection con = database.createConnection();
        try {
            Statement statement = con.createStatement();
            // The split happens only at a ";" followed by blanks and then a line break or the end
            // of the text, so a ";" in the middle of a line stays inside its statement. "CREATE
            // TABLE t(a INT);\nINSERT INTO t VALUES(1);" gives two statements.
            String[] sql = new String(Files.readAllBytes(script.toPath()), "UTF-8").split(";\\s*(\\r?\\n|$)");
            for (int i = 0; i < sql.length; i++) {
                // Pieces made only of whitespace, such as what follows the last ";", are skipped
                // rather than executed.
                if (sql[i].trim().length() > 0) {
                    statement.execute(sql[i]);
                }
            }
        } finally {
            // The connection is closed even when a statement fails; that failure still propagates
            // to the caller.
            con.close();
        }
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // GET and POST are handled the same way, so every op also works from a plain link.
        doPost(req, res);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // The request charset only takes effect if set before the first parameter is read, which
        // is why it comes before every getParameter call.
        req.setCharacterEncoding(FRContext.getConfigManager().getServerCharset());
        String op = req.getParameter("op");
        String sessionID = req.getParameter("sessionID");
        try {
            // The ops that need no run are checked before the sessionID, so for example a resource
            // request that happens to carry a sessionID is still served as a resource.
            if ("resource".equals(op)) {
                writeResource(req.getParameter("resource"), res);
            } else if ("auth_loginui".equals(op)) {
                writeLoginPage(req, res, null);
            } else if ("auth_login".equals(op)) {
                login(req, res);
            } else if ("auth_logout".equals(op)) {
                logout(req, res);
            } else if ("attach_image".equals(op)) {
                writeIcon(req, res);
            } else if ("fr_remote_design".equals(op)) {
                RemoteDesignService.dealWith(req, res);
            } else if (op != null && op.startsWith("schedule_")) {
                dealWithSchedule(op, req, res);
            } else if (sessionID != null) {
                // Expiring first means a run idle for longer than the timeout answers 404 rather
                // than being revived by this request.
                expireSessions();
                SessionInfo info = (SessionInfo) SESSIONS.get(sessionID);
                if (info == null) {
                    res.sendError(HttpServletResponse.SC_NOT_FOUND, "No session " + sessionID);
                } else {
                    // Holding the run's lock serialises all requests for one run; lastAccess is
                    // refreshed under that same lock before the handler runs.
                    synchronized (info) {
                        info.lastAccess = System.currentTimeMillis();
                        dealWithSession(info, op, req, res);
                    }
                }
            } else if (StringUtils.isNotBlank(req.getParameter("reportlet")) && (op == null || "write".equals(op) || "form".equals(op))) {
                SessionInfo info = run(req, op == null ? "page" : op);
                synchronized (info) {
                    writePage(info, 1, res);
                }
            } else if (op == null || "fs".equals(op)) {
                writeStartPage(req, res);
            } else {
                res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown op " + op);
            }
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            // sendError is only possible before any output has been committed; String.valueOf
            // turns a null message into the text "null".
            if (!res.isCommitted()) {
                res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
            }
        }
    }

    private static void dealWithSession(SessionInfo info, String op, HttpServletRequest req, HttpServletResponse res) throws Exception {
        if ("fr_image".equals(op)) {
            writeImage(info, req.getParameter("id"), res);
        } else if ("export".equals(op)) {
            // inline only checks that the parameter is present; any value, even an empty one, asks
            // for inline display.
            export(info, req.getParameter("format"), req.getParameter("inline") != null, res);
        } else if ("server_print".equals(op)) {
            writeJSON(res, new JSONObject().put("message", serverPrint(info)));
        } else if ("flash_print".equals(op)) {
            res.setContentType("application/x-shockwave-flash");
            // pageIndex is 1-based and clamped to the run's page count, hence the minus one when
            // indexing the list.
            int page = info.pageIndex(req.getParameter("page"));
            FlashUtils.reportPage2Flash((ReportPage) info.pages.get(page - 1), res.getOutputStream(), false);
        } else if ("page_content".equals(op)) {
            int page = info.pageIndex(req.getParameter("page"));
            writeJSON(res, new JSONObject().put("html", info.content(page)).put("currentPage", page)
                    .put("totalPage", info.pages.size()));
        } else if ("form_submit".equals(op)) {
            // New values are merged over the old ones, so a parameter the form does not send keeps
            // its previous value.
            info.parameters.putAll(parameters(req));
            // Re-executes the template with the view's execute method and repaginates; the
            // previous result and pages are replaced, and the browser is told only the new page
            // count.
            info.run();
            writeJSON(res, new JSONObject().put("totalPage", info.pages.size()));
        } else if ("write_upload".equals(op)) {
            upload(info, req, res);
        } else if (op != null && op.startsWith("write_")) {
            writeOp(info, op, req, res);
        } else if (op == null) {
            writePage(info, info.pageIndex(req.getParameter("page")), res);
        } else {
            res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown op " + op);
        }
    }

    /**
     * The results of a scheduled task (task=name): op=schedule_form, the parameter form of the
     * task's frequency; op=schedule_results, links to the files the task saved for the date the
     * form's values give; op=schedule_file&amp;file=path, a file of the task's folder.
     */
    private static void dealWithSchedule(String op, HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The schedule store is loaded again on every request; a task without a frequency is
        // treated the same as a missing one.
        ScheduleTask task = ScheduleManager.load().getScheduleTask(req.getParameter("task"));
        if (task == null || task.getFrequency() == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "No task " + req.getParameter("task"));
            return;
        }
        // Only the task's first action is used, and only an AbstractScheduleAction supplies
        // reportlet information; otherwise the folder is looked up with null.
        ScheduleAction action = task.getScheduleActionCount() > 0 ? task.getScheduleAction(0) : null;
        File folder = ScheduleUtils.getTaskDirectory(task, action instanceof AbstractScheduleAction
                ? ((AbstractScheduleAction) action).getReportletInfo() : null);
        String url = req.getContextPath() + req.getServletPath();
        // taskURL carries the URL-encoded task name, and every later link of the form, the result
        // list and the files is built on it.
        String taskURL = url + "?task=" + URLEncoder.encode(task.getName(), "UTF-8");
        if ("schedule_form".equals(op)) {
            // getSession(false) avoids creating a session just to show the form; a visitor who is
            // not logged in passes "" as the user.
            HttpSession session = req.getSession(false);
            Object user = session == null ? null : session.getAttribute(PrivilegeConstants.FR_USERNAME);
            WorkSheet form = task.getFrequency().createParameterForm(folder.getPath(), user == null ? "" : user.toString());
            // This repository has a new random id and is stored nowhere; it only serves to write
            // this form's widgets.
            Repository repo = new Repository(url, UUID.randomUUID().toString(), req.getHeader("User-Agent"));
            Map values = parameters(req);
            // The form executes a copy of the values, which leaves values itself exactly as the
            // request gave it for FormCellWriter.
            Report filled = (Report) form.execute(new HashMap(values));
            // the form's Query asks for the results of its values; a new year asks for the form
            // again, whose week or month choices follow the year
            String script = "<script>var form={values:function(op){var data={op:op};"
                    + "$.each(form.widgets,function(i,w){if(w.options.fieldName){data[w.options.fieldName]=w.getValue();}});return data;},"
                    + "formSubmit:function(){$('#fr-content').load('" + taskURL + "',form.values('schedule_results'));}};"
                    + "form.widgets=FR.renderWidgets($('#fr-parameter'),form);$.each(form.widgets,function(i,w){if(w.options.fieldName=='fyear'){"
                    + "w.on('stopedit',function(){location.href='" + taskURL + "&'+$.param(form.values('schedule_form'));});}});</script>";
            // The two page scripts are loaded in the head, while the form and the empty results
            // box go into the body followed by the joining script.
            writeHTML(res, task.getName(), "<script src=\"" + url + "?op=resource&amp;resource=jquery.js\"></script>"
                    + "<script src=\"" + url + "?op=resource&amp;resource=fr.js\"></script>",
                    new Tag("div").attr("id", "fr-parameter").sub(HTMLWriterUtils.writeJSReport(filled, 0, new FormCellWriter(repo, 0, values), repo)).toHtml()
                    + "<div id=\"fr-content\"></div>" + script);
        } else if ("schedule_results".equals(op)) {
            Map p = parameters(req);
            // The form sends fdate as text, and it is turned into a Date before the frequency
            // works out which save folder is meant.
            if (p.get("fdate") != null) {
                p.put("fdate", DateUtils.string2Date((String) p.get("fdate"), true));
            }
            Date date = task.getFrequency().getDateByRequest(p);
            // A null date or a missing save folder both leave files null, which produces an empty
            // list.
            File[] files = date == null ? null : task.getFrequency().createSaveDirectory(folder, date).listFiles();
            if (files != null) {
                // Sorting by path gives the links a fixed order, because listFiles returns files
                // in no guaranteed order.
                Arrays.sort(files);
            }
            Tag list = new Tag("ul");
            for (int i = 0; files != null && i < files.length; i++) {
                // The link carries the file's path relative to the task folder, for example
                // "week3/a.pdf", and schedule_file resolves it back against that same folder.
                String path = folder.toURI().relativize(files[i].toURI()).getPath();
                list.sub(new Tag("li").sub(new Tag("a").attr("href", taskURL + "&op=schedule_file&file=" + URLEncoder.encode(path, "UTF-8"))
                        .sub(CodeUtils.htmlEncode(files[i].getName()))));
            }
            res.setContentType("text/html;charset=UTF-8");
            PrintWriter writer = WebUtils.createPrintWriter(res);
            writer.print(list.toHtml());
            writer.flush();
        } else if ("schedule_file".equals(op)) {
            // getCanonicalFile resolves ".." parts and links before the containment check, so the
            // check compares real paths.
            File file = new File(folder, String.valueOf(req.getParameter("file"))).getCanonicalFile();
            // Only a regular file strictly inside the task folder is served. The separator stops a
            // sibling folder with a longer name from passing: for folder /data/t, "../t2/x"
            // resolves to /data/t2/x, which does not start with "/data/t/", and gets a 404.
            if (!file.isFile() || !file.getPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, "No file " + req.getParameter("file"));
                return;
            }
            res.setContentType("application/octet-stream");
            // The filename* form carries percent-encoded UTF-8; URLEncoder writes a space as "+",
            // which is swapped for "%20" here.
            res.setHeader("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20"));
            // The whole file is read into memory before it is written out.
            res.getOutputStream().write(Files.readAllBytes(file.toPath()));
        } else {
            res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown op " + op);
        }
    }

    /**
     * The login form, posting the user name and password (and the URL to go on to) to op=auth_login;
     * with the message of a refused login.
     */
    private static void writeLoginPage(HttpServletRequest req, HttpServletResponse res, String message) throws IOException {
        // The form posts back to this same servlet with op=auth_login; the url field keeps the
        // page to return to after a good login.
        Tag form = new Tag("form").attr("method", "post").attr("action", req.getContextPath() + req.getServletPath())
                .sub(new Tag("input").attr("type", "hidden").attr("name", "op").attr("value", "auth_login"))
                .sub(new Tag("input").attr("type", "hidden").attr("name", "url")
                        .attr("value", CodeUtils.htmlEncode(StringUtils.isBlank(req.getParameter("url")) ? "" : req.getParameter("url"))))
                .sub(new Tag("label").sub(CodeUtils.htmlEncode(Inter.getLocText("Username")) + " ")
                        .sub(new Tag("input").attr("name", PrivilegeConstants.FR_USERNAME)))
                .sub(" ").sub(new Tag("label").sub(CodeUtils.htmlEncode(Inter.getLocText("Password")) + " ")
                        .sub(new Tag("input").attr("type", "password").attr("name", "fr_password")))
                .sub(" ").sub(new Tag("button").attr("type", "submit").sub(CodeUtils.htmlEncode(Inter.getLocText("Login"))));
        // The refusal message is HTML-encoded because it comes from the provider's exception text.
        String body = form.toHtml() + "<div id=\"fr-message\">" + (message == null ? "" : CodeUtils.htmlEncode(message)) + "</div>";
        writeHTML(res, Inter.getLocText("Login"), "", body);
    }

    /**
     * Authenticates the posted user name and password through the privilege manager's provider.
     * A good login is kept in the session and goes on to the URL the login page was given (else
     * the start page); a refused one answers the login page again with why.
     */
    private static void login(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // String.valueOf turns a missing user name or password into the text "null" rather than
        // null.
        Authentication authentication = new UsernamePasswordAuthentication(String.valueOf(req.getParameter(PrivilegeConstants.FR_USERNAME)),
                String.valueOf(req.getParameter("fr_password")));
        try {
            AuthenticationProvider provider = FRContext.getPrivilegeManager().getAuthenticationProvider();
            // Having no provider counts as a refused login, exactly like an exception thrown by
            // authenticate.
            if (provider == null) {
                throw new Exception("No authentication provider.");
            }
            provider.authenticate(authentication);
        } catch (Exception e) {
            // The status is 401, but the body is still the login page so the user can try again.
            res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            writeLoginPage(req, res, e.getMessage());
            return;
        }
        // The old session is invalidated and a new one created, so the session id changes at the
        // moment of login.
        HttpSession previous = req.getSession(false);
        if (previous != null) {
            previous.invalidate();
        }
        HttpSession session = req.getSession(true);
        StringBuffer authorities = new StringBuffer();
        // Authorities are joined with FR_AUTHORITY_SEPARATOR between them, so authorities admin
        // and viewer give "admin", the separator, then "viewer"; none at all gives "".
        for (int i = 0; authentication.getAuthorities() != null && i < authentication.getAuthorities().length; i++) {
            authorities.append(i > 0 ? PrivilegeConstants.FR_AUTHORITY_SEPARATOR : "").append(authentication.getAuthorities()[i].toString());
        }
        session.setAttribute(PrivilegeConstants.FR_AUTHENCATION_KEY, authentication);
        session.setAttribute(PrivilegeConstants.FR_USERNAME, authentication.getName());
        session.setAttribute(PrivilegeConstants.FR_AUTHORITY, authorities.toString());
        String url = req.getParameter("url");
        // Only a path starting with a single "/" is followed; "//" and "/\" are refused because
        // browsers read them as the start of another host, and the start page is used instead.
        res.sendRedirect(url != null && url.startsWith("/") && !url.startsWith("//") && !url.startsWith("/\\")
                ? url : req.getContextPath() + req.getServletPath());
    }

    /**
     * Ends the session, and goes where the privilege manager's logout page says.
     */
    private static void logout(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // getSession(false) so that logging out never creates a new session.
        HttpSession session = req.getSession(false);
        if (session != null) {
            session.invalidate();
        }
        LoginoutUI ui = FRContext.getPrivilegeManager().getLoginoutUI();
        // Without a logout page, the browser goes back to the start page.
        if (ui == null) {
            res.sendRedirect(req.getContextPath() + req.getServletPath());
        } else {
            ui.redirect2LogoutUI(req, res);
        }
    }

    /**
     * Runs the reportlet with the request's other parameters (after those of the session that
     * __extend_session__ names) and keeps the run.
     */
    private static SessionInfo run(HttpServletRequest req, String view) throws Exception {
        // The reportlet name is decoded with cjkDecode after the container has already decoded the
        // request parameter.
        String reportlet = CodeUtils.cjkDecode(req.getParameter("reportlet"));
        Map parameters = new HashMap();
        // A missing __extend_session__ looks up the key "null", and SESSIONS only holds keys made
        // by UUID.randomUUID(), so nothing is found.
        SessionInfo extended = (SessionInfo) SESSIONS.get(String.valueOf(req.getParameter("__extend_session__")));
        if (extended != null) {
            // The extended run's parameters go in first, so the request's own values override
            // them.
            parameters.putAll(extended.parameters);
        }
        parameters.putAll(parameters(req));
        String sessionID = UUID.randomUUID().toString();
        // The template is read from the current env under the reportlet path, and the repository
        // is given the servlet URL and the new id for the links it writes.
        SessionInfo info = new SessionInfo(reportlet, view, FRContext.getCurrentEnv().readTemplate(reportlet), parameters,
                new Repository(req.getContextPath() + req.getServletPath(), sessionID, req.getHeader("User-Agent")));
        // The template is executed before the run is stored, so a template that fails to execute
        // never enters SESSIONS.
        info.run();
        SESSIONS.put(sessionID, info);
        return info;
    }

    /**
     * Ends the sessions idle for longer than the config's session timeout; marks the others.
     */
    private static void expireSessions() {
        // The timeout is in minutes; the long literal keeps the product in long arithmetic, so a
        // timeout of 30 gives a cutoff 1,800,000 ms in the past.
        long deadline = System.currentTimeMillis() - FRContext.getConfigManager().getSessionTimeout() * 60000L;
        // Iterating over a synchronizedMap requires holding the map's own lock, which also keeps
        // runs from being added during removal.
        synchronized (SESSIONS) {
            for (Iterator it = SESSIONS.values().iterator(); it.hasNext();) {
                if (((SessionInfo) it.next()).lastAccess < deadline) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Collects every request parameter not listed in RESERVED, each with its first value only:
     * ?reportlet=a.cpt&area=north&op=write gives {area=north}.
     */
    private static Map parameters(HttpServletRequest req) {
        Map parameters = new HashMap();
        for (Enumeration names = req.getParameterNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            if (!RESERVED.contains(name)) {
                parameters.put(name, req.getParameter(name));
            }
        }
        return parameters;
    }

    private static void writeStartPage(HttpServletRequest req, HttpServletResponse res) throws IOException {
        List paths = new ArrayList();
        // Lists the reportlets folder under the env's path; a missing folder gives an empty list.
        listReportlets(new File(FRContext.getCurrentEnv().getPath(), "reportlets"), "", paths);
        // Sorting is on the whole relative path, so "a/b.cpt" comes before "b.cpt".
        Collections.sort(paths);
        Tag list = new Tag("ul");
        for (int i = 0; i < paths.size(); i++) {
            String path = (String) paths.get(i);
            // The path is URL-encoded, "/" included, and getParameter decodes it again when the
            // link is followed.
            list.sub(new Tag("li").sub(new Tag("a").attr("href", req.getContextPath() + req.getServletPath()
                    + "?reportlet=" + URLEncoder.encode(path, "UTF-8")).sub(CodeUtils.htmlEncode(path))));
        }
        writeHTML(res, "Reportlets", "", list.toHtml());
    }

    private static void listReportlets(File folder, String prefix, List paths) {
        // listFiles gives null for a missing or unreadable folder, and the loop then adds nothing.
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                // Each level of recursion extends the prefix, so a file x.cpt in folder sub is
                // listed as "sub/x.cpt".
                listReportlets(files[i], prefix + files[i].getName() + "/", paths);
            } else if (files[i].getName().endsWith(".cpt")) {
                paths.add(prefix + files[i].getName());
            }
        }
    }

    /**
     * The whole page of a run: the parameter form of the form view, the toolbar, the content
     * (the page of the index, or the sheets to fill in) and the script that joins them.
     */
    private static void writePage(SessionInfo info, int page, HttpServletResponse res) throws Exception {
        Repository repo = info.repository;
        ReportWebAttr webAttr = webAttr(info);
        // The write view takes its listeners and frozen cell from WebWrite and the other views
        // from the web page attributes; without web attributes there are neither.
        WebContent webContent = webAttr == null ? null : "write".equals(info.view) ? (WebContent) webAttr.getWebWrite() : webAttr.getWebPage();
        JSONObject config = new JSONObject().put("servletURL", repo.getServletURL()).put("sessionID", info.sessionID)
                .put("view", info.view).put("currentPageIndex", page).put("reportTotalPage", info.pages.size());
        JSONArray toolbar = new JSONArray();
        // Each toolbar widget writes its own JSON config, which FR.init uses to build the toolbar
        // in the browser.
        Widget[] widgets = info.toolbar();
        for (int i = 0; i < widgets.length; i++) {
            toolbar.put(widgets[i].createJSONConfig(null, repo));
        }
        config.put("toolbar", toolbar);
        JSONArray listeners = new JSONArray();
        for (int i = 0; webContent != null && i < webContent.getListenerSize(); i++) {
            listeners.put(webContent.getListener(i).createJSONConfig(repo));
        }
        config.put("listeners", listeners);
        // A frozen cell is sent only when ColumnRow.validate accepts it.
        if (webContent instanceof WebWrite && ColumnRow.validate(((WebWrite) webContent).getFrozenColumnRow())) {
            config.put("frozen", ((WebWrite) webContent).getFrozenColumnRow().toString());
        }
        StringBuffer body = new StringBuffer();
        // In the form view the parameter form is built from the template and executed with the
        // run's parameters, so its widgets show the values the run used.
        if ("form".equals(info.view)) {
            WorkSheet form = CustomParameterUI.createDefaultParameterForm(info.template, null, info.parameters);
            Report filled = (Report) form.execute(info.parameters);
            body.append(new Tag("div").attr("id", "fr-parameter")
                    .sub(HTMLWriterUtils.writeJSReport(filled, 0, new FormCellWriter(repo, 0), repo)).toHtml());
        }
        // The content box is filled on the server with the requested page, and FR.init then
        // attaches to the fixed ids fr-toolbar, fr-message and fr-content.
        body.append("<div id=\"fr-toolbar\"></div><div id=\"fr-message\"></div><div id=\"fr-content\">")
                .append(info.content(page)).append("</div><script>FR.init(").append(config.toString()).append(");</script>");
        String servlet = repo.getServletURL();
        // The head loads the icon CSS and the two page scripts through this servlet's own ops, and
        // adds the built-in layout rules.
        String head = "<link rel=\"stylesheet\" href=\"" + servlet + "?op=attach_image&amp;id=toolbar-image.css\">"
                + "<style>.fr-icon{display:inline-block;width:16px;height:16px;vertical-align:middle}"
                + "#fr-toolbar>.fr-widget,#fr-toolbar table{display:inline-block;vertical-align:middle}"
                + "td .fr-widget input,td .fr-widget select{width:100%;box-sizing:border-box}"
                + ".fr-menu{position:absolute;z-index:10;background:#fff;border:1px solid #999}.fr-menu .fr-widget{display:block}</style>"
                + "<script src=\"" + servlet + "?op=resource&amp;resource=jquery.js\"></script>"
                + "<script src=\"" + servlet + "?op=resource&amp;resource=fr.js\"></script>";
        // The web attributes' imports are appended after the built-in rules, so imported style
        // sheets come later in the head and win over built-in rules of equal weight.
        head += webAttrHead(webAttr, webContent, servlet);
        writeHTML(res, info.reportlet, head, body.toString());
    }

    /**
     * The head's part of the web attributes: their style sheets (and the write view's), scripts
     * and browser background colour, and the write view's highlight of the cell being edited.
     */
    private static String webAttrHead(ReportWebAttr webAttr, WebContent webContent, String servlet) throws IOException {
        StringBuffer head = new StringBuffer();
        // Each CSS import of the attributes becomes a link tag; a blank path adds nothing.
        for (int i = 0; webAttr != null && i < webAttr.getCSSImportCount(); i++) {
            head.append(importTag("<link rel=\"stylesheet\" href=\"%s\">", webAttr.getCSSImport(i), servlet));
        }
        if (webContent instanceof WebWrite) {
            head.append(importTag("<link rel=\"stylesheet\" href=\"%s\">", ((WebWrite) webContent).getCssPath(), servlet));
        }
        for (int i = 0; webAttr != null && i < webAttr.getJSImportCount(); i++) {
            head.append(importTag("<script src=\"%s\"></script>", webAttr.getJSImport(i), servlet));
        }
        if (webAttr != null && webAttr.getBackground() instanceof ColorBackground) {
            // getRGB carries alpha in its top byte; the mask keeps only red, green and blue and
            // %06x pads with zeros, so opaque blue 0xFF0000FF prints as "0000ff".
            head.append(String.format("<style>body{background-color:#%06x}</style>", ((ColorBackground) webAttr.getBackground()).getColor().getRGB() & 0xFFFFFF));
        }
        if (webContent instanceof WebWrite && ((WebWrite) webContent).getSelectedColor() != null) {
            head.append("<style>.fr-sheet td:focus-within,.fr-sheet td :focus{background-color:" + ((WebWrite) webContent).getColor() + "!important}</style>");
        }
        return head.toString();
    }

    /**
     * The tag of an imported style sheet or script, none for a blank path: a URL as given, else a
     * file of the web application's folder, which op=resource answers.
     */
    private static String importTag(String format, String path, String servlet) throws IOException {
        // A blank path produces no tag at all.
        if (StringUtils.isBlank(path)) {
            return "";
        }
        // A path with "://" after its first character counts as a full URL and is only
        // HTML-encoded; any other path is trimmed and served through op=resource, so
        // "css/site.css" becomes a resource link with "css%2Fsite.css".
        return String.format(format, path.indexOf("://") > 0 ? CodeUtils.htmlEncode(path)
                : servlet + "?op=resource&amp;resource=" + URLEncoder.encode(path.trim(), "UTF-8"));
    }

    private static void writeHTML(HttpServletResponse res, String title, String head, String body) throws IOException {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // Only the title is encoded here; head and body go in as they are, so callers must pass
        // text that is already HTML.
        writer.print("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + CodeUtils.htmlEncode(title)
                + "</title>" + head + "</head><body>" + body + "</body></html>");
        writer.flush();
    }

    private static void writeJSON(HttpServletResponse res, JSONObject jo) throws IOException {
        // The charset in the header matches the UTF-8 bytes that are written next.
        res.setContentType("application/json;charset=UTF-8");
        OutputStream out = res.getOutputStream();
        out.write(jo.toString().getBytes("UTF-8"));
        out.flush();
    }

    /**
     * The write view's requests: the edited cells go into the form first, then a row is
     * appended or deleted (answering the sheets again) or the form is checked and submitted.
     */
    private static void writeOp(SessionInfo info, String op, HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The run's result is cast to a WorkBook, as in the write view that sends these ops.
        WorkBook book = (WorkBook) info.result;
        // A missing or blank cells parameter counts as no edits; this array is parsed with
        // org.json rather than the com.fr JSON classes.
        org.json.JSONArray cells = new org.json.JSONArray(StringUtils.isBlank(req.getParameter("cells")) ? "[]" : req.getParameter("cells"));
        for (int i = 0; i < cells.length(); i++) {
            org.json.JSONObject cell = cells.getJSONObject(i);
            Report report = book.getReport(cell.getInt("reportIndex"));
            int column = cell.getInt("column");
            int row = cell.getInt("row");
            CellElement ce = report.getCellElement(column, row);
            // Each edit holds reportIndex, column, row and value. The text is converted by the
            // cell's widget, so "12" for a number editor is stored as Integer 12, and a JSON null
            // stores null.
            report.setCellValue(column, row, toValue(ce == null ? null : ce.getWidget(), cell.isNull("value") ? null : cell.get("value")));
        }
        // The edits are applied before checking, so the verifiers see the values the user just
        // entered.
        if ("write_submit".equals(op)) {
            StringBuffer failed = new StringBuffer();
            for (int i = 0; i < book.getReportCount(); i++) {
                ValueVerifier[] verifiers = ((FormReport) book.getReport(i)).checkValueVerifiers();
                for (int j = 0; j < verifiers.length; j++) {
                    // Only verifiers of type 1 block the submit; their messages are joined one per
                    // line.
                    if (verifiers[j].getType() == 1) {
                        failed.append(verifiers[j].getMessage()).append('\n');
                    }
                }
            }
            if (failed.length() > 0) {
                // When any check fails, nothing is submitted and the browser receives all the
                // messages at once.
                writeJSON(res, new JSONObject().put("success", false).put("message", failed.toString()));
                return;
            }
            book.submit();
            writeJSON(res, new JSONObject().put("success", true).put("message", Inter.getLocText("Submit_Succeeded")));
            return;
        }
        // Append and delete need reportIndex, column and row; a missing or non-numeric one makes
        // parseInt throw, which doPost answers with a 500.
        FormReport form = (FormReport) book.getReport(Integer.parseInt(req.getParameter("reportIndex")));
        ColumnRow cr = ColumnRow.valueOf(Integer.parseInt(req.getParameter("column")), Integer.parseInt(req.getParameter("row")));
        if ("write_append".equals(op)) {
            // count rows are appended at the given cell.
            form.simpleAppendData(cr, false, Integer.parseInt(req.getParameter("count")));
        } else if ("write_delete".equals(op)) {
            form.simpleDeleteData(cr);
        } else {
            res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown op " + op);
            return;
        }
        // Rows changed, so the pages are rebuilt; content ignores the page number in the write
        // view and returns every sheet.
        info.paginate();
        writeJSON(res, new JSONObject().put("html", info.content(1)));
    }

    /**
     * The file of a file widget's cell (the request's body, name its file name) becomes the cell's
     * value, an UploadedImage of its bytes, unless its type is not one the widget allows.
     */
    private static void upload(SessionInfo info, HttpServletRequest req, HttpServletResponse res) throws Exception {
        Report report = ((WorkBook) info.result).getReport(Integer.parseInt(req.getParameter("reportIndex")));
        int column = Integer.parseInt(req.getParameter("column"));
        int row = Integer.parseInt(req.getParameter("row"));
        CellElement ce = report.getCellElement(column, row);
        // Only a cell whose widget is a FileEditor accepts a file.
        if (ce == null || !(ce.getWidget() instanceof FileEditor)) {
            res.sendError(HttpServletResponse.SC_BAD_REQUEST, "No file widget");
            return;
        }
        String types = ((FileEditor) ce.getWidget()).getAllowTypes();
        // The name is lowercased, and a missing name becomes "null".
        String name = String.valueOf(req.getParameter("name")).toLowerCase();
        // The extension is taken from the last "." including the dot, and compared against the
        // comma-separated allowed types, also lowercased. With types ".jpg, .png", "Photo.PNG"
        // gives ".png" and passes; a name without a dot is compared whole.
        if (StringUtils.isNotBlank(types) && !Arrays.asList(types.toLowerCase().split("\\s*,\\s*")).contains(name.substring(Math.max(0, name.lastIndexOf('.'))))) {
            writeJSON(res, new JSONObject().put("success", false).put("message", Inter.getLocText("File-Allow_Upload_Files") + ": " + types));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole request body is the file; copyBinaryTo reads it into memory and closes both
        // streams.
        Utils.copyBinaryTo(req.getInputStream(), bytes);
        // The bytes are stored as an UploadedImage without any check of what they contain.
        report.setCellValue(column, row, new UploadedImage(bytes.toByteArray()));
        writeJSON(res, new JSONObject().put("success", true));
    }

    /**
     * The value of an edited cell from the text the browser sent: a number for a number editor,
     * a date in a date editor's format, a boolean for a check box, else the text; empty is none.
     */
    private static Object toValue(Widget widget, Object value) throws Exception {
        // Values that already have a type pass through unchanged; an empty string clears the cell.
        if (value == null || value instanceof Boolean || value instanceof Number || "".equals(value)) {
            return "".equals(value) ? null : value;
        }
        String text = value.toString();
        if (widget instanceof NumberEditor) {
            // The text is trimmed before parsing; text that is not a number throws
            // NumberFormatException.
            BigDecimal number = new BigDecimal(text.trim());
            // Whole numbers within int magnitude become an Integer, anything else a Double: "42"
            // gives 42, "42.0" has scale 1 and gives 42.0, and "3000000000" gives 3.0E9.
            return number.scale() <= 0 && number.abs().compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0
                    ? (Object) Integer.valueOf(number.intValue()) : new Double(number.doubleValue());
        } else if (widget instanceof DateEditor) {
            String format = ((DateEditor) widget).getFormatText();
            // A new SimpleDateFormat is made on each call; text that does not match the format
            // throws ParseException.
            return new SimpleDateFormat(StringUtils.isBlank(format) ? DateEditor.DEFAULT_FORMAT : format).parse(text);
        } else if (widget instanceof CheckBox) {
            // Boolean.valueOf is true only for "true" in any letter case; any other text gives
            // false.
            return Boolean.valueOf(text);
        }
        return text;
    }

    private static void export(SessionInfo info, String format, boolean inline, HttpServletResponse res) throws Exception {
        Exporter exporter;
        String type;
        String extension = format;
        // Most formats export page by page; excelo and csv export the whole result instead.
        boolean pages = true;
        if ("pdf".equals(format)) {
            exporter = new PDFExporter();
            type = "application/pdf";
        } else if ("excel".equals(format) || "excelo".equals(format) || "excels".equals(format)) {
            // The constructor flag is set only for excels, and all three Excel variants share the
            // xls extension.
            exporter = new ExcelExporter("excels".equals(format));
            type = "application/vnd.ms-excel";
            extension = "xls";
            pages = !"excelo".equals(format);
        } else if ("word".equals(format)) {
            exporter = new WordExporter();
            type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            extension = "docx";
        } else if ("csv".equals(format)) {
            exporter = new CSVExporter();
            type = "text/csv;charset=UTF-8";
            pages = false;
        } else {
            res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown format " + format);
            return;
        }
        // The download name is the reportlet's last path part without .cpt plus the extension, so
        // "sales/month.cpt" exported as excel becomes "month.xls".
        String name = new File(info.reportlet).getName().replaceAll("\\.cpt$", "") + "." + extension;
        res.setContentType(type);
        res.setHeader("Content-Disposition", (inline ? "inline" : "attachment") + "; filename*=UTF-8''"
                + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
        if (pages) {
            // A page-based export takes a fresh page iterator from the result rather than the
            // cached pages list.
            exporter.export(res.getOutputStream(), info.result.generateReportPageIterator());
        } else {
            exporter.export(res.getOutputStream(), info.result);
        }
        res.getOutputStream().flush();
    }

    /**
     * The template's web attributes; the designer sets them on the edited sheet: else those of the
     * first sheet that has them.
     */
    private static ReportWebAttr webAttr(SessionInfo info) {
        ReportWebAttr webAttr = info.template.getReportWebAttr();
        // When the template itself has no web attributes, a WorkBook's sheets are tried in order
        // and the first that has them is used.
        for (int i = 0; webAttr == null && info.template instanceof WorkBook && i < ((WorkBook) info.template).getReportCount(); i++) {
            webAttr = ((WorkBook) info.template).getReport(i).getReportWebAttr();
        }
        return webAttr;
    }

    /**
     * Prints the run's pages on the server: on the first of the report's printers, else of the
     * server's, else on its default print service; answers on which printer, or the error.
     */
    private static String serverPrint(SessionInfo info) {
        // The report's own attributes are tried before the server config's.
        ReportWebAttr[] attrs = {webAttr(info), FRContext.getConfigManager().getReportWebAttr()};
        String printer = null;
        // The search stops at the first attributes that name any printer; with none found printer
        // stays null.
        for (int i = 0; printer == null && i < attrs.length; i++) {
            String[] printers = attrs[i] == null || attrs[i].getPrinter() == null ? new String[0] : attrs[i].getPrinter().getPrinters();
            printer = printers.length > 0 ? printers[0] : null;
        }
        // Page settings come from the first page's report, and with no pages the report is null.
        Report report = info.pages.isEmpty() ? null : ((ReportPage) info.pages.get(0)).getReport();
        try {
            return "Printed on " + PrintUtils.print(info.result.generateReportPageIterator(),
                    PrintUtils.createPageFormat(ReportUtils.getReportSettings(report)), printer);
        } catch (PrinterException e) {
            // A printer failure is not an error response; its message is sent back as the JSON
            // message.
            return e.getMessage();
        }
    }

    private static void writeImage(SessionInfo info, String id, HttpServletResponse res) throws IOException {
        // Images are looked up in the run's repository by the id written into the page; a missing
        // id means no image.
        Image image = id == null ? null : info.repository.getCheckedoutImage(id);
        // Only a BufferedImage can be PNG-encoded here; anything else answers 404.
        if (!(image instanceof BufferedImage)) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "No image " + id);
            return;
        }
        res.setContentType("image/png");
        ImageIO.write((BufferedImage) image, "png", res.getOutputStream());
    }

    /**
     * The toolbar's sprite (id=toolbar-image.png), its CSS (id=toolbar-image.css) or one icon
     * (id=icon_name_x).
     */
    private static void writeIcon(HttpServletRequest req, HttpServletResponse res) throws IOException {
        IconManager icons = FRContext.getWidgetManager().getIconManager();
        String url = req.getContextPath() + req.getServletPath();
        // A missing id becomes "null", which is neither CSS nor an icon name and therefore falls
        // through to the sprite.
        String id = String.valueOf(req.getParameter("id"));
        byte[] bytes;
        if (id.endsWith(".css")) {
            res.setContentType("text/css");
            // The user agent is passed along with the URL when asking for the CSS; a missing
            // header is passed as "".
            String agent = req.getHeader("User-Agent");
            bytes = icons.getCssFile(url, agent == null ? "" : agent);
        } else if (id.startsWith(IconManager.ICONRESOURCE)) {
            res.setContentType("image/png");
            bytes = icons.getIconImage4Web(url, id);
        } else {
            res.setContentType("image/png");
            bytes = icons.getAllInOneImage(url);
        }
        res.getOutputStream().write(bytes);
    }

    private static void writeResource(String name, HttpServletResponse res) throws IOException {
        // The named page scripts come from the classpath, and copyBinaryTo closes both streams.
        for (int i = 0; i < RESOURCES.length; i++) {
            if (RESOURCES[i][0].equals(name)) {
                res.setContentType("application/javascript;charset=UTF-8");
                Utils.copyBinaryTo(ReportServlet.class.getResourceAsStream(RESOURCES[i][1]), res.getOutputStream());
                return;
            }
        }
        // else a file of the web application's folder, the env's parent, outside the env
        File env = new File(FRContext.getCurrentEnv().getPath()).getCanonicalFile();
        // The canonical path resolves ".." and links before the containment check.
        File file = new File(env.getParentFile(), String.valueOf(name)).getCanonicalFile();
        // The file must lie inside the env's parent folder but outside the env itself. With the
        // env at /app/WEB-INF, "index.css" gives /app/index.css and is served, while "WEB-INF/x"
        // and "../x" are refused.
        if (file.isFile() && file.getPath().startsWith(env.getParent() + File.separator) && !file.getPath().startsWith(env.getPath() + File.separator)) {
            // The content type is guessed from the file name alone.
            res.setContentType(URLConnection.guessContentTypeFromName(file.getName()));
            res.getOutputStream().write(Files.readAllBytes(file.toPath()));
            return;
        }
        res.sendError(HttpServletResponse.SC_NOT_FOUND, "No resource " + name);
    }

    /**
     * A run of a reportlet in one of the views (page, write, form): its template, parameters,
     * result and pages, and the repository of its pages.
     */
    private static class SessionInfo {
        /**
         * The reportlet path after cjkDecode, as read from the env; export also takes the download
         * name from it.
         */
        private String reportlet;
        /**
         * One of "page", "write" or "form"; it decides how the template is executed, what the
         * content contains and which toolbar is shown.
         */
        private String view;
        private String sessionID;
        private ReportTemplate template;
        /**
         * Shared by every run of this session; form_submit merges new values into it and run()
         * executes with it.
         */
        private Map parameters;
        /**
         * Replaced on every run; page views, exports, printing and the write ops all read it.
         */
        private ReportTemplate result;
        /**
         * The ReportPages of the result in order; a 1-based page number n is stored at index n -
         * 1.
         */
        private List pages = new ArrayList();
        private Repository repository;
        /**
         * Refreshed under the run's lock on each request and compared against the cutoff by
         * expireSessions.
         */
        private long lastAccess = System.currentTimeMillis();

        SessionInfo(String reportlet, String view, ReportTemplate template, Map parameters, Repository repository) {
            this.reportlet = reportlet;
            this.view = view;
            this.template = template;
            this.parameters = parameters;
            this.repository = repository;
            // writePage sends this id to the page script, whose later requests look the run up in
            // SESSIONS under the key run() stored.
            this.sessionID = (String) repository.checkoutTplContext().get("sessionID");
        }

        void run() {
            // The write view executes for filling in; every other view executes normally.
            result = "write".equals(view) ? template.execute4Write(parameters) : template.execute(parameters);
            // Pages are rebuilt after each run so they always match the current result.
            paginate();
        }

        void paginate() {
            // Clearing first means a repagination never keeps pages of an earlier result.
            pages.clear();
            for (PageIterator it = result.generateReportPageIterator(); it.hasNext();) {
                pages.add(it.next());
            }
        }

        int pageIndex(String page) {
            // Clamps the number to the page range: "0" gives 1 and "99" of 5 pages gives 5. Text
            // that is not a number throws NumberFormatException.
            return page == null ? 1 : Math.max(1, Math.min(pages.size(), Integer.parseInt(page)));
        }

        /**
         * The HTML of the page of the index; in the write view, of every sheet.
         */
        String content(int page) {
            // The write view ignores the page number and writes every sheet, each with its own
            // index so the script can address its cells.
            if ("write".equals(view)) {
                WorkBook book = (WorkBook) result;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < book.getReportCount(); i++) {
                    Report report = book.getReport(i);
                    sb.append(new Tag("div").attr("class", "fr-sheet").sub(HTMLWriterUtils.writeJSReport(report, i,
                            new PageCellWriter(repository, report, i), repository)).toHtml());
                }
                return sb.toString();
            }
            // An empty result gives empty content instead of failing on the index.
            if (pages.isEmpty()) {
                return "";
            }
            ReportPage reportPage = (ReportPage) pages.get(page - 1);
            // The relative container is the reference point for the floats' absolute positions.
            Tag div = new Tag("div").css("position", "relative")
                    .sub(HTMLWriterUtils.writePage(reportPage, 0, new PageCellWriter(repository, reportPage.getReport(), 0)));
            writeFloats(reportPage, div);
            return div.toHtml();
        }

        /**
         * The page's float elements over its table, each a picture at its place: a chart with the
         * map of its hyperlinks, another value painted.
         */
        private void writeFloats(ReportPage page, Tag div) {
            Report report = page.getReport();
            for (Iterator it = report.floatIterator(); it.hasNext();) {
                FloatElement fe = (FloatElement) it.next();
                // A float is placed by the pixel offset of its anchor row and column on this page.
                int top = offset(report, page.getRowFTs(), fe.getRow(), true);
                int left = offset(report, page.getColumnFTs(), fe.getColumn(), false);
                // Floats anchored on a row or column this page does not show are skipped.
                if (top < 0 || left < 0) {
                    continue;
                }
                // The float's own distances are added to the offset of its anchor cell.
                Tag tag = new Tag("div").css("position", "absolute").css("left", left + fe.getLeftDistance() + "px")
                        .css("top", top + fe.getTopDistance() + "px");
                // A chart paints its own picture together with its hyperlink map into the tag; any
                // other value becomes an image of the float's size.
                if (fe.getValue() instanceof ChartPainter) {
                    ((ChartPainter) fe.getValue()).paintTag(repository, fe.getWidth(), fe.getHeight(), fe.getStyle(), tag, fe);
                } else {
                    tag.sub(repository.checkoutImageTag(CellUtils.value2Image(fe.getValue(), fe.getStyle(), fe.getWidth(), fe.getHeight()),
                            fe.getWidth(), fe.getHeight()));
                }
                div.sub(tag);
            }
        }

        /**
         * The pixels before the row (column) on the page, -1 when the page does not show it.
         */
        private int offset(Report report, FT[] fts, int index, boolean row) {
            int offset = 0;
            for (int i = 0; i < fts.length; i++) {
                // Each FT covers from inclusive to to exclusive. Offsets add up across the ranges
                // in order, so with rows 0 to 3 at 20 px each, row 2 gives 40, and a row in no
                // range gives -1.
                for (int j = fts[i].getFrom(); j < fts[i].getTo(); j++) {
                    if (j == index) {
                        return offset;
                    }
                    offset += row ? report.getRowHeight(j) : report.getColumnWidth(j);
                }
            }
            return -1;
        }

        /**
         * The toolbar of the view: page navigation, exports and print; in the write view, submit
         * and the appending of rows.
         */
        Widget[] toolbar() {
            // Reading views get page navigation, export and print, with server printing switched
            // on.
            if (!"write".equals(view)) {
                Print print = new Print();
                print.setServerPrint(true);
                return new Widget[]{new PageNavi(), new Export(), print};
            }
            Button submit = new Button(Inter.getLocText("Submit"));
            // The submit button calls writeReport on the content panel named for this repository.
            submit.addListener(new Listener(Button.EVENT_CLICK, new JavaScriptImpl(WebContentUtils.getContentPanel(repository) + ".writeReport();")));
            return new Widget[]{submit, new AppendColumnRow()};
        }
    }

    /**
     * Writes the cells of a page: a painter (a chart, a barcode) or an image as a picture of the
     * cell's size, the hyperlinks of a cell for the page's script to follow, anything else as the
     * form writer does.
     */
    private static class PageCellWriter extends FormCellWriter {
        /**
         * The sheet or page's report; column widths, row heights and the choice of whether to
         * write widgets come from it.
         */
        private Report report;

        PageCellWriter(Repository repository, Report report, int reportIndex) {
            super(repository, reportIndex);
            this.report = report;
        }

        public void writeCell(CellElement cell, Tag td) {
            // Hyperlinks become a link attribute for the page script; if writing them fails the
            // error is logged and the cell is written without links.
            if (cell.getNameHyperlinkGroup() != null && cell.getNameHyperlinkGroup().size() > 0) {
                try {
                    td.attr("link", HTMLWriterUtils.writeJSLinkContent(cell.getNameHyperlinkGroup(), repository));
                } catch (JSONException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
            // A formula is shown by its result, so a formula that yields a picture is drawn as
            // one.
            Object value = cell.getValue() instanceof Formula ? ((Formula) cell.getValue()).getResult() : cell.getValue();
            // Cells with a widget and values that are not pictures are left entirely to
            // FormCellWriter.
            if (widget(cell) != null || !(value instanceof Painter || value instanceof Image)) {
                super.writeCell(cell, td);
                return;
            }
            int width = 0;
            int height = 0;
            // The picture covers every column and row the cell spans, with a span of 0 counted as
            // 1. A cell at column 2 spanning 3 columns of 60, 80 and 40 px is 180 px wide.
            for (int c = cell.getColumn(); c < cell.getColumn() + Math.max(1, cell.getColumnSpan()); c++) {
                width += report.getColumnWidth(c);
            }
            for (int r = cell.getRow(); r < cell.getRow() + Math.max(1, cell.getRowSpan()); r++) {
                height += report.getRowHeight(r);
            }
            // A chart paints its picture together with the map of its hyperlinks into the cell.
            if (value instanceof ChartPainter) {
                // a chart as its picture, with the map of its hyperlinks
                ((ChartPainter) value).paintTag(repository, width, height, cell.getStyle(), td);
                return;
            }
            // BufferedImage does not accept a zero size, so a cell of zero width or height still
            // gets a 1×1 image.
            BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();
            PaintUtils.paintContent(g2d, value, cell.getStyle(), width, height);
            g2d.dispose();
            // The image is registered in the repository and the cell receives the tag that points
            // back to it by id.
            td.sub(repository.checkoutImageTag(image, width, height).toHtml());
        }

        /**
         * Only the write view's form writes its cells' widgets; the pages show their values.
         */
        protected Widget widget(CellElement cell) {
            // Only a FormReport writes its cells' widgets; every other report shows its cells'
            // values.
            return report instanceof FormReport ? cell.getWidget() : null;
        }
    }
}
