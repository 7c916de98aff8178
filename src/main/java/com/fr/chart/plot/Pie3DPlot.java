/*
 * Builds a 3D pie for each data series. Each data point becomes a Cylinder wedge whose sweep is
 * its percent of 360 degrees. The wedge is pushed out from the centre along its mid-angle, which
 * is first corrected for the projection's elevation. All cylinders of a series go into one Pie3D
 * and share the plot's single Projection object. Data labels are then centred on the wedge's top
 * face or placed outside with an optional lead line. Depth and projection are persisted in XML,
 * copied by clone and compared by equals.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.PieDataLabelInfo;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.Cylinder;
import com.fr.chart.shape3d.Pie3D;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Pie3DPlot extends PiePlot implements Object3D {

	private static final long serialVersionUID = -5601071892216143828L;
	//饼图的高度
	private int depth = 20;
	//投影对象
	private Projection projection = new Projection();
	
	/**
	 * Default view: no rotation, elevation 25 and focus 800, with half-transparent series and
	 * pie-specific data labels.
	 */
	public Pie3DPlot(){
		this.projection.setRotation(0);
		this.projection.setElevation(25);
		this.projection.setFocus(800);
		
		this.getDataSeriesCollection().setDefaultAlpha(0.5F);
		this.getDataSeriesCollection().setDefaultDataLabelInfo(new PieDataLabelInfo());
	}
	
	public void createSeriesGlyph(PlotGlyph pg) {
		Rectangle2D bounds = pg.getBounds();
		double boundsWidth = bounds.getWidth();
		double boundsHeight = bounds.getHeight();
		Point2D origin = new Point2D.Double(boundsWidth / 2, boundsHeight / 2);	//圆点坐标
		// rad starts as the smaller bounds side; deal4BestRad reassigns it per series, so each
		// later series starts from the value the previous one returned.
		double rad = Math.min(boundsWidth, boundsHeight);
		
		for (int i = 0; i < pg.getSeriesSize(); i++) {			
			DataSeries ds = pg.getSeries(i);
			rad = this.deal4BestRad(ds, rad);
			
			//开始画饼图了.
			double startAngle = this.getStartAngle();
            double off = 0;
			// The radius is chosen so that twice the pie radius plus twice the separation fits in
			// rad. With rad 300 and 10 percent separation, pieRad is 300 / 2.2 = 136.36 and sepRad
			// is 13.64, which sum to 150.
			double pieRad = rad / (2 + 2 * this.getSeparatePercent() / 100);
			double sepRad = this.getSeparatePercent() / 100 * pieRad;
			
			Pie3D pie3D = new Pie3D();
			ds.setDrawImpl(pie3D);
			pie3D.setProjection(projection);
			pie3D.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
			
			//生成点
			for (int j = 0; j < ds.getDataPointCount(); j++) {
				double percent = this.getPercent(j, this.chartData);
				// The percent is used as a fraction: 0.25 gives a 90-degree wedge.
				double angle = percent * 360;
				
				//offsetAngle: 投影的旋转角, 计算x,y坐标偏移时需要加上
                double offsetAngle = this.getProjection().getRotation();
				// Mid-angle of the wedge plus the view rotation; a start of 0 and a sweep of 90
				// give 45 when the rotation is 0.
				double adjustedAngle = startAngle + 0.5 * angle + offsetAngle;
				
				//处理仰角带来的偏移角
				adjustedAngle += this.dealWithElvation(adjustedAngle);
				Cylinder cylinder = new Cylinder(0, this.getDepth(), pieRad);

				// y subtracts the sine because screen y grows downward, so wedges at 0 to 180
				// degrees move up.
				cylinder.setX(origin.getX() + sepRad * Math.cos(Math.toRadians(adjustedAngle)));
				cylinder.setY(origin.getY() - sepRad * Math.sin(Math.toRadians(adjustedAngle)));
				
				// The wedge itself uses the uncorrected start angle and sweep; only the separation
				// offset uses the corrected mid-angle.
				cylinder.setStart(startAngle);
				cylinder.setExtent(angle);
				cylinder.setProjection(projection);
						
				cylinder.setColor(this.getDataSeriesCollection().getSeriesColor(j));
				cylinder.setBorderLineColor(this.getDataSeriesCollection().getBorderLineColor(j));
				cylinder.setBorderLineStyle(this.getDataSeriesCollection().getBorderLineStyle(j));
				pie3D.addCylinder(cylinder);
				DataPoint dp = ds.getDataPoint(j);
				//目前，设置了圆柱的表面形状
				dp.setShape(cylinder.top());
				
				DataLabelInfo dli;
				if ((dli = this.getDataSeriesCollection().getDataLabelInfo(j)) != null) {
					PieDataLabelInfo pdli = null;
					// Label info of any other type is swapped for a fresh default
					// PieDataLabelInfo, so its own settings are not used.
					if (dli instanceof PieDataLabelInfo)
						pdli = (PieDataLabelInfo)dli;
					else 
						pdli = new PieDataLabelInfo();
					
					TextGlyph tg = (TextGlyph)pdli.createDataLabel(dp);
						
					tg.getInfo().setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
					dp.setDataLabel(tg);
					double lw = tg.preferredDimension().getWidth();
					double lh = tg.preferredDimension().getHeight();
					String sl = pdli.getSeriesLabel();
					
					// Labels get bounds and a percent value only when the series label has at
					// least one of the four placeholders.
					if ((sl != null) && ((sl.indexOf("${Category}") != -1) || (sl.indexOf("${Series}") != -1) || (sl.indexOf("${Value}") != -1) || (sl.indexOf("${Percent}") != -1) )) {
						Rectangle2D re = dp.getShape().getBounds2D();
						double rx = re.getX();
						double ry = re.getY();
						double rw = re.getWidth();
						double rh = re.getHeight();
						
						//在预定义好的位置上居中显示
						rx += (rw - tg.preferredDimension().getWidth()) / 2;
						ry += (rh - tg.preferredDimension().getHeight()) / 2;
				 
						double ox = boundsWidth / 2;
						double oy = boundsHeight / 2;
						if (pdli.getPosition() == 6) { // 外面
							// pieRad times (1 + separation / 100) equals pieRad + sepRad. The
							// label anchor sits 1.5 times that distance from the centre, so 150
							// becomes 225.
							double lengh = pieRad;
							//文字指引线也由默认的长度变为标签显示长度
							lengh += pieRad * this.getSeparatePercent() / 100;
							
							//取模, 防止角度大于360度时文字标签计算错误.
							double rotaionAngle = adjustedAngle % 360;
							double lx = getLeadLineX(rotaionAngle, lengh * 1.5);
							double ly = getLeadLineY(rotaionAngle, lengh * 1.5);
							
							double px = ox + lx;
							double py = oy + ly;
							// Labels whose anchor lies left of the centre are shifted by their
							// full width so they end at the anchor.
							if (lx < 0)
								px -= lw;
							if (rotaionAngle >= 45 && rotaionAngle < 130)
								py += lh/2;
							if (rotaionAngle >= 230 && rotaionAngle < 300)
								py -= lh;
							
							tg.setBounds(new Rectangle2D.Double(px, py, lw, lh));
							if (pdli.isShowGuidLine()) {
								Point2D to = null;
								double toX = tg.getBounds().getX();
								double toY = tg.getBounds().getY();
								// The line's end is set on the label side facing the pie: left
								// middle near 0 degrees, bottom centre for 45 to 135, right middle
								// for 135 to 225, top centre for 225 to 315. A negative angle
								// matches no branch and keeps the top-left corner.
								if ((rotaionAngle >= 0 && rotaionAngle < 45) || (rotaionAngle >= 315 && rotaionAngle < 360)){
									toY += lh/2;
								}else if (rotaionAngle >= 45 && rotaionAngle < 135){
									toY += lh;
									toX += lw/2;
								}else if (rotaionAngle >= 135 && rotaionAngle < 225){
									toX += lw;
									toY += lh/2;
								}else if (rotaionAngle >= 225 && rotaionAngle < 315){
									toX += lw/2;
								}
								to = new Point2D.Double(toX, toY);
								// The line starts at pieRad + sepRad from the centre, the same
								// distance as before the 1.5 factor.
								double rd = pieRad;
								rd += pieRad * this.getSeparatePercent() / 100;
								double leadX = this.getLeadLineX(rotaionAngle, rd);
								double leadY = this.getLeadLineY(rotaionAngle, rd);
								dp.setLeadLine(new Line2D.Double(ox + leadX, oy + leadY, to.getX(), to.getY()));
							}
						} else if (pdli.getPosition() == 5) { // 中央
							tg.setBounds(new Rectangle2D.Double(rx, ry, lw, lh));
						}
					    dp.setPercentValue(this.getPercent(j, chartData));
					}
				}
				// Wedges are laid end to end, so the next wedge starts where this one ends.
				startAngle += angle;
			}
		}
	}
	
	/**
	 * Returns the correction added to a label angle: for an angle a that is not a multiple of 90
	 * it uses atan(sin(elevation) / tan(a)) in the right quadrant. With elevation 25 and a = 45,
	 * atan(0.4226) = 22.91, so the offset is -22.09 and the angle becomes 22.91. Exact multiples
	 * of 90, and negative angles (which stay negative after %), return 0.
	 */
	public double dealWithElvation(double adjustedAngle) {
		adjustedAngle %= 360;
		double offsetAngle = 0;

		//处理第一，二象限
		if (adjustedAngle > 0 && adjustedAngle < 90) {
			offsetAngle = -(90 - adjustedAngle - Math.atan(Math.sin(projection.getElevation() * Math.PI / 180) / Math.tan(adjustedAngle * Math.PI / 180)) * 180 / Math.PI);
		}else if (adjustedAngle > 90 && adjustedAngle < 180) {
			offsetAngle = 90 - (adjustedAngle - 90) - Math.atan(Math.sin(projection.getElevation() * Math.PI / 180) / Math.tan((adjustedAngle - 90) * Math.PI / 180)) * 180 / Math.PI;
		}
		
		//处理第三，四象限
		else if(adjustedAngle > 180 && adjustedAngle < 270){
			offsetAngle =  -(90 - (270 - adjustedAngle) - Math.atan(Math.sin(projection.getElevation() * Math.PI / 180) / Math.tan((270 - adjustedAngle) * Math.PI / 180)) * 180 / Math.PI);
		}else if (adjustedAngle > 270 && adjustedAngle < 360) {
			offsetAngle = 90 - (360 - adjustedAngle) - Math.atan(Math.sin(projection.getElevation() * Math.PI / 180) / Math.tan((360 - adjustedAngle) * Math.PI / 180)) * 180 / Math.PI;
		}
		
		return offsetAngle;
	}

	/**
     * 设置饼图的高度(饼图的宽度由外面的宽度决定)
     */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	/**
     * 返回饼图的高度(饼图的宽度由外面的宽度决定)
     */
	public int getDepth() {
		return depth;
	}
	
	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	public Projection getProjection() {
		return projection;
	}
	
	/**
	 * Base plot children are read first; a Projection child replaces the whole projection, and
	 * Depth parses its value attribute as an integer.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
        if (reader.isChildNode()) {
        	String tagName = reader.getTagName();
        	if ("Projection".equals(tagName)) {
            	this.projection = (Projection)reader.readXMLObject(new Projection());
        	} else if ("Depth".equals(tagName)){
        		String depth = null;
        		if ((depth = reader.getAttr("value")) != null) {
        			this.setDepth(Integer.parseInt(depth));
        		}
        	}
        }
    }

    public void writeXML(XMLPrintWriter writer){
        writer.startTAG("Plot");

        super.writeXML(writer);
        // Depth is written after the base plot content and before the optional projection, inside
        // the same Plot element.
        writer.startTAG("Depth").attr("value", this.getDepth()).end();
        if (projection != null) {
            this.projection.writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        Pie3DPlot pie3DPlot = (Pie3DPlot)super.clone();
        // The projection is copied so that rotating a clone's view does not change this plot,
        // whose cylinders all hold the same projection instance.
        if (this.projection != null)
        	pie3DPlot.projection = (Projection)this.projection.clone();
        
        return pie3DPlot;
    }

    public boolean equals(Object obj) {
    	if (!(obj instanceof Pie3DPlot))
    		return false;
        Pie3DPlot plot = (Pie3DPlot)obj;
        if (!super.equals(plot)) {
            return false;
        }
        if (!(plot.getDepth() == this.getDepth())) {
            return false;
        }
        // Projections are compared with Equals.equals, which is passed both values even when one
        // is null.
        if (!Equals.equals(plot.projection, this.projection)) {
            return false;
        }
        return true;
    }
    

}
