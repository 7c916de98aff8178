package com.fr.web.core.chwriter;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.web.ui.Widget;
import com.fr.util.Utils;
import com.fr.web.Repository;

import java.text.Format;
import java.util.Date;
import java.util.logging.Level;

/**
 * Writes the content of the cells of a form (a parameter form, a composite widget): a cell
 * with a widget carries the widget's config for the browser, any other cell its value as text.
 */
public class FormCellWriter {

    protected Repository repository;
    protected int reportIndex;

    public FormCellWriter(Repository repository, int reportIndex) {
        this.repository = repository;
        this.reportIndex = reportIndex;
    }

    /**
     * Fills the td of the cell: the attribute "widget" with the widget's JSON config, or the
     * cell's value, formatted by its style and HTML-encoded.
     */
    public void writeCell(CellElement cell, Tag td) {
        Object value = cell.getValue();
        if (value instanceof Formula) {
            value = ((Formula) value).getResult();
        }
        Widget widget = cell.getWidget();
        if (widget != null) {
            try {
                td.attr("widget", widget.createJSONConfig(value, repository).toString());
            } catch (JSONException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
            return;
        }
        Style style = cell.getStyle();
        Format format = style == null ? null : style.getFormat();
        String text;
        if (format != null && (value instanceof Number || value instanceof Date)) {
            text = format.format(value);
        } else {
            text = Utils.objectToString(value);
        }
        td.sub(CodeUtils.htmlEncode(text).replace("\n", "<br/>"));
    }
}
