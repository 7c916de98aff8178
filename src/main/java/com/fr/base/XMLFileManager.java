/*
 * Base for objects saved as one whole XML document: subclasses supply the XMLReadable and
 * XMLWriter methods, and these methods connect them to streams and files. Reading hands the stream
 * to an XMLableReader that fills this object. Writing runs writeXML through an XMLPrintWriter.
 * Both stream methods close their stream; the read methods throw failures, while writeXMLFile logs
 * them instead.
 */
package com.fr.base;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

/**
 * An object kept in an XML file of its own: read from and written to a stream or a file.
 */
public abstract class XMLFileManager implements XMLReadable, XMLWriter {

    /**
     * Reads this object from the document in the stream, and closes the stream.
     */
    public void readInputStreamXML(InputStream in) throws Exception {
        try {
            // The reader fills this object in place; the finally closes the stream even when
            // parsing throws.
            XMLableReader.createXMLableReader(in).readXMLObject(this);
        } finally {
            in.close();
        }
    }

    public void readXMLFile(File file) throws Exception {
        // The stream opened here is closed by readInputStreamXML.
        readInputStreamXML(new FileInputStream(file));
    }

    /**
     * Writes this object as an XML document to the stream, and closes the stream.
     */
    public void writeOutputStreamXML(OutputStream out) throws Exception {
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writeXML(writer);
        // Flushed before closing so everything the writer buffered reaches the stream.
        writer.flush();
        writer.close();
    }

    /**
     * Writes this object as an XML document to the file, creating missing folders; a failure is
     * logged, not thrown.
     */
    public void writeXMLFile(File file) {
        try {
            // Made absolute so a bare file name still has a parent folder; mkdirs creates every
            // missing level.
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Any failure, including a folder that could not be made, is logged as a warning and
            // the method returns normally.
            writeOutputStreamXML(new FileOutputStream(file));
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }
}
