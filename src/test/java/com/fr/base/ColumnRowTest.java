/*
 * Checks ColumnRow's A1 text form both ways, with 0-based column and row numbers, and that
 * validate rejects malformed or null addresses.
 */
package com.fr.base;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ColumnRowTest {

    @Test
    public void parsesAndWritesA1Form() {
        assertEquals(ColumnRow.valueOf(0, 0), ColumnRow.valueOf("A1"));
        assertEquals(ColumnRow.valueOf(26, 9), ColumnRow.valueOf("aa10"));
        assertEquals("AZ3", ColumnRow.valueOf(51, 2).toString());
        // Letters count in base 26 with A as 1: ZZ is 26*26+26 = 702, minus one for 0-based,
        // giving 701; AZ likewise gives 51.
        assertEquals("ZZ1", ColumnRow.valueOf(701, 0).toString());
        assertEquals(ColumnRow.valueOf(701, 0), ColumnRow.valueOf("ZZ1"));
    }

    @Test
    public void rejectsWhatIsNoAddress() {
        String[] bad = {"1A", "A", "A0", "A-1", "", null};
        for (int i = 0; i < bad.length; i++) {
            assertFalse(bad[i], ColumnRow.validate(ColumnRow.valueOf(bad[i])));
        }
        assertFalse(ColumnRow.validate(null));
        assertTrue(ColumnRow.validate(ColumnRow.valueOf(0, 0)));
    }
}
