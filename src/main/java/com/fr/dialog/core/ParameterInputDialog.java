/*
 * A dialog that asks for template parameter values. It is reached only through showWindow, which
 * builds and shows it and then returns it so the caller can read the values with update. Each
 * parameter gets a label and a text field at the same index in the two parallel arrays. The layout
 * is packed before centring, so the window's size is known when it is placed.
 */
package com.fr.dialog.core;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.parameter.Parameter;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the values of a template's parameters before it runs, each filled with its default.
 */
public class ParameterInputDialog extends BaseDialog {

    private Parameter[] parameters;
    private JTextField[] fields;

    private ParameterInputDialog(Window owner, Parameter[] parameters) {
        super(owner);
        this.setTitle(Inter.getLocText("Parameter"));
        this.parameters = parameters;
        // fields[i] always belongs to parameters[i], and update relies on this pairing.
        this.fields = new JTextField[parameters.length];
        JPanel center = new JPanel(new GridLayout(0, 2, 6, 4));
        center.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        for (int i = 0; i < parameters.length; i++) {
            center.add(new JLabel(parameters[i].getName() + ":"));
            fields[i] = new JTextField(parameters[i].valueToString(), 16);
            center.add(fields[i]);
        }
        this.getContentPane().add(center, BorderLayout.CENTER);
        // The control buttons come from BaseDialog.
        this.getContentPane().add(createControlButtonPane(), BorderLayout.SOUTH);
        this.pack();
        // pack must come first so the window has its final size before it is centred on the owner.
        GUICoreUtils.setWindowCenter(owner, this);
    }

    /**
     * Shows the dialog (modal) and returns it once it is closed.
     */
    public static ParameterInputDialog showWindow(Window owner, Parameter[] parameters) {
        ParameterInputDialog dialog = new ParameterInputDialog(owner, parameters);
        // The call blocks until the dialog closes, so the caller gets the dialog back only after
        // input has ended.
        dialog.setVisible(true);
        return dialog;
    }

    /**
     * The entered values by parameter name.
     */
    public Map update() {
        // Keys are parameter names and values are the raw field texts. If two parameters share a
        // name, the later one wins.
        Map map = new HashMap();
        for (int i = 0; i < parameters.length; i++) {
            map.put(parameters[i].getName(), fields[i].getText());
        }
        return map;
    }
}
