/*
 * Fills ${name} placeholders in text with values from a map, found by a regular expression, and
 * reads template text from the classpath. The one-variable render wraps its pair in a map and
 * calls the map version.
 */
package com.fr.base.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills ${name} placeholders in text templates.
 */
public class TemplateUtils {

    /**
     * Group 1 takes everything between ${ and the first }, so a name cannot hold }; ${} gives an
     * empty name.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

    private TemplateUtils() {
    }

    /**
     * Replaces each ${name} with the map's value for name (trimmed); a missing or null value
     * gives "". For example "${servletURL}?op=x" with servletURL "/fr" gives "/fr?op=x".
     */
    public static String render(String template, Map context) {
        if (template == null) {
            return null;
        }
        Matcher m = VARIABLE.matcher(template);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Names are trimmed before the lookup, so ${ servletURL } finds the key servletURL; a
            // null map makes every placeholder empty.
            Object value = context == null ? null : context.get(m.group(1).trim());
            // quoteReplacement keeps $ and backslashes in values from being read as group
            // references by appendReplacement.
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        // Copies the text after the last placeholder; a template with no placeholders comes back
        // unchanged.
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Renders the template with the one variable name.
     */
    public static String render(String template, String name, Object value) {
        return render(template, Collections.singletonMap(name, value));
    }

    /**
     * The classpath resource at the path (e.g. "/com/fr/x.tpl") read in the charset; "" if
     * there is no such resource.
     */
    public static String readTemplate2String(String path, String charset) {
        InputStream in = TemplateUtils.class.getResourceAsStream(path);
        if (in == null) {
            return "";
        }
        try {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads 4096-byte chunks until read returns -1 at the end of the stream, then
                // decodes all the bytes at once, so a multi-byte character split across two chunks
                // still decodes.
                for (int n; (n = in.read(buffer)) != -1;) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), charset);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
