/*
 * Checks how the write attributes dialog turns typed text into a column value and back, and that
 * loading table names into the pane's combo box keeps only the latest request. The first test
 * feeds strings straight to the static parser. The second subclasses the pane so its table lookup
 * blocks or returns when the test decides. It then opens the popup twice on the Swing event thread
 * and waits for both loader threads and for the event queue before reading the box's model.
 */
package com.fr.design.report;

import com.fr.base.ColumnRow;
import com.fr.report.cellElement.Formula;
import com.fr.design.gui.xcombox.FixedHeightComboBox;
import org.junit.Test;

import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;

/**
 * How the write attributes dialog reads the value of a submitter's column.
 */
public class ReportWriteAttrDialogTest {

    @Test
    public void columnValues() {
        // Surrounding spaces and lower case are accepted; column B becomes index 1 and row 3 index
        // 2, and valueText prints the reference back one-based as B3.
        assertEquals(ColumnRow.valueOf(1, 2), ReportWriteAttrDialog.parseValue(" b3 "));
        assertEquals("B3", ReportWriteAttrDialog.valueText(ReportWriteAttrDialog.parseValue("B3")));
        assertEquals("=SUM(A1)", ((Formula) ReportWriteAttrDialog.parseValue("=SUM(A1)")).getContent());
        assertEquals("Sales", ReportWriteAttrDialog.parseValue("Sales"));
        // A0 is not read as a cell reference and comes back as the same plain string, like other
        // text that is not a formula.
        assertEquals("A0", ReportWriteAttrDialog.parseValue("A0"));
    }

    /**
     * The table box opened twice: the first, slower load must not change the list of the second.
     */
    @Test
    public void slowerEarlierTableLoadIsDropped() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // A Vector is used because loader threads append to it while the test thread polls its
        // size.
        final List threads = new Vector();
        ChooseTablePane pane = new ChooseTablePane() {
            protected List calculateTableDataNames() {
                threads.add(Thread.currentThread());
                // The first load blocks until released and then returns the stale list, so it
                // finishes after the second load has returned t1 and t2.
                if (threads.size() == 1) {
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        return null;
                    }
                    return Arrays.asList(new Object[]{"old"});
                }
                return Arrays.asList(new Object[]{"t1", "t2"});
            }
        };
        List boxes = new ArrayList();
        collectBoxes(pane, boxes);
        // The test treats the third combo box found in depth-first order as the table box.
        final FixedHeightComboBox tableBox = (FixedHeightComboBox) boxes.get(2);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tableBox.firePopupMenuWillBecomeVisible();
            }
        });
        // Waiting for the first load to start makes the second popup a later request rather than a
        // race with the first.
        while (threads.size() < 1) {
            Thread.sleep(10);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tableBox.firePopupMenuWillBecomeVisible();
            }
        });
        while (threads.size() < 2) {
            Thread.sleep(10);
        }
        ((Thread) threads.get(1)).join();
        // The first load is released only after the second has finished, so its older result
        // arrives last.
        release.countDown();
        ((Thread) threads.get(0)).join();
        // An empty task on the event thread runs after any model updates the loaders queued there,
        // so the asserts see the final list.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(2, tableBox.getModel().getSize());
        assertEquals("t1", tableBox.getModel().getElementAt(0));
    }

    /**
     * Walks children in order and recurses into containers, but does not descend into a combo box
     * once it has been found.
     */
    private static void collectBoxes(Container container, List boxes) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (c instanceof FixedHeightComboBox) {
                boxes.add(c);
            } else if (c instanceof Container) {
                collectBoxes((Container) c, boxes);
            }
        }
    }
}
