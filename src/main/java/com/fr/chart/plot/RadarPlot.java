/*
 * Builds a radar (spider) chart: each series becomes a closed polygon whose vertices come from the
 * radar axis glyph, optionally outlined, filled and marked at each vertex. createAxisChildren must
 * run before createAxisBounds and createSeriesGlyph, because both use the RadarAxisGlyph it
 * creates from the radarAxis field. The three display flags (filled, line, marker) choose which
 * glyphs createSeriesGlyph builds. readXML and writeXML keep those flags and the axis under a
 * "Plot" element. equals and match4GUI compare the same flags.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.RadarAxis;
import com.fr.chart.core.FoldLine;
import com.fr.chart.core.glyph.CompositeGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.RadarAxisGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RadarPlot extends Plot {

    private static final long serialVersionUID = 224372350182474023L;
    private RadarAxis radarAxis = new RadarAxis();
    private RadarAxisGlyph radarAxisGlyph;
    private boolean isFilled = false;//true填充,false不填充
    private boolean showLine = true;
    private boolean showMarker = true;

    public RadarPlot() {
        // Sets the collection's default series line style here, so every series built later starts
        // from that style unless it sets its own.
        getDataSeriesCollection().setDefaultSeriesLineStyle(1);
    }

    public Insets createOuterIntsets() {
        // Leaves a 5-pixel margin on every side of the radar area.
        return new Insets(5, 5, 5, 5);
    }

    protected boolean showLine() {
        return showLine;
    }

    protected boolean showMarker() {
        return showMarker;
    }

    public RadarAxis getRadarAxis() {
        return radarAxis;
    }

    public void setRadarAxis(RadarAxis radarAxis) {
        this.radarAxis = radarAxis;
    }

    public void setRadarAxisGlyph(RadarAxisGlyph radarAxisGlyph) {
        this.radarAxisGlyph = radarAxisGlyph;
    }

    public RadarAxisGlyph getRadarAxisGlyph() {
        return this.radarAxisGlyph;
    }

    public boolean isFilled() {
        return this.isFilled;
    }

    public void setIsFilled(boolean isFilled) {
        this.isFilled = isFilled;
    }

    public boolean isShowLine() {
        return this.showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public boolean isShowMarker() {
        return this.showMarker;
    }

    public void setShowMarker(boolean showMarker) {
        this.showMarker = showMarker;
    }

    public boolean match4GUI(Plot otherPlot) {
        // The cast to RadarPlot is reached only when super.match4GUI returns true, because &&
        // stops at the first false.
        return super.match4GUI(otherPlot) &&
                ((RadarPlot) otherPlot).isFilled == this.isFilled &&
                ((RadarPlot) otherPlot).showLine == this.showLine &&
                ((RadarPlot) otherPlot).showMarker == this.showMarker;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        // Only child nodes are handled here; the superclass has already taken what it needs from
        // the same node.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if ("RadarAttr".equals(tagName)) {
                String showMarkers = reader.getAttr("showMarker");
                // Each attribute is optional; a missing one keeps the current value.
                // Boolean.valueOf gives true only for "true" in any letter case, so any other text
                // turns the flag off.
                if (showMarkers != null) {
                    this.setShowMarker(Boolean.valueOf(showMarkers));
                }

                String showLines = reader.getAttr("showLine");
                if (showLines != null) {
                    this.setShowLine(Boolean.valueOf(showLines));
                }

                String Filled = reader.getAttr("isFilled");
                if (Filled != null) {
                    this.setIsFilled(Boolean.valueOf(Filled));
                }

            } else if ("Axis".equals(tagName)) {
                String className = reader.getAttr("class");
                // Only an axis whose class name ends in ".RadarAxis" replaces the current axis;
                // other axis elements are ignored by this plot.
                if (className != null &&
                        className.endsWith(".RadarAxis")) {
                    this.radarAxis = (RadarAxis) reader.readXMLObject(new RadarAxis());
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The superclass content, the RadarAttr flags and the axis are all nested inside one
        // "Plot" element, which the final end() closes. The attribute names match the ones readXML
        // looks for.
        writer.startTAG("Plot");
        super.writeXML(writer);
        writer.startTAG("RadarAttr").
                attr("showMarker", this.showMarker).
                attr("showLine", this.showLine).
                attr("isFilled", this.isFilled).
                end();
        if (this.radarAxis != null) {
            this.radarAxis.writeXML(writer);
        }
        writer.end();
    }

    /**
     * Depends on getRadarAxisGlyph() being set by createAxisChildren, since every vertex position
     * comes from it.
     */
    public void createSeriesGlyph(PlotGlyph layout) {
        for (int i = 0; i < layout.getSeriesSize(); i++) {
            DataSeries series = layout.getSeries(i);

            GeneralPath path = new GeneralPath();
            for (int j = 0; j < series.getDataPointCount(); j++) {
                DataPoint point = series.getDataPoint(j);
                double yValue = point.getValue();
                // The glyph maps the point's index j and its value to screen coordinates, so point
                // order within the series decides the polygon's vertex order.
                Point2D temp = getRadarAxisGlyph().getPoint2D(j, yValue);

                // The first vertex starts the path and later ones extend it. closePath below then
                // joins the last vertex back to the first.
                if (j == 0) {
                    path.moveTo((float) temp.getX(), (float) temp.getY());
                } else {
                    path.lineTo((float) temp.getX(), (float) temp.getY());
                }
                if (showMarker) {
                    // The marker is a 10x10 box centred on the vertex; for example, a vertex at
                    // (100, 80) gives a box from (95, 75) to (105, 85).
                    MarkerGlyph markerGlyph = new MarkerGlyph(
                            getDataSeriesCollection().getMarker(i),
                            getDataSeriesCollection().getSeriesColor(i),
                            temp.getX() - 5, temp.getY() - 5, 10, 10);
                    point.setDrawImpl(markerGlyph);
                    markerGlyph.setAlpha(getDataSeriesCollection().getDefaultAlpha());
                } else {
                    // Without markers the point still records a 10x10 rectangle of the same size
                    // and position as its shape.
                    point.setShape(new Rectangle2D.Double(temp.getX() - 5, temp.getY() - 5, 10, 10));
                }
                createDataLabelInfo(point, i);
            }
            path.closePath();

            Color color = getDataSeriesCollection().getSeriesColor(i);
            CompositeGlyph striperGlyph = new CompositeGlyph();
            // The outline and the fill share the same closed path. The outline is added to the
            // composite first and the fill after it, and both use the collection's default alpha.
            if (showLine) {
                FoldLine gLine = new FoldLine(path,
                        getDataSeriesCollection().getSeriesColor(i),
                        getDataSeriesCollection().getSeriesLineStyle(i));

                striperGlyph.add(gLine);
                gLine.setAlpha(getDataSeriesCollection().getDefaultAlpha());
            }

            if (isFilled) {
                ShapeGlyph tempPoint = new ShapeGlyph(path);
                tempPoint.setBackground(ColorBackground.getInstance(color));
                tempPoint.setAlpha(getDataSeriesCollection().getDefaultAlpha());
                striperGlyph.add(tempPoint);
            }
            series.setDrawImpl(striperGlyph);
        }
    }

    public void createAxisChildren(PlotGlyph plotGlyph) {
        // A new axis glyph is created on every call, which replaces any glyph read from XML or set
        // earlier.
        setRadarAxisGlyph(new RadarAxisGlyph(radarAxis));
        plotGlyph.addGlyph(getRadarAxisGlyph());
        getRadarAxisGlyph().initMinMaxValue(getMinValueFromData(chartData), getMaxValueFromData(chartData));
    }

    public void createAxisBounds(PlotGlyph plotGlyph) {
        Rectangle2D bounds = plotGlyph.getBounds();
        // The axis is laid out in a rectangle at (0, 0) sized to the plot glyph's bounds, with
        // width and height truncated to whole pixels. The data minimum and maximum are applied
        // again after init.
        getRadarAxisGlyph().init(chartData, new Rectangle(0, 0, (int) bounds.getWidth(), (int) bounds.getHeight()));
        getRadarAxisGlyph().initMinMaxValue(getMinValueFromData(chartData), getMaxValueFromData(chartData));
    }

    public boolean equals(Object o) {
        if (!(o instanceof RadarPlot)) {
            return false;
        }
        RadarPlot radarPlot = (RadarPlot) o;
        if (!super.equals(radarPlot)) {
            return false;
        }

        if (radarPlot.isFilled() != this.isFilled()) {
            return false;
        }
        if (radarPlot.isShowLine() != this.isShowLine()) {
            return false;
        }
        if (radarPlot.isShowMarker() != this.isShowMarker()) {
            return false;
        }
        // A null axis equals only a null axis; otherwise the two axes must be equal. The same rule
        // is applied to the axis glyph below.
        if (radarPlot.getRadarAxis() != null) {
            if (!radarPlot.getRadarAxis().equals(this.getRadarAxis())) {
                return false;
            }
        } else if (this.getRadarAxis() != null) {
            return false;
        }
        if (radarPlot.getRadarAxisGlyph() != null) {
            if (!radarPlot.getRadarAxisGlyph().equals(this.getRadarAxisGlyph())) {
                return false;
            }
        } else if (this.getRadarAxisGlyph() != null) {
            return false;
        }

        return true;
    }
}
