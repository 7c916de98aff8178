/*
 * Stores per-series chart styling overrides (markers, fill colors, series line styles, border line
 * styles, border line colors and data label settings), each in its own map keyed by the Integer
 * series index. Each getter falls back to a default field or a generated value when the index has
 * no entry. Callers fill the maps through the put methods or setters. readXML rebuilds them from a
 * SeriesCollection element: it empties every map when the element's attributes are read, then
 * hands each child tag to an anonymous reader. writeXML emits the same tags, so the two
 * round-trip. clone gives the copy its own maps, and equals compares the defaults and all six
 * maps.
 */
package com.fr.chart.plot;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.PieDataLabelInfo;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.core.ChartUtils;
import com.fr.chart.marker.Marker;
import com.fr.chart.marker.MarkerFactory;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The maps are raw-typed, so keys must be Integer and values must be the type each getter,
 * writeXML or clone casts to; anything else put in directly through a map getter surfaces later as
 * a ClassCastException.
 */
public class DataSeriesCollection implements XMLable {
    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "SeriesCollection";

    private Map marker_map = new HashMap(); //key是Integer, value是Marker
    private Map series_color_map = new HashMap(); //key是Integer, value是Color
    /**
     * Maps an Integer series index to an Integer line style; getSeriesLineStyle unboxes it, and
     * readXML fills it from SeriesLineStyleMap entries.
     */
    private Map series_Line_Style_Map = new HashMap();//series line style
    /**
     * Serialized under the LineStyleMap tag and filled back from it, even though the field holds
     * border styles.
     */
    private Map border_line_style_map = new HashMap();//border line style
    /**
     * Serialized under LineColorMap; colors stored here keep their alpha through a write and read,
     * unlike the default border color.
     */
    private Map border_line_Color_map = new HashMap();//border line color
    /**
     * Values may be PieDataLabelInfo as well as plain DataLabelInfo; readXML keeps the subclass by
     * reading each tag into its own type.
     */
    private Map data_label_info_map = new HashMap(); //data label info for each series

    /**
     * Fallbacks returned by the getters for series without a map entry; all of them are written as
     * attributes or children of the Default element.
     */
    private int defaultSeriesLineStyle = 1;
    private int defaultBorderLineStyle = 0;
    private Color defaultBorderLineColor = Color.GRAY;
    private DataLabelInfo defaultDataLabelInfo = new DataLabelInfo();

    /**
     * Within this class the alpha is only stored, serialized, read back and compared; nothing here
     * applies it to a color.
     */
    private float defaultAlpha = 1.0f;

    public DataSeriesCollection() {

    }

    /**
     * Replaces any marker already mapped to the index; storing null creates an entry, so getMarker
     * then returns null rather than a generated marker.
     */
    public void putMarker(int seriesIndex, Marker marker) {
        this.getMarker_map().put(new Integer(seriesIndex), marker);
    }

    /**
     * An unmapped index gets whatever MarkerFactory.createIndexMarker returns for it; that result
     * is not put into the map, so each call for that index goes to the factory again.
     */
    public Marker getMarker(int seriesIndex) {
        if (this.getMarker_map().containsKey(new Integer(seriesIndex))) {
            return (Marker)this.getMarker_map().get(new Integer(seriesIndex));
        }

        return MarkerFactory.createIndexMarker(seriesIndex);
    }

    /**
     * Stores the caller's map itself, so later puts through this object also change that map. A
     * null map makes putMarker and getMarker throw NullPointerException, though clone, equals and
     * writeXML check for null.
     */
    public void setMarker_map(Map marker_map) {
        this.marker_map = marker_map;
    }

    public Map getMarker_map() {
        return this.marker_map;
    }

    public void putSeriesColor(int seriesIndex,Color color) {
        this.getSeriesColor_map().put(new Integer(seriesIndex), color);
    }

    /**
     * Without an entry the color comes from ChartUtils.getObject over
     * ChartCoreConstants.CHART_COLOR_ARRAY for the index. An entry holding null still counts
     * because containsKey is true, so null is returned.
     */
    public Color getSeriesColor(int seriesIndex) {
        if (this.getSeriesColor_map().containsKey(new Integer(seriesIndex))) {
            return (Color)this.getSeriesColor_map().get(new Integer(seriesIndex));
        }

        return (Color) ChartUtils.getObject(seriesIndex, ChartCoreConstants.CHART_COLOR_ARRAY);
    }

    /**
     * Same reference-sharing rule as setMarker_map; this setter pairs with getSeriesColor_map and
     * is the one clone uses.
     */
    public void setColor_map(Map map) {
        this.series_color_map = map;
    }

    public Map getSeriesColor_map() {
        return this.series_color_map;
    }

    /**
     * 添加序列线型.
     * 两个参数:序列编号和线型
     * @param seriesIndex 序列的编号
     * @param lineStyle 线型
     */
    public void putSeriesLineStyle(int seriesIndex,int lineStyle) {
        this.getSeries_Line_Style_Map().put(new Integer(seriesIndex),new Integer(lineStyle));
    }

    /**
     * 依据序列编号获取线型
     * @param seriesIndex  int
     * @return  int
     */
    public int getSeriesLineStyle(int seriesIndex) {
        // The stored value must be an Integer, since it is cast and unboxed; the index is boxed
        // again for the lookup because the map keys are Integer objects.
        if (this.getSeries_Line_Style_Map().containsKey(new Integer(seriesIndex))) {
            return ((Integer)this.getSeries_Line_Style_Map().get(new Integer(seriesIndex))).intValue();
        }

        return defaultSeriesLineStyle;
    }

    /**
     * setSeries_Line_Style_Map
     * @param map Map
     */
    public void setSeries_Line_Style_Map(Map map) {
        this.series_Line_Style_Map = map;
    }

    /**
     * getSeries_Line_Style_Map
     * @return Map
     */
    public Map getSeries_Line_Style_Map() {
        return this.series_Line_Style_Map;
    }

    /**
     * set the defaultSeriesLineStyle
     * @param lineStyle int
     */
    public void setDefaultSeriesLineStyle(int lineStyle) {
        this.defaultSeriesLineStyle = lineStyle;
    }

    /**
     * return the defaultSeriesLineStyle
     * @return int
     */
    public int getDefaultSeriesLineStyle() {
        return this.defaultSeriesLineStyle;
    }

    /**
     * Replaces any color already mapped to the index; a null color is stored as an entry and
     * returned as null by getBorderLineColor.
     */
    public void putBorderLineColor(int seriesIndex, Color color) {
        this.getBorderLineColorMap().put(new Integer(seriesIndex), color);
    }

    /**
     * get the borderLineColor
     * @param seriesIndex int
     * @return Color
     */
    public Color getBorderLineColor(int seriesIndex) {
        if (this.getBorderLineColorMap().containsKey(new Integer(seriesIndex))) {
            return (Color) this.getBorderLineColorMap().get(new Integer(seriesIndex));
        }

        return defaultBorderLineColor;
    }

    /**
     * setBorderLineColorMap
     * @param map Map
     */
    public void setBorderLineColorMap(Map map) {
        this.border_line_Color_map = map;
    }

    /**
     * getBorderLineColorMap
     * @return Map
     */
    public Map getBorderLineColorMap() {
        return this.border_line_Color_map;
    }

    /**
     * setDefaultBorderLineColor
     * @param color Color
     */
    public void setDefaultBorderLineColor(Color color) {
        this.defaultBorderLineColor = color;
    }

    /**
     * getDefaultBorderLineColor
     * @return Color
     */
    public Color getDefaultBorderLineColor() {
        return this.defaultBorderLineColor;
    }

    //BorderLine Style
    public void putBorderLineStyle(int seriesIndex, int lineStyle) {
        this.getBorderLineStyleMap().put(new Integer(seriesIndex),new Integer(lineStyle));
    }

    /**
     * Unmapped series share defaultBorderLineStyle, which readXML can change through the Default
     * element.
     */
    public int getBorderLineStyle(int seriesIndex) {
        if (this.getBorderLineStyleMap().containsKey(new Integer(seriesIndex))) {
            return ((Integer)this.getBorderLineStyleMap().get(new Integer(seriesIndex))).intValue();
        }

        return defaultBorderLineStyle;
    }

    public void setBorderLineStyleMap(Map map) {
        this.border_line_style_map = map;
    }

    public Map getBorderLineStyleMap() {
        return this.border_line_style_map;
    }

    /**
     * setDefaultBorderLineStyle
     * @param lineStyle int
     */
    public void setDefaultBorderLineStyle(int lineStyle) {
        this.defaultBorderLineStyle = lineStyle;
    }

    /**
     * getDefaultBorderLineStyle
     * @return int
     */
    public int getDefaultBorderLineStyle() {
        return this.defaultBorderLineStyle;
    }

    //Data Label Info
    public void putDataLabelInfo(int seriesIndex, DataLabelInfo attr) {
        // The object is stored by reference; clone puts the same instance into the copy's map, so
        // mutating it later affects both collections.
        this.getData_label_info_map().put(new Integer(seriesIndex), attr);
    }

    /**
     * 依据序列编号获取DataLabelInfo
     * @param seriesIndex  int
     * @return  DataLabelInfo
     */
    public DataLabelInfo getDataLabelInfo(int seriesIndex) {
        // Every unmapped series receives the same default instance, so changing the returned
        // object changes the labels of all of them at once.
        if (this.getData_label_info_map().containsKey(new Integer(seriesIndex))) {
            return (DataLabelInfo) this.getData_label_info_map().get(new Integer(seriesIndex));
        }

        return this.getDefaultDataLabelInfo();
    }

    /**
     * setData_label_info_map.
     * @param map Map
     */
    public void setData_label_info_map(Map map) {
        this.data_label_info_map = map;
    }

    /**
     * getData_label_info_map
     * @return Map
     */
    public Map getData_label_info_map() {
        return this.data_label_info_map;
    }

    /**
     * setDefaultDataLabelInfo
     * @param defaultLabelInfo DataLabelInfo
     */
    public void setDefaultDataLabelInfo(DataLabelInfo defaultLabelInfo) {
        // writeXML and clone check the default for null, but getDataLabelInfo then returns null
        // for every unmapped series.
        this.defaultDataLabelInfo = defaultLabelInfo;
    }

    /**
     * getDefaultDataLabelInfo
     * @return DataLabelInfo
     */
    public DataLabelInfo getDefaultDataLabelInfo() {
        return this.defaultDataLabelInfo;
    }

    public void setDefaultAlpha(float alpha) {
        this.defaultAlpha = alpha;
    }

    public float getDefaultAlpha() {
        return this.defaultAlpha;
    }

    /**
     * 读取序列集合.
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
        // When the reader is at this element's attributes, every map is emptied, so entries from
        // the XML replace existing ones instead of merging with them; the default fields are not
        // reset here and keep their values unless a Default child overrides them.
        if (reader.isAttr()) {
            getSeriesColor_map().clear();
            getBorderLineColorMap().clear();
            getBorderLineStyleMap().clear();
            getSeries_Line_Style_Map().clear();
            this.data_label_info_map.clear();
            getMarker_map().clear();
        } else if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            // Each Default attribute is optional; a missing one leaves the current default in
            // place.
            if ("Default".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader reader) {
                        if (reader.isAttr()) {
                            String borderLineStyleStr = null;

                            if ((borderLineStyleStr = reader.getAttr("borderLineStyle")) != null) {
                                // Byte.parseByte accepts only -128 to 127, so a larger style value
                                // throws NumberFormatException and stops the read.
                                defaultBorderLineStyle = Byte.parseByte(borderLineStyleStr);
                            }

                            String borderLineColorStr = null;

                            if ((borderLineColorStr = reader.getAttr("borderLineColor")) != null) {
                                // The one-argument Color constructor ignores the top eight bits,
                                // so the default border color always comes back opaque even though
                                // writeXML wrote getRGB with alpha; for example, -2130771968
                                // (0x80FF0000) reads back as opaque red.
                                defaultBorderLineColor = new Color(Integer.parseInt(borderLineColorStr));
                            }

                            String seriesLineStyle = null;

                            if ((seriesLineStyle = reader.getAttr("seriesLineStyle")) != null) {
                                defaultSeriesLineStyle = Byte.parseByte(seriesLineStyle);
                            }

                            String alphaStr = null;

                            if ((alphaStr = reader.getAttr("alpha")) != null) {
                                defaultAlpha = Float.parseFloat(alphaStr);
                            }
                        } else if (reader.isChildNode()) {
                            // PieDataLabelInfo is matched by tag before DataLabel, so a pie
                            // default keeps its subclass; a child with any other tag is ignored
                            // and the default stays as it was.
                            if ("PieDataLabelInfo".equals(reader.getTagName())) {
                                defaultDataLabelInfo = (PieDataLabelInfo) reader.readXMLObject(new PieDataLabelInfo());
                            } else if ("DataLabel".equals(reader.getTagName())) {
                                defaultDataLabelInfo = (DataLabelInfo)reader.readXMLObject(new DataLabelInfo());
                            }
                        }
                    }
                });
            } else if ("ColorMap".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader reader) {
                        // An Entry without an index attribute is skipped, and so is one whose
                        // index is written explicitly as -1, because -1 doubles as the "missing"
                        // value; an Entry with an index but no color stores null, which
                        // getSeriesColor then returns instead of the palette color.
                        if (reader.isChildNode() && "Entry".equals(reader.getTagName())) {
                            int index = -1;
                            String indexStr = null;

                            if ((indexStr = reader.getAttr("index")) != null) {
                                index = Integer.parseInt(indexStr);
                            }


                            Color color = null;
                            String colorStr = null;

                            if ((colorStr = reader.getAttr("color")) != null) {
                                // Passing hasalpha as true keeps the alpha bits that writeXML
                                // wrote through getRGB; for example, -2130771968 becomes red with
                                // alpha 128.
                                color = new Color(Integer.parseInt(colorStr), true); //need to support Transparence
                            }

                            if (index != -1) {
                                putSeriesColor(index, color);
                            }
                        }
                    }
                });
            } else if ("LineColorMap".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader reader) {
                        // Same entry rules as ColorMap, including null for a missing color and
                        // skipping a missing or -1 index, but the colors go to the border line
                        // color map.
                        if (reader.isChildNode() && "Entry".equals(reader.getTagName())) {
                            int index = -1;
                            String indexStr = null;

                            if ((indexStr = reader.getAttr("index")) != null) {
                                index = Integer.parseInt(indexStr);
                            }


                            Color color = null;
                            String colorStr = null;

                            if ((colorStr = reader.getAttr("color")) != null) {
                                color = new Color(Integer.parseInt(colorStr), true); //need to support Transparence
                            }

                            if (index != -1) {
                                putBorderLineColor(index, color);
                            }
                        }
                    }
                });
            } else if ("MarkerMap".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader entryReader) {
                        // The Marker is nested one level deeper, inside the Entry, so the index
                        // parsed from the Entry is carried into a nested XMLObject as its obj.
                        if (entryReader.isChildNode() && "Entry".equals(entryReader.getTagName())) {
                            int index = -1;
                            String indexStr = null;

                            if ((indexStr = entryReader.getAttr("index")) != null) {
                                index = Integer.parseInt(indexStr);
                            }

                            if (index != -1) {
                                // Only an Entry with a usable index is descended into; the nested
                                // reader stores each Marker child under that Integer key.
                                entryReader.readXMLObject(new XMLObject(new Integer(index)) {

                                    public void readXML(XMLableReader reader) {
                                        if (reader.isChildNode() && "Marker".equals(reader.getTagName())) {
                                            // The object that ReportXMLUtils.readXMLable returns
                                            // is cast to Marker and stored under the carried
                                            // index, replacing any marker already there.
                                            Marker marker = (Marker) ReportXMLUtils.readXMLable(reader);
                                            getMarker_map().put(this.obj, marker);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
            else if ("LineStyleMap".equals(tagName)) {
                // Although its entries use the same lineStyle attribute as SeriesLineStyleMap,
                // this tag fills the border line style map. An entry is stored only when it has a
                // lineStyle attribute and an index other than -1.
                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "Entry".equals(reader.getTagName())) {
                            int index = -1;
                            String indexStr = null;

                            if ((indexStr = reader.getAttr("index")) != null) {
                                index = Integer.parseInt(indexStr);
                            }

                            String borderLineStyleStr = null;

                            if ((borderLineStyleStr = reader.getAttr("lineStyle")) != null) {
                                int borderLineStyle = Integer.parseInt(borderLineStyleStr);

                                if (index != -1) {
                                    putBorderLineStyle(index, borderLineStyle);
                                }
                            }

                        }
                    }
                });
            } else if ("DataLabelMap".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader entryReader) {
                        // As in MarkerMap, the data label is a child of the Entry, so the index
                        // travels into a nested XMLObject and each recognized label child is
                        // stored under it.
                        if ("Entry".equals(entryReader.getTagName())) {
                            int index = -1;
                            String indexStr = null;

                            if ((indexStr = entryReader.getAttr("index")) != null) {
                                index = Integer.parseInt(indexStr);
                            }

                            if (index != -1) {
                                entryReader.readXMLObject(new XMLObject(new Integer(index)) {

                                    public void readXML(XMLableReader reader) {
                                            if (reader.isChildNode()) {
                                                // The Pie variant is tested first so the stored
                                                // object keeps its subclass; a child with any other
                                                // tag leaves no entry for that index.
                                                if ("PieDataLabelInfo".equals(reader.getTagName())) {
                                                    PieDataLabelInfo attr = (PieDataLabelInfo)reader.readXMLObject(new PieDataLabelInfo());
                                                    data_label_info_map.put(this.obj, attr);
                                                } else if ("DataLabel".equals(reader.getTagName())) {
                                                    DataLabelInfo attr = (DataLabelInfo)reader.readXMLObject(new DataLabelInfo());
                                                    data_label_info_map.put(this.obj, attr);
                                                }
                                            }
                                    }
                                });
                            }
                        }
                    }
                });
            } else if ("SeriesLineStyleMap".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader reader) {
                        // Entries here go to the series line style map read by getSeriesLineStyle;
                        // an entry needs both a lineStyle attribute and an index other than -1.
                        if (reader.isChildNode() && "Entry".equals(reader.getTagName())) {
                            int index = -1;
                            String indexStr = null;

                            if ((indexStr = reader.getAttr("index")) != null) {
                                index = Integer.parseInt(indexStr);
                            }

                            String lineStyleStr = null;

                            if ((lineStyleStr = reader.getAttr("lineStyle")) != null) {
                                int lineStyle = Integer.parseInt(lineStyleStr);

                                if (index != -1) {
                                    putSeriesLineStyle(index, lineStyle);
                                }
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * 写序列集合
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes the Default element, then one section for each non-empty map. A null or empty map
        // writes nothing, which reads back as an empty map because readXML cleared it first.
        writer.startTAG(XML_TAG);

        // These attribute names are the ones readXML's Default branch looks for;
        // getDefaultBorderLineColor must return non-null here because getRGB is called on it
        // unconditionally.
        writer.startTAG("Default")
            .attr("borderLineStyle", getDefaultBorderLineStyle())
            .attr("borderLineColor", getDefaultBorderLineColor().getRGB())
            .attr("seriesLineStyle", getDefaultSeriesLineStyle())
            .attr("alpha", this.defaultAlpha);

        // The default label is written as a child of Default; readXML restores it only if that
        // child is tagged PieDataLabelInfo or DataLabel.
        if (this.defaultDataLabelInfo != null) {
           this.defaultDataLabelInfo.writeXML(writer);
        }

        writer.end();

        if ((this.getSeriesColor_map() != null) && (this.getSeriesColor_map().size() > 0)) {
            writer.startTAG("ColorMap");

            // HashMap iteration order is unspecified, so the order of Entry elements can differ
            // between writes; readXML keys everything by the index attribute and does not depend
            // on that order.
            for (Iterator iterator = this.getSeriesColor_map().entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                int i = ((Integer) entry.getKey()).intValue(); //序列的序号
                Color color = (Color) entry.getValue();

                writer.startTAG("Entry").attr("index", i);

                if (color != null) {
                    // A null color produces an Entry with only an index, which readXML turns back
                    // into a null entry.
                    writer.attr("color", color.getRGB());
                }

                writer.end();
            }

            writer.end();
        }

        if ((this.getBorderLineColorMap() != null) && (this.getBorderLineColorMap().size() > 0)) {
            writer.startTAG("LineColorMap");

            for (Iterator iterator = this.getBorderLineColorMap().entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                int i = ((Integer) entry.getKey()).intValue(); //序列的序号
                Color color = (Color) entry.getValue();

                writer.startTAG("Entry").attr("index", i);

                if (color != null) {
                    writer.attr("color", color.getRGB());
                }

                writer.end();
            }

            writer.end();
        }

        if ((this.getMarker_map() != null) && (this.getMarker_map().size() > 0)) {
            writer.startTAG("MarkerMap");

            for (Iterator iterator = this.getMarker_map().entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                int index = ((Integer) entry.getKey()).intValue(); //序列的序号
                Marker marker = (Marker) entry.getValue();

                writer.startTAG("Entry").attr("index", index);
                // The marker is written under the Marker tag that the MarkerMap reader looks for
                // inside each Entry.
                ReportXMLUtils.writeXMLable(writer, marker, "Marker");
                writer.end();
            }

            writer.end();
        }

        if ((this.getBorderLineStyleMap() != null) && (this.getBorderLineStyleMap().size() > 0)) {
            writer.startTAG("LineStyleMap");

            for (Iterator iterator = this.getBorderLineStyleMap().entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                int index = ((Integer) entry.getKey()).intValue(); //序列的序号
                int lineStyle = ((Integer) entry.getValue()).intValue();

                // This Entry has no children, so it is opened, given both attributes and closed in
                // one chain; readXML files these entries under the border line style map.
                writer.startTAG("Entry").attr("index", index).attr("lineStyle", lineStyle).end();
            }

            writer.end();
        }

        if ((this.getSeries_Line_Style_Map() != null) && (this.getSeries_Line_Style_Map().size() > 0)) {
            writer.startTAG("SeriesLineStyleMap");

            for (Iterator iterator = this.getSeries_Line_Style_Map().entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                int index = ((Integer) entry.getKey()).intValue(); //序列的序号
                int lineStyle = ((Integer) entry.getValue()).intValue();

                // The same Entry shape as LineStyleMap; only the enclosing tag tells readXML to
                // fill the series line style map instead.
                writer.startTAG("Entry").attr("index", index).attr("lineStyle", lineStyle).end();
            }

            writer.end();
        }

        if ((this.data_label_info_map != null) && (this.data_label_info_map.size() > 0)) {
            writer.startTAG("DataLabelMap");

            for (Iterator iterator = this.data_label_info_map.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                int index = ((Integer) entry.getKey()).intValue(); //序列的序号

                DataLabelInfo attr = (DataLabelInfo) entry.getValue();

                writer.startTAG("Entry").attr("index", index);

                // The label writes its own element as the Entry's child; a null value in the map
                // would throw here.
                attr.writeXML(writer);
                writer.end();
            }

            writer.end();
        }

        // Closes the SeriesCollection element opened at the start.
        writer.end();
    }

    /**
     * 克隆
     * @return Object
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields shallowly, so each non-null map is then replaced with a
        // fresh HashMap holding the same keys and values. Puts on the copy leave this object's
        // maps untouched, but the Color, Marker and DataLabelInfo values are shared. A map that is
        // null here stays null in the copy.
        DataSeriesCollection dsc = (DataSeriesCollection) super.clone();

        if (this.getSeriesColor_map() != null) {
            dsc.setColor_map(new HashMap());

            for (Iterator iterator = this.getSeriesColor_map().entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();

                dsc.getSeriesColor_map().put(entry.getKey(), entry.getValue());
            }
        }

        if (this.getBorderLineColorMap() != null) {
            dsc.setBorderLineColorMap(new HashMap());

            for (Iterator iterator = this.getBorderLineColorMap().entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();

                dsc.getBorderLineColorMap().put(entry.getKey(), entry.getValue());
            }
        }

        if (this.getMarker_map() != null) {
            dsc.setMarker_map(new HashMap());

            for (Iterator iterator = this.getMarker_map().entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();

                dsc.getMarker_map().put(entry.getKey(), entry.getValue());
            }
        }

        if (this.getBorderLineStyleMap() != null) {
            dsc.setBorderLineStyleMap(new HashMap());

            for (Iterator iterator = this.getBorderLineStyleMap().entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();

                dsc.getBorderLineStyleMap().put(entry.getKey(), entry.getValue());
            }
        }

        if (this.getSeries_Line_Style_Map() != null) {
            dsc.setSeries_Line_Style_Map(new HashMap());

            for (Iterator iterator = this.getSeries_Line_Style_Map().entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();

                dsc.getSeries_Line_Style_Map().put(entry.getKey(), entry.getValue());
            }
        }

        if (this.getData_label_info_map() != null) {
            dsc.setData_label_info_map(new HashMap());

            for (Iterator iterator = this.getData_label_info_map().entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();

                dsc.getData_label_info_map().put(entry.getKey(), entry.getValue());
            }
        }

        if (this.defaultDataLabelInfo != null) {
            // Only the default label is deep-copied; the per-series label objects copied above
            // remain shared with this collection.
            dsc.defaultDataLabelInfo = (DataLabelInfo) this.defaultDataLabelInfo.clone();
        }

        return dsc;
    }

    /**
     * 判断是否相等
     * @param o 另一个对象
     * @return 是否相等
     */
    public boolean equals(Object o) {
        // Compares the scalar defaults first, then the default color and label through
        // Equals.equals, then each map through Map.equals, which compares values with their own
        // equals. Two null maps match; a null and a non-null map do not.
        if (!(o instanceof DataSeriesCollection)) {
            return false;
        }

        DataSeriesCollection dsc = (DataSeriesCollection) o;

        if (dsc.getDefaultAlpha() != this.getDefaultAlpha()) {
            return false;
        }
        if (dsc.getDefaultBorderLineStyle() != this.getDefaultBorderLineStyle()) {
            return false;
        }
        if (dsc.getDefaultSeriesLineStyle() != this.getDefaultSeriesLineStyle()) {
            return false;
        }
        if (!Equals.equals(dsc.getDefaultBorderLineColor(), this.getDefaultBorderLineColor())) {
            return false;
        }

        if (!Equals.equals(dsc.getDefaultDataLabelInfo(), this.getDefaultDataLabelInfo())) {
            return false;
        }

        if (dsc.getMarker_map() != null) {
            if (!dsc.getMarker_map().equals(this.getMarker_map())) {
                return false;
            }
        } else if (this.getMarker_map() != null) {
            return false;
        }

        if (dsc.getBorderLineColorMap() != null) {
            if (!dsc.getBorderLineColorMap().equals(this.getBorderLineColorMap())) {
                return false;
            }
        } else if (this.getBorderLineColorMap() != null) {
            return false;
        }

        if (dsc.getBorderLineStyleMap() != null) {
            if (!dsc.getBorderLineStyleMap().equals(this.getBorderLineStyleMap())) {
                return false;
            }
        } else if (this.getBorderLineStyleMap() != null) {
            return false;
        }

        if (dsc.getData_label_info_map() != null) {
            if (!dsc.getData_label_info_map().equals(this.getData_label_info_map())) {
                return false;
            }
        } else if (this.getData_label_info_map() != null) {
            return false;
        }

        if (dsc.getSeries_Line_Style_Map() != null) {
            if (!dsc.getSeries_Line_Style_Map().equals(this.getSeries_Line_Style_Map())) {
                return false;
            }
        } else if (this.getSeries_Line_Style_Map() != null) {
            return false;
        }

        if (dsc.getSeriesColor_map() != null) {
            if (!dsc.getSeriesColor_map().equals(this.getSeriesColor_map())) {
                return false;
            }
        } else if (this.getSeriesColor_map() != null) {
            return false;
        }

        return true;
    }
}
