/*
 * Paints a fixed 230 by 130 preview of a chart as a Swing icon on a white background. The chart's
 * glyph is built at the icon size on the first paint and reused afterwards, so changes made to the
 * chart after that first paint do not show in the icon.
 */
package com.fr.design.chart;

import com.fr.chart.Chart;
import com.fr.chart.core.glyph.ChartGlyph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Icon;

public class ChartIcon implements Icon{
	private int width = 230;
	private int height = 130;
	private Chart chart;
	private transient ChartGlyph glyph;
	
	public ChartIcon(Chart chart){
		this.chart = chart;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The origin moves to the icon position so the fill and glyph draw from 0,0, and is moved
		// back at the end so the caller's graphics keep their offset.
		g.translate(x, y);
        Graphics2D g2d = (Graphics2D)g;
		Paint pt = g2d.getPaint();
		g2d.setPaint(Color.white);
	    g2d.fillRect(0,0,getIconWidth(), getIconHeight());
	    g2d.setPaint(pt);
		
		createGlyph().draw(g);
        g.translate(-x, -y);
	}
	
	 private ChartGlyph createGlyph() {
        if (glyph == null) {
            glyph = chart.createGlyph(getIconWidth(), getIconHeight());
        }
        
        return glyph;
    }

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}
	
	public Chart getChart(){
		return chart;
	}
}
