/*
 * Holds the chart legend's settings (position, font, how many entries, visibility), turns them
 * plus a list of LegendItem entries into a LegendGlyph, and reads and writes them as XML.
 * createLegendGlyph is where the settings take effect: it returns null when the legend is hidden,
 * cuts the item list to legendNum, and pushes the shared font and the inherited info onto the
 * glyph. writeXML puts the scalar settings on an Attr child, and readXML accepts them there or as
 * attributes on the element itself.
 */
package com.fr.chart.legend;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.ChartModule;
import com.fr.chart.core.glyph.LegendGlyph;

/**
 * 图例
 * 可统一设置图表的字体等，并通过不同的Position设置不同方向的显示
 */
public class Legend extends ChartModule {
	private static final long serialVersionUID = 1L;

	public static final String XML_TAG = "Legend";

	/**
	 * Stored and serialized as a raw int; nothing here checks its range.
	 */
	private int position = 4;

	//统一设置的字体
	private FRFont frFont;

	//默认显示前10个图例
	private int legendNum = 10;

	//是否显示图例
	private boolean legendVisible = true;

	public Legend() {
		// Every new legend starts from the application-wide default font, so a freshly built
		// legend has a font until setFRFont replaces it.
		frFont = FRContext.getDefaultValues().getFRFont();
	}

	public int getPosition() {
		return this.position;
	}

	public void setPosition(int p) {
		this.position = p;
	}

	public FRFont getFRFont() {
		return this.frFont;
	}

	public void setFRFont(FRFont frFont) {
		this.frFont = frFont;
	}

	public void setLegendNum(int legendNum) {
		this.legendNum = legendNum;
	}

	public int getLegendNum() {
		return this.legendNum;
	}

	public void setLegendVisible(boolean visible) {
		this.legendVisible = visible;
	}

	public boolean isLegendVisible() {
		return this.legendVisible;
	}

	public LegendGlyph createLegendGlyph(LegendItem[] items) {
		LegendGlyph legendGlyph;

		// A hidden legend yields no glyph at all, so callers must handle a null result.
		if(!isLegendVisible()) return null;

		// Truncation applies only for 0 <= legendNum < items.length. With legendNum 10 and 15
		// items, the glyph gets items 0–9. With 10 or fewer items, or with legendNum -1 (what
		// readXML stores for negative or unparseable values), every item is kept. legendNum 0
		// gives an empty glyph.
		if(getLegendNum() >= 0 && getLegendNum() < items.length) {
			LegendItem[] tmpItems = new LegendItem[getLegendNum()];

			for(int i = 0; i < getLegendNum(); i++) {
				tmpItems[i] = items[i];
			}

			legendGlyph = new LegendGlyph(tmpItems);
		} else {
			legendGlyph = new LegendGlyph(items);
		}

		//统一设置字体
		legendGlyph.setFont(frFont);
		legendGlyph.setInfo(getInfo());

		return legendGlyph;
	}

	/**
	 * Gives the clone its own font from FRFont.clone instead of sharing this legend's reference.
	 */
	public Object clone() throws CloneNotSupportedException {
		Legend legend = (Legend)super.clone();

		if(getFRFont() != null) {
			legend.setFRFont((FRFont)getFRFont().clone());
		}

		return legend;
	}

	public void readXML(XMLableReader reader){
		super.readXML(reader);

		int position;

		if(reader.isAttr()){
			String tmp = null;

			if((tmp = reader.getAttr("position")) != null) {
				setPosition(Integer.parseInt(tmp));
			}

			if((tmp = reader.getAttr("legendNum")) != null) {
				// Any negative or non-numeric legendNum collapses to -1, which createLegendGlyph
				// treats as showing all items.
				position = -1;

				try {
					position = Integer.parseInt(tmp);
					position = position < 0 ? -1 : position;
				} catch(NumberFormatException e){
					position = -1;
				}

				setLegendNum(position);
			}

			if((tmp = reader.getAttr("visible")) != null) {
				setLegendVisible(Boolean.valueOf(tmp).booleanValue());
			}
		}

		if (reader.isChildNode()) {
			String tmp = reader.getTagName();

			if (BaseXMLUtils.isFRFontTagName(tmp)){
				setFRFont(BaseXMLUtils.readFRFont(reader));
			}

			// Reads the same three attributes as above, this time from the Attr child that
			// writeXML emits.
			if("Attr".equals(tmp)){
				if((tmp = reader.getAttr("position")) != null) {
					setPosition(Integer.parseInt(tmp));
				}

				if((tmp = reader.getAttr("legendNum")) != null) {
					position = -1;

					try {
						position = Integer.parseInt(tmp);
						position = position < 0 ? -1 : position;
					} catch(NumberFormatException e){
						position = -1;
					}

					setLegendNum(position);
				}

				if((tmp = reader.getAttr("visible")) != null) {
					setLegendVisible(Boolean.valueOf(tmp).booleanValue());
				}
			}
		}
	}

	/**
	 * 写出XML.
	 *
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// Superclass content goes inside the Legend element, ahead of the Attr child and the font.
		super.writeXML(writer);

		writer.startTAG("Attr")
			.attr("position", getPosition())
			.attr("legendNum", getLegendNum())
			.attr("visible", isLegendVisible())
			.end();

		if(getFRFont() != null) {
			BaseXMLUtils.writeFRFont(writer, getFRFont());
		}

		writer.end();
	}

	/**
	 * Equality covers the superclass state, legendNum and position.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Legend == false) {
			return false;
		}

		Legend legend = (Legend)obj;

		if (!super.equals(legend)) {
			return false;
		}

		//图例的最大数目
		if (legend.getLegendNum() != getLegendNum()) {
			return false;
		}

		//图例显示位置
		if (legend.getPosition() != getPosition()) {
			return false;
		}

		return true;
	}
}
