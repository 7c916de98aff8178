/*
 * Turns a path string back into a FILE: a path with the env prefix becomes a FileNodeFILE for the
 * rest of the path, and any other path becomes a FileFILE of the disk. This is the reverse of
 * FileFILE's toString.
 */
package com.fr.design.gui.xpane;

import com.fr.base.dav.FileNode;

import java.io.File;

/**
 * Makes the FILE of a path: "env:/reportlets/a.cpt" is a file of the current env, anything else
 * a file of the disk.
 */
public class FILEFactory {

    public static final String ENV_PREFIX = "env:/";

    private FILEFactory() {
    }

    public static FILE createFILE(String path) {
        // The path must be non-null here, since create calls startsWith on it; createFolder
        // instead returns null for a null path.
        return create(path, false);
    }

    public static FILE createFolder(String path) {
        return path == null ? null : create(path, true);
    }

    private static FILE create(String path, boolean directory) {
        if (path.startsWith(ENV_PREFIX)) {
            // Example: "env:/reportlets/a.cpt" gives a FileNode for "reportlets/a.cpt", marked as
            // a folder only when called through createFolder.
            return new FileNodeFILE(new FileNode(path.substring(ENV_PREFIX.length()), directory));
        }
        return new FileFILE(new File(path));
    }
}
