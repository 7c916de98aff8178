package com.fr.web;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.html.Tag;
import com.fr.report.CellElement;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportTemplate;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.PaintUtils;
import com.fr.report.io.CSVExporter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.WordExporter;
import com.fr.report.painter.Painter;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.FormCellWriter;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The report server's servlet, at the servlet mapping of the ConfigManager. With no reportlet
 * (or op=fs) it lists the env's reportlets; "reportlet=x.cpt" with its parameters runs the
 * template and answers its first page, keeping the run under a session id; "sessionID=..&page=n"
 * answers another page of the run, "&op=export&format=pdf|excel|excelo|word|csv" downloads it,
 * "&op=fr_image&id=n" answers an image of its pages.
 */
public class ReportServlet extends HttpServlet {

    // the request parameters that are not the template's
    private static final List RESERVED = Arrays.asList(new String[]{"op", "reportlet", "sessionID", "page", "format", "id"});

    // the runs of this server, by session id
    private static final Map SESSIONS = Collections.synchronizedMap(new HashMap());

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
        doPost(req, res);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
        req.setCharacterEncoding("UTF-8");
        String op = req.getParameter("op");
        String sessionID = req.getParameter("sessionID");
        try {
            if (sessionID != null) {
                SessionInfo info = (SessionInfo) SESSIONS.get(sessionID);
                if (info == null) {
                    res.sendError(HttpServletResponse.SC_NOT_FOUND, "No session " + sessionID);
                } else if ("fr_image".equals(op)) {
                    writeImage(info, req.getParameter("id"), res);
                } else if ("export".equals(op)) {
                    export(info, req.getParameter("format"), res);
                } else {
                    writePage(info, req.getParameter("page"), res);
                }
            } else if (req.getParameter("reportlet") != null && op == null) {
                writePage(run(req), null, res);
            } else if (op == null || "fs".equals(op)) {
                writeStartPage(req, res);
            } else {
                res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown op " + op);
            }
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            if (!res.isCommitted()) {
                res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Runs the reportlet with the request's other parameters and keeps the result.
     */
    private static SessionInfo run(HttpServletRequest req) throws Exception {
        String reportlet = CodeUtils.cjkDecode(req.getParameter("reportlet"));
        ReportTemplate template = FRContext.getCurrentEnv().readTemplate(reportlet);
        Map parameters = new HashMap();
        for (Enumeration names = req.getParameterNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            if (!RESERVED.contains(name)) {
                parameters.put(name, req.getParameter(name));
            }
        }
        String sessionID = UUID.randomUUID().toString();
        SessionInfo info = new SessionInfo(reportlet, template.execute(parameters),
                new Repository(req.getContextPath() + req.getServletPath(), sessionID, req.getHeader("User-Agent")));
        SESSIONS.put(sessionID, info);
        return info;
    }

    private static void writeStartPage(HttpServletRequest req, HttpServletResponse res) throws IOException {
        List paths = new ArrayList();
        listReportlets(new File(FRContext.getCurrentEnv().getPath(), "reportlets"), "", paths);
        Collections.sort(paths);
        Tag list = new Tag("ul");
        for (int i = 0; i < paths.size(); i++) {
            String path = (String) paths.get(i);
            list.sub(new Tag("li").sub(new Tag("a").attr("href", req.getContextPath() + req.getServletPath()
                    + "?reportlet=" + URLEncoder.encode(path, "UTF-8")).sub(CodeUtils.htmlEncode(path))));
        }
        writeHTML(res, "Reportlets", list.toHtml());
    }

    private static void listReportlets(File folder, String prefix, List paths) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                listReportlets(files[i], prefix + files[i].getName() + "/", paths);
            } else if (files[i].getName().endsWith(".cpt")) {
                paths.add(prefix + files[i].getName());
            }
        }
    }

    /**
     * A page of the run (the first when none is given): the toolbar, then the page as a table.
     */
    private static void writePage(SessionInfo info, String page, HttpServletResponse res) throws IOException {
        int count = info.pages.size();
        int index = page == null ? 1 : Math.max(1, Math.min(count, Integer.parseInt(page)));
        String base = info.repository.getServletURL() + "?sessionID=" + info.sessionID();
        Tag toolbar = new Tag("div").attr("id", "toolbar");
        navigation(toolbar, base, "\u00ab", 1, index > 1);
        navigation(toolbar, base, "\u2039", index - 1, index > 1);
        toolbar.sub(new Tag("span").attr("id", "page").sub(index + " / " + count));
        navigation(toolbar, base, "\u203a", index + 1, index < count);
        navigation(toolbar, base, "\u00bb", count, index < count);
        String[][] exports = {{"pdf", "Export-PDF"}, {"excel", "Export-Excel-Page"}, {"excelo", "Export-Excel-Original"},
                {"word", "Export-Word"}, {"csv", "CSV"}};
        for (int i = 0; i < exports.length; i++) {
            toolbar.sub(" ").sub(new Tag("a").attr("href", base + "&op=export&format=" + exports[i][0])
                    .sub(CodeUtils.htmlEncode(Inter.getLocText(exports[i][1]))));
        }
        toolbar.sub(" ").sub(new Tag("a").attr("href", "javascript:window.print()").sub(CodeUtils.htmlEncode(Inter.getLocText("Print"))));
        String body = toolbar.toHtml();
        if (count > 0) {
            ReportPage reportPage = (ReportPage) info.pages.get(index - 1);
            body += HTMLWriterUtils.writePage(reportPage, 0, new PageCellWriter(info.repository, reportPage.getReport())).toHtml();
        }
        writeHTML(res, info.reportlet, body);
    }

    private static void navigation(Tag toolbar, String base, String text, int page, boolean enabled) {
        toolbar.sub(enabled ? new Tag("a").attr("href", base + "&page=" + page).sub(text) : new Tag("span").sub(text)).sub(" ");
    }

    private static void writeHTML(HttpServletResponse res, String title, String body) throws IOException {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + CodeUtils.htmlEncode(title)
                + "</title></head><body>" + body + "</body></html>");
        writer.flush();
    }

    private static void export(SessionInfo info, String format, HttpServletResponse res) throws Exception {
        Exporter exporter;
        String type;
        String extension = format;
        boolean pages = true;
        if ("pdf".equals(format)) {
            exporter = new PDFExporter();
            type = "application/pdf";
        } else if ("excel".equals(format) || "excelo".equals(format)) {
            exporter = new ExcelExporter();
            type = "application/vnd.ms-excel";
            extension = "xls";
            pages = "excel".equals(format);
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
        String name = new File(info.reportlet).getName().replaceAll("\\.cpt$", "") + "." + extension;
        res.setContentType(type);
        res.setHeader("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
        if (pages) {
            exporter.export(res.getOutputStream(), info.result.generateReportPageIterator());
        } else {
            exporter.export(res.getOutputStream(), info.result);
        }
        res.getOutputStream().flush();
    }

    private static void writeImage(SessionInfo info, String id, HttpServletResponse res) throws IOException {
        Image image = id == null ? null : info.repository.getCheckedoutImage(id);
        if (!(image instanceof BufferedImage)) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "No image " + id);
            return;
        }
        res.setContentType("image/png");
        ImageIO.write((BufferedImage) image, "png", res.getOutputStream());
    }

    /**
     * A run of a reportlet: its result, its pages and the repository of its pages.
     */
    private static class SessionInfo {
        private String reportlet;
        private ReportTemplate result;
        private List pages = new ArrayList();
        private Repository repository;

        SessionInfo(String reportlet, ReportTemplate result, Repository repository) {
            this.reportlet = reportlet;
            this.result = result;
            this.repository = repository;
            for (PageIterator it = result.generateReportPageIterator(); it.hasNext();) {
                pages.add(it.next());
            }
        }

        String sessionID() {
            return (String) repository.checkoutTplContext().get("sessionID");
        }
    }

    /**
     * Writes the cells of a page: a painter (a chart, a barcode) or an image as a picture of the
     * cell's size, anything else as the form writer does.
     */
    private static class PageCellWriter extends FormCellWriter {
        private Report report;

        PageCellWriter(Repository repository, Report report) {
            super(repository, 0);
            this.report = report;
        }

        public void writeCell(CellElement cell, Tag td) {
            Object value = cell.getValue() instanceof Formula ? ((Formula) cell.getValue()).getResult() : cell.getValue();
            if (!(value instanceof Painter || value instanceof Image)) {
                super.writeCell(cell, td);
                return;
            }
            int width = 0;
            int height = 0;
            for (int c = cell.getColumn(); c < cell.getColumn() + Math.max(1, cell.getColumnSpan()); c++) {
                width += report.getColumnWidth(c);
            }
            for (int r = cell.getRow(); r < cell.getRow() + Math.max(1, cell.getRowSpan()); r++) {
                height += report.getRowHeight(r);
            }
            BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();
            PaintUtils.paintContent(g2d, value, cell.getStyle(), width, height);
            g2d.dispose();
            td.sub(repository.checkoutImageTag(image, width, height).toHtml());
        }
    }
}
