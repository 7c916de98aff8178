/*
 * Holds the page setup of a report and saves it as one ReportSettings element. Scalar settings
 * travel as attributes of that element, and the paper size, margins and background travel as child
 * elements. readXML is called once for the attributes and once per child, and each branch keeps a
 * field's current value when its attribute is missing. The parseInt and parseDouble helpers here
 * are shared with other attribute classes of this package.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * How a report is laid on paper: paper size, orientation, margins, the heights of header and
 * footer (in inches), shrinking to fit and whether it is one single page.
 */
public class ReportSettings implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;

    private PaperSize paperSize = PaperSize.PAPERSIZE_A4;
    private int orientation = ORIENTATION_PORTRAIT;
    // top, left, bottom, right
    private double[] margin = {0.98, 0.75, 0.98, 0.75};
    private double headerHeight = 0;
    private double footerHeight = 0;
    // 0 none, 1 row heights grow to fit the contents, 2 column widths do
    private int shrinkToFitMode = 0;
    private boolean lonelyPage = false;
    // the background of the paper
    private Background background;

    public PaperSize getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(PaperSize paperSize) {
        this.paperSize = paperSize;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The margins in inches: top, left, bottom, right.
     */
    public double[] getMargin() {
        // The stored array itself is returned, so writing into it changes these settings directly.
        return margin;
    }

    public void setMargin(double top, double left, double bottom, double right) {
        // Builds a new array each time, so an array returned by an earlier getMargin is no longer
        // the stored one.
        this.margin = new double[]{top, left, bottom, right};
    }

    public double getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(double headerHeight) {
        this.headerHeight = headerHeight;
    }

    public double getFooterHeight() {
        return footerHeight;
    }

    public void setFooterHeight(double footerHeight) {
        this.footerHeight = footerHeight;
    }

    public int getShrinkToFitMode() {
        return shrinkToFitMode;
    }

    public void setShrinkToFitMode(int shrinkToFitMode) {
        this.shrinkToFitMode = shrinkToFitMode;
    }

    public boolean isLonelyPage() {
        return lonelyPage;
    }

    public void setLonelyPage(boolean lonelyPage) {
        this.lonelyPage = lonelyPage;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            orientation = parseInt(reader.getAttr("orientation"), orientation);
            shrinkToFitMode = parseInt(reader.getAttr("shrinkToFitMode"), shrinkToFitMode);
            // Boolean.valueOf gives false for a missing attribute, so lonelyPage resets to false
            // unless the element says "true". This matches writeXML, which writes the attribute
            // only when it is true.
            lonelyPage = Boolean.valueOf(reader.getAttr("lonelyPage")).booleanValue();
            headerHeight = parseDouble(reader.getAttr("headerHeight"), headerHeight);
            footerHeight = parseDouble(reader.getAttr("footerHeight"), footerHeight);
        } else if (reader.isChildNode()) {
            if ("PaperSize".equals(reader.getTagName())) {
                // A new PaperSize is built, and each side falls back to the current size, so width
                // alone keeps the current height.
                paperSize = new PaperSize(parseDouble(reader.getAttr("width"), paperSize.getWidth()),
                        parseDouble(reader.getAttr("height"), paperSize.getHeight()));
            } else if ("Margin".equals(reader.getTagName())) {
                // Each side falls back to its current value: a Margin element with only top="1"
                // gives {1, 0.75, 0.98, 0.75} from the defaults.
                setMargin(parseDouble(reader.getAttr("top"), margin[0]), parseDouble(reader.getAttr("left"), margin[1]),
                        parseDouble(reader.getAttr("bottom"), margin[2]), parseDouble(reader.getAttr("right"), margin[3]));
            } else if ("Background".equals(reader.getTagName())) {
                background = BaseXMLUtils.readBackground(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // This writer opens its own ReportSettings element and closes it with the final end(),
        // with PaperSize, Margin and the background nested inside.
        writer.startTAG("ReportSettings").attr("orientation", orientation).attr("shrinkToFitMode", shrinkToFitMode)
                .attr("headerHeight", headerHeight).attr("footerHeight", footerHeight);
        if (lonelyPage) {
            writer.attr("lonelyPage", true);
        }
        writer.startTAG("PaperSize").attr("width", paperSize.getWidth()).attr("height", paperSize.getHeight()).end();
        writer.startTAG("Margin").attr("top", margin[0]).attr("left", margin[1]).attr("bottom", margin[2])
                .attr("right", margin[3]).end();
        BaseXMLUtils.writeBackground(writer, background);
        writer.end();
    }

    /**
     * Package-private so the other attribute classes of this package share it. Null gives the
     * default, while text that is not an integer throws NumberFormatException.
     */
    static int parseInt(String text, int defaultValue) {
        return text == null ? defaultValue : Integer.parseInt(text);
    }

    /**
     * Same rule for doubles: null yields the default and malformed text throws
     * NumberFormatException.
     */
    static double parseDouble(String text, double defaultValue) {
        return text == null ? defaultValue : Double.parseDouble(text);
    }

    public Object clone() throws CloneNotSupportedException {
        ReportSettings settings = (ReportSettings) super.clone();
        // The margin array and the background are copied, while paperSize stays shared with the
        // copy through super.clone.
        settings.margin = margin.clone();
        if (background != null) {
            settings.background = (Background) background.clone();
        }
        return settings;
    }
}
