/*
 * Sizes, places and paints the items of a chart legend. preferredDimension adds up the items'
 * sizes in a column or row. setBounds then places every item from the top left corner, and draw
 * paints the background followed by the items. Call setVertical before measuring and placing,
 * because both follow it.
 */
package com.fr.chart.core.glyph;

import com.fr.base.FRFont;
import com.fr.chart.core.RectangleGlyph;
import com.fr.chart.legend.LegendItem;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * The legend of a chart: its items one under another (vertical) or side by side, inside a
 * padding, over the legend's background.
 */
public class LegendGlyph extends RectangleGlyph {

    private static final long serialVersionUID = -3405101398416787393L;

    private static final int PADDING = 4;
    private static final int ITEM_GAP = 6;

    private LegendItem[] items;
    private FRFont font;
    /**
     * Decides whether items stack down or run across. ChartGlyph sets it from the legend position
     * before measuring.
     */
    private boolean vertical = true;

    public LegendGlyph(LegendItem[] items) {
        this.items = items;
        this.font = FRFont.getInstance();
    }

    public void setFont(FRFont font) {
        // A null font falls back to the default instance, so item measuring never gets null.
        this.font = font == null ? FRFont.getInstance() : font;
    }

    public int getItemCount() {
        return items.length;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * The size the items take with padding.
     */
    public Dimension2D preferredDimension() {
        double w = 0, h = 0;
        for (int i = 0; i < items.length; i++) {
            Dimension2D d = items[i].prefferedSize(font);
            if (vertical) {
                w = Math.max(w, d.getWidth());
                // The gap is counted only between items. Example: vertical items of 50 x 12 and 70
                // x 12 give 70 x 30, and with padding 78 x 38.
                h += d.getHeight() + (i > 0 ? ITEM_GAP : 0);
            } else {
                w += d.getWidth() + (i > 0 ? ITEM_GAP : 0);
                h = Math.max(h, d.getHeight());
            }
        }
        // Sizes are rounded up to whole pixels before padding is added.
        return new Dimension((int) Math.ceil(w) + 2 * PADDING, (int) Math.ceil(h) + 2 * PADDING);
    }

    /**
     * Places the items from the top left corner of the bounds.
     */
    public void setBounds(Rectangle2D bounds) {
        super.setBounds(bounds);
        if (bounds == null) {
            return;
        }
        double x = bounds.getX() + PADDING, y = bounds.getY() + PADDING;
        // Items keep their preferred size even when the bounds given are smaller than
        // preferredDimension.
        for (int i = 0; i < items.length; i++) {
            Dimension2D d = items[i].prefferedSize(font);
            items[i].setBounds(new Rectangle2D.Double(x, y, d.getWidth(), d.getHeight()));
            if (vertical) {
                y += d.getHeight() + ITEM_GAP;
            } else {
                x += d.getWidth() + ITEM_GAP;
            }
        }
    }

    public void draw(Graphics g) {
        // The background and items are drawn only after the glyph has bounds, since setBounds is
        // what places the items.
        if (getBounds() == null) {
            return;
        }
        super.draw(g);
        for (int i = 0; i < items.length; i++) {
            items[i].draw(g, font);
        }
    }
}
