/*
 * Holds one chart's title, plot and named hyperlink group on top of the GeneralInfo and bounds
 * kept by ChartModule, and turns them into a glyph of a size the caller chooses. switchPlot swaps
 * in a new plot and carries the legend, info, bounds and series collection over from the old one.
 * readXML is fed one child element at a time and fills whichever field the tag names. writeXML,
 * clone and equals each cover the same three fields after delegating to the parent.
 */
package com.fr.chart;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.PieDataLabelInfo;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.plot.Pie3DPlot;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.Plot;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.js.NameJavaScriptGroup;

import java.awt.Color;
import java.awt.Rectangle;

public class Chart extends ChartModule {
	private static final long serialVersionUID = 1L;
    public static final String XML_TAG = "Chart";
	
	private Title		title;
	private Plot		plot;
	
	private NameJavaScriptGroup nameHyperlinkGroup;
	
    public Chart() {
    	// The plot stays null until setPlot, switchPlot or readXML supplies one.
    	this(null);
    }
	
	public Chart(Plot plot) {
		this.plot = plot;
		// ChartModule's constructor has already created the GeneralInfo, so this fixed background
		// and 0.4 alpha are written straight into it.
		this.setBackground(ColorBackground.getInstance(new Color(204, 204, 255)));
		this.setAlpha(0.4f);
	}

    public Title getTitle() {
        return this.title;
    }

	public void setTitle(Title title) {
		this.title = title;
	}

    public Plot getPlot() {
        return this.plot;
    }

	public void setPlot(Plot plot) {
		this.plot = plot;
	}
	
	public void setHotHyperlink(NameJavaScriptGroup group) {
		this.nameHyperlinkGroup = group;
	}
	
	public NameJavaScriptGroup getHotHyperlink() {
		return this.nameHyperlinkGroup;
	}

    public ChartGlyph createGlyph(int w, int h) {
    	// The glyph shares this chart's GeneralInfo and sits at origin 0,0. refreshGlyphElement
    	// runs last so it sees both the bounds and the info.
    	ChartGlyph glyph = new ChartGlyph(this);
    	glyph.setBounds(new Rectangle(0, 0, w, h));
    	glyph.setInfo(getInfo());
    	glyph.refreshGlyphElement();
    	
    	return glyph;
    }

	/**
	 * When an old plot exists, newPlot must be non-null because its setters are called directly.
	 * With no old plot, newPlot is installed as it is, even if it is null.
	 */
	public void switchPlot(Plot newPlot) {
		Plot oldPlot = getPlot();
		if (oldPlot != null) {
			newPlot.setLegend(oldPlot.getLegend());
			newPlot.setInfo(oldPlot.getInfo());
			newPlot.setPredefinedBounds(oldPlot.getPredefinedBounds());
			newPlot.setDataSeriesCollection(oldPlot.getDataSeriesCollection());
            //切换图表时，要重置dataSeriesCollection保存的DataLabelInfo的原有的信息
			if ((newPlot instanceof PiePlot) || (newPlot instanceof Pie3DPlot)) {
				newPlot.getDataSeriesCollection().setDefaultDataLabelInfo(new PieDataLabelInfo());
				newPlot.getDataSeriesCollection().getData_label_info_map().clear();
			} else {
				newPlot.getDataSeriesCollection().setDefaultDataLabelInfo(new DataLabelInfo());
				newPlot.getDataSeriesCollection().getData_label_info_map().clear();
			}
		}
		setPlot(newPlot);
	}

    public void readXML(XMLableReader reader) {
    	super.readXML(reader);
    	
    	// The parent readXML has already handled the GI and Bounds tags. Only the remaining child
    	// tags are matched here.
    	if (reader.isChildNode()) {
    		String tagName = reader.getTagName();
    		
    		if (tagName.equals("Title")) {
    			title = new Title();
    			reader.readXMLObject(title);
    		} else if (tagName.equals(XML_TAG)) {
    			// a chart written inside a named Chart element of its collection
    			reader.readXMLObject(this);
    		} else if (tagName.equals("Plot")) {
                plot = (Plot) ReportXMLUtils.readXMLable(reader);
            } else if ("NameJavaScriptGroup".equals(tagName) || "NameHyperlinks".equals(tagName)
								|| "HyperlinkMap".equals(tagName)) {
				// Three tag names are accepted for the hyperlink group, and each is read into a
				// fresh NameJavaScriptGroup.
				nameHyperlinkGroup = (NameJavaScriptGroup) reader.readXMLObject(new NameJavaScriptGroup());
    		}
    	}
    }
    
    public void writeXML(XMLPrintWriter writer) {
    	// The class attribute holds the runtime class name, so a subclass is written under its own
    	// name. Module info goes first, then title, plot and hyperlinks, and any null field is
    	// left out.
    	writer.startTAG(XML_TAG).attr("class", getClass().getName());

    	super.writeXML(writer);

        if (title != null) {
        	title.writeXML(writer);
        }
        if (plot != null) {
            ReportXMLUtils.writeXMLable(writer, plot, "Plot");
        }
        if (nameHyperlinkGroup != null) {
			nameHyperlinkGroup.writeXML(writer);
		}

        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
    	// Each non-null field is cloned as well, so the copy shares no title, plot or hyperlink
    	// object with this chart.
    	Chart chart = (Chart) super.clone();
    	
        if (title != null) {
            chart.title = (Title) title.clone();
        }
        if (plot != null) {
            chart.plot = (Plot) plot.clone();
        }
        if (nameHyperlinkGroup != null) {
			chart.nameHyperlinkGroup = (NameJavaScriptGroup) nameHyperlinkGroup.clone();
		}
        
        return chart;
    }
    
    public boolean equals(Object o) {
        if (!(o instanceof Chart)) return false;
        Chart cmp = (Chart) o;

        // Parent fields (info and bounds) are compared first, then plot, title and hyperlink group
        // through Equals.equals.
        if (!super.equals(cmp)) return false;
        if (!Equals.equals(cmp.getPlot(), getPlot())) return false;
        if (!Equals.equals(cmp.getTitle(), getTitle())) return false;
        if (!Equals.equals(cmp.getHotHyperlink(), getHotHyperlink())) return false;

        return true;
    }
}
