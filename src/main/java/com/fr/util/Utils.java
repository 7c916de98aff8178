/*
 * Static helpers with no state kept between calls. The conversions turn loose values into text or
 * numbers: objectToString hands floating values to doubleToString, and objectToNumber tries
 * Integer, then Long, then Double, swallowing each parse failure. The stream helpers take
 * ownership of what they are given: copyBinaryTo closes both ends, so inputStream2Object, which
 * copies through it, leaves its input closed, and reader2String closes its reader itself. The file
 * helpers create or remove paths on disk and ignore the boolean results of mkdirs and delete.
 */
package com.fr.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * General helpers: conversions, strings, files and streams.
 */
public class Utils {
    private Utils() {
    }

    /**
     * The text of an object: "" for null, a Double or Float as by doubleToString,
     * anything else by toString().
     */
    public static String objectToString(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof Double || obj instanceof Float) {
            // A Float is widened to double first, so its text is that of the widened double value.
            return doubleToString(Double.valueOf(((Number) obj).doubleValue()));
        }
        return obj.toString();
    }

    /**
     * A double without a needless ".0" and without exponent, e.g. 3.0 gives "3",
     * 1.0E-5 gives "0.00001". NaN and infinities keep their usual text, null gives "".
     */
    public static String doubleToString(Double d) {
        if (d == null) {
            return "";
        }
        double v = d.doubleValue();
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return d.toString();
        }
        // Whole values below 1e15 in magnitude fit exactly in a long, so the cast loses nothing:
        // 3.0 gives "3" and -42.0 gives "-42". Larger whole values such as 1e20 go on to the
        // BigDecimal path.
        if (v == Math.rint(v) && Math.abs(v) < 1e15) {
            return Long.toString((long) v);
        }
        // Double.toString gives the shortest text that reads back as the same double, and
        // BigDecimal then drops its exponent: 1.0E-5 becomes 0.000010, strips to 1E-5 and prints
        // as "0.00001".
        return new BigDecimal(d.toString()).stripTrailingZeros().toPlainString();
    }

    /**
     * A Number kept as is, a Boolean as 1 or 0, and any other object parsed
     * from its trimmed text as Integer, Long or Double, whichever fits first.
     * When this fails (or obj is null) the result is null if returnNull is set,
     * otherwise the Integer 0.
     */
    public static Number objectToNumber(Object obj, boolean returnNull) {
        if (obj instanceof Number) {
            return (Number) obj;
        }
        if (obj instanceof Boolean) {
            return Integer.valueOf(((Boolean) obj).booleanValue() ? 1 : 0);
        }
        if (obj != null) {
            String s = obj.toString().trim();
            // Integer is tried first, so small whole text stays an Integer; "3000000000" overflows
            // it and becomes a Long, while "1.5" or "1e3" only parse as a Double.
            try {
                return Integer.valueOf(s);
            } catch (NumberFormatException e) {
            }
            try {
                return Long.valueOf(s);
            } catch (NumberFormatException e) {
            }
            try {
                return Double.valueOf(s);
            } catch (NumberFormatException e) {
            }
        }
        return returnNull ? null : Integer.valueOf(0);
    }

    /**
     * Splits at every separator and keeps empty pieces, so "1,,2," gives
     * {"1", "", "2", ""}. Null gives an empty array.
     */
    public static String[] splitString(String str, char separator) {
        if (str == null) {
            return new String[0];
        }
        List list = new ArrayList();
        int start = 0;
        // Each found separator closes one piece and start moves past it. For "1,,2," the matches
        // at 1, 2 and 4 add "1", "" and "2", and start ends at 5.
        for (int i; (i = str.indexOf(separator, start)) >= 0; start = i + 1) {
            list.add(str.substring(start, i));
        }
        // The tail after the last separator is always added, so a trailing separator yields a
        // final "" and text without any separator yields itself as the one piece.
        list.add(str.substring(start));
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Replaces every occurrence of the literal text from by to (null to counts
     * as ""). A null src, or a null or empty from, gives src unchanged.
     */
    public static String replaceAllString(String src, String from, String to) {
        if (src == null || from == null || from.length() == 0) {
            return src;
        }
        // String.replace works left to right on non-overlapping matches, so replacing "aa" with
        // "b" in "aaa" gives "ba".
        return src.replace(from, to == null ? "" : to);
    }

    /**
     * Reads the reader to its end and closes it. Null gives null. A read error
     * ends the text at what was read so far.
     */
    public static String reader2String(Reader reader) {
        if (reader == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[4096];
        try {
            // read returns -1 only at the end of input; each chunk of up to 4096 chars is appended
            // as it arrives.
            for (int n; (n = reader.read(buf)) != -1; ) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
        } finally {
            try {
                // Closing sits in finally so the reader is closed after a read error as well; an
                // error from close itself is ignored.
                reader.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * Turns binary data into an object: an image when the bytes hold one a
     * decoder knows, otherwise the Java object serialized in them. Null or empty
     * data give null. Throws when the data is neither.
     */
    public static Object inputStream2Object(InputStream in) throws IOException, ClassNotFoundException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole input is buffered because the bytes are read twice, once as an image and once
        // as a serialized object.
        copyBinaryTo(in, out);
        byte[] bytes = out.toByteArray();
        if (bytes.length == 0) {
            return null;
        }
        // ImageIO.read gives null when no registered reader recognises the bytes, which is the cue
        // to try deserialization instead.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image != null) {
            return image;
        }
        // The ObjectInputStream constructor already reads the stream header, so bytes that are
        // neither an image nor serialized data throw here.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }

    /**
     * Copies all bytes from in to out, then closes both streams.
     */
    public static void copyBinaryTo(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            // Copies in chunks of up to 8192 bytes until read returns -1; the flush comes before
            // the closes in finally.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            out.flush();
        } finally {
            try {
                // Nested finally blocks make sure out is closed even when closing in throws.
                in.close();
            } finally {
                out.close();
            }
        }
    }

    /**
     * Creates the directory and its missing parents.
     */
    public static void mkdirs(File dir) {
        // The boolean result of mkdirs is not checked, so a directory that could not be made goes
        // unreported.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Creates the missing parent directories and an empty file, unless the file exists.
     */
    public static void mkfile(File file) throws IOException {
        // getAbsoluteFile gives a bare name like "a.txt" a parent directory; otherwise
        // getParentFile would be null and no directory would be made.
        mkdirs(file.getAbsoluteFile().getParentFile());
        // createNewFile returns false when the file already exists by then; only that false result
        // is reported as an error.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("Cannot create file " + file);
        }
    }

    /**
     * Deletes the file, or the directory with all it contains. A symbolic link
     * is removed itself, its target is left alone.
     */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        // isDirectory follows links, so without the symbolic link check the recursion would walk
        // into the link's target and delete its contents.
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            // listFiles gives null on an I/O error, and the loop then simply deletes nothing
            // inside.
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                deleteFile(children[i]);
            }
        }
        // The result of delete is ignored; a directory with a child that could not be deleted
        // remains.
        file.delete();
    }

    /**
     * The installation directory, from the system property "install.home";
     * null when it is not set.
     */
    public static String getInstallHome() {
        String home = System.getProperty("install.home");
        // A value of only blanks counts as not set.
        return home == null || home.trim().length() == 0 ? null : home;
    }
}
