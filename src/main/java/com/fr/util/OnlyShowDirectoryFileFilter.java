/*
 * One accept method serves both filter types at once, because both declare accept(File); null and
 * anything that is not a directory are refused.
 */
package com.fr.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only. Usable both as a file chooser filter and as a java.io.FileFilter.
 */
public class OnlyShowDirectoryFileFilter extends javax.swing.filechooser.FileFilter implements FileFilter {

    public boolean accept(File f) {
        return f != null && f.isDirectory();
    }

    public String getDescription() {
        return "Directory";
    }
}
