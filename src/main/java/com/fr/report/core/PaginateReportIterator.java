/*
 * Pages a run report by handing its result sheet and its row and column origin lists to the sheet
 * pager, which uses them to find the repeated rows and columns.
 */
package com.fr.report.core;

/**
 * The pages of a run report: its result sheet cut as SheetIterator cuts a sheet, the repeated
 * rows and columns (template indices) found through the report's row and column origins.
 */
public class PaginateReportIterator extends SheetIterator {

    public PaginateReportIterator(PaginateReport report) {
        super(report.getPackee(), report.get_row_oi_int_list(), report.get_col_oi_int_list());
    }
}
