/*
 * Checks that a style changed in font, alignment, background, border, number format and wrapping
 * comes back equal, with the same hash code, after ReportXMLUtils.writeFullStyle writes it as XML
 * and readFullStyle reads that text again. The writer is flushed first so that all the XML has
 * reached the StringWriter before it is read.
 */
package com.fr.report.io.xml;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import org.junit.Test;

import java.awt.Color;
import java.awt.Font;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DecimalFormat;
import javax.swing.SwingConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class StyleXMLTest {

    @Test
    public void fullStyleSurvivesWriteAndRead() throws Exception {
        Style style = Style.DEFAULT_STYLE.deriveFRFont(FRFont.getInstance("Serif", Font.BOLD, 14))
                .deriveHorizontalAlignment(SwingConstants.RIGHT).deriveVerticalAlignment(SwingConstants.TOP)
                .deriveBackground(ColorBackground.getInstance(Color.yellow))
                .deriveBorder(1, Color.red, 0, null, 2, Color.blue, 3, Color.green)
                .deriveFormat(new DecimalFormat("#,##0.00")).deriveWrapText(false);
        // Guards the round trip: if the derive calls had left the default style unchanged,
        // equality after reading would prove nothing.
        assertNotEquals(Style.DEFAULT_STYLE, style);

        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        ReportXMLUtils.writeFullStyle(writer, style);
        writer.flush();
        Style read = ReportXMLUtils.readFullStyle(XMLableReader.createXMLableReader(new StringReader(out.toString())));

        assertEquals(style, read);
        // Checked apart from equals, since the Java contract requires equal objects to have equal
        // hash codes.
        assertEquals(style.hashCode(), read.hashCode());
    }
}
