/*
 * Escapes text by swapping listed characters for fixed replacement strings, for JavaScript
 * literals and for HTML, through one table-driven loop. For URL parameters, non-ASCII characters
 * are rewritten as bracketed hex, and cjkDecode reverses that pass.
 */
package com.fr.base;

/**
 * Encodes text for JavaScript strings, HTML and URL parameters.
 */
public class CodeUtils {

    private CodeUtils() {
    }

    /**
     * Parallel to JS_CODES: the character at index i becomes JS_CODES[i], so both must keep the
     * same order and length; < and > become unicode escapes.
     */
    private static final String JS_CHARS = "\\'\"\n\r\t<>";
    private static final String[] JS_CODES = {"\\\\", "\\'", "\\\"", "\\n", "\\r", "\\t", "\\u003c", "\\u003e"};
    /**
     * Parallel to HTML_CODES by index, with the same order rule as the JavaScript table.
     */
    private static final String HTML_CHARS = "<>&\"'";
    private static final String[] HTML_CODES = {"&lt;", "&gt;", "&amp;", "&quot;", "&#39;"};

    /**
     * Escapes a text to sit inside a JavaScript string literal.
     */
    public static String javascriptEncode(String str) {
        return replaceChars(str, JS_CHARS, JS_CODES);
    }

    public static String htmlEncode(String str) {
        return replaceChars(str, HTML_CHARS, HTML_CODES);
    }

    /**
     * Looks up each character in chars and appends its code, or else the character itself; null
     * gives an empty string. With the HTML table, a<b&c becomes a&lt;b&amp;c.
     */
    private static String replaceChars(String str, String chars, String[] codes) {
        if (str == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            int index = chars.indexOf(str.charAt(i));
            if (index < 0) {
                sb.append(str.charAt(i));
            } else {
                sb.append(codes[index]);
            }
        }
        return sb.toString();
    }

    /**
     * Writes each non-ASCII character as [xxxx] (hex), so the text survives any URL charset.
     */
    public static String cjkEncode(String str) {
        if (str == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Brackets are encoded too, so decoding never mistakes a literal bracket for a code: é
            // (0xe9) becomes [e9] and [ becomes [5b].
            if (c > 127 || c == '[' || c == ']') {
                sb.append('[').append(Integer.toHexString(c)).append(']');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The text that cjkEncode wrote: each [xxxx] back to its character.
     */
    public static String cjkDecode(String str) {
        // Unlike cjkEncode, a null input stays null here.
        if (str == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            // end is the first ] after a [, or -1 for an ordinary character.
            int end = str.charAt(i) == '[' ? str.indexOf(']', i) : -1;
            // Only one to four hex digits, which fit in a char, count as a code; text like [x] or
            // an unclosed [ is copied unchanged.
            if (end > i + 1 && str.substring(i + 1, end).matches("[0-9a-fA-F]{1,4}")) {
                sb.append((char) Integer.parseInt(str.substring(i + 1, end), 16));
                // Jumps to the ], and the loop's i++ then moves past it.
                i = end;
            } else {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }
}
