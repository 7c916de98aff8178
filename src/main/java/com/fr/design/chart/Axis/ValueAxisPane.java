/*
 * Edits a ValueAxis through a pair of calls, populate then update. Each of the three check boxes
 * enables the number spinner beside it, and two BorderAttriPane instances hold the axis line and
 * the main grid line. populate copies every field of the axis into the controls. update writes
 * every control back, including the numbers of spinners whose box is unticked.
 */
package com.fr.design.chart.Axis;

import com.fr.base.Inter;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.chart.axis.ValueAxis;
import com.fr.design.chart.comp.BorderAttriPane;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.BorderLayout;
import java.awt.Component;

/**
 * The scale of a value axis: a fixed minimum, maximum and main unit each where its box is
 * ticked, else worked out from the data; and the axis line and main grid lines.
 */
public class ValueAxisPane extends JPanel {

    private JCheckBox minBox = new JCheckBox(Inter.getLocText("Min_Value"));
    private JCheckBox maxBox = new JCheckBox(Inter.getLocText("Max_Value"));
    private JCheckBox unitBox = new JCheckBox(Inter.getLocText("Main_Unit"));
    private JSpinner minSpinner = spinner();
    private JSpinner maxSpinner = spinner();
    private JSpinner unitSpinner = spinner();
    private BorderAttriPane axisLinePane = new BorderAttriPane();
    private BorderAttriPane gridLinePane = new BorderAttriPane();

    public ValueAxisPane() {
        setLayout(new BorderLayout());
        // One listener serves all three boxes. checkEnabled recomputes every spinner from its box,
        // so it does not matter which box fired.
        ChangeListener enabler = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                checkEnabled();
            }
        };
        minBox.addChangeListener(enabler);
        maxBox.addChangeListener(enabler);
        unitBox.addChangeListener(enabler);
        // The row and column size arrays must match the component grid: five rows, each given p,
        // and two columns, the label column p and the second f.
        double p = -2, f = -1;
        add(TableLayouts.createTableLayoutPane(new Component[][]{
                {minBox, minSpinner},
                {maxBox, maxSpinner},
                {unitBox, unitSpinner},
                {new JLabel(Inter.getLocText("Axis_Line") + ":"), axisLinePane},
                {new JLabel(Inter.getLocText("Main_Grid_Line") + ":"), gridLinePane}},
                new double[]{p, p, p, p, p}, new double[]{p, f}), BorderLayout.NORTH);
        // Called once here because the boxes start unticked and their listener has not fired yet,
        // so the spinners start disabled.
        checkEnabled();
    }

    /**
     * Each spinner starts at 0, steps by 1 and accepts any double, negative ones included. This
     * lets any axis bound or unit be entered.
     */
    private static JSpinner spinner() {
        return new JSpinner(new SpinnerNumberModel(0d, -Double.MAX_VALUE, Double.MAX_VALUE, 1d));
    }

    private void checkEnabled() {
        minSpinner.setEnabled(minBox.isSelected());
        maxSpinner.setEnabled(maxBox.isSelected());
        unitSpinner.setEnabled(unitBox.isSelected());
    }

    public void populate(ValueAxis axis) {
        minBox.setSelected(axis.isCustomMinValue());
        // SpinnerNumberModel takes a boxed number that must lie within its bounds, and the full
        // double range always holds.
        minSpinner.setValue(new Double(axis.getMinValue()));
        maxBox.setSelected(axis.isCustomMaxValue());
        maxSpinner.setValue(new Double(axis.getMaxValue()));
        unitBox.setSelected(axis.isCustomMainUnit());
        unitSpinner.setValue(new Double(axis.getMainUnit()));
        axisLinePane.setLineStyle(axis.getLineStyle());
        axisLinePane.setColor(axis.getLineColor());
        gridLinePane.setLineStyle(axis.getMainGridStyle());
        gridLinePane.setColor(axis.getMainGridColor());
        // Calling setSelected with the state a box already has fires no change event. This final
        // call therefore keeps the spinners in step even when no box changed.
        checkEnabled();
    }

    public void update(ValueAxis axis) {
        axis.setCustomMinValue(minBox.isSelected());
        // The number is stored even when its box is unticked, so a value typed before unticking is
        // kept on the axis. The cast goes through Number, so any numeric value the model holds is
        // accepted.
        axis.setMinValue(((Number) minSpinner.getValue()).doubleValue());
        axis.setCustomMaxValue(maxBox.isSelected());
        axis.setMaxValue(((Number) maxSpinner.getValue()).doubleValue());
        axis.setCustomMainUnit(unitBox.isSelected());
        axis.setMainUnit(((Number) unitSpinner.getValue()).doubleValue());
        axis.setLineStyle(axisLinePane.getLineStyle());
        axis.setLineColor(axisLinePane.getColor());
        axis.setMainGridStyle(gridLinePane.getLineStyle());
        axis.setMainGridColor(gridLinePane.getColor());
    }
}
