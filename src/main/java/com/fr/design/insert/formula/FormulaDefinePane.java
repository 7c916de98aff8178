/*
 * Builds three side-by-side lists for writing formulas: the function names found on the class
 * path, and a report's parameters and data sets. Functions are gathered once, in the constructor;
 * the other two lists are refilled by populate for each report shown. A double click on any list
 * calls applyText with the list's prefix plus the item's text. applyText does nothing here, so an
 * owner overrides it to use the text. The scroll panes are added as functions, parameters, data
 * sets, and callers reach them by that index.
 */
package com.fr.design.insert.formula;

import com.fr.base.Inter;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.parameter.Parameter;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.jar.JarEntry;

/**
 * The parts a formula may use: the functions, the report's parameters and data sets. A double
 * click hands the item's text to applyText: "NAME()", "$name" or the data set's name.
 */
public class FormulaDefinePane extends JPanel {

    /**
     * Class-path resource path of the function package; function names are cut from entry paths
     * that start with it.
     */
    private static final String FUNCTION_PATH = "com/fr/report/script/function/";

    private DefaultListModel parameterModel = new DefaultListModel();
    private DefaultListModel tableDataModel = new DefaultListModel();

    public FormulaDefinePane() {
        this.setLayout(new GridLayout(1, 3, 4, 4));
        DefaultListModel functionModel = new DefaultListModel();
        Iterator names = getFunctionNames().iterator();
        while (names.hasNext()) {
            functionModel.addElement(names.next() + "()");
        }
        // The order of these three adds fixes the component indexes 0, 1 and 2, which
        // FormulaDialog uses to hide and show the lists.
        this.add(createListPane(Inter.getLocText("FormulaD-Functions"), functionModel, ""));
        this.add(createListPane(Inter.getLocText("Parameter"), parameterModel, "$"));
        this.add(createListPane(Inter.getLocText("DS-TableData"), tableDataModel, ""));
        this.setPreferredSize(new Dimension(480, 150));
    }

    private JScrollPane createListPane(String title, DefaultListModel model, final String prefix) {
        final JList list = new JList(model);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only a click count of exactly two inserts text, and a double click with nothing
                // selected is ignored.
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    applyText(prefix + list.getSelectedValue());
                }
            }
        });
        JScrollPane pane = new JScrollPane(list);
        pane.setBorder(BorderFactory.createTitledBorder(title));
        return pane;
    }

    /**
     * The functions of the formula engine: the classes of its function package, sorted.
     */
    public static TreeSet getFunctionNames() {
        TreeSet names = new TreeSet();
        try {
            Enumeration urls = FormulaDefinePane.class.getClassLoader().getResources(FUNCTION_PATH);
            while (urls.hasMoreElements()) {
                URL url = (URL) urls.nextElement();
                // A jar URL lists every entry of the whole jar, so addFunctionName must filter by
                // the package prefix. A folder lists only its own file names, which get the prefix
                // prepended so the same filter applies.
                if ("jar".equals(url.getProtocol())) {
                    Enumeration entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                    while (entries.hasMoreElements()) {
                        addFunctionName(names, ((JarEntry) entries.nextElement()).getName());
                    }
                } else {
                    String[] files = new File(url.toURI()).list();
                    for (int i = 0; files != null && i < files.length; i++) {
                        addFunctionName(names, FUNCTION_PATH + files[i]);
                    }
                }
            }
        } catch (Exception e) {
            // no functions listed
        }
        // Names found before a failure stay in the set. The TreeSet keeps them sorted and holds a
        // name found in several class-path roots only once.
        return names;
    }

    private static void addFunctionName(TreeSet names, String path) {
        // Example: ".../function/SUM.class" gives "SUM". Three kinds are skipped:
        // ".../function/SUM$1.class" (a nested class), ".../function/sub/X.class" (a subpackage)
        // and ".../function/Helper.class" (not all upper case).
        if (path.startsWith(FUNCTION_PATH) && path.endsWith(".class") && path.indexOf('$') < 0) {
            String name = path.substring(FUNCTION_PATH.length(), path.length() - ".class".length());
            if (name.indexOf('/') < 0 && name.equals(name.toUpperCase())) {
                names.add(name);
            }
        }
    }

    /**
     * Lists the parameters and data sets of the report's workbook, or of the report alone; null
     * lists none.
     */
    public void populate(Report report) {
        // Both lists are cleared first, so showing another report, or null, never leaves the
        // previous report's items behind.
        parameterModel.clear();
        tableDataModel.clear();
        if (report == null) {
            return;
        }
        // A report inside a workbook lists the workbook's parameters and data sets. A report
        // outside one must itself be a ReportTemplate for the cast to succeed.
        ReportTemplate template = report.getWorkBook() == null ? (ReportTemplate) report : report.getWorkBook();
        Parameter[] parameters = template.getParameters();
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            parameterModel.addElement(parameters[i].getName());
        }
        Iterator it = template.getTableDataNameIterator();
        while (it != null && it.hasNext()) {
            tableDataModel.addElement(it.next());
        }
    }

    /**
     * Takes the text of a double-clicked item; the pane's owner inserts it where it edits.
     */
    public void applyText(String text) {
    }
}
