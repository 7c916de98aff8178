/*
 * File chooser filter keyed by lowercased file extensions. accept lets directories through and
 * judges other files by whether their extension is in the table, with isExtend inverting the
 * result. The description shown in the chooser is built from the label and the extension list and
 * cached in fullDescription. Every change to the extensions, the label or the listing flag clears
 * that cache, so it is rebuilt on the next read.
 */
package com.fr.design.file.core;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class ChooseFileFilter extends FileFilter {

    /**
     * Keys are lowercased extensions without a dot. The value is always this filter and serves
     * only as a presence marker.
     */
    private Hashtable<String, ChooseFileFilter> filters = null;
    private String description = null;
    private String fullDescription = null;
    private boolean useExtensionsInDescription = true;
    /**
     * When true, files with a listed extension are rejected and every other non-directory file is
     * accepted.
     */
    private boolean isExtend = false;

    public ChooseFileFilter() {
        this.filters = new Hashtable<String, ChooseFileFilter>();
    }

    public ChooseFileFilter(String extension) {
        this(extension, null);
    }

    public ChooseFileFilter(String extension, String description) {
        this();
        if (extension != null) addExtension(extension);
        if (description != null) setDescription(description);
    }

    public ChooseFileFilter(String[] filters) {
        this(filters, null);
    }

    public ChooseFileFilter(String[] filters, boolean isExtend) {
        this(filters, null);
        this.isExtend = isExtend;
    }

    public ChooseFileFilter(String[] filters, String description) {
        this();
        for (int i = 0; i < filters.length; i++) {
            // add filters one by one
            addExtension(filters[i]);
        }
        if (description != null)
            setDescription(description);
    }

    public boolean accept(File f)
    {
        if (f != null)
        {
            if (this.filters == null)
            {
        				return true;
        		}
            
            // Directories are accepted in both modes so the chooser can still move between
            // folders.
            if (f.isDirectory()) return true;
            String extension = getExtension(f);
            // "Report.XLS" yields "xls", which matches a filter built with "XLS" or "xls", because
            // both sides are lowercased.
            if (extension != null && this.filters.get(getExtension(f)) != null)
            				return !isExtend;
        }
        // Reached for a null file, or for a file whose extension is missing or not listed.
        return isExtend;
    }

    public String getExtension(File f) {
        if (f != null) {
            String filename = f.getName();
            int i = filename.lastIndexOf('.');
            // i > 0 means a name like ".profile" has no extension, and the upper bound means a
            // trailing dot such as "a." yields none.
            if (i > 0 && i < filename.length() - 1) {
                return filename.substring(i + 1).toLowerCase();
            }
        }
        return null;
    }

    public void addExtension(String extension) {
        if (filters == null) {
            filters = new Hashtable<String, ChooseFileFilter>();
        }
        filters.put(extension.toLowerCase(), this);
        fullDescription = null;
    }

    public String getDescription() {
        if (this.filters == null) return fullDescription;
        if (fullDescription == null) {
            if (description == null || isExtensionListInDescription()) {
                // With label "Excel" and extension "xls", the result is "Excel (.xls)". With more
                // extensions they follow Hashtable enumeration order, and only the first one gets
                // a dot, as in "(.xls, xlsx)".
                fullDescription = description == null ? "(" : description + " (";
                Enumeration extensions = filters.keys();
                if (extensions != null && extensions.hasMoreElements()) {
                    fullDescription += "." + (String) extensions.nextElement();
                    while (extensions.hasMoreElements()) {
                        fullDescription += ", " + (String) extensions.nextElement();
                    }
                }
                fullDescription += ")";
            } else {
                // With the listing turned off and a label set, the label is shown alone.
                fullDescription = description;
            }
        }
        return fullDescription;
    }

    public void setDescription(String description) {
        this.description = description;
        fullDescription = null;
    }

    public void setExtensionListInDescription(boolean b) {
        useExtensionsInDescription = b;
        fullDescription = null;
    }

    public boolean isExtensionListInDescription() {
        return useExtensionsInDescription;
    }

    public String getExtensionString() {
        if (this.filters == null)return "";
        // Keys are joined after a single dot with no separator, so the single extension "xls"
        // gives ".xls".
        StringBuffer ext = new StringBuffer(".");
        Enumeration extensions = filters.keys();
        while (extensions.hasMoreElements()) {
            ext.append((String) extensions.nextElement());
        }
        return ext.toString();
    }
}
