/*
 * A modal BaseDialog that edits three DesignerEnvManager settings: the web server port, the log
 * level and the Oracle system-schema flag. populate copies the manager's values in and update
 * copies them out. Neither runs when OK is pressed, so the caller checks getReturnValue after the
 * dialog closes and then calls update. checkValid is not overridden, so OK never refuses to close.
 */
package com.fr.design.window;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.design.DesignerEnvManager;
import com.fr.dialog.BaseDialog;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;

/**
 * The designer's preferences: the port of its web server, the log level and whether Oracle's
 * system schemas are listed.
 */
public class PreferenceDialog extends BaseDialog {

    /**
     * Level names kept as strings; populate selects by equals, so a stored level not in this list
     * leaves the selection unchanged.
     */
    private static final String[] LOG_LEVELS = {"SEVERE", "WARNING", "INFO", "CONFIG", "FINE", "ALL"};

    /**
     * Any port from 1 to 65535 can be chosen.
     */
    private JSpinner portSpinner = new JSpinner(new SpinnerNumberModel(8079, 1, 65535, 1));
    private JComboBox logLevelCombo = new JComboBox(LOG_LEVELS);
    private JCheckBox oracleSystemSpaceCheckBox = new JCheckBox(Inter.getLocText("Show_Oracle_System_Space"));

    private PreferenceDialog(Window owner) {
        super(owner);
        this.setTitle(Inter.getLocText("M_Window-Preference"));
        // The "#" pattern shows the port without grouping separators, e.g. 8079 rather than
        // "8,079".
        portSpinner.setEditor(new JSpinner.NumberEditor(portSpinner, "#"));
        JPanel center = new JPanel(new GridLayout(0, 2, 6, 6));
        center.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        center.add(new JLabel(Inter.getLocText("Web_Server_Port") + ":"));
        center.add(portSpinner);
        center.add(new JLabel(Inter.getLocText("Log_Level") + ":"));
        center.add(logLevelCombo);
        // The checkbox takes the first cell of the last row; GridLayout leaves the second one
        // empty.
        center.add(oracleSystemSpaceCheckBox);
        this.getContentPane().add(center, BorderLayout.CENTER);
        this.getContentPane().add(createControlButtonPane(), BorderLayout.SOUTH);
        this.setSize(380, 170);
        GUICoreUtils.setWindowCenter(owner, this);
    }

    /**
     * The dialog over the owner, not shown yet.
     */
    public static PreferenceDialog showWindow(Window owner) {
        // Each call builds a new dialog, so nothing carries over from an earlier one.
        return new PreferenceDialog(owner);
    }

    public void populate(DesignerEnvManager envManager) {
        portSpinner.setValue(new Integer(envManager.getJettyServerPort()));
        logLevelCombo.setSelectedItem(envManager.getLogLevel());
        oracleSystemSpaceCheckBox.setSelected(envManager.getOracleSystemSpace());
    }

    public void update(DesignerEnvManager envManager) {
        envManager.setJettyServerPort(((Number) portSpinner.getValue()).intValue());
        // The combo is not editable and starts with the first level selected, so the stored value
        // is always one of LOG_LEVELS.
        envManager.setLogLevel((String) logLevelCombo.getSelectedItem());
        envManager.setOracleSystemSpace(oracleSystemSpaceCheckBox.isSelected());
    }
}
