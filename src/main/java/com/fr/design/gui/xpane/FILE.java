/*
 * Common view of a template file wherever it lives, giving its name, path, parent, existence and
 * kind, and streams to read or write its bytes. Opening a stream may throw any Exception.
 */
package com.fr.design.gui.xpane;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A template's file: a file of the disk, a file of the env or one held in memory. Its toString
 * is the path that FILEFactory.createFILE takes back.
 */
public interface FILE {

    public String getName();

    public String getPath();

    public FILE getParent();

    public boolean exists();

    public boolean isDirectory();

    public InputStream asInputStream() throws Exception;

    public OutputStream asOutputStream() throws Exception;
}
