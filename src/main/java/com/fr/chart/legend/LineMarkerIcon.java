/*
 * Paints the 11-by-11 symbol beside a legend label and stores how it looks: a colour, an opacity,
 * a line style, an optional marker and a background. paint draws a horizontal line and/or a
 * centred marker, or a filled square with the background on top when neither is set, working in
 * the icon's own coordinates from (0,0). readXML and writeXML map the scalar settings to an Attr
 * child and put the background and marker in their own child elements. equals and clone both cover
 * the same five properties.
 */
package com.fr.chart.legend;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.marker.Marker;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

/**
 * 线和标记即图例符号
 *
 */
public class LineMarkerIcon implements XMLable {
	private static final long serialVersionUID = -888457366895932017L;

	public static final String XML_TAG = "LineMarkerIcon";
    
    //透明度
    private float alpha;
    
    private Color color;

    private Background background;
    
    //线型
    private int lineStyle = GraphHelper.LINE_NONE;
    
    private Marker marker = null;
    
    public LineMarkerIcon() {
        // Makes the icon opaque by default; the field would otherwise start at 0 and make the icon
        // invisible under the SRC_OVER composite in paint.
        alpha = 1.0F;
    }
    
    public LineMarkerIcon(Color oColor, int nLineStyle, Marker marker) {
        // Runs the no-argument constructor first, so alpha is 1.0 before the other settings are
        // applied.
        this();
        setColor(oColor);
        setLineStyle(nLineStyle);
        setMarker(marker);
    }
    
    /**
     * The value must stay within 0.0–1.0, because paint hands it to AlphaComposite.getInstance,
     * which rejects other values.
     */
    public void setAlpha(float alpha){
        this.alpha = alpha;
    }
    
    public float getAlpha(){
        return alpha;
    }
    
    
    public void setColor(Color color){
        this.color = color;
    }
    
    public Color getColor(){
        return color;
    }
    
    public void setMarker(Marker marker){
        this.marker = marker;
    }
    
    public Marker getMarker(){
        return marker;
    }
    
    public void setBackground(Background back){
        background = back;
    }
    
    public Background getBackground(){
        return background;
    }
    
    public void setLineStyle(int lineStyle){
        this.lineStyle = lineStyle;
    }
    
    public int getLineStyle(){
        return lineStyle;
    }
    
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        Paint oldPaint = g2d.getPaint();
        
        // With no colour set, the Graphics keeps whatever paint the caller had set.
        if(getColor() != null) {
            g2d.setPaint(getColor());
        } 
        
        Composite composite = g2d.getComposite();
        // Everything drawn below (line, marker, square and background) is blended at this opacity.
        AlphaComposite alc = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);  
        g2d.setComposite(alc);
          
        // 如果线型或marker设置了,则只画线型或marker,否则画填充矩形
        boolean noStyleFlag = true;
        
        // The line runs across the full width at half height, from (0, 5.5) to (11, 5.5).
        if(getLineStyle() != GraphHelper.LINE_NONE) {
            GraphHelper.drawLine(
                g2d, 
                0,
                getIconHeight()/2.0, 
                getIconWidth(), 
                getIconHeight()/2.0, 
                getLineStyle()
            );
            noStyleFlag = false;
        }
        
        if(getMarker() != null) {
            // The marker is centred at (5.5, 5.5), and a line and a marker can both be drawn.
            getMarker().paint(g2d, getIconWidth()/2.0, getIconHeight()/2.0);
            noStyleFlag = false;
        }
        
        // Only when neither a line nor a marker is set does the icon become a solid square in the
        // colour, with the background painted over it.
        if(noStyleFlag) {        
            g2d.fill(new Rectangle(0, 0, getIconWidth(), getIconHeight()));
            
            if(background != null) {
                background.paint(g2d,new Rectangle(0, 0, getIconWidth(), getIconHeight()));
            }
        }
        
        // Restores the caller's composite and paint so that the label drawn next is not affected.
        g2d.setComposite(composite);
        g2d.setPaint(oldPaint);        
    }
    
    /**
     * Width and height both equal LEGEND_ICON_WIDTH, so the icon is square and matches the space
     * LegendItem reserves for it.
     */
    public int getIconWidth(){
        return LegendItem.LEGEND_ICON_WIDTH;
    }
    
    public int getIconHeight(){
        return LegendItem.LEGEND_ICON_WIDTH;
    }
    
    public void readXML(XMLableReader r){
        if (r.isChildNode()){
            String tmp = r.getTagName();
            
            if(tmp.equals("Attr")){
                if((tmp = r.getAttr("alpha")) != null) {
                    setAlpha(Float.valueOf(tmp).floatValue());
                }
                if((tmp = r.getAttr("color")) != null) {
                    int colorInt = Integer.parseInt(tmp);
                    // The colour is stored as one ARGB int with alpha included, which is the value
                    // Color.getRGB writes. For example, semi-transparent red (255,0,0,128) is
                    // 0x80FF0000, written as -2130771968 and read back with its alpha.
                    setColor(new Color(colorInt, true));
                }
                if((tmp = r.getAttr("lineStyle")) != null) {
                    setLineStyle(Integer.parseInt(tmp));
                }
            } else if(tmp.equals("Background")){
                this.background = BaseXMLUtils.readBackground(r);
            } else if(tmp.equals("Marker")){
                setMarker(BaseXMLUtils.readMarker(r));
            }
        }
    }

    /**
     * 写出XML.
     * 
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        
        writer.startTAG("Attr")
            .attr("alpha", getAlpha());
            
                
        if(getColor() != null) {
            writer.attr("color", getColor().getRGB());    
        }
                
        // The line style is always written, even when it is LINE_NONE, so reading restores the
        // no-line case explicitly.
        writer.attr("lineStyle", getLineStyle());
        
        writer.end();

        if(background != null) {
            BaseXMLUtils.writeBackground(writer,background);
        }
        
        if(getMarker() != null) {
            BaseXMLUtils.writeMarker(writer, getMarker());
        }        

        writer.end();
    }
    
    public boolean equals(Object obj){
        if (obj instanceof LineMarkerIcon == false) {
            return false;
        }
        
        LineMarkerIcon markerIcon = (LineMarkerIcon)obj;
        
        //透明度
        if(markerIcon.getAlpha() != getAlpha()) {
            return false;
        }
        
        //线型
        if(markerIcon.getLineStyle() != getLineStyle()) {
            return false;
        }
        
        //颜色
        if(markerIcon.getColor() != null) {
            if(!markerIcon.getColor().equals(getColor())) {
                return false;
            }
        } else if(getColor() != null) {
            return false;
        }
        
        //Marker
        if(markerIcon.getMarker() != null) {
            if(!markerIcon.getMarker().equals(getMarker())) {
                return false;
            }
        } else if(getMarker() != null) {
            return false;
        }
        
        //背景
        if(markerIcon.getBackground() != null) {
            if(!markerIcon.getBackground().equals(getBackground())) {
                return false;
            }
        } else if(getBackground() != null) {
            return false;
        }
         
        return true;
    }
 
    public Object clone() throws CloneNotSupportedException {
        // The new icon receives the same colour, marker and background objects rather than copies;
        // its alpha is first reset to 1.0 by the constructor and then overwritten.
        LineMarkerIcon icon = new LineMarkerIcon(getColor(), getLineStyle(), getMarker());
        icon.setAlpha(getAlpha());
        icon.setBackground(getBackground());
        return icon;
    }
}
