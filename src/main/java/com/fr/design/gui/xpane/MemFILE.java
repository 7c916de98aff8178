/*
 * Keeps a file's content as a byte array in memory, under a name that also serves as its path.
 * Content written through asOutputStream replaces the array only when the stream is closed, and
 * asInputStream reads whatever the array holds at the moment it is called.
 */
package com.fr.design.gui.xpane;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file held in memory, such as an imported Excel file that has no template file yet.
 */
public class MemFILE implements FILE {

    private String name;
    private byte[] bytes;

    public MemFILE(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return name;
    }

    public FILE getParent() {
        return null;
    }

    /**
     * False: nothing on disk or in an env holds it.
     */
    public boolean exists() {
        return false;
    }

    public boolean isDirectory() {
        return false;
    }

    public InputStream asInputStream() {
        // Until a stream has been written and closed, reads return an empty stream.
        return new ByteArrayInputStream(bytes == null ? new byte[0] : bytes);
    }

    public OutputStream asOutputStream() {
        return new ByteArrayOutputStream() {
            public void close() {
                // Each close swaps in the whole new content; a stream that is never closed leaves
                // the old bytes in place.
                bytes = toByteArray();
            }
        };
    }

    public String toString() {
        return name;
    }
}
