/*
 * String keys under which a cell element keeps its optional attributes; GUI and INSERT_POLICY
 * match the tag names that CellGUIAttr and CellInsertPolicyAttr write. The private constructor
 * keeps the class from being instantiated.
 */
package com.fr.report.cellElement.core;

/**
 * The keys of a cell element's optional attributes.
 */
public class CellElementAttribute {

    private CellElementAttribute() {
    }

    public static final String EXPAND = "Expand";
    public static final String GUI = "CellGUIAttr";
    public static final String INSERT_POLICY = "InsertPolicy";
    public static final String PRESENT = "Present";
    public static final String WIDGET = "Widget";
    /**
     * The key text differs from the constant's name; the string, not the name, is what gets
     * stored.
     */
    public static final String NAMEHYPERLINKGROUP = "NameJavaScriptGroup";
    public static final String HIGHLIGHTGROUP = "HighlightGroup";
    // Kept while a form report runs: the widgets' dependences, the value before editing, and
    // the marks of inserted and deleted rows.
    public static final String WIDGET_DEPENDENCE = "WidgetDependence";
    public static final String ORIGINAL = "Original";
    public static final String INSERT_NEW = "InsertNew";
    public static final String DEL = "Del";
}
