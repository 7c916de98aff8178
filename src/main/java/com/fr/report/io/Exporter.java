/*
 * One method takes a whole template for the exporter to turn into output itself; the other takes
 * pages already laid out by a PageIterator.
 */
package com.fr.report.io;

import com.fr.report.PageIterator;
import com.fr.report.ReportTemplate;

import java.io.OutputStream;

/**
 * Writes a report into a stream in one file format: either a template (or the result of a run),
 * or the laid-out pages of a run.
 */
public interface Exporter {

    public void export(OutputStream out, ReportTemplate template) throws Exception;

    public void export(OutputStream out, PageIterator pageIterator) throws Exception;
}
