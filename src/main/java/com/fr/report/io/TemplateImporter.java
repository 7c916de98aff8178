/*
 * Reads a .cpt stream into a new WorkBook through XMLableReader. The per-thread version and style
 * list are cleared before and after the read, so values left by an earlier read or export on the
 * same thread are never used.
 */
package com.fr.report.io;

import com.fr.base.xml.XMLableReader;
import com.fr.report.WorkBook;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.io.xml.SynchronizedVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a template file (.cpt) into a WorkBook.
 */
public class TemplateImporter {

    public WorkBook generate(File file) throws Exception {
        // The stream is closed in finally, even when reading fails.
        InputStream in = new FileInputStream(file);
        try {
            return generate(in);
        } finally {
            in.close();
        }
    }

    public WorkBook generate(InputStream in) throws Exception {
        Thread thread = Thread.currentThread();
        // The version and styles of the file are kept per thread while it is read.
        SynchronizedVersion.removeSynchronizedVersion(thread);
        SynchronizedStyleList.removeSynchronizedStyleList(thread);
        try {
            WorkBook workBook = new WorkBook();
            XMLableReader.createXMLableReader(in).readXMLObject(workBook);
            return workBook;
        } finally {
            // Both are cleared again afterwards, also on failure, so a reused thread does not keep
            // this file's styles.
            SynchronizedVersion.removeSynchronizedVersion(thread);
            SynchronizedStyleList.removeSynchronizedStyleList(thread);
        }
    }
}
