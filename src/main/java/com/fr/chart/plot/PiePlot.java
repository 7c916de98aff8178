/*
 * Lays out a pie chart from the first data series: each category becomes a slice whose sweep is
 * its share of the summed absolute values, and slices are placed one after another
 * counterclockwise from startAngle. createSeriesGlyph drives the layout for each series. It
 * computes one radius, then, for every point, builds the slice shape and its data label, and for
 * the outside label position also the label box and a lead line to the slice's outer edge. These
 * steps share startAngle, separatePercent, the inherited chartData and the series collection's
 * styles and label infos. Series must already be in the glyph (addSeries2Plot) before
 * createSeriesGlyph runs.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.PieDataLabelInfo;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.legend.LegendItem;
import com.fr.data.ChartData;

import java.awt.Insets;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PiePlot extends Plot{

	private static final long serialVersionUID = -4335570991687277300L;
	/**
	 * Angle in degrees, measured counterclockwise from 3 o'clock as Arc2D does, at which the first
	 * slice starts.
	 */
	private int startAngle = 100;
	/**
	 * Distance each slice is pushed out from the center, as a percentage of the pie radius; 0
	 * keeps all slices touching at the center.
	 */
	private int separatePercent = 0;

	/**
	 * Replaces the inherited default label info, so slices without their own label info get
	 * pie-specific labels.
	 */
	public PiePlot(){
		
		//饼图的默认数据标签是PieDataLabelInfo
		getDataSeriesCollection().setDefaultDataLabelInfo(new PieDataLabelInfo());
	}
	
	/**
	 * 创建外部空隙 
	 * @return 空隙
	 */
	public Insets createOuterIntsets(){
		return new Insets(10, 10, 10, 10);
	}
	
	/**
	 * 把数据添加到Plot里面 
	 * @param glyph 显示区域
	 */
	public void addSeries2Plot(PlotGlyph glyph){
		// Only series 0 is added, so a pie shows just the first data series even when chartData
		// holds more.
		addSeriesByIndex(0, 1, glyph);
	}
		
	/**
	 * 创建图例条目
	 * @param glyph plot区域
	 * @return 图例条目
	 */
	public LegendItem[] createLegendItems(PlotGlyph glyph){
		// Legend entries follow categories rather than series, matching the one-slice-per-category
		// layout.
		return createLegendItemByCategory(chartData);
	}
	
	public void setStartAngle(int startAngle){
		this.startAngle = startAngle;
	}
	
	public int getStartAngle(){
		return this.startAngle;
	}
	
	/**
	 * 设置分离百分比。
	 * @param separatePercent 分离百分比。
	 */
	public void setSeparatePercent(int separatePercent){
		this.separatePercent = separatePercent;
	}
	
	/*
	 * 获得分离百分比。
	 * @return 分割百分比。
	 */
	public int getSeparatePercent(){
		return this.separatePercent;
	}
	
	/*
	 * 获得所有数据的加和。
	 * @param data。 图表数据。
	 * @return 所有数据的总和。
	 */
	private double getTotalValue(ChartData data){
		// Sums absolute values of series 0 so negative numbers still take up a positive slice; a
		// null value adds nothing.
		double total = 0.0;
		Number value =null;
		for(int j = 0;j < data.getCategoryLabelCount();j++){
			value = data.getValueAt(0, j);
			total += (value==null?0.0:Math.abs(value.doubleValue()));
		}
		return total;
	}
	
	//获得第i个数据在饼中占的比例。
	protected double getPercent(int i,ChartData data){
		double total = 0.0;
		Number value = data.getValueAt(0, i);
		total = value == null ? 0.0:Math.abs(value.doubleValue());
		// With values 30 and 10 the total is 40 and category 0 gets 0.75; if every value is null
		// or zero the total is 0 and the division yields NaN.
		return total/getTotalValue(data);
	}
	
	//获得饼图的引导线x值。
	protected double getLeadLineX(double angle,double rad){
		double x = 0;
		x = rad*Math.cos(angle*Math.PI/180);
		return x;
	}
	
	//获得饼图的引导线y值。
	protected double getLeadLineY(double angle,double rad){
		double y = 0;
		//由于y轴向下为正方向，所以y值要取反。
		y = -(rad*Math.sin((angle)*Math.PI/180));
		return y;
	}
	
	public boolean match4GUI(Plot plot){
		// The cast only runs after the super call has confirmed that both plots have the same
		// class name.
		return super.match4GUI(plot) && ((PiePlot)plot).getSeparatePercent() == getSeparatePercent();
	}
    
    
    public void createAxisChildren(PlotGlyph glyph){
    	
    }
	
	public void createAxisBounds(PlotGlyph glyph){
		
	}
	
	/**
	 * 创建系列的子元素 
	 * @param glyph 元素容器
	 */
	public void createSeriesGlyph(PlotGlyph glyph){
		
		// Each series restarts at startAngle, but slice shares always come from series 0 of
		// chartData, by category index j.
		for(int i = 0;i < glyph.getSeriesSize();i++){
			DataSeries series = glyph.getSeries(i);			
			// The divisor keeps a pushed-out slice inside the square: with a dimension of 200 and
			// separatePercent 50, rad is 200/3, about 66.7, and the offset of half that radius,
			// 33.3, brings the outer edge to 100, half the dimension.
			double rad = getPieDimension(glyph,series)/(2+2*separatePercent/100.0);
			
			double seriesStartAngle = startAngle;

			for(int j = 0;j < series.getDataPointCount();j++){
				DataPoint point = series.getDataPoint(j);
				point.setPercentValue(getPercent(j, chartData));
				
				point.setDrawImpl(getDataPointShape(glyph,j, seriesStartAngle, rad));
				
				PieDataLabelInfo dinfo = (PieDataLabelInfo)createDataLabelInfo(point,j);
				if(dinfo!=null){
					// Label placement and the lead line are aimed at the slice's middle angle, not
					// its start angle.
					getLeadLine(point,dinfo, glyph,getSeriesHalfStartAngle(seriesStartAngle, j), rad);
				}
				
				// Advances the running angle by the slice's sweep; with startAngle 100 and a 0.25
				// share, the next slice starts at 190.
				seriesStartAngle += getPercent(j, chartData)*360;
				
			}
		}
	}

	/**
	 * The label is built from the collection's info for index i. The returned info is that same
	 * object when it is a PieDataLabelInfo, otherwise a new default PieDataLabelInfo, so
	 * createSeriesGlyph always gets a non-null pie info.
	 */
	public DataLabelInfo createDataLabelInfo(DataPoint point,int i){
		DataLabelInfo info = getDataSeriesCollection().getDataLabelInfo(i);
		PieDataLabelInfo pieInfo = null;
		if(info instanceof PieDataLabelInfo){
			pieInfo = (PieDataLabelInfo)info;
		}else{
			pieInfo = new PieDataLabelInfo();
		}
		if(pieInfo != null){	
			//数据标签按dataSeriesCollection中的数据标签信息创建。
			TextGlyph label = (TextGlyph)info.createDataLabel(point);
			//获取了Label后再设置默认alpha值。
			label.getInfo().setAlpha(getDataSeriesCollection().getDefaultAlpha());
			point.setDataLabel(label);
		}
		
		return pieInfo;
	}

	
	/**
	 * Middle angle of slice i: a slice starting at 100 degrees with a 0.25 share has its middle at
	 * 145.
	 */
	private double getSeriesHalfStartAngle(double seriesStartAngle,int i){
		return seriesStartAngle + 0.5*getPercent(i, chartData)*360;
	}
	
	/**
	 * Uses the shorter side of the glyph so the circle fits both ways, before space for lead lines
	 * is reserved.
	 */
	private double getPieDimension(PlotGlyph glyph, DataSeries series){
		Rectangle2D bounds = glyph.getBounds();
		double rad = Math.min(bounds.getWidth(), bounds.getHeight());
		return deal4BestRad(series,rad);
	}
	
	
	
	//处理如果找到最佳半径值。
	protected double deal4BestRad(DataSeries series,double rad){
		// Checks each point's label info in order and stops at the first one that shows a guide
		// line; infos that are not PieDataLabelInfo are judged by a default PieDataLabelInfo.
		DataLabelInfo dinfo = null;
		for(int i = 0;i < series.getDataPointCount();i++){
			dinfo = getDataSeriesCollection().getDataLabelInfo(i);
			if(dinfo != null){
				PieDataLabelInfo info = null;
				if(dinfo instanceof PieDataLabelInfo){
					info = (PieDataLabelInfo)dinfo;
				}else{
					info = new PieDataLabelInfo();
				}
				if(info.isShowGuidLine()){
					// A 300-pixel side shrinks to (300 - 28) * 0.8 = 217.6, leaving room for lead
					// lines and outside labels.
					return (rad - 28)*0.8;//找出饼图引导线需要占用的空间。
				}
			}
		}
		
		return rad;
	}
	
	/**
	 * Builds one sector as an Arc2D.PIE whose bounding square is centered on the glyph's midpoint
	 * and shifted by dist along the slice's middle angle. The y shift is subtracted because screen
	 * y grows downward, so a middle angle of 90 with dist 20 moves the square 20 pixels up.
	 */
	private ShapeGlyph getDataPointShape(PlotGlyph glyph, int i,double seriesStartAngle,double rad){
		Rectangle2D bounds = glyph.getBounds();
		// The origin uses glyph-relative coordinates, half the width and height, not the bounds' x
		// and y.
		Point2D origin = new Point2D.Double(bounds.getWidth()/2, bounds.getHeight()/2);
	
		//获取圆心到本区域形状中心的距离。
		double dist = separatePercent/100.0*rad;
		//获取本区域形状中线的角度作为间隔距离的角度。
		double angle = getSeriesHalfStartAngle(seriesStartAngle, i);
		ShapeGlyph shape = new ShapeGlyph(new Arc2D.Double(origin.getX() + dist*Math.cos(Math.toRadians(angle)) - rad , origin.getY() - dist*Math.sin(Math.toRadians(angle)) - rad,2*rad,2*rad,seriesStartAngle,getPercent(i, chartData)*360,Arc2D.PIE));
		shape.setBackground(ColorBackground.getInstance(getDataSeriesCollection().getSeriesColor(i)));
		shape.setAlpha(getDataSeriesCollection().getDefaultAlpha());
		shape.setBorderColor(getDataSeriesCollection().getBorderLineColor(i));
		shape.setBorderStyle(getDataSeriesCollection().getBorderLineStyle(i));
		return shape;
	}
	
	/**
	 * Places a label that createDataLabelInfo already made; the angle parameter receives the
	 * slice's middle angle. A label whose text is missing or holds none of the four placeholders
	 * keeps its bounds and gets no lead line.
	 */
	private void getLeadLine(DataPoint point,PieDataLabelInfo info, PlotGlyph glyph,double seriesStartAngle, double rad){
		Rectangle2D bounds = glyph.getBounds();
		
		//标签已经创建过了
        TextGlyph dataLabel = (TextGlyph)point.getDataLabel();
		double dataLabelWidth = dataLabel.preferredDimension().getWidth();
		double dataLabelHeight = dataLabel.preferredDimension().getHeight();
		String dataLabelContent = info.getSeriesLabel();

		/*
		 * 首先判断是否为防止出现异常情况。
		 * 再判断饼图的数据标签是否包含变量。
		 */
		if(dataLabelContent == null || (dataLabelContent.indexOf("${Category}") == -1&&dataLabelContent.indexOf("${Series}") == -1&&dataLabelContent.indexOf("${Value}") == -1&&dataLabelContent.indexOf("${Percent}") == -1)){
			return;
		}

		Rectangle2D rect = point.getShape().getBounds2D();
		double x= rect.getX();
		double y= rect.getY();
		double width= rect.getWidth();
		double height= rect.getHeight();
		
		/*
		 * 先得到数据点的图形范围，以便于把数据标签放在里面。
		 */
		double dataLabelX = x + (width - dataLabel.preferredDimension().getWidth())/2;
		double dataLabelY = y + (height - dataLabel.preferredDimension().getHeight())/2;
		
		/*
		 * 取得饼的圆心位置。
		 */
		double axisX = bounds.getWidth()/2;
		double axisY = bounds.getHeight()/2;
		
		// Position 6 puts the label outside the pie along the middle angle, position 5 centers it
		// on the slice's bounding box, and any other position leaves the label bounds unchanged.
		if(info.getPosition() == 6){
		   //计算出引导线在饼图上的放置位置。由于这里和角度相关，所以这些值要计算。
			double leadRad = rad + rad*separatePercent/100.0;
			// Folds angles past a full turn, so 370 becomes 10; a negative angle stays negative,
			// matches none of the anchor ranges below, and so leaves the line end at the label's
			// top-left corner.
			seriesStartAngle = seriesStartAngle%360;
			
			//得到该系列的引导线在饼图上的对应的x点和y点。
			double lineHeight = getLeadLineY(seriesStartAngle,leadRad*1.5);
			// leadRad is the radius plus the slice offset, so it reaches the outer edge of a
			// pushed-out slice; the label anchor sits at 1.5 times that distance.
			double lineWidth = getLeadLineX(seriesStartAngle,leadRad*1.5);
			
			//根据饼图的中心点获取数据标签应该所在的x点和y点。
			double labelX = axisX + lineWidth;
			double labelY = axisY+lineHeight;
			
			//如果引导线在饼图左边的话，则应该把标签的放在标签的x点减去标签的宽度处
			if(lineWidth < 0){
				// For labels on the left, the anchor becomes the label's right edge, so the label
				// does not extend back over the pie.
				labelX -= dataLabelWidth;
			}
			
			//得到各个角度的情况下数据标签的摆放
			if(seriesStartAngle >= 45 && seriesStartAngle < 130){
				labelY += dataLabelHeight/2;
			}
			if(seriesStartAngle >= 230 && seriesStartAngle <300){
				labelY -= dataLabelHeight;
			}
			
			//得到数据标签应该放在的区域。
			dataLabel.setBounds(new Rectangle2D.Double(labelX,labelY, dataLabelWidth, dataLabelHeight));
			
			if(info.isShowGuidLine()){
				//计算引导线的位置
				Line2D leadLine = null;
				
				double startRawPointX = dataLabel.getBounds().getX();
				double startRawPointY = dataLabel.getBounds().getY();
		
				if(seriesStartAngle >= 0 && seriesStartAngle < 45 || seriesStartAngle >= 315 && seriesStartAngle < 360){
					startRawPointY += dataLabelHeight/2;//0~45 和  315~360时候，引导线指向数据标签的左边线
				}else if(seriesStartAngle >= 45 && seriesStartAngle < 135){
					
					startRawPointY += dataLabelHeight;//45 ~ 135时，引导线指向数据标签的下边中点
					startRawPointX += dataLabelWidth/2;
					
				}else if(seriesStartAngle >= 135 && seriesStartAngle < 225){
					
					startRawPointX += dataLabelWidth;//135~225时候，引导线指向数据标签的右边中点
					startRawPointY += dataLabelHeight/2;           
					
				}else if(seriesStartAngle >= 225 && seriesStartAngle < 315){
					
					startRawPointX += dataLabelWidth/2;  //线是指向数据标签的上边中点225 ~ 315时
	
				}
				//计算出在饼图中的引导线的位置。由于这里和角度相关，所以这些值要计算。
				leadLine = new Line2D.Double(axisX + getLeadLineX(seriesStartAngle,leadRad),
						axisY+ getLeadLineY(seriesStartAngle,leadRad),
						startRawPointX,
						startRawPointY);
				// The line runs from the slice's outer edge at leadRad to the chosen point on the
				// label's edge.
				point.setLeadLine(leadLine);
			}
		}else if(info.getPosition() == 5){
			dataLabel.setBounds(new Rectangle2D.Double(dataLabelX,dataLabelY, dataLabelWidth, dataLabelHeight));
		}
	}
	
	/**
	 * Wraps the inherited output in its own Plot element; the base readXML reads that nested
	 * element back into this object, and the PieAttr child then restores both pie settings.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Plot");
		super.writeXML(writer);
		writer.startTAG("PieAttr").attr("startAngle", startAngle).attr("separate",
				this.separatePercent).end();
		writer.end();
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("PieAttr".equals(tagName)) {
				String start = reader.getAttr("startAngle");
				if(start!=null){
					// A non-numeric attribute makes Integer.parseInt throw NumberFormatException;
					// a missing attribute keeps the current value.
					this.setStartAngle(Integer.parseInt(start));
				}
				String per = reader.getAttr("separate");
				if(per!=null){
					this.setSeparatePercent(Integer.parseInt(per));
				}
			}
		}
	}
	
	/*
	 * 进行属性值相等的判断。
	 * @param o， 需要进行判断的对象。
	 * @return 如果属性值相等，则返回true。
	 */
	public boolean equals(Object o){
		// Adds the two pie settings to the base comparison of series collection, chart data and
		// legend.
		if (!(o instanceof PiePlot)){
			return false;
		}
		PiePlot tmpPlot = (PiePlot)o;
		if (!super.equals(tmpPlot)){
			return false;
		}
		if(tmpPlot.getStartAngle() != this.getStartAngle()){
			return false;
		}
		if(tmpPlot.getSeparatePercent() != this.getSeparatePercent()){
			return false;
		}
		return true;
	}
	
}
