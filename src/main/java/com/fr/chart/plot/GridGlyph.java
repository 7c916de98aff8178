/*
 * Draws a square reference grid over a width by height area, with horizontal and vertical lines
 * every gap pixels, each labeled with its pixel offset, in the configured line style and color.
 * Only the style and color are persisted by readXML and writeXML and compared by equals; the size
 * and spacing keep their constructed values.
 */
package com.fr.chart.plot;

import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.Shadow;
import com.fr.chart.core.glyph.SoloGlyph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * 背景中网格的属性.
 */
public class GridGlyph extends SoloGlyph {

	private static final long serialVersionUID = 6675516895664940560L;
	public static final String XML_TAG = "GridGlyph";

	private int gridLineStyle = 0;
	private Color gridLineColor = new Color(82, 185, 219);
	private Shadow shadow = null;
	/**
	 * Grid area size and line spacing in pixels; they are not serialized, read or compared.
	 */
	int width = 100;
	int height = 100;
	int gap = 10;

	public GridGlyph() {
	}

	/**
	 * A sized grid starts with line style 1 instead of the no-argument default of 0.
	 */
	public GridGlyph(int width, int height) {
		this.width = width;
		this.height = height;
		gridLineStyle = 1;
	}

	public int getGridLineStyle() {
		return gridLineStyle;
	}

	public void setGridLineStyle(int gridLineStyle) {
		this.gridLineStyle = gridLineStyle;
	}

	public Color getGridLineColor() {
		return gridLineColor;
	}

	public void setGridLineColor(Color gridLineColor) {
		this.gridLineColor = gridLineColor;
	}

	public void draw(Graphics graphics) {
		Graphics2D g2 = (Graphics2D) graphics;
		// Nothing at all is drawn, not even the offset labels, when the style equals
		// GraphHelper.LINE_NONE.
		if (getGridLineStyle() != GraphHelper.LINE_NONE) {
			g2.setPaint(getGridLineColor());

			// 每隔gap画一条网格线并标出刻度
			int rowNum = height / gap;
			int colNum = width / gap;

			for (int i = 0; i < rowNum; i++) {
				GraphHelper.drawLine(g2, 0.0, i * gap, width, i * gap, getGridLineStyle());
				GraphHelper.drawRotatedString(g2, Integer.toString(i * gap), 0.0, i * gap, 0);
			}
			for (int i = 0; i < colNum; i++) {
				GraphHelper.drawLine(g2, i * gap, 0.0, i * gap, height, getGridLineStyle());
				// Column labels are rotated by -90 so they run along their vertical lines.
				GraphHelper.drawRotatedString(g2, Integer.toString(i * gap), i * gap, 0.0, -90);
			}
		}
	}

	/**
	 * The shape is an empty Rectangle, and setBounds ignores its argument, so layout never changes
	 * the drawn area.
	 */
	public Shape getShape() {
		return new Rectangle();
	}

	public void setBounds(Rectangle2D bounds) {
	}

	/**
	 * The shallow copy shares the Color, which is harmless because java.awt.Color is immutable.
	 */
	public Object clone() throws CloneNotSupportedException {
		GridGlyph gg = (GridGlyph) super.clone();
		return gg;
	}

	public void readXML(XMLableReader reader) {
		// Only the Attr child is read; a missing attribute keeps the current value, and the color
		// keeps its alpha because hasalpha is true.
		if (reader.isChildNode() && reader.getTagName().equals("Attr")) {
			String lineStyleStr = null;

			if ((lineStyleStr = reader.getAttr("lineStyle")) != null) {
				gridLineStyle = Integer.valueOf(lineStyleStr);
			}

			String lineColorStr = null;

			if ((lineColorStr = reader.getAttr("lineColor")) != null) {
				gridLineColor = new Color(Integer.valueOf(lineColorStr).intValue(), true);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);

		writer.startTAG("Attr").attr("lineStyle", getGridLineStyle());

		if (getGridLineColor() != null) {
			writer.attr("lineColor", getGridLineColor().getRGB());
		}

		writer.end();
		writer.end();
	}

	/**
	 * Only color and style are compared, so grids that differ only in size or gap are equal.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof GridGlyph)) {
			return false;
		}

		GridGlyph dg = (GridGlyph) o;

		if (!Equals.equals(dg.getGridLineColor(), getGridLineColor())) {
			return false;
		}

		if (dg.getGridLineStyle() != getGridLineStyle()) {
			return false;
		}

		return true;
	}

}
