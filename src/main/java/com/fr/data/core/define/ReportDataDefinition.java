/*
 * Holds the settings by which a chart reads its data from the report's own cells; this class only
 * stores them, saves them to XML and compares them. The area texts and series position are
 * attributes of the definition element. The per-series entries are Series child elements in the
 * form SeriesListDefinition writes, and both classes read and write them through that class.
 */
package com.fr.data.core.define;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data from cells of the report being run (the sheet engine reads them). Based on a data
 * value area: the values come from the cells of the series value area (cell references such as
 * "A1:B3, D4"), the names from the series and category name areas when given, else from the
 * headers inside the value area; seriesPos 1 makes each row a series, 0 each column. Otherwise
 * the categories come from the category area and each series entry names its own value cells.
 */
public class ReportDataDefinition extends FilterDefinition {

    private static final long serialVersionUID = 4087932536312640416L;

    /**
     * Chooses between the two modes described above: true uses the three area strings and
     * seriesPos, false uses categoryNameString with seriesList.
     */
    private boolean baseOnDataValueArea = true;
    private String categoryNameString;
    private String seriesNameString;
    private String seriesValueString;
    private int seriesPos = 0;
    /**
     * Entries are SeriesListDefinition.SeriesEntry objects; getSeriesList hands out this list
     * itself, so changes made through it change the definition.
     */
    private List seriesList = new ArrayList();

    public ReportDataDefinition() {
    }

    public boolean isBaseOnDataValueArea() {
        return baseOnDataValueArea;
    }

    public void setBaseOnDataValueArea(boolean baseOnDataValueArea) {
        this.baseOnDataValueArea = baseOnDataValueArea;
    }

    public String getCategoryNameString() {
        return categoryNameString;
    }

    public void setCategoryNameString(String categoryNameString) {
        this.categoryNameString = categoryNameString;
    }

    public String getSeriesNameString() {
        return seriesNameString;
    }

    public void setSeriesNameString(String seriesNameString) {
        this.seriesNameString = seriesNameString;
    }

    public String getSeriesValueString() {
        return seriesValueString;
    }

    public void setSeriesValueString(String seriesValueString) {
        this.seriesValueString = seriesValueString;
    }

    public int getSeriesPos() {
        return seriesPos;
    }

    public void setSeriesPos(int seriesPos) {
        this.seriesPos = seriesPos;
    }

    /**
     * The SeriesListDefinition.SeriesEntry of each series.
     */
    public List getSeriesList() {
        return seriesList;
    }

    public void addSeries(SeriesListDefinition.SeriesEntry entry) {
        seriesList.add(entry);
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isAttr()) {
            String v;
            if ((v = reader.getAttr("baseOnArea")) != null) {
                // Boolean.valueOf gives true only for "true" in any letter case, so any other text
                // turns the mode off.
                baseOnDataValueArea = Boolean.valueOf(v).booleanValue();
            }
            if ((v = reader.getAttr("seriesPos")) != null) {
                seriesPos = Integer.parseInt(v);
            }
            // These three are assigned on every attribute event, unlike baseOnArea and seriesPos,
            // which keep their value when the attribute is absent.
            categoryNameString = reader.getAttr("category");
            seriesNameString = reader.getAttr("seriesName");
            seriesValueString = reader.getAttr("seriesValue");
        } else if (reader.isChildNode() && "Series".equals(reader.getTagName())) {
            // Each Series child is read by a temporary SeriesListDefinition, whose readXML handles
            // exactly that one Series element and adds one entry. The entry is appended here, so
            // entries keep their file order.
            SeriesListDefinition list = new SeriesListDefinition();
            list.readXML(reader);
            seriesList.addAll(list.getSeriesList());
        }
    }

    protected void writeContent(XMLPrintWriter writer) {
        writer.attr("baseOnArea", baseOnDataValueArea).attr("seriesPos", seriesPos).attr("category", categoryNameString)
                .attr("seriesName", seriesNameString).attr("seriesValue", seriesValueString);
        // Writes the same Series elements that the readXML branch above reads back.
        SeriesListDefinition.writeSeries(writer, seriesList);
    }

    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        ReportDataDefinition d = (ReportDataDefinition) obj;
        return d.baseOnDataValueArea == baseOnDataValueArea && d.seriesPos == seriesPos
                && Equals.equals(d.categoryNameString, categoryNameString) && Equals.equals(d.seriesNameString, seriesNameString)
                && Equals.equals(d.seriesValueString, seriesValueString) && d.seriesList.equals(seriesList);
    }

    public Object clone() throws CloneNotSupportedException {
        ReportDataDefinition d = (ReportDataDefinition) super.clone();
        // The list is copied so that adding or removing series on the clone leaves this one
        // unchanged; the entries themselves are shared.
        d.seriesList = new ArrayList(seriesList);
        return d;
    }
}
