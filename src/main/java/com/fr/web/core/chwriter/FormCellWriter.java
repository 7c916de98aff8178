/*
 * Renders one report cell into a table cell tag for a form page. A formula is first replaced by
 * its computed result. A cell with a widget then gets a JSON config in its "widget" attribute,
 * while a plain cell gets its value as encoded text. For editors and choice groups, editorValue
 * can take the starting value from the parameters map and lists the dictionary's entries,
 * evaluated against those parameters. Subclasses choose the widget per cell by overriding
 * widget().
 */
package com.fr.web.core.chwriter;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.core.html.Tag;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.AbstractDict;
import com.fr.data.Dictionary;
import com.fr.data.impl.MV;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;
import com.fr.report.web.ui.CheckBoxGroup;
import com.fr.report.web.ui.ComboBox;
import com.fr.report.web.ui.DateEditor;
import com.fr.report.web.ui.FieldEditor;
import com.fr.report.web.ui.RadioGroup;
import com.fr.report.web.ui.Widget;
import com.fr.util.Utils;
import com.fr.web.Repository;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * Writes the content of the cells of a form (a parameter form, a composite widget): a cell
 * with a widget carries the widget's config for the browser, any other cell its value as text.
 */
public class FormCellWriter {

    /**
     * Handed to each widget while it builds its config.
     */
    protected Repository repository;
    /**
     * Copied into every widget config as "reportIndex".
     */
    protected int reportIndex;
    // the values of the form's fields, by field name, that its editors and dictionaries take
    private Map parameters;

    public FormCellWriter(Repository repository, int reportIndex) {
        // Without parameters, editors keep the cell's own value and dictionaries evaluate with no
        // parameter names available.
        this(repository, reportIndex, null);
    }

    public FormCellWriter(Repository repository, int reportIndex, Map parameters) {
        this.repository = repository;
        this.reportIndex = reportIndex;
        this.parameters = parameters;
    }

    /**
     * Fills the td of the cell: the attribute "widget" with the widget's JSON config (for an
     * editor with its value, the entries of its dictionary, and the cell's place), or the cell's
     * value, formatted by its style and HTML-encoded.
     */
    public void writeCell(CellElement cell, Tag td) {
        Object value = cell.getValue();
        if (value instanceof Formula) {
            // A formula cell is written by its computed result, not by its expression.
            value = ((Formula) value).getResult();
        }
        Widget widget = widget(cell);
        if (widget != null) {
            try {
                JSONObject config = widget.createJSONConfig(value, repository);
                // The location pairs the cell's column and row, for example {"column":2,"row":5}.
                config.put("location", new JSONObject().put("column", cell.getColumn()).put("row", cell.getRow()));
                config.put("reportIndex", reportIndex);
                // Check and radio groups get a value and items even when they are not editors.
                if (widget.isEditor() || widget instanceof CheckBoxGroup || widget instanceof RadioGroup) {
                    editorValue(widget, value, config);
                }
                td.attr("widget", config.toString());
            } catch (JSONException e) {
                // A JSON failure is logged, and the td then gets neither a widget attribute nor
                // text, because the method returns anyway.
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
            return;
        }
        Style style = cell.getStyle();
        Format format = style == null ? null : style.getFormat();
        String text;
        // Only numbers and dates go through the style's format. Any other value, or a cell with no
        // style or no format, is converted as it is.
        if (format != null && (value instanceof Number || value instanceof Date)) {
            text = format.format(value);
        } else {
            text = Utils.objectToString(value);
        }
        // Encoding runs before the newline swap, so the inserted <br/> tags stay markup while the
        // text's own angle brackets are escaped.
        td.sub(CodeUtils.htmlEncode(text).replace("\n", "<br/>"));
    }

    /**
     * The widget that the cell is written as; none writes its value.
     */
    protected Widget widget(CellElement cell) {
        // Overridable; returning null for a cell writes its value instead of a widget.
        return cell.getWidget();
    }

    /**
     * The value an editor starts with (a date in the editor's format) and the model and view of
     * each entry of its dictionary.
     */
    private void editorValue(Widget widget, Object value, JSONObject config) throws JSONException {
        // Each call gets its own calculator, so the parameter namespace pushed below serves only
        // this widget's dictionary.
        Calculator calculator = Calculator.createCalculator();
        if (parameters != null) {
            calculator.pushNameSpace(ParameterMapNameSpace.create(parameters));
            // The parameter replaces the cell's value only when its key is present, so a key
            // mapped to null clears the value and no "value" is sent.
            if (widget instanceof FieldEditor && parameters.containsKey(((FieldEditor) widget).getFieldName())) {
                value = parameters.get(((FieldEditor) widget).getFieldName());
            }
        }
        if (value instanceof Date && widget instanceof DateEditor) {
            String format = ((DateEditor) widget).getFormatText();
            // A blank format falls back to the editor's default pattern. A date in any other
            // widget stays a Date and is sent in its string form.
            value = new SimpleDateFormat(StringUtils.isBlank(format) ? DateEditor.DEFAULT_FORMAT : format).format((Date) value);
        }
        if (value != null) {
            // Numbers and booleans stay JSON numbers and booleans, and everything else becomes
            // text. A null value adds no "value" key at all.
            config.put("value", value instanceof Number || value instanceof Boolean ? value : Utils.objectToString(value));
        }
        // Only these three widget kinds supply a dictionary here; any other editor gets no items.
        Dictionary dictionary = widget instanceof ComboBox ? ((ComboBox) widget).getDictionary()
                : widget instanceof CheckBoxGroup ? ((CheckBoxGroup) widget).getDictionary()
                : widget instanceof RadioGroup ? ((RadioGroup) widget).getDictionary() : null;
        if (dictionary != null) {
            // An AbstractDict is reset before its entries are listed; other dictionaries are
            // listed as they are.
            if (dictionary instanceof AbstractDict) {
                ((AbstractDict) dictionary).reset();
            }
            JSONArray items = new JSONArray();
            for (Iterator it = dictionary.entrys(calculator); it.hasNext();) {
                MV mv = (MV) it.next();
                // Each item is a two-element array of model then view, both as strings, for
                // example ["1","Open"].
                items.put(new JSONArray().put(Utils.objectToString(mv.getModel())).put(Utils.objectToString(mv.getView())));
            }
            config.put("items", items);
        }
    }
}
