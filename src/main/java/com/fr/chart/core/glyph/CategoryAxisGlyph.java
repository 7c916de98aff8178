/*
 * Lays out and paints a category axis: the axis length is split evenly among categoryCount slots,
 * and grid lines, tick marks and text labels are placed at category positions through
 * getPoint2DForSelf and getGridLine, which the 3D subclass overrides to project into depth. The
 * grid and tick loops step by unit and smallunit, which calculateUnit fills from the axis length
 * and the count. Labels come from categoryLabelList, while the paired CategoryAxis supplies
 * colours, styles, stroke widths, format and label limit. The count, label offset, labels and axis
 * are kept in the XML form and in equals.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.base.equals.Equals;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.Format;
import java.util.ArrayList;

/**
 * 范畴轴。
 */
public class CategoryAxisGlyph extends AxisGlyph {

    private static final long serialVersionUID = -6116809732597680006L;
    public static final String XML_TAG = "CategoryAxisGlyph";

	// 最大目录序
    private int categoryCount;

    // 单个目录的标签
    private ArrayList categoryLabelList = new ArrayList();

    // 标签的偏移量
    private double labelOffset = 0.5;
    
    // 图表对应AXIS
    private CategoryAxis categoryAxis; 

    /**
     * 构造函数。
     */
    public CategoryAxisGlyph() {
    }

    /**
     * 构造函数。
     * @param categoryAxis 范畴轴。
     */
    public CategoryAxisGlyph(CategoryAxis categoryAxis) {
        super(categoryAxis);
    }

    /**
     * 初始化轴
     * @param bounds 图表范围
     */
    public void init(Rectangle2D bounds) {    	
    	super.init( bounds);
    }
    
    /**
     * 取得CategoryAxis。
     * @return CategoryAxis
     */
    public Axis getAxis() {
    	// Returns the categoryAxis field, which this class assigns only in setAxis and readXML;
    	// drawTicks reads the same field directly.
    	return categoryAxis;

    }
    
    /**
     * 设置CategoryAxis。
     * @param axis 轴
     */
    public void setAxis( Axis axis ) {
    	// Any other axis type is refused with IllegalArgumentException, and null fails the
    	// instanceof test as well.
    	if(!(axis instanceof CategoryAxis)){
    		 throw new IllegalArgumentException();
    	}
    	this.categoryAxis = ( CategoryAxis )axis;
    }
    
    /**
     * 增加目录标签。
     * @param value 标签
     */
    public void addCategoryLabel(Object value) {
        categoryLabelList.add(value);
    }
    /**
     * 取得在图表中打印的目录标签列表
     */
    public ArrayList getCategoryLabelList() {

        return this.categoryLabelList;
    }

    public void setCategoryLabelList(ArrayList categoryLabelList) {
        this.categoryLabelList = categoryLabelList;
    }


    /**
     * 获取目录个数。
     * @return 最大目录数
     */
    public int getCategoryCount() {
        return categoryCount;
    }

    /**
     * 设置目录个数。
     * @param count 最大目录数
     */
    public void setCategoryCount(int count) {
        categoryCount = count;
    }

    /**
     * 获取标签的偏移量。
     * @return 标签偏移距离
     */
    public double getLabelOffset() {
        return labelOffset;
    }

    /**
     * 设置标签的偏移量。
     * @param offset 标签偏移量
     */
    public void setLabelOffset(double offset) {
        labelOffset = offset;
    }

    /**
     * 计算分类刻度间隔长度、目录刻度的间隔数及子目录刻度的间隔数
     */
    public void calculateUnit() {
        // Each category gets an equal slice, with one major step per category and five minor steps
        // inside it; for an axis 300 long with 6 categories, unitLen is 50, unit 1.0 and smallunit
        // 0.2. A count of zero divides by zero.
        unitLen = axisLength / getCategoryCount();
        unit = 1.0;
        smallunit = unit / 5.0;
    }

    /**
     * 绘出基准线和细节线所在位置的所有线条。
     * @param g 画笔
     */
    protected void drawAxisGrid(Graphics g) {
        Graphics2D g2D = (Graphics2D) g;
        // The minor grid is drawn first and the major grid over it; each pass saves and restores
        // the stroke and paint so later drawing is unaffected. Both loops start one step past 0,
        // so no grid line sits at category 0, and the minor pass also covers the whole-number
        // positions.
        if (getAxis().getSecondGridStyle() != GraphHelper.LINE_NONE && (smallunit > 0)) {
            //画次网格线条
            Stroke oldStroke = g2D.getStroke();
            Paint oldPaint = g2D.getPaint();
            g2D.setStroke(GraphHelper.getStroke(getAxis().getSecondGridStyle()));
            g2D.setPaint(getAxis().getSecondGridColor());
            for (double category = smallunit; category <= getCategoryCount(); category += smallunit) {
                Line2D[] lines = getGridLine(category);
                for (int i = 0; i < lines.length; i++) {
                    g2D.draw(lines[i]);
                }
            }
            g2D.setPaint(oldPaint);
            g2D.setStroke(oldStroke);
        }
        if (getAxis().getMainGridStyle() != GraphHelper.LINE_NONE && (unit > 0)) {
        	//画主要的网格线条
        	Stroke oldStroke = g2D.getStroke();
            Paint oldPaint = g2D.getPaint();
            g2D.setStroke(GraphHelper.getStroke(getAxis().getMainGridStyle()));
            g2D.setPaint(getAxis().getMainGridColor());
            for (double category = unit; category <= getCategoryCount(); category += unit) {
            	Line2D[] lines = getGridLine(category);
            	for (int i = 0; i < lines.length; i++) {
            		g2D.draw(lines[i]);
            	}
            }
        	g2D.setStroke(oldStroke);
            g2D.setPaint(oldPaint);
        }
    }

    /**
     * 绘出中心轴线。
     * @param g 画笔
     */
    protected void drawAxisLine(Graphics g) {
        Graphics2D g2D = (Graphics2D) g;
        Paint oldPaint = g2D.getPaint();
        g2D.setPaint(getAxis().getLineColor());
        // Runs from category 0 to categoryCount; in the 3D subclass getPoint2DForSelf projects
        // both ends.
        GraphHelper.draw(g2D,
                new Line2D.Double(getPoint2DForSelf(0), getPoint2DForSelf(getCategoryCount())),
                getAxis().getLineStyle()
                );
        // Ticks are drawn while the line colour is still set, so they share it; the old paint is
        // restored only afterwards.
        drawTicks(g2D) ;
        g2D.setPaint(oldPaint);
    }

    /**
     * 绘制出标尺、刻度、标尺标签。
     * @param g 画笔
     */
    public void drawTicks(Graphics g) {
        double maxCategory = getCategoryCount();
        BasicStroke ms = new BasicStroke(categoryAxis.getMainStroke(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
        BasicStroke ss = new BasicStroke(categoryAxis.getSecStroke(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
        for (double category = 0; category <= maxCategory; category += unit) {
            //画标尺
            Line2D line = getTickLine(category, categoryAxis.getTickLength(), categoryAxis.getTickMarkType());
            // A zero tick length or a zero main stroke width suppresses the major ticks.
            if (categoryAxis.getTickLength() != 0 && categoryAxis.getMainStroke() != 0) {
                drawTickLine(g, line, ms);
            }
        }
        for (double category = 0; category <= maxCategory; category += smallunit) {
            //画刻度
            if (((category - 0) / smallunit) != 5) {
                Line2D line = getTickLine(category, categoryAxis.getSecTickLength(), categoryAxis.getSecTickMarkType());
                if (categoryAxis.getSecTickLength() != 0 && categoryAxis.getSecStroke() != 0) {
                    drawTickLine(g, line, ss);
                }
            }
        }
        // isNumber stays true only if every label's text is made entirely of digits; an empty list
        // or empty strings leave it true. It decides below whether the axis format is applied.
        boolean isNumber = true;
        for (int i = 0; i < categoryLabelList.size(); i++) {
            Object[] key = categoryLabelList.toArray();
            for (int j = 0; j < key[i].toString().length(); j++) {
                if (!Character.isDigit(key[i].toString().charAt(j))) {
                    isNumber = false;
                    break;
                }
            }
            if (isNumber == false) break;
        }
        Format f = getAxis().getFormat();
        int nodraw = 0;
        int midNo = getAxis().getLabelNumber();
        for (int category = 0; category < categoryLabelList.size() ; category++) {
            // midNo of -1 draws every label; otherwise nodraw counts the labels drawn so far and
            // only the first midNo are drawn, e.g. midNo 3 with five labels draws labels 0, 1 and
            // 2.
            if ((midNo == -1) || (midNo > nodraw)) {
                if (f != null) {
                    Object[] key = categoryLabelList.toArray();
                    // A format is applied only when all labels are digit strings: each is parsed
                    // as a Double and formatted, so "1200" with a "#,##0" DecimalFormat becomes
                    // "1,200"; non-numeric labels are drawn as their toString even when a format
                    // is set.
                    if (isNumber) {
                        String nodrawLabelString = f.format(Double.valueOf(key[category].toString()));
                        // Staggered axes go through drawBGLabel, which also receives how many
                        // labels were drawn before this one.
                        if (getAxis().isStagger()) {
                            drawBGLabel(g, category, labelOffset, nodrawLabelString, nodraw);
                        } else {
                            drawLabel(g, category, labelOffset, nodrawLabelString);
                        }
                    }else{
                        if (getAxis().isStagger()) {
                            drawBGLabel(g, category, labelOffset, categoryLabelList.get(category).toString(), nodraw);
                        } else {
                            drawLabel(g, category, labelOffset, categoryLabelList.get(category).toString());
                        }
                    }

                } else {
                    if (getAxis().isStagger()) {
                        drawBGLabel(g, category, labelOffset, categoryLabelList.get(category).toString(), nodraw);
                    } else {
                        drawLabel(g, category, labelOffset, categoryLabelList.get(category).toString());
                    }
                }
                nodraw++;
            }
        }
    }


    /**
     * 取得CategoryAxisGlyph面板的网格线。
     * @param category 第几个目录序
     */
    protected Line2D[] getGridLine(double category) {
        // Unlike the 3D version this yields a single segment that starts or ends at the axis point
        // and spans getAxisGridLength along x for positions 2 and 4 and along y otherwise, e.g.
        // position 4 with point (100, 40) and length 200 gives (-100, 40) to (100, 40).
        Line2D.Double lrLine;
        Point2D p = getPoint2DForSelf(category);

        // 轴位置：2 右，4 左，1 下，其余为上
        if (getAxis().getPosition() == 2) {
            lrLine = new Line2D.Double((p.getX()),
                    p.getY(),
                    (p.getX() + getAxisGridLength()),
                    p.getY());
        } else if (getAxis().getPosition() == 4) {
            lrLine = new Line2D.Double((p.getX() - getAxisGridLength()),
                    p.getY(),
                    (p.getX()),
                    p.getY());
        } else if (getAxis().getPosition() == 1) {
            lrLine = new Line2D.Double(p.getX(),
                    p.getY() + getAxisGridLength(),
                    p.getX(),
                    p.getY());
        } else {
            lrLine = new Line2D.Double(p.getX(),
                    p.getY() - getAxisGridLength(),
                    p.getX(),
                    p.getY());
        }
        return new Line2D[]{lrLine};
    }

    public double getCrossValue() {
        return 0;
    }

    protected void drawAxisTitle(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        TextGlyph tg = getTitleGlyph();
        if (tg != null) {
            // The title bounds are recomputed from calculatorTitleBounds on every draw before
            // painting.
            tg.setBounds(calculatorTitleBounds(tg));
            tg.draw(g2d);
        }
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // readXML runs per node after the superclass has seen it; Count carries the category
            // count and the label offset, each attribute optional and left unchanged when absent.
            if (tagName.equals("Count")) {
                String value;
                if ((value = reader.getAttr("value")) != null) {
                    setCategoryCount(Integer.parseInt(value));
                }
                String offSet;
                if ((offSet = reader.getAttr("offSet")) != null) {
                    setLabelOffset(Double.valueOf(offSet).doubleValue());
                }
            } else if (tagName.equals("LabelList")) {
                // Labels are appended to the existing list without clearing it, and come back as
                // Strings whatever type was written, since writeXML stores toString.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if ("Label".equals(tagName)) {
                                String value;
                                if ((value = reader.getAttr("value")) != null) {
                                    categoryLabelList.add(value);
                                }
                            }
                        }
                    }
                });
            } else if (tagName.equals("Axis")) {
				String className = reader.getAttr("class");
				// An Axis tag without a class attribute is skipped, as is one whose class name
				// does not end in .CategoryAxis.
				if (className == null) {
					return;
				}
				if (className.endsWith(".CategoryAxis")) {
	                categoryAxis = (CategoryAxis)reader.readXMLObject(new CategoryAxis());
				}
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // Written order: superclass content, Count, LabelList only when there are labels, then the
        // axis, all inside a CategoryAxisGlyph element.
        writer.startTAG("Count").attr("value", getCategoryCount()).attr("offSet", getLabelOffset()).end();
        if (categoryLabelList != null && categoryLabelList.size() > 0) {
            writer.startTAG("LabelList");
            for (int i = 0; i < categoryLabelList.size(); i++) {
                writer.startTAG("Label").attr("value", categoryLabelList.get(i).toString()).end();
            }
            writer.end();
        }
        if (this.categoryAxis != null)
            categoryAxis.writeXML(writer);
        writer.end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof CategoryAxisGlyph)) {
            return false;
        } else {
            CategoryAxisGlyph categoryAxisGlyph = (CategoryAxisGlyph) obj;
            if (!super.equals(categoryAxisGlyph))
                return false;
            // Offsets are compared with !=, so only exact double equality passes.
            if (categoryAxisGlyph.getLabelOffset() != this.getLabelOffset())
                return false;
            if (categoryAxisGlyph.getCategoryCount() != this.getCategoryCount())
                return false;
            if (!ComparatorUtils.equals(categoryAxisGlyph.categoryLabelList, this.categoryLabelList))
                return false;
            if( !Equals.equals( categoryAxisGlyph.getAxis(), this.getAxis() )){
            	return false;
            }
            return true;
        }
    }

}
