/*
 * Checks barcode creation and painting. Every supported type index must build a barcode of
 * positive size that paints dark pixels into a white image. Text must be drawn below the bars
 * without a display. A digits-only type must reject letters with a BarcodeException. attr() builds
 * a BarcodeAttr of one type, and dark() scans an image for pure black.
 */
package com.fr.report.core.barcode;

import com.fr.base.Style;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.core.PaintUtils;
import net.sourceforge.barbecue.BarcodeException;
import org.junit.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BarcodeTest {

    private static BarcodeAttr attr(int type) {
        BarcodeAttr attr = new BarcodeAttr();
        attr.setType(type);
        return attr;
    }

    /**
     * Whether a pixel of the image from row top down is black.
     */
    private static boolean dark(BufferedImage image, int top) {
        boolean dark = false;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = top; y < image.getHeight(); y++) {
                // Masking off the alpha byte leaves 0 only for pure black, and any one such pixel
                // sets the flag.
                dark |= (image.getRGB(x, y) & 0xFFFFFF) == 0;
            }
        }
        return dark;
    }

    @Test
    public void everyListedTypeMakesABarcodeThatPaintsInItsCell() throws Exception {
        Object[] types = BarCodeUtils.getAllSupportedBarCodeTypeArray();
        for (int i = 0; i < types.length; i++) {
            int type = ((Integer) types[i]).intValue();
            // The listed types must be the indexes 0, 1, 2 and so on, in order, so a gap or
            // reordering fails here.
            assertEquals(i, type);
            // EAN13 and UPCA get digit strings of fixed lengths 12 and 11; every other type gets
            // 123456.
            String data = type == BarCodeUtils.EAN13 ? "123456789012" : type == BarCodeUtils.UPCA ? "12345678901" : "123456";
            BarcodeImpl barcode = BarCodeUtils.getBarcodeImpl(attr(type), data);
            assertTrue(BarCodeUtils.getBarCodeTypeName(type), barcode.getWidth() > 0 && barcode.getHeight() > 0);

            // as a cell's value, the page painter draws its bars on the white cell
            BufferedImage image = new BufferedImage(600, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 600, 120);
            // The barcode is painted as cell content with the default style, into a 600 by 120
            // area the size of the image.
            PaintUtils.paintContent(g, barcode, Style.DEFAULT_STYLE, 600, 120);
            g.dispose();
            assertTrue(BarCodeUtils.getBarCodeTypeName(type), dark(image, 0));
        }
    }

    @Test
    public void textIsDrawnUnderTheBarsHeadless() throws Exception {
        // bars 30 pixels high (the attr's default), the text below them
        BufferedImage image = new BufferedImage(300, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 80);
        BarCodeUtils.getBarcodeImpl(attr(BarCodeUtils.CODE128), "123456").draw(g, 0, 0);
        g.dispose();
        // Scanning from row 35 skips the 30-pixel bars, so any dark pixels found there belong to
        // the text.
        assertTrue(dark(image, 35));
    }

    @Test
    public void numericTypeRefusesLetters() {
        try {
            BarCodeUtils.getBarcodeImpl(attr(BarCodeUtils.POSTNET), "12a45");
            fail();
        } catch (BarcodeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("digits only"));
        }
    }
}
