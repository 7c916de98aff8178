package com.fr.report.core;

import com.fr.base.core.util.TemplateUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * Report helpers.
 */
public class ReportUtils {

    private ReportUtils() {
    }

    /**
     * Writes the UTF-8 template at the class path (e.g. "com/fr/doc/doc.html") with each ${name}
     * replaced by the map's value; absent names give "".
     */
    public static void dealWithTemplate(String resource, PrintWriter writer, Map vars) throws IOException {
        String path = resource.startsWith("/") ? resource : "/" + resource;
        if (ReportUtils.class.getResource(path) == null) {
            throw new IOException("Template not found: " + resource);
        }
        writer.write(TemplateUtils.render(TemplateUtils.readTemplate2String(path, "UTF-8"), vars));
        writer.flush();
    }
}
