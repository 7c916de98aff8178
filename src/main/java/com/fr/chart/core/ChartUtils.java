/*
 * Static helpers for chart drawing and geometry. One rebuilds a double from its raw IEEE 754
 * fields, and one does cyclic lookup into palette arrays. Others paint gradient-filled pseudo-3D
 * rectangles, ellipses and cylinders, expand cell-reference strings into ColumnRow lists, and
 * intersect two lines. draw3DCylinder builds its picture from draw3DEllipse and draw3DRectangle.
 * convertStringToColumnRow splits on commas and passes each piece to dealStringWithOutComma. The
 * draw methods change paint and composite on the Graphics2D they are given and do not restore
 * them.
 */
package com.fr.chart.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.core.GraphHelper;
import com.fr.util.Utils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 图表计算 的 工具
 *
 */
public class ChartUtils {
    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private ChartUtils(){
    	
    }
    
    /**
     * Splits the raw bits of d into the sign bit, the 11-bit exponent and the 52-bit fraction,
     * then returns sign * mantissa * 2^(exponent - 1075). For 1.5 the exponent is 1023 and the
     * fraction is 2^51; with the implicit bit the mantissa is 3 * 2^51, and 3 * 2^51 * 2^-52 =
     * 1.5.
     */
    public static double fixDoubleValue(double d){
    	long value = Double.doubleToRawLongBits(d);
    	// The arithmetic shift gives 0 when the sign bit is clear and -1 when it is set.
    	int signum = (value >> 63) == 0  ? 1 :-1;
    	long exponentMask = ((1L << 11) - 1) << 52;
    	int exponentOffset = 1023;
    	long exponent = (value & exponentMask) >> 52;
    	long baseMask = (1L << 52) - 1;
    	long base = value & baseMask;
    	// An exponent field of 0 marks a subnormal number, which has no implicit leading bit.
    	// Shifting the mantissa left once has the same effect as treating the exponent as 1.
    	// Normal numbers instead get the implicit bit 2^52 added.
    	if(exponent == 0L) base <<= 1;
    	else base |= (1L << 52);   	
    	// The 52 turns the integer mantissa back into a fraction, and 1023 removes the exponent
    	// bias.
    	return signum*base*Math.pow(2.0D, exponent-52-exponentOffset);
    }
    
    /**
     * 根据编号获取对应 颜色/标记点
     * @param x 编号
     * @param obj 颜色/标记点数组
     * @return
     */
    public static Object getObject(int x,Object[] obj){
    	// A null or empty array returns null; this check also prevents a modulo by zero below.
    	if (obj == null || obj.length <= 0) {
			return null;
		}
		// With 13 entries, x = 15 selects index 2. x must be non-negative, because Java's % keeps
		// the sign of x and a negative index would throw.
		int a = x % obj.length;
		return obj[a];
    }

    
    /**
     * 根据矩形的 x，y坐标，宽，高 ， 颜色等 绘制 3D矩形
     * @param g 绘图
     * @param x x坐标
     * @param y y坐标
     * @param w 宽度
     * @param h 高度
     * @param color 颜色
     * @param overlap 是否重叠
     * @param isDataSelected 为真时纵向渐变，否则横向渐变
     */
    public static void draw3DRectangle(Graphics2D g, double x, double y, double w, double h, Color color, boolean overlap, boolean isDataSelected)
    {

        // A null color falls back to the first palette color.
        if (color == null ) {
            color = ChartCoreConstants.CHART_COLOR_ARRAY[0];
        }
        // Gradients run between the color and this brighter shade, which produces a highlight band
        // one third of the way across the shape.
        java.awt.Color shallow = color.brighter();

        // Vertical gradient: the top third runs from color to the brighter shade, and the lower
        // two thirds run back from the shade to color. For example, y = 0 and h = 90 give bands 0
        // to 30 and 30 to 90.
        if(isDataSelected) {
    
            // Overlap paints each band with 0.7 alpha, so shapes underneath stay visible.
            if(overlap) {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7F));

                g.setPaint(new java.awt.GradientPaint((float)x, (float)y, color, (float)x, (float)(y + h / 3D) , shallow));
                GraphHelper.fillRect(g, x, y, w, h / 3D);

                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7F));
                g.setPaint(new java.awt.GradientPaint((float)x, (float)(y + h / 3D), shallow, (float)x, (float)(y + h), color));
                GraphHelper.fillRect(g, x, y + h / 3D, w, 2D * h / 3D);
        
            } else {
                // The top band is one unit taller than h/3, so it reaches into the lower band,
                // which is then painted over it. This band uses whatever composite the graphics
                // already has.
                g.setPaint(new java.awt.GradientPaint((float)x, (float)y, color, (float)x, (float)(y + h / 3D + 1.0D) , shallow));
                GraphHelper.fillRect(g, x, y, w, h / 3D + 1.0D);

                // Resets to an opaque SRC_OVER composite, replacing any composite the caller had
                // set.
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
                g.setPaint(new java.awt.GradientPaint((float)x, (float)(y + h / 3D), shallow, (float)x, (float)(y + h), color));
                GraphHelper.fillRect(g, x, y + h / 3D, w, 2D * h / 3D);
        
            }
        } else { //横向渐变
            // Horizontal version of the same scheme, split into thirds of the width instead of the
            // height.
            if(overlap) {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7F));

                g.setPaint(new java.awt.GradientPaint((float)x, (float)y, color, (float)(x + w / 3D), (float)y , shallow));
                GraphHelper.fillRect(g, x, y, w/3D, h);

                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7F));
                g.setPaint(new java.awt.GradientPaint((float)(x + w / 3D), (float)y, shallow, (float)(x + w), (float)y, color));
                GraphHelper.fillRect(g, x + w / 3D, y, 2D * w / 3D, h );
    
            } else {
                g.setPaint(new java.awt.GradientPaint((float)x, (float)y, color, (float)(x + w / 3D + 1.0D), (float)y  , shallow));
                GraphHelper.fillRect(g, x, y, w/3D + 1.0D, h);

                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
                g.setPaint(new java.awt.GradientPaint((float)(x + w / 3D), (float)y, shallow, (float)(x + w), (float)y, color));
                GraphHelper.fillRect(g, x + w / 3D, y, 2D * w / 3D, h );
        
            }
        }
    }
    
    /**
     *
     * @param g Graphics2D 绘图
     * @param x x坐标
     * @param y y坐标
     * @param w 宽度
     * @param h 高度
     * @param color 绘制 颜色
     * @param overlap 半透明绘制
     * @param ds 为真时不绘制
     */
    public static void draw3DEllipse(Graphics2D g, double x, double y, double w, double h, Color color, boolean overlap, boolean ds) {
        if (color == null ) {
            color = ChartCoreConstants.CHART_COLOR_ARRAY[0];
        }
        Color shallow = color.brighter();
        Rectangle2D.Double re = new Rectangle2D.Double(x, y+h/2D, w, h/2D);
        Area upArea = new Area(re);
        Ellipse2D.Double el = new Ellipse2D.Double(x, y, w, h);
        Area topArea = new Area(el);
        topArea.intersect(upArea);
        
        // When ds is true, nothing is drawn and the graphics state is left untouched.
        if(ds) return;
        // Both branches fill the full ellipse; only the overlap branch switches to 0.7 alpha
        // first.
        if(overlap) {
            g.setPaint(color);
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.7F));
            g.fill(new Ellipse2D.Double(x, y, w, h));
        } else {      
            g.setPaint( color);
            g.fill(new Ellipse2D.Double(x, y, w, h));
        }
    }
    
    
    /**
     * 
     * @param g
     * @param x
     * @param y
     * @param w 宽度
     * @param h 高度
     * @param color
     * @param overlap
     * @param ds
     */
    public static void draw3DCylinder(Graphics2D g, double x, double y, double w, double h, Color color, boolean overlap, boolean ds) {
        if (color == null ) {
            color = ChartCoreConstants.CHART_COLOR_ARRAY[0];
        }
        
        //绘制底部
        draw3DEllipse(g, x, y + h- w/8.0D, w, w/4.0D, color, false, ds);
        
        
        // Forces an opaque composite so the body is not blended with the base ellipse.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
        
        // ds is passed on as isDataSelected, so the body gets a vertical gradient when ds is true
        // and a horizontal one otherwise.
        draw3DRectangle(g, x, y, w, h, color, false, ds);
        
        g.setPaint(color);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
        // The top cap is centred on y and drawn last in a solid color, so it covers the upper edge
        // of the body.
        g.fill(new Ellipse2D.Double(x, y-w/8.0D, w, w/4.0D));
        
        
    }
    
    
    /**
     * 将 A1: B3 : C2, D4 ： C2 : K2 这样的 单元格 变成Column Row 数组
     * @param path
     * @return
     */
    public static ColumnRow[] convertStringToColumnRow(String path) {
    	// A null or blank input gives an empty array, never null.
    	if (path == null||path.trim().length()==0) {
			return new ColumnRow[0];
		}
		List list = new ArrayList();
		// Each comma-separated piece may be a single cell or a colon-joined group; all pieces
		// share one list.
		String[] arr = Utils.splitString(path.trim(), ',');
		if (arr != null && arr.length > 0) {
			for (int i = 0; i < arr.length; i++) {
				dealStringWithOutComma(list, arr[i]);
			}
		}
		// Cells keep first-seen order, and list.contains skips duplicates across pieces.
		return (ColumnRow[]) list.toArray(new ColumnRow[list.size()]);
    }
    
    private static void dealStringWithOutComma(List list, String path) {
    	// A piece without a colon yields a one-element array, which is handled as a single cell.
    	String[] arr = path.trim().split(":");
		if ((arr == null) || (arr.length <= 1)) {
			// a single cell
			ColumnRow key = BaseUtils.convertCellStringToColumnRow(path.trim());
			if (!list.contains(key)) {
				list.add(list.size(), key);
			}
			return;
		} else {
			// group
			int startColumn = -1;
			int startRow = -1;
			int endColumn = -1;
			int endRow = -1;
			for (int i = 0; i < arr.length; i++) {
				ColumnRow pre = BaseUtils.convertCellStringToColumnRow(arr[i].trim());
				// Pieces that parse to a column or row of -1 are ignored.
				if (pre.getColumn() == -1 || pre.getRow() == -1) {
					continue;
				}
				if (startColumn == -1) {
					startColumn = pre.getColumn();
					endColumn = pre.getColumn();
					startRow = pre.getRow();
					endRow = pre.getRow();
				} else {
					// Growing the bounds covers the box around every listed cell. For example,
					// A1:B3:C2 covers columns A to C and rows 1 to 3, not only the named cells.
					startColumn = Math.min(startColumn, pre.getColumn());
					endColumn = Math.max(endColumn, pre.getColumn());

					startRow = Math.min(startRow, pre.getRow());
					endRow = Math.max(endRow, pre.getRow());
				}
			}
			// Cells are added row by row, left to right within each row. If no piece parsed, all
			// bounds stay -1, the loops still run once, and ColumnRow.valueOf(-1, -1) is added.
			for (int r = startRow; r <= endRow; r++) {
				for (int c = startColumn; c <= endColumn; c++) {
					ColumnRow key = ColumnRow.valueOf(c, r);
					if (!list.contains(key)) {
						list.add(list.size(), key);
					}
				}
			}
		}

    }
    
    
    /**
     * 读取两条直线的 交点。如果没有交点，则返回 null
     * @param p1 第一条直线 起点
     * @param p2 第一条直线 终点
     * @param p3 第二条直线 起点
     * @param p4 第二条直线 终点
     * @return
     */
    public static Point2D intersectsPoint(Point2D p1,Point2D p2,Point2D p3,Point2D p4){
    	// This is the cross product of the two direction vectors, p2 - p1 and p4 - p3; it is zero
    	// when the lines are parallel.
    	double denominator = (p4.getY() - p3.getY())*(p2.getX() - p1.getX()) - 
    			(p2.getY() - p1.getY())*(p4.getX() - p3.getX());
    	 
        // The 0.01 threshold is absolute, so it scales with the lengths of the direction vectors
        // as well as the angle between them. The inputs are treated as infinite lines, so a
        // returned point may lie outside both segments.
        if(Math.abs(denominator)<0.01){  //平行或共线
        	return null;
        }
        
        // number1 and number2 are the cross products of each line's start point with its
        // direction; they fix each line's offset from the origin.
        double number1 = (p4.getY() - p3.getY())*p3.getX() - 
        	(p4.getX() - p3.getX())*p3.getY();
        double number2 = (p2.getY() - p1.getY())*p1.getX() - 
        	(p2.getX() - p1.getX())*p1.getY();
       
        //交点
        double x = ((p2.getX() - p1.getX())*number1 - 
            (p4.getX() - p3.getX())*number2) / denominator;
        // Example: (0,0)-(2,2) against (0,2)-(2,0) gives denominator -8, number1 -4 and number2 0,
        // so x = -8 / -8 = 1 and y = 1.
        double y = ((p2.getY() - p1.getY())*number1 - 
            (p4.getY() - p3.getY())*number2) / denominator;
        return new Point2D.Double(x,y);
    }
    
    /**
     * Delegates with each line's two endpoints, so the same parallel rule and infinite-line
     * behaviour apply.
     */
    public static Point2D intersectsPoint(Line2D firstLine,Line2D lastLine){
    	return intersectsPoint(firstLine.getP1(), firstLine.getP2(), lastLine.getP1(), lastLine.getP2());
		}
    }
