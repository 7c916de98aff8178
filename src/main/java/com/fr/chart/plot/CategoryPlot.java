/*
 * Base class for category charts: it builds a category axis and a value axis, feeds the chart data
 * into them, and writes and reads these settings as XML. In percentage mode each value is divided
 * by its category total, and the value axis is fixed to the range 0 to 1. Otherwise the value
 * range comes from the data, using stacked sums when stacking is on. Rendering calls
 * createAxisChildren before createAxisBounds: the first creates the axis glyphs, 2D or 3D, and the
 * second sizes them and may set a striped background.
 */
package com.fr.chart.plot;

import com.fr.base.background.IntervalColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.CategoryAxis3DGlyph;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxis3DGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.chart.math.Plot3D;
import com.fr.chart.shape3d.Cubic;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Insets;

/**
 * 分类图绘图
 */
public abstract class CategoryPlot extends Plot{
    //Default.
    private static final long serialVersionUID = 6344220409249871761L;
    
	public static final double GAP_BETWEEN_PLOTS = 1.0;
	
	//Category坐标轴
	protected CategoryAxis categoryAxis;
	//Category坐标轴外观
	protected CategoryAxisGlyph categoryAxisGlyph = null;
	//Value坐标轴
	protected ValueAxis valueAxis;
	//Value坐标轴外观
	protected ValueAxisGlyph valueAxisGlyph = null;
	//是否百分比
	private boolean isPercentage = false;
	//是否堆积
	protected boolean isStacked = false;
	//是否隔行变色
	private boolean bgStagger = false;
	//隔行变色颜色
	private Color bgColor =  Color.white;
	
	
	/**
	 * Each new plot starts with a default category axis and a default value axis, so the getters
	 * and writeXML have axes to work on until a setter or readXML replaces them.
	 */
	public CategoryPlot() {
		categoryAxis = new CategoryAxis();
		valueAxis = new ValueAxis();
	}
	
    /**
     * Plot中增加Series
     * <br>
     * 对一些特殊要求的图表提供很好的扩展
     * @param plotGlyph Plot的Glyph
     * @return 无
     */
	@Override	
    public void addSeries2Plot(PlotGlyph plotGlyph){
    	// Percentage mode only applies when chart data exists; with no data, or with percentage
    	// off, the base class adds the series unchanged.
    	ChartData cd = this.getChartData();
    	if(isPercentage && cd != null){
    		//百分比,先计算每一列的总和,如果第一列的总和为0，就认为没数据
    		double sum[] = new double[cd.getCategoryLabelCount()];
            // sum[i] becomes the total of category i over all series, and is used below as the
            // divisor for every value in that column.
            for(int i = 0; i < cd.getCategoryLabelCount(); i ++){
        		sum[i] = 0;
        		for(int j = 0; j < cd.getSeriesCount(); j ++){
        			sum[i] += valueAt(cd, j, i);
        		}
        		// This check is made as each column finishes, but it only tests the first column's
        		// total. As soon as that total is below 1e-12, the base class adds the raw series
        		// instead and nothing is normalised.
        		if(sum[0] < 1e-12){
        			super.addSeries2Plot(plotGlyph);
        			return;
        		}
            }
            
            int seriesCount = cd == null ? 0 : cd.getSeriesCount();
            for(int i = 0; i < seriesCount; i ++){
                DataSeries ds = new DataSeries(i);
                ds.setSeriesName(Utils.objectToString(cd.getSeriesLabel(i)));
                plotGlyph.addSeries(ds);
                for(int j = 0; j < cd.getCategoryLabelCount(); j ++){
                    // Each point stores its share of its category total. For example, values 2 and
                    // 6 in one category give a total of 8 and points of 0.25 and 0.75. A zero
                    // total gives 0 rather than dividing by zero.
                    ds.addDataPoint(new DataPoint(j, Utils.objectToString(cd.getCategoryLabel(j)), Utils.objectToString(cd.getSeriesLabel(i)), 
                        sum[j] == 0 ? 0 : valueAt(cd, i, j) / sum[j]));
                }
            }
    	} else {
            // With percentage off, or no data, the series are added exactly as the base class
            // builds them.
            super.addSeries2Plot(plotGlyph);
    	}
    }
	
	
    /**
     * Creates both axis glyphs and adds them to the plot glyph, fills the category labels, and
     * sets a first value range and label widths. createAxisBounds then uses these glyphs, so this
     * has to run first.
     */
    @Override
	public void createAxisChildren(PlotGlyph plotGlyph) {
        if(this instanceof Plot3D){
            Plot3D plot3D = (Plot3D)this;
            // A 3D plot wraps both axes around a Cubic that is sized to the plot glyph's bounds
            // and uses the plot's projection.
            double w = plotGlyph.getBounds().getWidth();
            double h = plotGlyph.getBounds().getHeight();
            
            //生成cubic
            Cubic cubic = new Cubic(0, 0, w, h);
            plotGlyph.addGlyph(cubic);
            cubic.setProjection(plot3D.getProjection());
            cubic.setInfo(getInfo());

            int deep = plot3D.getDeep();
            // A depth of -1 means the depth follows the plot width. For example, a plot 400 wide
            // gets a depth of 400.
            if(deep==-1){
                deep = (int)w;
            }
            cubic.setDeep(deep);
            byte covers[] = {5, 2, 1}  ;
            cubic.setCovers(covers);
            
            
            // In 3D both axis glyphs are built on the same cubic, so they share its projection and
            // depth.
            categoryAxisGlyph = new CategoryAxis3DGlyph(categoryAxis, cubic);
            valueAxisGlyph = new ValueAxis3DGlyph(valueAxis, cubic);
        }else{
            categoryAxisGlyph = new CategoryAxisGlyph(categoryAxis);
            valueAxisGlyph = new ValueAxisGlyph(valueAxis);
        }
        plotGlyph.addGlyph(categoryAxisGlyph);
        plotGlyph.addGlyph(valueAxisGlyph);
        
        // Subclasses can override setCategoryCount to change the count the axis glyph uses. Here
        // it is the number of category labels.
        setCategoryCount(categoryAxisGlyph);
	
        //Category坐标
        for(int i = 0, categoryCount=chartData.getCategoryLabelCount(); i < categoryCount; i ++){
        	categoryAxisGlyph.addCategoryLabel(chartData.getCategoryLabel(i));
        }
        // The label width is only set when measuring gives a positive value. Otherwise the glyph
        // keeps its own setting.
        double width = categoryAxisGlyph.getMaxLabelWidth(categoryAxisGlyph);
        if(width > 0){
        	categoryAxisGlyph.setAxisLabelWidth(width);//在求得MaxLableWidth后再设置AxisLabelWidth
        }
        
        //value坐标
        if(this.isPercentage){
        	// In percentage mode the value axis spans 0 to 1 (0% to 100%), whatever the raw data
        	// is.
        	double minValue = 0.0;
        	double maxValue = 1.0;
            valueAxisGlyph.initMinMaxValue(minValue,maxValue);
        } else {
        	// The non-percentage range comes from the data, using the stacked or unstacked maximum
        	// described at getMaxValueFromData.
        	valueAxisGlyph.initMinMaxValue(getMinValueFromData(chartData), getMaxValueFromData(chartData));
        }
        width = valueAxisGlyph.getMaxLabelWidth(valueAxisGlyph);
        if(width > 0){
        	valueAxisGlyph.setAxisLabelWidth(width);//在求得MaxLableWidth后再设置AxisLabelWidth
        }
    }
    
    /**
     * Relies on the axis glyphs already being set, by createAxisChildren or the setters, because
     * both are dereferenced straight away. The category axis is laid out first, then the value
     * axis.
     */
    @Override
	public void createAxisBounds(PlotGlyph plotGlyph) {
        //axis1
    	categoryAxisGlyph.init(plotGlyph.getBounds());
        refreshBounds(categoryAxisGlyph, categoryAxisGlyph.getAxisLabelWidth());
        categoryAxisGlyph.calculateUnit();
        
        //axis2
        valueAxisGlyph.init(plotGlyph.getBounds());
        refreshBounds(valueAxisGlyph, valueAxisGlyph.getAxisLabelWidth());
        // The range is set again after init and refreshBounds, with the same rule as
        // createAxisChildren, so the value axis glyph holds it after being resized.
        if(this.isPercentage){
        	double minValue = 0.0;
        	double maxValue = 1.0;
            valueAxisGlyph.initMinMaxValue(minValue,maxValue);
        } else {
        	valueAxisGlyph.initMinMaxValue(getMinValueFromData(chartData), getMaxValueFromData(chartData));
        }
        
        
        //设置隔行变色
        if(this.getbgStagger() == true){
            // The striped background takes the value axis position and the value glyph's unit and
            // unit length, so its bands match the value axis ticks. It is only set on the info
            // when striping is on.
            IntervalColorBackground bg = new IntervalColorBackground();
            bg.setColor(this.getBgColor());
            bg.setPosition(this.valueAxis.getPosition());
            bg.setUnit(this.valueAxisGlyph.getUnit());
            bg.setUnitLen(this.valueAxisGlyph.getUnitLen());
            this.getInfo().setBackground(bg);
        }
    }
    
    /**
     * This is the hook used by createAxisChildren. It reads the label count from getChartData(),
     * so chart data must be present.
     */
    protected void setCategoryCount(CategoryAxisGlyph categoryAxisGlyph){
        categoryAxisGlyph.setCategoryCount(getChartData().getCategoryLabelCount());
    }
    
	public CategoryAxis getCategoryAxis() {
		return categoryAxis;
	}

	public void setCategoryAxis(CategoryAxis categoryAxis) {
		this.categoryAxis = categoryAxis;
	}

	public void setCategoryAxisGlyph(CategoryAxisGlyph categoryAxisGlyph) {
		this.categoryAxisGlyph = categoryAxisGlyph;
	}

	public CategoryAxisGlyph getCategoryAxisGlyph() {
		return categoryAxisGlyph;
	}

	public ValueAxis getValueAxis() {
		return valueAxis;
	}

	public void setValueAxis(ValueAxis valueAxis) {
		this.valueAxis = valueAxis;
	}

	public void setValueAxisGlyph(ValueAxisGlyph valueAxisGlyph) {
		this.valueAxisGlyph = valueAxisGlyph;
	}

	public ValueAxisGlyph getValueAxisGlyph() {
		return valueAxisGlyph;
	}

	public boolean isStacked(){
		return isStacked;
	}
	
	public void setIsStacked(boolean isStacked) {
		this.isStacked = isStacked;
	}
	
	public void setIsPercentage(boolean isPercentage){
		this.isPercentage = isPercentage;
	}
	
	public boolean isPercentage(){
		return isPercentage;
	}
	
	public void setBgStagger(boolean bgStagger){
		this.bgStagger = bgStagger;
	}
	
	public boolean getbgStagger(){
		return bgStagger;
	}
	
	public void setBgColor(Color bgColor){
		this.bgColor = bgColor;
	}
	
	public Color getBgColor(){
		return bgColor;
	}
	
    /**
     * category图表就需要加边距
     * @return Insets
     */
    public Insets createOuterIntsets(){
    	// The Insets argument order is top, left, bottom, right, so this leaves 10 pixels at the
    	// top and 20 on each other side.
    	return new Insets(10, 20, 20, 20);
    }
    
    public double getMaxValueFromData(ChartData data){
        // The maximum starts at 0, so data with only negative values or none at all gives 0 here.
        double maxValue = 0.0;
        
        // When stacked, each category's values across all series are summed, and the largest sum
        // is the maximum.
        if(this.isStacked){
        	for(int i = 0; i < data.getCategoryLabelCount(); i ++){
        		double tmpValue = 0.0;
        		for(int j = 0; j < data.getSeriesCount(); j ++){
        			tmpValue += valueAt(data, j, i);
        		}
        		maxValue = tmpValue > maxValue? tmpValue:maxValue;
        	}
        }
        else{
            for(int i = 0; i < data.getCategoryLabelCount(); i ++){
            	for(int j = 0; j < data.getSeriesCount(); j ++){
            		maxValue = valueAt(data, j, i) > maxValue? valueAt(data, j, i):maxValue;
            	}
            }
        }
        
        // 10% headroom is added to the top of the range. For example, stacked category sums of 3
        // and 5 give 5, and the method returns 5.5.
        return maxValue * 1.1;
    }
    
    @Override
    public boolean match4GUI(Plot p){
    	// The cast only runs after super.match4GUI has returned true, thanks to the short-circuit
    	// &&. So p has to be a CategoryPlot whenever the base check accepts it.
    	return super.match4GUI(p) && this.isStacked == ((CategoryPlot)p).isStacked && this.isPercentage == ((CategoryPlot)p).isPercentage;
    }
    
    /**
     * 读取XML
     * @param reader Reader
     * @return 无
     */
	public void readXML(XMLableReader reader){
    	// The base class reads its part first. This method then handles one child node: either the
    	// CateAttr attribute tag or an Axis tag.
    	super.readXML(reader);
        if(reader.isChildNode()){
            String tagName = reader.getTagName();
            if ("CateAttr".equals(tagName)){
                String isStacked;
                if ((isStacked = reader.getAttr("isStacked")) != null) {
                    // Boolean.valueOf gives true only for "true", ignoring case. Any other present
                    // value turns the flag off, and a missing attribute leaves it as it is.
                    this.setIsStacked(Boolean.valueOf(isStacked));
                }
                
                String bgStagger;
                if ((bgStagger = reader.getAttr("bgStagger")) != null) {
                    this.setBgStagger(Boolean.valueOf(bgStagger));
                }
                
                String bgColor;
                if ((bgColor = reader.getAttr("bgColor")) != null) {
                    // The colour is read as a signed ARGB int with alpha kept, matching the getRGB
                    // value written by writeXML. A non-numeric value throws NumberFormatException.
                    this.setBgColor(new Color(Integer.parseInt(bgColor), true));
                }
                
                String isPercentage;
                if ((isPercentage = reader.getAttr("percentage")) != null) {
                    this.setIsPercentage(Boolean.valueOf(isPercentage));
                }
            } else if ("Axis".equals(tagName)){
            	String className;
            	// The class attribute's suffix decides which axis field the nested object
            	// replaces. An Axis tag without a class attribute, or with another suffix, is
            	// ignored.
            	if((className = reader.getAttr("class")) != null){
            		if(className.endsWith(".CategoryAxis")){
            			this.categoryAxis = (CategoryAxis)reader.readXMLObject(new CategoryAxis());
            		}
            		if(className.endsWith(".ValueAxis")){
            			this.valueAxis = (ValueAxis)reader.readXMLObject(new ValueAxis());
            		}
            	}
            }
        }
    }
    
    /**
     * 输出为XML
     * @param writer writer
     * @return 无
     */
	public void writeXML(XMLPrintWriter writer){
    	super.writeXML(writer);
		// All four plot flags go on a single CateAttr tag, the attribute tag that readXML looks
		// for.
		writer.startTAG("CateAttr").attr("isStacked", isStacked).attr("bgStagger", bgStagger);

        // With a null colour the attribute is left out, and readXML then keeps whatever colour the
        // reading object already has.
        if (bgColor != null) {
            writer.attr("bgColor", getBgColor().getRGB());
        }
        writer.attr("percentage", isPercentage);
        writer.end();
        // Each axis writes itself after CateAttr is closed. readXML picks them up again through
        // the Axis branch by their class attribute.
        if (this.categoryAxis != null) {
        	this.categoryAxis.writeXML(writer);
        }
        
        if(this.valueAxis != null){
        	this.valueAxis.writeXML(writer);
        }
    }
	
	/**
	 * 克隆
	 */
	public Object clone() throws CloneNotSupportedException{
		// Both axes are replaced by their own clones, so changing an axis on the copy does not
		// affect the original. The glyph fields are not touched here.
		CategoryPlot plotClone = (CategoryPlot)super.clone();
		
		if(this.categoryAxis != null){
			plotClone.categoryAxis = (CategoryAxis)this.categoryAxis.clone();
		}
		
		if(this.valueAxis != null){
			plotClone.valueAxis = (ValueAxis)this.valueAxis.clone();
		}
		
		return plotClone;
	}
	
	/**
	 * CategoryPlot比较
	 */
    public boolean equals(Object obj){
    	if(!(obj instanceof CategoryPlot)){
    		return false;
    	}    	
    	CategoryPlot cp = (CategoryPlot)obj;
    	// Equality covers the base plot, the three flags, the stripe colour, both axes and both
    	// axis glyphs. All of these must match, with null-aware comparison by Equals.equals.
    	if(!super.equals(cp)){
    		return false;
    	}
    	if(cp.isPercentage() != this.isPercentage()){
    		return false;
    	}
    	if(cp.getbgStagger() != this.getbgStagger()){
    		return false;
    	}
    	if(cp.isStacked() != this.isStacked()){
    		return false;
    	}
    	
    	if(!Equals.equals(cp.getBgColor(), this.getBgColor())){
    		return false;
    	}
    	
    	if(!Equals.equals(cp.getCategoryAxis(), this.getCategoryAxis())){
    		return false;
    	}
    	
    	if(!Equals.equals(cp.getCategoryAxisGlyph(), this.getCategoryAxisGlyph())){
    		return false;
    	}
    	
    	if(!Equals.equals(cp.getValueAxis(), this.getValueAxis())){
    		return false;
    	}
    	
    	if(!Equals.equals(cp.getValueAxisGlyph(), this.getValueAxisGlyph())){
    		return false;
    	}
    	
    	return true;
    }
    
}
