/*
 * Checks the three dictionary kinds. A FormulaDictionary produces its values from one formula and
 * maps them through another. A FormulaDisplayDictionary reads key and view columns from a Derby
 * data set, optionally through a display formula. A CustomDictionary takes given lists. It also
 * checks the dependences found in a formula, repeated use, and a CustomDictionary round trip
 * through DataXMLUtils XML.
 */
package com.fr.data.impl;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Derby;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.script.Calculator;
import org.junit.Test;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.*;

/**
 * Dictionaries map values to display texts: from formulas, from a data set with a display
 * formula, and from given lists.
 */
public class DictionaryTest {

    @Test
    public void formulaDictionary() {
        FormulaDictionary d = new FormulaDictionary();
        d.setProduceFormula("=[1, 2, 3]");
        // $$$ stands for the value being mapped and & joins text, so 2 maps to No.2.
        d.setExcuteFormula("=\"No.\" & $$$");
        assertEquals("No.2", d.get(Integer.valueOf(2), Calculator.createCalculator()));
        d.reset();
        // After reset, the entries list every produced value mapped through the execute formula,
        // starting with No.1.
        Iterator it = d.entrys(Calculator.createCalculator());
        assertEquals("No.1", ((MV) it.next()).getView());
        d.setProduceFormula("=RECORDS(\"db\", $table, $field)");
        // The $-parameters of the produce formula are reported as dependences, in the order they
        // appear.
        assertArrayEquals(new String[]{"table", "field"}, d.getDependence());
    }

    @Test
    public void formulaDictionaryUsedAgain() {
        FormulaDictionary d = new FormulaDictionary();
        // With no formula, the dependences are an empty array, not null.
        assertEquals(0, d.getDependence().length);
        d.setProduceFormula("=[1, 2]");
        d.get(Integer.valueOf(1), Calculator.createCalculator());
        int n = 0;
        // Entries are still listed in full after a get, even without a reset: two values give two
        // entries.
        for (Iterator it = d.entrys(Calculator.createCalculator()); it.hasNext(); it.next()) {
            n++;
        }
        assertEquals(2, n);
    }

    @Test
    public void formulaDisplayDictionary() throws Exception {
        final DBTableData td = new DBTableData(Derby.people("dict1"), "select id, name from person order by id");
        // Here entrys and get are built on createMVList over td, and get scans the entries for a
        // model equal to the key.
        FormulaDisplayDictionary d = new FormulaDisplayDictionary() {
            public Iterator entrys(Calculator c) {
                return createMVList(td, c).iterator();
            }

            public Object get(Object key, Calculator c) {
                for (Iterator it = entrys(c); it.hasNext();) {
                    MV mv = (MV) it.next();
                    if (key.equals(mv.getModel())) {
                        return mv.getView();
                    }
                }
                return null;
            }
        };
        // Column 0 (id) is the key and column 1 (name) is the view, so key 2 maps to Bob.
        d.setKeyColumnIndex(0);
        d.setValueColumnIndex(1);
        assertEquals("Bob", d.get(Integer.valueOf(2), Calculator.createCalculator()));
        d.setFormula("=\"#\" & $$$");
        // Once the display formula is set, the third entry's view is #3, built from its key 3
        // rather than from the name column.
        List mvs = d.createMVList(td, null);
        assertEquals(3, mvs.size());
        assertEquals("#3", ((MV) mvs.get(2)).getView());
    }

    @Test
    public void customDictionary() throws Exception {
        // The keys are 1, 2 and x, with the views one and two: a key beyond the views maps to
        // itself, and a key not in the list maps to null.
        CustomDictionary d = new CustomDictionary(new Object[]{1, 2, "x"}, new Object[]{"one", "two"});
        assertEquals("two", d.get(2, null));
        assertEquals("x", d.get("x", null));
        assertNull(d.get(3, null));

        StringWriter out = new StringWriter();
        XMLPrintWriter w = XMLPrintWriter.create(out);
        // The dictionary is written inside a Cell element, and the reader callback reads it when
        // it reaches the child node.
        w.startTAG("Cell");
        DataXMLUtils.writeXMLDictionary(w, d);
        w.end();
        w.flush();
        final Dictionary[] read = new Dictionary[1];
        XMLableReader.createXMLableReader(new StringReader(out.toString())).readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    read[0] = DataXMLUtils.readXMLDictionary(reader);
                }
            }
        });
        assertEquals("one", read[0].get(1, null));
        assertEquals("x", read[0].get("x", null));
    }
}
