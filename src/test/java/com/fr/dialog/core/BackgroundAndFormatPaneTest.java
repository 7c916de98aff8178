/*
 * Checks the background pane and the format pane by their populate and update round trips. A
 * background picked in the pane goes into a one-sheet workbook's report settings and through
 * template export and import. The format pane's kindOf sorts number and date formats into the
 * kinds the pane edits.
 */
package com.fr.dialog.core;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.IntervalColorBackground;
import com.fr.base.background.TextureBackground;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import org.junit.Test;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The kinds of backgrounds and formats the shared panes edit, and the report background that
 * the background dialog keeps in the report settings.
 */
public class BackgroundAndFormatPaneTest {

    /**
     * Puts the background into fresh report settings of a new sheet and exports a one-sheet
     * workbook to memory. It imports that workbook and returns the first report's background, so
     * the caller sees what a template file keeps.
     */
    private static Background saveAndReload(Background background) throws Exception {
        WorkSheet sheet = new WorkSheet();
        ReportSettings settings = new ReportSettings();
        settings.setBackground(background);
        ReportUtils.setReportSettings(sheet, settings);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter().export(out, new WorkBook(sheet));
        WorkBook read = new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));
        return ReportUtils.getReportSettings(read.getReport(0)).getBackground();
    }

    @Test
    public void reportBackgroundKeptThroughSaveAndReload() throws Exception {
        BackgroundPane pane = new BackgroundPane();
        pane.populate(new TextureBackground(TextureBackground.CorkTexturePaint));
        Background texture = saveAndReload(pane.update());
        // a texture read back is shown as the same texture of the list
        pane.populate(texture);
        // The reloaded texture must map back to the built-in cork texture of the pane's list.
        assertEquals(new TextureBackground(TextureBackground.CorkTexturePaint), pane.update());

        pane.populate(ColorBackground.getInstance(Color.ORANGE));
        // A colour background keeps its colour through the pane and the file.
        assertEquals(Color.ORANGE, ((ColorBackground) saveAndReload(pane.update())).getColor());

        // a kind the pane does not edit shows as none, and none is no background
        assertEquals(BackgroundPane.NONE, BackgroundPane.kindOf(new IntervalColorBackground()));
        pane.populate(new IntervalColorBackground());
        // The interval colour background is dropped entirely: update gives no background.
        assertNull(pane.update());
    }

    @Test
    public void formatKinds() {
        // A missing format is the none kind.
        assertEquals(FormatPane.NONE, FormatPane.kindOf(null));
        assertEquals(FormatPane.NUMBER, FormatPane.kindOf(new DecimalFormat("#,##0.00")));
        // The currency sign in the pattern makes it currency rather than plain number.
        assertEquals(FormatPane.CURRENCY, FormatPane.kindOf(new DecimalFormat("\u00A4#,##0")));
        assertEquals(FormatPane.PERCENT, FormatPane.kindOf(new DecimalFormat("#0.0%")));
        // The exponent marker makes it scientific.
        assertEquals(FormatPane.SCIENTIFIC, FormatPane.kindOf(new DecimalFormat("0.00E00")));
        assertEquals(FormatPane.DATE, FormatPane.kindOf(new SimpleDateFormat("yyyy-MM-dd HH:mm")));
        // A pattern with date fields is a date, even with hours and minutes; one with only time
        // fields is a time.
        assertEquals(FormatPane.TIME, FormatPane.kindOf(new SimpleDateFormat("HH:mm:ss")));

        FormatPane pane = new FormatPane();
        pane.populate(new SimpleDateFormat("HH:mm"));
        Format format = pane.update();
        assertTrue(format instanceof SimpleDateFormat);
        // The pane keeps the exact time pattern rather than a default pattern of the kind.
        assertEquals("HH:mm", ((SimpleDateFormat) format).toPattern());
        pane.populate(new DecimalFormat("#0.00%"));
        assertEquals("#0.00%", ((DecimalFormat) pane.update()).toPattern());
        pane.populate(null);
        // Populating with no format leaves update with none.
        assertNull(pane.update());
    }
}
