/*
 * An immutable pair of a path relative to the env's folder and a folder flag, as LocalEnv.listFile
 * builds them. getParent works from the path text alone and does not touch the file system.
 */
package com.fr.base.dav;

/**
 * A file or folder of an env, by its path relative to the env's folder.
 */
public class FileNode {

    private String envPath;
    private boolean directory;

    public FileNode(String envPath, boolean directory) {
        this.envPath = envPath;
        this.directory = directory;
    }

    public String getEnvPath() {
        return envPath;
    }

    public boolean isDirectory() {
        return directory;
    }

    /**
     * The path of the folder that holds the node, "" for a node at the top.
     */
    public String getParent() {
        // Backslashes count as slashes, so reportlets/demo/a.cpt gives reportlets/demo, and a.cpt
        // gives the empty string.
        int index = envPath.replace('\\', '/').lastIndexOf('/');
        return index < 0 ? "" : envPath.substring(0, index);
    }

    public String toString() {
        return envPath;
    }
}
