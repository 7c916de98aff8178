/*
 * Edits the mail host, user, password and sender address used for email: populate copies an
 * EmailManager into four fields and update builds a new EmailManager from them.
 */
package com.fr.design.web;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.design.gui.core.DesignUtils;
import com.fr.report.web.EmailManager;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class EmailPane extends JPanel {
	private JTextField mailHostTextField;
	private JTextField userTextField;
	private JPasswordField passwordTextField;
	private JTextField fromEmailAddressTextField;

	public EmailPane() {
		initComponents();
	}

	protected void initComponents() {
		setLayout(LayoutFactory.createBorderLayout());
		setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));

		JPanel cp = new JPanel();
		add(cp, BorderLayout.NORTH);

		cp.setLayout(new SpringLayout());

		cp.add(new JLabel(Inter.getLocText("ReportServerP-Mail_Host") + "(SMTP):"));
		this.mailHostTextField = new JTextField(24);
		cp.add(GUICoreUtils.createFlowPane(this.mailHostTextField, 0));
		cp.add(new JLabel(Inter.getLocText("User") + ":"));
		this.userTextField = new JTextField(12);
		cp.add(GUICoreUtils.createFlowPane(this.userTextField, 0));
		cp.add(new JLabel(Inter.getLocText("Password") + ":"));
		this.passwordTextField = new JPasswordField(12);
		cp.add(GUICoreUtils.createFlowPane(this.passwordTextField, 0));
		cp.add(new JLabel(Inter.getLocText("ReportServerP-From_Email_Address") + ":"));
		this.fromEmailAddressTextField = new JTextField(24);
		cp.add(GUICoreUtils.createFlowPane(this.fromEmailAddressTextField, 0));

		// Lays out the eight children added above, each label followed by its field, as four rows
		// of two columns; adding a field means changing these counts.
		DesignUtils.makeCompactGrid(cp, 4, 2, 6, 6, 2, 2);
	}

	public void populate(EmailManager config) {
		// A null manager leaves the fields as they were, so a config without email settings shows
		// blank or earlier values.
		if(config == null) {
			return;
		}
		this.mailHostTextField.setText(config.getMailHost());
		this.userTextField.setText(config.getUser());
		this.passwordTextField.setText(config.getPassword());
		this.fromEmailAddressTextField.setText(config.getFromEmailAddress());
	}

	public EmailManager update() {
		// Always a new object, so any value the previous manager held beyond these four is not
		// carried over; the dialog stores it into ReportWebAttr.
		EmailManager config = new EmailManager();
		config.setMailHost(this.mailHostTextField.getText());
		config.setUser(this.userTextField.getText());
		// getPassword returns a char array, which is converted here to the String that the manager
		// stores.
		config.setPassword(new String(this.passwordTextField.getPassword()));
		config.setFromEmailAddress(this.fromEmailAddressTextField.getText());
		return config;
	}
}
