package com.fr.design.web;

/**
 * The mail server of a report's web attributes: the same fields as the server's EmailPane.
 */
public class ReportEmailPane extends EmailPane {
}
