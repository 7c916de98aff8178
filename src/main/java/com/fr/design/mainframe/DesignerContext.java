/*
 * Holds, in static fields, the one designer window and a map of values that parts of the designer
 * share by key. DesignerFrame sets itself here as it is built and stores its menu bar's
 * MDIButtonGroups under the menu bar.
 */
package com.fr.design.mainframe;

import com.fr.design.file.core.ChooseFileFilter;

import javax.swing.JFileChooser;
import java.util.HashMap;
import java.util.Map;

/**
 * The designer's window, and values kept for its parts (such as the MDI buttons of its menu bar).
 */
public class DesignerContext {

    private static DesignerFrame designerFrame;
    private static Map values = new HashMap();

    private DesignerContext() {
    }

    public static DesignerFrame getDesignerFrame() {
        return designerFrame;
    }

    public static void setDesignerFrame(DesignerFrame frame) {
        designerFrame = frame;
    }

    public static Object getValue(Object key) {
        return values.get(key);
    }

    public static void setValue(Object key, Object value) {
        values.put(key, value);
    }

    /**
     * A save chooser showing the files of the filter.
     */
    public static JFileChooser getSaveFileChooser(ChooseFileFilter filter) {
        JFileChooser chooser = new JFileChooser();
        // Without the accept-all filter, only the given filter can be chosen.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileFilter(filter);
        return chooser;
    }
}
