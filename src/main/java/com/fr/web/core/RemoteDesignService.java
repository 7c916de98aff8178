/*
 * Answers a designer's remote requests over the env's files. When the privilege manager is
 * enabled, dealWith first authenticates the user. It then resolves every "path" parameter to a
 * canonical file and refuses the whole request if any of them lands outside the env folder. Only
 * after that does it dispatch on cmd. Listing, reading and writing act on exactly one path, while
 * locking acts on all given paths through the static LOCKS map, which every request shares and
 * which is guarded by synchronizing on it.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.dav.FileNode;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The server's side of a designer's RemoteEnv (op=fr_remote_design): each cmd over the files of
 * the server's env, for the request's user and password, checked by the privilege manager's
 * provider when privileges are on. Paths ("path") are relative to the env's folder and stay in it.
 */
public class RemoteDesignService {

    // the locked env paths, each with the user who holds it
    private static final Map LOCKS = new HashMap();

    /**
     * Never instantiated; every entry point is static.
     */
    private RemoteDesignService() {
    }

    public static void dealWith(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // A missing user becomes the empty string, so authentication and lock ownership treat all
        // requests without a user as one user.
        String user = req.getParameter("user") == null ? "" : req.getParameter("user");
        if (FRContext.getPrivilegeManager().isEnable()) {
            AuthenticationProvider provider = FRContext.getPrivilegeManager().getAuthenticationProvider();
            try {
                // A null provider is refused like bad credentials. A missing password reaches the
                // provider as the text "null", since String.valueOf turns a null reference into
                // that word. The catch below also takes any exception the provider throws, so
                // every failure answers 401 with its message.
                if (provider == null || !provider.authenticate(new UsernamePasswordAuthentication(user, String.valueOf(req.getParameter("password"))))) {
                    throw new Exception("Login refused.");
                }
            } catch (Exception e) {
                res.sendError(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage());
                return;
            }
        }
        String cmd = req.getParameter("cmd");
        String[] paths = req.getParameterValues("path");
        if (paths == null) {
            paths = new String[0];
        }
        // Canonical form resolves ".", ".." and symbolic links, and root is canonical too, so the
        // prefix test below compares real locations of the same form.
        File root = new File(FRContext.getCurrentEnv().getPath()).getCanonicalFile();
        File[] files = new File[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // Resource cmds resolve relative to root/resources, all others relative to root. Every
            // path is checked before any cmd runs, so one rejected path refuses the whole request.
            files[i] = new File("design_read_resource".equals(cmd) || "design_write_resource".equals(cmd)
                    ? new File(root, "resources") : root, paths[i]).getCanonicalFile();
            // The appended separator stops a sibling folder from passing. For example, with root
            // /srv/env the path "../envx/a" gives /srv/envx/a, which starts with "/srv/env" but
            // not with "/srv/env/", so it is refused. The root itself is allowed.
            if (!files[i].equals(root) && !files[i].getPath().startsWith(root.getPath() + File.separator)) {
                res.sendError(HttpServletResponse.SC_FORBIDDEN, "Outside the env: " + paths[i]);
                return;
            }
        }
        // Lists through the env with the path as given. Each line is "d " or "f " plus the node's
        // env path, ended by a newline.
        if ("design_list_file".equals(cmd) && paths.length == 1) {
            FileNode[] nodes = FRContext.getCurrentEnv().listFile(paths[0]);
            res.setContentType("text/plain;charset=UTF-8");
            PrintWriter writer = WebUtils.createPrintWriter(res);
            for (int i = 0; i < nodes.length; i++) {
                writer.print((nodes[i].isDirectory() ? "d " : "f ") + nodes[i].getEnvPath() + "\n");
            }
            writer.flush();
        } else if (("design_read_file".equals(cmd) || "design_read_resource".equals(cmd)) && paths.length == 1) {
            // A directory and a missing file both answer 404.
            if (!files[0].isFile()) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, "No file " + paths[0]);
                return;
            }
            res.setContentType("application/octet-stream");
            // The whole file is read into memory before any byte is sent.
            res.getOutputStream().write(Files.readAllBytes(files[0].toPath()));
        } else if (("design_write_file".equals(cmd) || "design_write_resource".equals(cmd)) && paths.length == 1) {
            // The request body is buffered completely before the target file is opened, so a
            // failure while reading it leaves the existing file as it was.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            Utils.copyBinaryTo(req.getInputStream(), body);
            Utils.mkfile(files[0]);
            // Opening the stream replaces any former content of the file.
            OutputStream out = new FileOutputStream(files[0]);
            out.write(body.toByteArray());
            out.close();
        } else if ("design_get_lock".equals(cmd) || "design_release_lock".equals(cmd)) {
            // Lock cmds take any number of paths; with none the request succeeds and nothing
            // changes.
            lock(paths, user, "design_get_lock".equals(cmd), res);
        } else {
            // Also reached by a list, read or write cmd given zero or several paths.
            res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown cmd " + cmd);
        }
    }

    /**
     * Locks the paths for the user, or releases the user's locks of them; a path locked by
     * another user refuses the whole request.
     */
    private static void lock(String[] paths, String user, boolean get, HttpServletResponse res) throws Exception {
        // Checking every path and then changing them inside one synchronized block makes each
        // request all-or-nothing against concurrent ones.
        synchronized (LOCKS) {
            for (int i = 0; i < paths.length; i++) {
                Object holder = LOCKS.get(paths[i]);
                // A path the user already holds passes, so getting it again changes nothing. Keys
                // are the raw path strings, so "a.cpt" and "./a.cpt" are separate locks.
                if (holder != null && !holder.equals(user)) {
                    res.sendError(HttpServletResponse.SC_CONFLICT, paths[i] + " is locked by " + holder);
                    return;
                }
            }
            for (int i = 0; i < paths.length; i++) {
                if (get) {
                    LOCKS.put(paths[i], user);
                } else {
                    LOCKS.remove(paths[i]);
                }
            }
        }
    }
}
