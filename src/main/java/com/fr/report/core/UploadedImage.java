/*
 * Holds the file bytes of an uploaded image as a serializable value; the array is stored and
 * returned as given, not copied.
 */
package com.fr.report.core;

import java.io.Serializable;

/**
 * An image uploaded from a form, as the bytes of its file.
 */
public class UploadedImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private byte[] bytes;

    public UploadedImage(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
