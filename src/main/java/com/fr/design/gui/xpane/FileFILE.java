/*
 * FILE backed by a java.io.File. Paths, parents, equality and hashing all use the absolute form,
 * so relative and absolute File objects for the same place behave alike. toString gives that
 * absolute path, which FILEFactory.createFILE turns back into a FileFILE.
 */
package com.fr.design.gui.xpane;

import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file of the disk.
 */
public class FileFILE implements FILE {

    private File file;

    public FileFILE(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public FILE getParent() {
        File parent = file.getAbsoluteFile().getParentFile();
        // Null at the root of the file system.
        return parent == null ? null : new FileFILE(parent);
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public InputStream asInputStream() throws Exception {
        return new FileInputStream(file);
    }

    public OutputStream asOutputStream() throws Exception {
        // Utils.mkfile runs on the file before the stream opens it.
        Utils.mkfile(file);
        return new FileOutputStream(file);
    }

    public boolean equals(Object o) {
        // Comparing absolute files makes "a.cpt" equal to the same file named with the working
        // directory in front; hashCode uses the same basis, so equal objects hash alike.
        return o instanceof FileFILE && ((FileFILE) o).file.getAbsoluteFile().equals(file.getAbsoluteFile());
    }

    public int hashCode() {
        return file.getAbsoluteFile().hashCode();
    }

    public String toString() {
        return getPath();
    }
}
