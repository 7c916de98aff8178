/*
 * Edits an EmailHyperlink through four labelled text fields in a grid above a scrolling body area.
 * populate copies each property of a link into its field. update builds a new link from the fields
 * rather than changing the one that was populated, so the caller must keep the returned object.
 */
package com.fr.design.insert;

import com.fr.base.Inter;
import com.fr.report.js.EmailHyperlink;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.GridLayout;

/**
 * A mail link: its recipients, subject and text.
 */
public class EmailHyperlinkPane extends JPanel {

    private JTextField mailToField = new JTextField();
    private JTextField ccField = new JTextField();
    private JTextField bccField = new JTextField();
    private JTextField subjectField = new JTextField();
    private JTextArea bodyArea = new JTextArea(6, 30);

    public EmailHyperlinkPane() {
        this.setLayout(new BorderLayout(4, 4));
        // Four rows of label and field pairs, filled from the names and texts arrays below, which
        // must stay the same length and in matching order.
        JPanel fields = new JPanel(new GridLayout(4, 2, 4, 4));
        String[] names = {"Email-Mail_To", "Email-CC", "Email-BCC", "Email-Subject"};
        JTextField[] texts = {mailToField, ccField, bccField, subjectField};
        for (int i = 0; i < names.length; i++) {
            fields.add(new JLabel(Inter.getLocText(names[i]) + ":"));
            fields.add(texts[i]);
        }
        this.add(fields, BorderLayout.NORTH);
        this.add(new JScrollPane(bodyArea), BorderLayout.CENTER);
    }

    public void populate(EmailHyperlink emailHyperlink) {
        mailToField.setText(emailHyperlink.getMailTo());
        ccField.setText(emailHyperlink.getCC());
        bccField.setText(emailHyperlink.getBCC());
        subjectField.setText(emailHyperlink.getSubject());
        bodyArea.setText(emailHyperlink.getBodyText());
    }

    public EmailHyperlink update() {
        EmailHyperlink emailHyperlink = new EmailHyperlink();
        // Text is copied as typed; an empty field gives an empty string.
        emailHyperlink.setMailTo(mailToField.getText());
        emailHyperlink.setCC(ccField.getText());
        emailHyperlink.setBCC(bccField.getText());
        emailHyperlink.setSubject(subjectField.getText());
        emailHyperlink.setBodyText(bodyArea.getText());
        return emailHyperlink;
    }
}
