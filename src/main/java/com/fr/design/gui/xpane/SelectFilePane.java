/*
 * Pairs a text field holding a path with a "..." button that opens a file chooser starting at that
 * path. An approved choice overwrites the field with the absolute path, and getFilePath returns
 * whatever the field holds, whether typed or chosen.
 */
package com.fr.design.gui.xpane;

import com.fr.util.OnlyShowDirectoryFileFilter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * A path typed or chosen with "...": a folder when the filter shows only folders, else a file.
 */
public class SelectFilePane extends JPanel {

    private JTextField pathField = new JTextField();

    public SelectFilePane(final FileFilter filter) {
        this.setLayout(new BorderLayout(2, 0));
        JButton chooseButton = new JButton("...");
        chooseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The text in the field is passed to the chooser as its starting folder.
                JFileChooser chooser = new JFileChooser(pathField.getText());
                // An OnlyShowDirectoryFileFilter is not installed as a filter; it switches the
                // chooser to folders only. Any other non-null filter limits the files shown, and
                // null keeps the chooser's default.
                if (filter instanceof OnlyShowDirectoryFileFilter) {
                    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                } else if (filter != null) {
                    chooser.setFileFilter(filter);
                }
                if (chooser.showOpenDialog(SelectFilePane.this) == JFileChooser.APPROVE_OPTION) {
                    File file = chooser.getSelectedFile();
                    pathField.setText(file.getAbsolutePath());
                }
            }
        });
        this.add(pathField, BorderLayout.CENTER);
        this.add(chooseButton, BorderLayout.EAST);
    }

    public String getFilePath() {
        return pathField.getText();
    }
}
