/*
 * Clones the template and swaps every named data set of the clone for an EmbeddedTableData built
 * from it. When the clone is a WorkBook, each of its reports gets the same treatment. The clone
 * then goes to TemplateExporter.export. Writing from pages is refused, because a template file
 * needs the template.
 */
package com.fr.report.io.core;

import com.fr.data.TableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.report.PageIterator;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.io.Exporter;
import com.fr.report.io.TemplateExporter;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Writes a template file (.cpt) whose data sets are replaced by the rows they hold now, so that
 * it runs without their databases.
 */
public class EmbeddedTableDataExporter extends TemplateExporter implements Exporter {

    public void export(OutputStream out, ReportTemplate template) throws Exception {
        // Works on a clone, so the caller's template keeps its own data sets.
        ReportTemplate copy = (ReportTemplate) template.clone();
        embed(copy);
        if (copy instanceof WorkBook) {
            WorkBook workBook = (WorkBook) copy;
            for (int i = 0; i < workBook.getReportCount(); i++) {
                // Each report is a template with its own data sets, so each report is embedded as
                // well.
                embed(workBook.getReport(i));
            }
        }
        super.export(out, copy);
    }

    /**
     * A template is written from the template, not from its pages.
     */
    public void export(OutputStream out, PageIterator pageIterator) throws Exception {
        throw new UnsupportedOperationException();
    }

    private static void embed(ReportTemplate template) throws Exception {
        // Names are copied first because putTableData changes the data sets while they would
        // otherwise still be iterated.
        List names = new ArrayList();
        for (Iterator it = template.getTableDataNameIterator(); it.hasNext();) {
            names.add(it.next());
        }
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.get(i);
            TableData tableData = template.getTableData(name);
            try {
                template.putTableData(name, new EmbeddedTableData(tableData));
            } finally {
                // The data set that was read is released even when building its embedded copy
                // fails.
                tableData.release();
            }
        }
    }
}
