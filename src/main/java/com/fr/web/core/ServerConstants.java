/*
 * Holds the fixed list of character encodings the server offers for its pages; the class has no
 * instances.
 */
package com.fr.web.core;

/**
 * Constants of the report server.
 */
public class ServerConstants {

    /**
     * The character encodings offered for the server's pages.
     */
    public static final String[] ENCODING_ARRAY = {"UTF-8", "GBK", "GB2312", "GB18030", "BIG5", "ISO-8859-1"};

    private ServerConstants() {
    }
}
