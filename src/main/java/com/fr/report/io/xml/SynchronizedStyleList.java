/*
 * Gives each thread its own list of styles through a static table keyed by the Thread object.
 * Callers fetch the list with getSynchronizedStyleList, then turn styles into indexes with
 * indexOfStyle or append them with addStyle, and turn indexes back with getStyle. Because a
 * style's index is its list position, styles must be looked up in the same list and order they
 * were added. removeSynchronizedStyleList drops a thread's list; until then it stays in the table.
 */
package com.fr.report.io.xml;

import com.fr.base.Style;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The styles of the template being read or written on a thread; cells name their style by its
 * index in this list.
 */
public class SynchronizedStyleList {

    /**
     * Entries are keyed by the Thread itself and are removed only by removeSynchronizedStyleList.
     */
    private static Hashtable threadStyleHash = new Hashtable();

    private List styleList = new ArrayList();

    private SynchronizedStyleList() {
    }

    public static SynchronizedStyleList getSynchronizedStyleList(Thread thread) {
        SynchronizedStyleList list = (SynchronizedStyleList) threadStyleHash.get(thread);
        if (list == null) {
            list = new SynchronizedStyleList();
            threadStyleHash.put(thread, list);
        }
        return list;
    }

    public static void removeSynchronizedStyleList(Thread thread) {
        threadStyleHash.remove(thread);
    }

    public synchronized void addStyle(Style style) {
        styleList.add(style);
    }

    /**
     * The style at the index; the default style for an index out of the list.
     */
    public synchronized Style getStyle(int index) {
        // A negative index or one at or past the size yields Style.DEFAULT_STYLE, e.g. index 3 on
        // a two-style list.
        return index >= 0 && index < styleList.size() ? (Style) styleList.get(index) : Style.DEFAULT_STYLE;
    }

    /**
     * The index of the style, which is added when the list does not hold it yet.
     */
    public synchronized int indexOfStyle(Style style) {
        // Lookup goes through Style.equals, so equal styles share one index: with [A, B],
        // indexOfStyle(B) gives 1, and an unseen C is appended and gets 2.
        int index = styleList.indexOf(style);
        if (index < 0) {
            styleList.add(style);
            index = styleList.size() - 1;
        }
        return index;
    }

    public synchronized int size() {
        return styleList.size();
    }
}
