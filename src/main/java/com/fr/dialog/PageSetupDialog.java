/*
 * Edits a report's ReportSettings page setup in a modal dialog. populate copies the paper size,
 * orientation and margins into the controls, and update writes a clone of the settings back with
 * those values. The paper combo lists named sizes plus a final Custom entry. Choosing a named size
 * fills the width and height spinners, while Custom leaves them as they are. Width and height are
 * stored as typed and orientation is stored separately, so choosing landscape never swaps them.
 */
package com.fr.dialog;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.core.ReportUtils;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;

/**
 * The page setup of a report: paper size, orientation and margins (inches).
 */
public class PageSetupDialog extends BaseDialog {

    /**
     * Parallel to PAPER_SIZES: entry i names size i, and Custom follows at index
     * PAPER_NAMES.length with no size.
     */
    private static final String[] PAPER_NAMES = {"A4", "A3", "A5", "B5", "Letter", "Legal"};
    /**
     * Width then height in inches, e.g. Letter is 8.5 by 11.
     */
    private static final PaperSize[] PAPER_SIZES = {PaperSize.PAPERSIZE_A4, new PaperSize(11.69, 16.54),
            new PaperSize(5.83, 8.27), new PaperSize(6.93, 9.84), new PaperSize(8.5, 11), new PaperSize(8.5, 14)};

    private JComboBox paperCombo = new JComboBox();
    private JSpinner widthSpinner = inchSpinner();
    private JSpinner heightSpinner = inchSpinner();
    private JRadioButton portrait = new JRadioButton(Inter.getLocText("PageSetup-Portrait"));
    private JRadioButton landscape = new JRadioButton(Inter.getLocText("PageSetup-Landscape"));
    // top, left, bottom, right
    private JSpinner[] marginSpinners = {inchSpinner(), inchSpinner(), inchSpinner(), inchSpinner()};

    private PageSetupDialog(Window owner) {
        super(owner);
        this.setTitle(Inter.getLocText("M-Page_Setup"));
        for (int i = 0; i < PAPER_NAMES.length; i++) {
            paperCombo.addItem(PAPER_NAMES[i]);
        }
        paperCombo.addItem(Inter.getLocText("Custom"));
        // Fires on every selection change, including the setSelectedIndex calls in populate.
        paperCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                int index = paperCombo.getSelectedIndex();
                // Custom's index equals PAPER_SIZES.length, so it fails this test and the spinners
                // keep their values.
                if (index >= 0 && index < PAPER_SIZES.length) {
                    widthSpinner.setValue(new Double(PAPER_SIZES[index].getWidth()));
                    heightSpinner.setValue(new Double(PAPER_SIZES[index].getHeight()));
                }
            }
        });
        ButtonGroup group = new ButtonGroup();
        group.add(portrait);
        group.add(landscape);

        JPanel paper = new JPanel(new GridLayout(0, 2, 6, 4));
        paper.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("PageSetup-Paper_Size")));
        paper.add(new JLabel(Inter.getLocText("PageSetup-Paper_Size") + ":"));
        paper.add(paperCombo);
        paper.add(new JLabel(Inter.getLocText("Width") + " (in):"));
        paper.add(widthSpinner);
        paper.add(new JLabel(Inter.getLocText("Height") + " (in):"));
        paper.add(heightSpinner);
        paper.add(portrait);
        paper.add(landscape);

        JPanel margin = new JPanel(new GridLayout(0, 4, 6, 4));
        margin.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("PageSetup-Margin") + " (in)"));
        String[] names = {"Top", "Left", "Bottom", "Right"};
        for (int i = 0; i < names.length; i++) {
            margin.add(new JLabel(Inter.getLocText(names[i]) + ":"));
            margin.add(marginSpinners[i]);
        }

        JPanel center = new JPanel(new BorderLayout());
        center.add(paper, BorderLayout.NORTH);
        center.add(margin, BorderLayout.CENTER);
        this.getContentPane().add(center, BorderLayout.CENTER);
        this.getContentPane().add(createControlButtonPane(), BorderLayout.SOUTH);
        this.setSize(420, 300);
        GUICoreUtils.setWindowCenter(owner, this);
    }

    private static JSpinner inchSpinner() {
        // Inches from 0 to 100 in steps of 0.01, starting at 0.
        return new JSpinner(new SpinnerNumberModel(0.0, 0.0, 100.0, 0.01));
    }

    /**
     * The dialog over the owner, not shown yet.
     */
    public static PageSetupDialog showWindow(Window owner) {
        return new PageSetupDialog(owner);
    }

    public void populate(Report report) {
        ReportSettings settings = ReportUtils.getReportSettings(report);
        PaperSize size = settings.getPaperSize();
        // Starts at Custom and is overridden by any matching size, e.g. 8.5 by 14 selects Legal at
        // index 5; matching uses PaperSize.equals and every entry is compared.
        paperCombo.setSelectedIndex(PAPER_NAMES.length);
        for (int i = 0; i < PAPER_SIZES.length; i++) {
            if (PAPER_SIZES[i].equals(size)) {
                paperCombo.setSelectedIndex(i);
            }
        }
        // Set here because choosing Custom writes nothing to the spinners.
        widthSpinner.setValue(new Double(size.getWidth()));
        heightSpinner.setValue(new Double(size.getHeight()));
        (settings.getOrientation() == ReportSettings.ORIENTATION_LANDSCAPE ? landscape : portrait).setSelected(true);
        // Read by index into the four spinners, so the array needs at least four values.
        double[] margin = settings.getMargin();
        for (int i = 0; i < marginSpinners.length; i++) {
            marginSpinners[i].setValue(new Double(margin[i]));
        }
    }

    /**
     * Gives the report (or its workbook, where it had them) the settings of the dialog.
     */
    public void update(Report report) {
        ReportSettings settings;
        try {
            // Editing a clone keeps the settings this dialog doesn't show and leaves the report's
            // own object unchanged until it is set back. If cloning fails, everything not edited
            // here is what a new ReportSettings holds.
            settings = (ReportSettings) ReportUtils.getReportSettings(report).clone();
        } catch (CloneNotSupportedException e) {
            settings = new ReportSettings();
        }
        // A new PaperSize built from the spinners, so a named size that was then edited is stored
        // as edited.
        settings.setPaperSize(new PaperSize(value(widthSpinner), value(heightSpinner)));
        settings.setOrientation(landscape.isSelected() ? ReportSettings.ORIENTATION_LANDSCAPE : ReportSettings.ORIENTATION_PORTRAIT);
        settings.setMargin(value(marginSpinners[0]), value(marginSpinners[1]), value(marginSpinners[2]), value(marginSpinners[3]));
        ReportUtils.setReportSettings(report, settings);
    }

    private static double value(JSpinner spinner) {
        return ((Number) spinner.getValue()).doubleValue();
    }
}
