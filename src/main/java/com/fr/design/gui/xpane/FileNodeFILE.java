/*
 * Wraps a FileNode as a FILE whose path is the node's env path, and answers each call by the kind
 * of env FRContext holds at that moment. On a RemoteEnv, existence is checked by listing the
 * parent, and streams carry a whole template through TemplateExporter and TemplateImporter. On a
 * LocalEnv, streams go through FileFILE to the file under the env's folder. Because the env is
 * looked up on every call, a node follows whichever env is current when it is used.
 */
package com.fr.design.gui.xpane;

import com.fr.base.FRContext;
import com.fr.base.dav.FileNode;
import com.fr.base.dav.LocalEnv;
import com.fr.design.web.dav.RemoteEnv;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file of the current env, named by its path under the env's folder ("reportlets/a.cpt"); a
 * template of a remote env is read and written through the env.
 */
public class FileNodeFILE implements FILE {

    private FileNode node;

    public FileNodeFILE(FileNode node) {
        this.node = node;
    }

    public String getName() {
        String path = node.getEnvPath();
        // The part after the last slash; a path with no slash gives the whole path, since
        // lastIndexOf returns -1 and the substring starts at 0.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return node.getEnvPath();
    }

    public FILE getParent() {
        return new FileNodeFILE(new FileNode(node.getParent(), true));
    }

    public boolean exists() {
        if (FRContext.getCurrentEnv() instanceof RemoteEnv) {
            try {
                // Lists the parent folder on the remote env and looks for an exact env path match;
                // a failed listing is logged and counted as not existing.
                FileNode[] nodes = FRContext.getCurrentEnv().listFile(node.getParent());
                for (int i = 0; i < nodes.length; i++) {
                    if (nodes[i].getEnvPath().equals(node.getEnvPath())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                FRContext.getLogger().warning(e.getMessage());
            }
            return false;
        }
        // localFile is null when the env is neither remote nor local, which counts as not
        // existing.
        File file = localFile();
        return file != null && file.exists();
    }

    public boolean isDirectory() {
        return node.isDirectory();
    }

    public InputStream asInputStream() throws Exception {
        if (FRContext.getCurrentEnv() instanceof RemoteEnv) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The remote template is read by its path under reportlets and serialized whole into
            // memory before any stream is returned.
            new TemplateExporter().export(out, FRContext.getCurrentEnv().readTemplate(reportletPath()));
            return new ByteArrayInputStream(out.toByteArray());
        }
        return new FileFILE(checkedLocalFile()).asInputStream();
    }

    /**
     * On a remote env the template written is sent to it when the stream is closed.
     */
    public OutputStream asOutputStream() throws Exception {
        if (FRContext.getCurrentEnv() instanceof RemoteEnv) {
            final RemoteEnv env = (RemoteEnv) FRContext.getCurrentEnv();
            return new ByteArrayOutputStream() {
                public void close() throws IOException {
                    try {
                        // Nothing reaches the env until close: the bytes written are parsed into a
                        // template and written under the reportlets-relative path, and any failure
                        // is rethrown as an IOException so close keeps its signature.
                        env.writeTemplate(new TemplateImporter().generate(new ByteArrayInputStream(toByteArray())), reportletPath());
                    } catch (Exception e) {
                        throw new IOException(e.getMessage(), e);
                    }
                }
            };
        }
        return new FileFILE(checkedLocalFile()).asOutputStream();
    }

    // the path under the env's reportlets folder
    private String reportletPath() {
        String path = node.getEnvPath();
        // For example, "reportlets/a/b.cpt" gives "a/b.cpt"; a path without that prefix is
        // returned unchanged.
        return path.startsWith("reportlets/") ? path.substring("reportlets/".length()) : path;
    }

    /**
     * The file on disk of a local env, else null.
     */
    private File localFile() {
        if (!(FRContext.getCurrentEnv() instanceof LocalEnv)) {
            return null;
        }
        // The env path is resolved against the env's folder, so "reportlets/a.cpt" becomes that
        // file under the folder.
        return new File(FRContext.getCurrentEnv().getPath(), node.getEnvPath());
    }

    private File checkedLocalFile() throws Exception {
        File file = localFile();
        if (file == null) {
            // Remote envs are handled before this is reached, so this throws for any env that is
            // neither remote nor local.
            throw new Exception("The env holds no local file " + node.getEnvPath());
        }
        return file;
    }

    public String toString() {
        return FILEFactory.ENV_PREFIX + node.getEnvPath();
    }
}
