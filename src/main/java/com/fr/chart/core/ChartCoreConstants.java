/*
 * Shared chart constants: layout gaps, a cyclic color palette, ordered marker sequences, fixed
 * colors for 3D drawing and alerts, and preset GeneralInfo styles. ChartUtils.getObject picks from
 * arrays such as CHART_COLOR_ARRAY by index modulo length. The draw3D methods in ChartUtils fall
 * back to CHART_COLOR_ARRAY[0] when given a null color. Every field is static, and every field
 * except addForDateStart is final. Final fixes only the array references, so array elements could
 * still be reassigned by any caller.
 */
package com.fr.chart.core;

import com.fr.base.background.ColorBackground;
import com.fr.chart.GeneralInfo;
import com.fr.chart.marker.CircleFilledMarker;
import com.fr.chart.marker.CircleMarker;
import com.fr.chart.marker.CrossMarker;
import com.fr.chart.marker.DiamondFilledMarker;
import com.fr.chart.marker.DiamondMarker;
import com.fr.chart.marker.DowJonesMarker;
import com.fr.chart.marker.Marker;
import com.fr.chart.marker.MinusSignMarker;
import com.fr.chart.marker.NullMarker;
import com.fr.chart.marker.PlusSignMarker;
import com.fr.chart.marker.SquareFilledMarker;
import com.fr.chart.marker.SquareMarker;
import com.fr.chart.marker.StarMarker;
import com.fr.chart.marker.TriangleFilledMarker;
import com.fr.chart.marker.TriangleMarker;
import com.fr.chart.marker.XMarker;

import java.awt.Color;
import java.io.Serializable;

/**
 * 
 * 图表 core 中的一些 使用的 数据变量
 * 
 *
 */
public class ChartCoreConstants implements Serializable  {

	/**
	 * Also used as the value of DISTANCE_BETWEEN_BAR_AND_TICKMARK, so changing it moves that
	 * distance too.
	 */
	public final static int ELEMENT_GAP = 4;
	
	public final static int TEXT_WIDTH_GAP = 1;
	
	/**
	 * 日期相加的值
	 */
	public static double addForDateStart = 8640.0;
	
	
	/**
	 * Holds 39 colors in groups of ten, ten, ten and nine, and a few RGB values appear twice.
	 * Callers that go through ChartUtils.getObject wrap around: with 39 entries, index 39 gives
	 * entry 0 again and index 40 gives entry 1. Entry 0 is also the default color for the
	 * ChartUtils 3D drawing methods.
	 */
	public final static java.awt.Color[] CHART_COLOR_ARRAY = {
		new java.awt.Color(225, 88, 42),
		new java.awt.Color(250, 188, 91),
		new java.awt.Color(90, 154, 242),
		new java.awt.Color(191, 191, 191),
		new java.awt.Color(20, 114, 157),
		new java.awt.Color(192, 116, 26),
		new java.awt.Color(33, 191, 111),
		new java.awt.Color(28, 163, 191),
		new java.awt.Color(119, 186, 13),
		new java.awt.Color(182, 203, 4),
		
		new java.awt.Color(150, 80, 80),
		new java.awt.Color(156, 156, 219),
		new java.awt.Color(77, 85, 133),
		new java.awt.Color(203, 219, 156),
		new java.awt.Color(100, 120, 58),
		new java.awt.Color(227, 203, 148),
		new java.awt.Color(227, 186, 84),
		new java.awt.Color(140, 109, 52),
		new java.awt.Color(227, 148, 155),
		new java.awt.Color(212, 99, 107),
		
		new java.awt.Color(171, 75, 75),
		new java.awt.Color(133, 60, 60),
		new java.awt.Color(219, 156, 212),
		new java.awt.Color(204, 108, 108),
		new java.awt.Color(125, 67, 116),
		new java.awt.Color(80, 77, 133),
		new java.awt.Color(191, 219, 156),
		new java.awt.Color(123, 163, 83),
		new java.awt.Color(163, 83, 131),
		new java.awt.Color(153, 0, 137),
		
		new java.awt.Color(58, 153, 34),
		new java.awt.Color(158, 53, 53),
		new java.awt.Color(180, 204, 106),
		new java.awt.Color(139, 163, 83),
		new java.awt.Color(100, 120, 58),
		new java.awt.Color(227, 203, 148),
		new java.awt.Color(156, 156, 219),
		new java.awt.Color(116, 116, 181),
		new java.awt.Color(77, 85, 133)
	};

	/**
	 * Holds 13 markers with no NullMarker, so every index yields a visible shape; index 13 wraps
	 * to entry 0 when read through ChartUtils.getObject.
	 */
	public final static Marker[] LINE_MARKER_ARRAY = new Marker[] {
		new DiamondFilledMarker(),
		new StarMarker(),
		new SquareFilledMarker(),
		new XMarker(),
		new TriangleFilledMarker(),
		new CrossMarker(),
		new PlusSignMarker(),
		new CircleFilledMarker(),
		new MinusSignMarker(),
		new DiamondMarker(),
		new SquareMarker(),
		new TriangleMarker(),
        new CircleMarker()
	};
    
    /**
     * Repeats LINE_MARKER_ARRAY in the same order with a NullMarker prepended, so entry i here is
     * entry i - 1 there and index 0 means no marker; 14 entries.
     */
    public final static Marker[] LINE_MARKER_ARRAY2 = new Marker[] {
        new NullMarker(),
        new DiamondFilledMarker(),
        new StarMarker(),
        new SquareFilledMarker(),
        new XMarker(),
        new TriangleFilledMarker(),
        new CrossMarker(),
        new PlusSignMarker(),
        new CircleFilledMarker(),
        new MinusSignMarker(),
        new DiamondMarker(),
        new SquareMarker(),
        new TriangleMarker(),
        new CircleMarker()
    };
	
	
	/**
	 * 图表 TextAttribute 类型
	 */
	public final static String TextAttributes_Tag = "TextAttributes";
	
	/**
     * 目前支持的点的形状的总数组
     */
    public final static Marker[] MarkerArray = {
                                            new NullMarker(),
                                            new CircleFilledMarker(),
                                            new CircleMarker(),
                                            new CrossMarker(),
                                            new DiamondFilledMarker(),
                                            new DiamondMarker(),
                                            new DowJonesMarker(),
                                            new MinusSignMarker(),
                                            new PlusSignMarker(),
                                            new SquareFilledMarker(),
                                            new SquareMarker(),
                                            new StarMarker(),
                                            new TriangleFilledMarker(),
                                            new TriangleMarker(),
                                            new XMarker()
                                        };
	
	
    //3D的阴影部分颜色 黑色
    public final static Color CHART_SHALLOW_COLOR = Color.BLACK;
    
    //普通3D 默认的颜色
    public final static Color CHART_DEFAUT_3D_COLOR = Color.LIGHT_GRAY;
    
    //图表的 绘制的背景色 淡蓝色
    public final static Color BG_COLOR = new Color(171, 222, 239);
    
    //图表 绘制的 边框 的颜色
    public final static Color BG_BORDER_COLOR = new Color(82, 185, 219);
    
    //图表报警 显示的颜色
    public final static Color ALERTATION_COLOR = Color.RED;
	
	/**
	 * 系列与系列之间的间距
	 */
	public final static double DISTANCE_BETWEEN_BAR_AND_BAR = 1.0;
	
	/**
	 * TickMark 与 第一个 条形边缘 的距离
	 */
	public final static double DISTANCE_BETWEEN_BAR_AND_TICKMARK = ELEMENT_GAP;
	
	/**
	 * Index 0 is true and index 1 is false. Each entry is a new Boolean instance, distinct from
	 * Boolean.TRUE and Boolean.FALSE, so compare them with equals, not ==.
	 */
	public final static Boolean[] booleans = {
		new Boolean(true),
		new Boolean(false)
	};
    
    /**
     * Five preset GeneralInfo styles, each built from a solid ColorBackground, a second color, an
     * int and a float; the float arguments rise from 0.1f in the first entry to 0.6f in the last.
     */
    public final static GeneralInfo[] infos = new GeneralInfo[]{
      new GeneralInfo(ColorBackground.getInstance(Color.WHITE), Color.black, 3,0.1f),
      new GeneralInfo(ColorBackground.getInstance(Color.GRAY), Color.ORANGE, 7,0.2f),
      new GeneralInfo(ColorBackground.getInstance(Color.green), Color.yellow, 6,0.3f),
      new GeneralInfo(ColorBackground.getInstance(Color.black), Color.cyan, 4,0.5f),
      new GeneralInfo(ColorBackground.getInstance(Color.LIGHT_GRAY), Color.WHITE, 1,0.6f)
    };
}
