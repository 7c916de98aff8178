/*
 * Shows the server's session timeout in one spinner. populate loads the value from a ConfigManager
 * and update writes the spinner's value back to it.
 */
package com.fr.design.web;

import com.fr.base.Inter;
import com.fr.base.file.ConfigManager;
import com.fr.cell.core.GUICoreUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The server's sessions: the minutes after which an idle report session ends.
 */
public class SessionPane extends JPanel {

    /**
     * Starts at 30 and steps by one between 1 and 1440 minutes (24 * 60).
     */
    private JSpinner timeoutSpinner = new JSpinner(new SpinnerNumberModel(30, 1, 24 * 60, 1));

    public SessionPane() {
        this.setLayout(new BorderLayout());
        this.add(GUICoreUtils.createFlowPane(new java.awt.Component[]{
                new JLabel(Inter.getLocText("Session_Timeout") + ":"), timeoutSpinner,
                new JLabel(Inter.getLocText("Minutes"))}, FlowLayout.LEFT), BorderLayout.NORTH);
    }

    public void populate(ConfigManager config) {
        timeoutSpinner.setValue(new Integer(config.getSessionTimeout()));
    }

    public void update(ConfigManager config) {
        // Read through Number, so whatever numeric value the model holds is stored as a whole
        // number of minutes.
        config.setSessionTimeout(((Number) timeoutSpinner.getValue()).intValue());
    }
}
