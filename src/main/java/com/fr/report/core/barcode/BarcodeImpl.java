/*
 * Wraps a Barbecue barcode as a Painter so a cell can show it. paint centres the barcode in the
 * given area through draw, and the size and data getters read straight from the barcode.
 */
package com.fr.report.core.barcode;

import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.report.painter.Painter;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.output.OutputException;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.logging.Level;

/**
 * A barcode image of some data, made by BarCodeUtils. As a cell value it paints itself in the
 * middle of its cell.
 */
public class BarcodeImpl implements Painter {

    private Barcode barcode;

    BarcodeImpl(Barcode barcode) {
        this.barcode = barcode;
    }

    public String getData() {
        return barcode.getData();
    }

    public int getWidth() {
        return barcode.getWidth();
    }

    public int getHeight() {
        return barcode.getHeight();
    }

    /**
     * Draws the barcode with its top left corner at x, y.
     */
    public void draw(Graphics2D g2d, int x, int y) {
        try {
            barcode.draw(g2d, x, y);
        } catch (OutputException e) {
            // A drawing failure is logged and swallowed, so painting never throws here and the
            // area stays blank.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    public void paint(Graphics g, int width, int height, Style style) {
        // In a 200-wide cell a 120-wide barcode starts at x 40; a barcode wider than the cell gets
        // a negative offset and overhangs both sides equally.
        draw((Graphics2D) g, (width - getWidth()) / 2, (height - getHeight()) / 2);
    }

    public String toString() {
        return getData();
    }
}
