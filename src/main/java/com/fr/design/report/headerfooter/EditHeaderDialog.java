/*
 * Edits header or footer content per page kind. The Hashtable given to populate holds one ReportHF
 * per kind index, and the three ElementListPanes show the left, centre and right element lists of
 * the kind picked in the combo box. Switching kinds first writes the shown lists back into the
 * table (storeKind) and then loads the new kind (showKind), so table and panes stay in step
 * through the one shared kind field. The height spinner's value is written into a clone of the
 * ReportSettings. update must be called before the table is read, so that the kind on screen is
 * saved too.
 */
package com.fr.design.report.headerfooter;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.ReportHF;
import com.fr.report.ReportSettings;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.FormulaHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.TextHFElement;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Edits the headers of a report, one per page kind (0 all pages, 1 the first, 2 the last, 3 odd
 * and 4 even pages): the elements on the left, centre and right, and the height of the header.
 */
public class EditHeaderDialog extends BaseDialog {

    /**
     * Localisation keys of the page kinds; an index in this array is the Integer key of the
     * hfTable entry, so the order must match the kind numbers.
     */
    private static final String[] KINDS = {"HF-All_Pages", "HF-First_Page", "HF-Last_Page", "HF-Odd_Pages", "HF-Even_Pages"};

    /**
     * Chooses whether the spinner reads and writes the header height or the footer height; set by
     * the two-argument populate.
     */
    private boolean isHeader = true;
    private ReportSettings reportSettings = new ReportSettings();
    /**
     * Maps an Integer kind (0 to 4) to a ReportHF; a missing key means the kind has no content of
     * its own. After populate(Hashtable) it is the caller's own table, filled in place.
     */
    private Hashtable hfTable = new Hashtable();
    /**
     * Kind whose lists the panes currently show; storeKind writes under this key, so it may only
     * change after a store.
     */
    private int kind = 0;
    /**
     * Height in inches, stepped by 0.05 between 0 and 20.
     */
    private JSpinner heightSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 20.0, 0.05));
    private JComboBox kindComboBox = new JComboBox();
    private ElementListPane[] listPanes = {new ElementListPane("HF-Left_Section"),
            new ElementListPane("HF-Center_Section"), new ElementListPane("HF-Right_Section")};

    protected EditHeaderDialog(Window owner) {
        super(owner);
        for (int i = 0; i < KINDS.length; i++) {
            kindComboBox.addItem(Inter.getLocText(KINDS[i]));
        }
        kindComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Store before kind changes: the shown lists belong to the old kind, and storing
                // afterwards would copy them over the new kind's entry.
                storeKind();
                // getSelectedIndex gives -1 when nothing is selected; that case falls back to kind
                // 0.
                kind = Math.max(0, kindComboBox.getSelectedIndex());
                showKind();
            }
        });
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(new JLabel(Inter.getLocText("HF-Height") + " (in):"));
        north.add(heightSpinner);
        north.add(new JLabel(Inter.getLocText("HF-Page_Kind") + ":"));
        north.add(kindComboBox);
        JPanel center = new JPanel(new GridLayout(1, 3, 4, 4));
        for (int i = 0; i < listPanes.length; i++) {
            center.add(listPanes[i]);
        }
        this.getContentPane().add(north, BorderLayout.NORTH);
        this.getContentPane().add(center, BorderLayout.CENTER);
        this.getContentPane().add(createControlButtonPane(), BorderLayout.SOUTH);
        this.setTitle(Inter.getLocText("M_Report-Report_Header"));
        this.setSize(640, 360);
        GUICoreUtils.setWindowCenter(owner, this);
    }

    /**
     * The header dialog over the owner, not shown yet.
     */
    public static EditHeaderDialog showHeaderWindow(Window owner) {
        return new EditHeaderDialog(owner);
    }

    /**
     * Edits the header height; the same as populate(settings, true).
     */
    public void populate(ReportSettings settings) {
        populate(settings, true);
    }

    /**
     * The settings whose header (or footer) height the dialog edits.
     */
    public void populate(ReportSettings settings, boolean isHeader) {
        this.isHeader = isHeader;
        // A null settings is replaced by a default one, so updateReportSettings always has
        // something to clone.
        this.reportSettings = settings == null ? new ReportSettings() : settings;
        heightSpinner.setValue(new Double(isHeader ? reportSettings.getHeaderHeight() : reportSettings.getFooterHeight()));
    }

    /**
     * The headers by page kind (Integer keys); the dialog edits the ReportHFs given.
     */
    public void populate(Hashtable hf) {
        // selecting kind 0 stores the lists shown into the table that is replaced here
        kindComboBox.setSelectedIndex(0);
        // The given table is kept, not copied, so kinds stored later land in the caller's
        // Hashtable.
        hfTable = hf == null ? new Hashtable() : hf;
        // Reset after the table is replaced, so the next store goes to key 0 of the new table.
        kind = 0;
        showKind();
    }

    /**
     * Loads the current kind into the three panes; a kind with no entry shows three empty lists.
     */
    private void showKind() {
        ReportHF hf = (ReportHF) hfTable.get(new Integer(kind));
        listPanes[0].populate(hf == null ? null : hf.getLeftList());
        listPanes[1].populate(hf == null ? null : hf.getCenterList());
        listPanes[2].populate(hf == null ? null : hf.getRightList());
    }

    // an empty kind without a background is dropped, so that it falls back to kind 0
    private void storeKind() {
        Integer key = new Integer(kind);
        // Reuses the stored ReportHF when there is one, so its background and any other properties
        // survive; only the three lists are replaced.
        ReportHF hf = (ReportHF) hfTable.get(key);
        if (hf == null) {
            hf = new ReportHF();
        }
        hf.setLeftList(listPanes[0].update());
        hf.setCenterList(listPanes[1].update());
        hf.setRightList(listPanes[2].update());
        // For example, emptying all three lists of kind 3 when it has no background removes key 3
        // instead of storing an empty ReportHF.
        if (hf.getLeftList().isEmpty() && hf.getCenterList().isEmpty() && hf.getRightList().isEmpty() && hf.getBackground() == null) {
            hfTable.remove(key);
        } else {
            hfTable.put(key, hf);
        }
    }

    /**
     * Saves the kind on screen first, since edits are otherwise saved only on a kind switch, then
     * returns the same table populate received.
     */
    public Hashtable update() {
        storeKind();
        return hfTable;
    }

    /**
     * A copy of the settings with the height shown.
     */
    public ReportSettings updateReportSettings() {
        ReportSettings settings;
        // Cloning leaves the populated settings unchanged; if cloning fails, the result is default
        // settings that carry only the new height.
        try {
            settings = (ReportSettings) reportSettings.clone();
        } catch (CloneNotSupportedException e) {
            settings = new ReportSettings();
        }
        // Read as a Number, since the spinner model holds a Double.
        double height = ((Number) heightSpinner.getValue()).doubleValue();
        if (isHeader) {
            settings.setHeaderHeight(height);
        } else {
            settings.setFooterHeight(height);
        }
        return settings;
    }

    /**
     * The text an element shows as in the lists.
     */
    static String elementText(Object element) {
        // Formula is tested before text, so an element that is both shows its formula, e.g.
        // "=$$page_number"; any other object shows its toString, or "null".
        if (element instanceof FormulaHFElement) {
            return ((FormulaHFElement) element).getFormulaContent();
        } else if (element instanceof TextHFElement) {
            return ((TextHFElement) element).getText();
        } else if (element instanceof DateHFElement) {
            return "[" + Inter.getLocText("Date") + "]";
        } else if (element instanceof ImageHFElement) {
            return "[" + Inter.getLocText("Image") + "]";
        }
        return String.valueOf(element);
    }

    /**
     * The elements of one section: text, page number, page count and date are added, text is
     * edited by a double click.
     */
    private static class ElementListPane extends JPanel {
        /**
         * Holds the HFElement objects themselves, not copies, so a text edited here also changes
         * the element in the ReportHF list it came from.
         */
        private DefaultListModel model = new DefaultListModel();
        private JList list = new JList(model);

        ElementListPane(String title) {
            this.setLayout(new BorderLayout(2, 2));
            this.setBorder(BorderFactory.createTitledBorder(Inter.getLocText(title)));
            list.setCellRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    // The renderer is handed the element's text instead of the element, so the
                    // default label shows readable text.
                    return super.getListCellRendererComponent(list, elementText(value), index, isSelected, cellHasFocus);
                }
            });
            list.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    Object element = list.getSelectedValue();
                    // Only plain text elements open the editor; formula elements such as the page
                    // number are excluded even if they are also TextHFElements.
                    if (e.getClickCount() == 2 && element instanceof TextHFElement && !(element instanceof FormulaHFElement)) {
                        String text = JOptionPane.showInputDialog(ElementListPane.this, Inter.getLocText("Text") + ":",
                                ((TextHFElement) element).getText());
                        // Cancel returns null and leaves the text unchanged; an empty string is
                        // accepted.
                        if (text != null) {
                            ((TextHFElement) element).setText(text);
                            // The repaint is needed because only the element changed; the model
                            // fires no event for it.
                            list.repaint();
                        }
                    }
                }
            });
            JPanel buttons = new JPanel(new GridLayout(0, 1, 2, 2));
            buttons.add(button("Text", new Runnable() {
                public void run() {
                    String text = JOptionPane.showInputDialog(ElementListPane.this, Inter.getLocText("Text") + ":");
                    // Cancel adds nothing; an empty answer still adds an empty text element.
                    if (text != null) {
                        model.addElement(new TextHFElement(text));
                    }
                }
            }));
            buttons.add(button("HF-Page_Number", new Runnable() {
                public void run() {
                    // Added as formulas, so the list shows the formula text and a double click
                    // does not edit them.
                    model.addElement(new FormulaHFElement("=$$page_number"));
                }
            }));
            buttons.add(button("HF-Total_Pages", new Runnable() {
                public void run() {
                    model.addElement(new FormulaHFElement("=$$totalPage_number"));
                }
            }));
            buttons.add(button("Date", new Runnable() {
                public void run() {
                    DateHFElement date = new DateHFElement();
                    // New dates get a fixed year-month-day format; the list shows them only as a
                    // Date placeholder.
                    date.setFormat(new SimpleDateFormat("yyyy-MM-dd"));
                    model.addElement(date);
                }
            }));
            buttons.add(button("Delete", new Runnable() {
                public void run() {
                    // Removes only the lowest selected row; with nothing selected the index is -1
                    // and nothing happens.
                    if (list.getSelectedIndex() >= 0) {
                        model.remove(list.getSelectedIndex());
                    }
                }
            }));
            JPanel east = new JPanel(new BorderLayout());
            east.add(buttons, BorderLayout.NORTH);
            this.add(new JScrollPane(list), BorderLayout.CENTER);
            this.add(east, BorderLayout.EAST);
        }

        private JButton button(String text, final Runnable action) {
            JButton button = new JButton(Inter.getLocText(text));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    action.run();
                }
            });
            return button;
        }

        void populate(List elements) {
            model.clear();
            // A null list clears the pane; each element is cast to HFElement, so a list holding
            // anything else throws ClassCastException.
            for (int i = 0; elements != null && i < elements.size(); i++) {
                model.addElement((HFElement) elements.get(i));
            }
        }

        List update() {
            // A new list on each call, in model order; once storeKind sets it on the ReportHF, the
            // ReportHF no longer shares a list with the pane.
            List elements = new ArrayList();
            for (int i = 0; i < model.size(); i++) {
                elements.add(model.get(i));
            }
            return elements;
        }
    }
}
