/*
 * Paints a soft shadow by stroking a shape's outline several times, from a wide pale stroke down
 * to a narrow dark one; nothing is drawn until setShape has been given a non-null shape.
 */
package com.fr.chart.core;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.io.Serializable;

/**
 * 绘出图表阴影。
 */
public class Shadow implements Cloneable, Serializable {
    public Shadow(){ }

    // 阴影宽度，默认：6
    private int shadowWidth = 6;

    // 要绘出阴影的形状轮廓
    private Shape shape;

    /**
     * 绘制阴影。
     * @param g 画笔
     */
    public void paint(Graphics g) {
        if (shape == null)
            return;
        Graphics2D g2d = (Graphics2D) g;
        float alpha;
        // With the default width 6, i runs 12, 10, …, 2 and alpha is (12 - i) / 11: 0 for the
        // widest stroke, rising to 10/11 for the narrowest, so the darker thin strokes land on top
        // of the paler wide ones.
        for (int i = (shadowWidth << 1); i >= 2; i -= 2) {
            alpha = (float) ((shadowWidth << 1) - i) / (((shadowWidth << 1) - 1));
            g2d.setPaint(getMixedColor(Color.BLACK, alpha, Color.WHITE, 1f - alpha));

            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
            g2d.setStroke(new BasicStroke(i));
            g2d.draw(shape);
        }
    }

    /**
     * 设置阴影的外形轮廓
     * @param shape 图形
     */
    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * 返回阴影的外形轮廓。
     */
    public Shape getShape() {
        return shape;
    }

    /**
     * 取得两种颜色混合后的颜色。
     * @param c1 颜色1。
     * @param pct1 混合比，
     * @param c2 颜色2。
     * @param pct2 混合比。
     */
    private Color getMixedColor(Color c1, float pct1, Color c2, float pct2) {
        float[] mixed = c1.getComponents(null);
        float[] other = c2.getComponents(null);
        // Blends component by component, alpha channel included; the caller passes weights summing
        // to 1, so two opaque colours give an opaque result and every component stays within 0..1
        // as the Color constructor requires.
        for (int i = 0; i < mixed.length; i++)
            mixed[i] = (mixed[i] * pct1) + (other[i] * pct2);
        return new Color(mixed[0], mixed[1], mixed[2], mixed[3]);
    }

    public boolean equals(Object object) {
        return false;
    }


    public Object clone() throws CloneNotSupportedException {
        return null;
    }

}
