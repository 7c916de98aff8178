/*
 * Decides which files EnvFileTree shows: folders always pass, and a file passes when its path ends
 * with a dot and one of the extensions, case ignored. A null array lets every file through, while
 * an empty array lets none through.
 */
package com.fr.design.gui.filetree;

import com.fr.base.dav.FileNode;

/**
 * Lets folders through, and the files with one of the extensions (without the dot).
 */
public class IOFileNodeFilter {

    private String[] extensions;

    public IOFileNodeFilter(String[] extensions) {
        this.extensions = extensions;
    }

    public boolean accept(FileNode node) {
        if (node.isDirectory() || extensions == null) {
            return true;
        }
        String path = node.getEnvPath().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            // Example: extension "CPT" accepts "reportlets/A.cpt", because both the path and the
            // extension are lowercased before comparing.
            if (path.endsWith("." + extensions[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
