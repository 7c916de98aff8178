/*
 * Keeps an ordered list of named chart glyphs and renders them onto a Graphics, into a
 * FloatElement image, or into HTML tags for web output. paint draws only the selected glyph. For a
 * single glyph, paintTag emits an image plus an optional hotspot map. For several glyphs, it emits
 * a JSON "simplechart" widget that lists each glyph's image URL and map HTML. decorate4Hotlink
 * builds that map, evaluating hyperlink formula parameters against each data point. The list is
 * deep-cloned, written as NameGlyph entries inside CP, read back through readXML and compared by
 * position in equals.
 */
package com.fr.chart;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.NO;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;
import com.fr.report.FloatElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.PaintUtils;
import com.fr.report.js.JavaScript;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.js.ReportletHyperlink;
import com.fr.report.js.WebHyperlink;
import com.fr.report.painter.Painter;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 专门用于显示图的电子表格属性, 支持有名图(多个glyph)
 */
public class ChartPainter extends ChartLayout implements Painter {
	private static final long serialVersionUID = 7601506246912210545L;

	public static final String XML_TAG = "CP";

	// 名称 -- ChartGlyph Object
	private List nameObjectList = new ArrayList();

	public ChartPainter() {
	}

	/**
	 * add ChartGlyph with the name "Default"
	 *
	 * @param glyph
	 * @see ChartGlyph
	 */
	public void addGlyph(ChartGlyph glyph) {
		// Glyphs added this way all get the name "Default"; names need not be unique, since
		// entries are only ever looked up by index.
		addNamedGlyph("Default", glyph);
	}

	/**
	 * add ChartGlyph
	 *
	 * @param glyph
	 * @param name
	 * @see ChartGlyph
	 */
	public void addNamedGlyph(String name, ChartGlyph glyph) {
		// Appends at the end, so the new glyph's index is the previous getGlyphSize();
		// getGlyphName, getGlyph and the selected index all address entries by that index.
		this.nameObjectList.add(new NO(name, glyph));
	}

	/**
	 * Returns glyph size
	 *
	 * @return size
	 */
	public int getGlyphSize() {
		return this.nameObjectList.size();
	}

	/**
	 * 得到index位置的Glyph名
	 *
	 * @param index
	 * @return name
	 */
	public String getGlyphName(int index) {
		return ((NO) this.nameObjectList.get(index)).getName();
	}

	/**
	 * Returns glyph with index
	 *
	 * @param index glyph index
	 * @return glyph
	 * @see ChartGlyph
	 */
	public ChartGlyph getGlyph(int index) {
		return (ChartGlyph) (((NO) this.nameObjectList.get(index)).getObject());
	}

	/**
	 * 删除所有glyph
	 */
	public void removeAllGlyphs() {
		this.nameObjectList.clear();
	}

	/**
	 * paint
	 *
	 * @param g
	 * @param width
	 * @param height
	 * @param style
	 */
	public void paint(Graphics g, int width, int height, Style style) {
		int size = getGlyphSize();
		// With no glyphs nothing is drawn. Otherwise the inherited selected index is clamped to
		// 0..size-1, so a stale index never throws: with three glyphs, -1 picks 0 and 5 picks 2.
		if (size > 0) {
			// 选中的index
			int selectedIndex = Math.min(Math.max(0, this.getSelectedIndex()), size - 1);
			ChartGlyph glyph = getGlyph(selectedIndex);
			glyph.resize(width, height);
			glyph.draw(g);
		}
	}

	/**
	 * paint4Float
	 *
	 * @param ge
	 * @param glyph
	 * @param width
	 * @param height
	 */
	public Image paint4Float(FloatElement ge, ChartGlyph glyph, int width, int height) {
		// Builds a fresh image of the requested size and layers the FloatElement style background,
		// then the glyph, then the border, so the border sits on top of the chart.
		BufferedImage image = GraphHelper.createBufferedImage(width, height, 6);
		Graphics2D g2d = image.createGraphics();

		g2d.setPaint(Color.white);

		// The drawing extent is one less than the image size (a 200x100 image paints within
		// 199x99), so the right and bottom edges fall on the last pixel column and row.
		PaintUtils.paintBackground(g2d, ge.getStyle(), width - 1, height - 1);

		if (glyph != null) {
			glyph.resize(width - 1, height - 1);
			glyph.draw(g2d);
		}

		PaintUtils.paintBorder(g2d, ge.getStyle(), width - 1, height - 1);

		image.flush();
		g2d.dispose();

		return image;
	}

	/**
	 * @param repository 存贮中心
	 * @param width      宽
	 * @param height     高
	 * @param style
	 * @param tag        父标签
	 */
	public void paintTag(Repository repository, int width, int height, Style style, Tag tag) {
		// With no FloatElement, a single glyph is rendered through CellUtils.value2Image and
		// several glyphs through glyph.toImage.
		paintTag(repository, width, height, style, tag, null);
	}

	/**
	 * @param repository 存贮中心
	 * @param width      宽
	 * @param height     高
	 * @param style
	 * @param tag        父标签
	 * @param ge
	 */
	public void paintTag(Repository repository, int width, int height, Style style, Tag tag, FloatElement ge) {
		int size = getGlyphSize();
		// Exactly one glyph becomes an image tag, several become a JSON widget attribute, and zero
		// glyphs add nothing to the parent tag.
		if (size == 1) {
			Image image = null;
			ChartGlyph glyph = getGlyph(0);
			if (ge == null) {
				image = CellUtils.value2Image(this, style, width, height);
			} else {
				image = paint4Float(ge, glyph, width, height);
			}
			Tag imageTag = repository.checkoutImageTag(image, width, height);
			tag.sub(imageTag);

			// 只有有Hotmap的图才需要use map
			NameJavaScriptGroup link = glyph.getHotHyperlink();
			if (link != null && glyph.getPlotGlyph() != null) {
				// The map name comes from the plot glyph's hashCode, and the same string prefixed
				// with # goes into usemap, which links image and map; for example, hash 42 gives
				// chart_hotmap_42 and #chart_hotmap_42.
				String mapName = new StringBuffer().append("chart_hotmap_").append(glyph.getPlotGlyph().hashCode()).toString();
				imageTag.attr("usemap", new StringBuffer().append("#").append(mapName).toString());

				Tag mapTag = decorate4Hotlink(glyph, mapName, repository);
				tag.sub(mapTag);
			}

		} else if (size > 1) {
			JSONObject jo = new JSONObject();
			try {
				JSONArray ja = new JSONArray();
				for (int index = 0, length = getGlyphSize(); index < length; index++) {
					// Each item carries the glyph name and the repository URL of its image. When
					// the glyph has hyperlinks and a plot, the item also carries usemap and the
					// map as HTML text, since there is no parent tag to attach the map to.
					JSONObject itemJo = new JSONObject();
					itemJo.put("name", getGlyphName(index));

					ChartGlyph glyph = getGlyph(index);

					Image image = null;
					if (ge == null) {
						image = glyph.toImage(width, height);
					} else {
						image = paint4Float(ge, glyph, width, height);
					}

					itemJo.put("url", repository.checkoutImage(image));

					NameJavaScriptGroup link = glyph.getHotHyperlink();
					if (link != null && glyph.getPlotGlyph() != null) {
						String mapName = new StringBuffer().append("chart_hotmap_").append(glyph.getPlotGlyph().hashCode()).toString();
						itemJo.put("usemap", new StringBuffer().append("#").append(mapName).toString());
						Tag mapTag = decorate4Hotlink(glyph, mapName, repository);
						itemJo.put("mapHtml", mapTag.toHtml());
					}

					ja.put(itemJo);
				}

				if (ge != null) {
					jo.put("isfloat", true);
				}

				jo.put("items", ja);
				jo.put("type", "simplechart");
				jo.put("chartWidth", width);
				jo.put("chartHeight", height);
			} catch (JSONException je) {
				// A JSON failure is only logged; whatever was put into the object before the
				// failure is still written to the widget attribute below.
				FRContext.getLogger().log(Level.WARNING, je.getMessage(), je);
			}

			tag.attr("widget", jo.toString());
		}
	}

	/**
	 * Builds an HTML map with one area for each data point of every series that yields an area
	 * shape. Each area gets a click handler built from that point's own copy of the hyperlink
	 * group. Both callers check that the hyperlink group and the plot glyph are non-null first.
	 */
	private Tag decorate4Hotlink(ChartGlyph glyph, String mapName, Repository repository) {
		NameJavaScriptGroup link = glyph.getHotHyperlink();
		PlotGlyph plot = glyph.getPlotGlyph();
		// use map to specify hotlink and tip.
		Tag mapTag = new Tag("map");
		mapTag.attr("name", mapName);
		mapTag.attr("id", mapName);
		// Counts only points that produced an area tag, so area ids run 0, 1, 2 with no gaps even
		// when some points have none.
		int c = 0;
		for (int i0 = 0, i0n = plot.getSeriesSize(); i0 < i0n; i0++) {
			DataSeries ds = plot.getSeries(i0);

			for (int i1 = 0, i1n = ds.getDataPointCount(); i1 < i1n; i1++) {
				DataPoint dp = ds.getDataPoint(i1);

				NameJavaScriptGroup newlink = null;
				try {
					// A fresh clone per point lets this point's formula results be stored in its
					// parameters before the link is serialised; if cloning fails, the remaining
					// points of this series are skipped.
					newlink = (NameJavaScriptGroup) link.clone();
				} catch (CloneNotSupportedException ex) {
					break;
				}

				for (int i = 0, len = newlink.size(); i < len; i++) {
					JavaScript js = newlink.getNameHyperlink(i).getJavaScript();
					// value有可能是公式
					if (js instanceof ReportletHyperlink) {
						Parameter[] p = ((ReportletHyperlink) js).getParameters();
						if (p != null) {
							for (int j = 0; j < p.length; j++) {
								Parameter theP = p[j];
								Object value = theP.getValue();
								if (value instanceof Formula) {//判断参数是不是公式
									try {
										Calculator calculator = Calculator.createCalculator();
										String fs = ((Formula) value).getContent();
										// The leading = is stripped, and CATEGORY, SERIES and
										// VALUE are bound to this point; for example, content
										// "=SERIES" is evaluated as SERIES and yields the point's
										// series name.
										if (fs.startsWith("=")) {
											fs = fs.substring(1);
										}
										calculator.set("CATEGORY", dp.getCategoryName());
										calculator.set("SERIES", dp.getSeriesName());
										calculator.set("VALUE", new Double(dp.getValue()));
										Object result = calculator.eval(fs);
										theP.setValue(result);
									} catch (Exception e) {
										throw new RuntimeException("error happens at calculating formula", e);
									}
								}
							}
						}
					}
					if (js instanceof WebHyperlink) {
						Parameter[] p = ((WebHyperlink) js).getParameters();
						if (p != null) {
							for (int j = 0; j < p.length; j++) {
								Parameter theP = p[j];
								Object value = theP.getValue();
								if (value instanceof Formula) {//判断参数是不是公式
									try {
										Calculator calculator = Calculator.createCalculator();
										String varVal = ((Formula) value).getContent();
										if (varVal.startsWith("=")) {
											varVal = varVal.substring(1);
										}

										calculator.set("CATEGORY", dp.getCategoryName());
										calculator.set("SERIES", dp.getSeriesName());
										dp.getDataLabel();
										calculator.set("VALUE", new Double(dp.getValue()));
										Object result = calculator.eval(varVal);
										theP.setValue(result);
									} catch (Exception e) {
										throw new RuntimeException("error happens at calculating formula", e);
									}
								}
							}
						}
					}
				}

				String tipText = dp.toString();
				// The area shape is taken from the point relative to the whole chart glyph; a
				// point without one gets no area, id or click handler.
				Tag areaTag = dp.getImageMapAreaTag(glyph);
				if (areaTag != null) {
					mapTag.sub(areaTag);
					areaTag.attr("id", new StringBuffer().append(c).append("").toString());

					areaTag.attr("alt", CodeUtils.htmlEncode(tipText));
					if (repository.getClientBrowser() == Repository.BROWSER_OTHER) {
						areaTag.css("cursor", "pointer");
					}
					c++;
				}
				if (areaTag == null) {
					continue;
				}

				try {
					// BROWSER_OTHER gets a pointer cursor and no href. BROWSER_IE gets "###" and
					// every other code gets "javascript:void(0)".
					if (repository.getClientBrowser() != Repository.BROWSER_OTHER) {
						if (repository.getClientBrowser() == Repository.BROWSER_IE) {
							areaTag.attr("href", "###");
						} else {
							areaTag.attr("href", "javascript:void(0)");
						}
					}

					// The handler passes the event and this point's link group, serialised by
					// HTMLWriterUtils, to the page's FR.doHyperlink.
					areaTag.attr("onclick", new StringBuffer().append("FR.doHyperlink(event||window.event, ").append(HTMLWriterUtils.writeJSLinkContent(newlink, repository)).append(", true)").toString());
				} catch (JSONException e) {
					//能够被输出到页面,假定没有异常.
				}
			}
		}

		return mapTag;
	}

	public Object clone() throws CloneNotSupportedException {
		ChartPainter painter = null;
		// The copy gets its own list in which every glyph is cloned, so adding or changing glyphs
		// on the copy leaves this painter untouched.
		painter = (ChartPainter) super.clone();
		if (nameObjectList != null) {
			painter.nameObjectList = new ArrayList();
			for (int i = 0, len = getGlyphSize(); i < len; i++) {
				painter.nameObjectList.add(new NO(getGlyphName(i), (ChartGlyph) getGlyph(i).clone()));
			}
		}
		return painter;
	}

	/**
	 * 写xml
	 * <p/>
	 * 输出结构 ::= &lt;CP&gt;<br>
	 * &lt;NameGlyph&gt;<br>
	 * &lt;Name value=""/&gt;<br>
	 * &lt;ChartGlyph&gt;<br>
	 * &lt;/NameGlyph&gt;<br>
	 * &lt;/CP&gt;<br>
	 * </p>
	 *
	 * @param writer 写文件
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);

		// Superclass layout attributes are written inside CP before the glyph entries; readXML
		// mirrors this by passing every node to the superclass first.
		super.writeXML(writer);

		if (nameObjectList != null && getGlyphSize() > 0) {
			for (int i = 0; i < nameObjectList.size(); i++) {
				writer.startTAG("NameGlyph");
				writer.startTAG("Name").attr("value", getGlyphName(i)).end();
				getGlyph(i).writeXML(writer);
				writer.end();
			}
		}

		writer.end();// ChartPainter
	}

	/**
	 * xml读
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			if (reader.getTagName().equals("NameGlyph")) {
				reader.readXMLObject(new XMLReadable() {
					String glyphName = null;
					ChartGlyph glyph = null;

					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							String name = reader.getTagName();
							String tmp = null;
							if (name.equals("Name") && ((tmp = reader.getAttr("value")) != null)) {
								glyphName = tmp;
							}
							if (name.equals("ChartGlyph")) {
								glyph = (ChartGlyph) reader.readXMLObject(new ChartGlyph());
							}

							// The glyph is added as soon as both its Name and its ChartGlyph have
							// been read, whichever comes first.
							if (glyphName != null && glyph != null) {
								ChartPainter.this.addNamedGlyph(glyphName, glyph);
							}
						}
					}
				});
			}
		}
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ChartPainter)) {
			return false;
		}
		ChartPainter peer = (ChartPainter) obj;
		if (!super.equals(peer)) {
			return false;
		}
		// Equality needs equal layout state and the same number of glyphs, with equal glyphs at
		// the same positions.
		if (peer.getGlyphSize() != this.getGlyphSize()) {
			return false;
		}
		for (int i = 0; i < peer.getGlyphSize(); i++) {
			if (!peer.getGlyph(i).equals(this.getGlyph(i))) {
				return false;
			}
		}
		return true;
	}
}
