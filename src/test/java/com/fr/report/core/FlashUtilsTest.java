/*
 * Renders the first page of a one-cell sheet to SWF bytes in memory. It then checks that the
 * output is longer than 20 bytes and starts with an SWF signature.
 */
package com.fr.report.core;

import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertTrue;

public class FlashUtilsTest {

    @Test
    public void pageIsWrittenAsSWF() {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultCellElement(0, 0, "Flash"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the first page from the sheet's page iterator is written to the stream.
        FlashUtils.reportPage2Flash(sheet.generateReportPageIterator().next(), out, false);
        byte[] bytes = out.toByteArray();
        // "FWS" (or "CWS" when compressed) opens every SWF file
        assertTrue(bytes.length > 20);
        String signature = new String(bytes, 0, 3);
        assertTrue(signature, signature.equals("FWS") || signature.equals("CWS"));
    }
}
