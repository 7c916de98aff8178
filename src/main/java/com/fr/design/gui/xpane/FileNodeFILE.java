package com.fr.design.gui.xpane;

import com.fr.base.FRContext;
import com.fr.base.dav.FileNode;
import com.fr.base.dav.LocalEnv;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file of the current env, named by its path under the env's folder ("reportlets/a.cpt").
 */
public class FileNodeFILE implements FILE {

    private FileNode node;

    public FileNodeFILE(FileNode node) {
        this.node = node;
    }

    public String getName() {
        String path = node.getEnvPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return node.getEnvPath();
    }

    public FILE getParent() {
        return new FileNodeFILE(new FileNode(node.getParent(), true));
    }

    public boolean exists() {
        File file = localFile();
        return file != null && file.exists();
    }

    public boolean isDirectory() {
        return node.isDirectory();
    }

    public InputStream asInputStream() throws Exception {
        return new FileFILE(checkedLocalFile()).asInputStream();
    }

    public OutputStream asOutputStream() throws Exception {
        return new FileFILE(checkedLocalFile()).asOutputStream();
    }

    /**
     * The file on disk of a local env, else null.
     */
    private File localFile() {
        if (!(FRContext.getCurrentEnv() instanceof LocalEnv)) {
            return null;
        }
        return new File(FRContext.getCurrentEnv().getPath(), node.getEnvPath());
    }

    private File checkedLocalFile() throws Exception {
        File file = localFile();
        if (file == null) {
            throw new Exception("The env holds no local file " + node.getEnvPath());
        }
        return file;
    }

    public String toString() {
        return FILEFactory.ENV_PREFIX + node.getEnvPath();
    }
}
