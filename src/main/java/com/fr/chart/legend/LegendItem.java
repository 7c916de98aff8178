/*
 * Represents one legend entry: a label, an optional line/marker symbol and the rectangle it
 * occupies. prefferedSize measures the entry for a given font. draw paints the entry inside
 * whatever rectangle was set with setBounds, with the symbol at the top-left corner and the label
 * to its right. writeXML and readXML carry the bounds, label and symbol as child elements, and
 * unknown child tags are ignored on reading.
 */
package com.fr.chart.legend;

import com.fr.base.FRFont;
import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

public class LegendItem implements XMLable {
	private static final long serialVersionUID = -3537790025233710932L;
	//图例的宽度
	public static final int LEGEND_ICON_WIDTH = 11;

	//间隔
	public static final int GAP = 2;

	//标签
	public static final String XML_TAG = "LegendItem";

	private Rectangle2D bounds;
	private String label;
	private LineMarkerIcon lineMarkerIcon;

	public LegendItem() {
	}

	public LegendItem(String name) {
		setLabel(name);
	}

	public void setLineMarkerIcon(LineMarkerIcon lineMarkerIcon) {
		this.lineMarkerIcon = lineMarkerIcon;
	}

	public LineMarkerIcon getLineMarkerIcon() {
		return lineMarkerIcon;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

	/**
	 * Bounds must be set whenever there is a symbol or a label to draw; frFont supplies both the
	 * text font and its colour.
	 */
	public void draw(Graphics g, FRFont frFont) {
		Graphics2D g2d = (Graphics2D)g;

		//画标记
		if(getLineMarkerIcon() != null) {
			// The symbol paints itself from (0,0), so the origin is moved to the bounds' corner
			// and then moved back, leaving the caller's transform as it was.
			g2d.translate(bounds.getX(), bounds.getY());
			getLineMarkerIcon().paint(g2d);
			g2d.translate(-bounds.getX(), -bounds.getY());
		}

		//写上标签，用字体的前景色
		if(getLabel() != null) {
			Font oldFont = g2d.getFont();
			Paint oldPaint = g2d.getPaint();
			g2d.setFont(frFont);
			g2d.setPaint(frFont.getForeground());
			// Text starts past the 11-pixel icon and the 2-pixel gap, at x + 13, with its baseline
			// on the bounds' bottom edge.
			GraphHelper.drawString(g2d, getLabel(), bounds.getX() + LEGEND_ICON_WIDTH + GAP, bounds.getY() + bounds.getHeight());

			g2d.setPaint(oldPaint);
			g2d.setFont(oldFont);
		}
	}

	public Dimension2D prefferedSize(FRFont frFont) {
		// Height is the larger of the font's line height and the 11-pixel icon: a 15-pixel line
		// gives 15, and a 9-pixel line gives 11.
		int height = Math.max(GraphHelper.getFontMetrics(frFont).getHeight(), LEGEND_ICON_WIDTH);

		// Width is the label's pixel width plus 13 for the icon and gap, so a 40-wide label yields
		// 53.
		int width = (int)GraphHelper.stringWidth(
			getLabel(),
			frFont,
			BaseCoreConstants.DEFAULT_FRC
		) + LEGEND_ICON_WIDTH + GAP;

		return new Dimension(width, height);
	}

	/**
	 * 写出XML.
	 *
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);

		if(getBounds() != null) {
			ReportXMLUtils.writeBounds(writer, getBounds());
		}
		
		if(getLabel() != null) {
			writer.startTAG("Label")
			.attr("label", getLabel())
			.end();
		}

		if(getLineMarkerIcon() != null) {
			getLineMarkerIcon().writeXML(writer);
		}

		writer.end();
	}

	public void readXML(XMLableReader r){
		if (r.isChildNode()){
			String name = r.getTagName();

			if(name.equals("Bounds")){
				bounds = ReportXMLUtils.readBounds(r);
			} else if(name.equals("Label")){
				if((name = r.getAttr("label")) != null) {
					setLabel(name);
				}
			} else if(name.equals("LineMarkerIcon")){
				setLineMarkerIcon(
					(LineMarkerIcon)r.readXMLObject(new LineMarkerIcon())
				);
			}
		}
	}

	public boolean equals(Object obj) {
		if (obj instanceof LegendItem == false) {
			return false;
		}

		LegendItem item = (LegendItem)obj;

		//尺寸属性
		if(item.getBounds() != null) {
			if(!item.getBounds().equals(getBounds())) {
				return false;
			}
		} else if(getBounds() != null) {
			return false;
		}

		//线和标记属性
		if(item.getLineMarkerIcon() != null) {
			if(!item.getLineMarkerIcon().equals(getLineMarkerIcon())) {
				return false;
			}
		}

		return true;
	}

	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow, so the copy shares the same bounds rectangle and symbol object,
		// and mutating either one affects both items.
		LegendItem item = (LegendItem)super.clone();

		return item;
	}
}
