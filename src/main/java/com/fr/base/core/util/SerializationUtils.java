/*
 * Static helpers that write one object to a file with an ObjectOutputStream and read one back with
 * an ObjectInputStream. The reader needs the classes of every object in the written graph.
 */
package com.fr.base.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Writes objects to files and reads them back with Java serialization.
 */
public class SerializationUtils {

    private SerializationUtils() {
    }

    /**
     * Writes the object to the file, replacing its content; missing parent folders are made.
     */
    public static void serializable(Serializable object, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            // The result of mkdirs is not checked; if the folder still cannot be made, opening the
            // FileOutputStream below throws.
            parent.mkdirs();
        }
        ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            out.writeObject(object);
        } finally {
            // Closing in finally flushes the buffered stream and releases the file even when
            // writeObject throws.
            out.close();
        }
    }

    /**
     * Reads the object the file holds.
     */
    public static Object deserializable(File file) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
