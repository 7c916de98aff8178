/*
 * Shows a scrollable list of absolute file paths with a column of buttons on its east side. The
 * paths live in one DefaultListModel that the add and delete buttons change and that upate hands
 * back to the caller. Buttons stack top to bottom in the order addButton is called, each stretched
 * to the column's width.
 */
package com.fr.design.gui.xpane;

import com.fr.design.file.core.ChooseFileFilter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * A list of file paths with buttons beside it (add files, delete the selected ones, and any
 * other the caller adds).
 */
public class FileListPane extends JPanel {

    /**
     * Holds the path strings shown by the list; upate returns this same model, so the caller also
     * sees edits made after the call.
     */
    private DefaultListModel fileListModel = new DefaultListModel();
    private JList fileList = new JList(fileListModel);
    private JPanel buttonPane = new JPanel();

    /**
     * @param rowCount the rows the list shows
     */
    public FileListPane(int rowCount) {
        this.setLayout(new BorderLayout(4, 4));
        fileList.setVisibleRowCount(rowCount);
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.Y_AXIS));
        this.add(new JScrollPane(fileList), BorderLayout.CENTER);
        this.add(buttonPane, BorderLayout.EAST);
    }

    public void setTitle(String title) {
        this.setBorder(BorderFactory.createTitledBorder(title));
    }

    public void addButton(JButton button) {
        // Unbounded width with the preferred height lets the vertical BoxLayout stretch each
        // button across the column without letting it grow taller.
        button.setMaximumSize(new Dimension(Integer.MAX_VALUE, button.getPreferredSize().height));
        buttonPane.add(button);
    }

    /**
     * A button that adds the files chosen under the filter, each once.
     */
    public void addAddFileButton(String text, final ChooseFileFilter filter) {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setMultiSelectionEnabled(true);
                chooser.setFileFilter(filter);
                if (chooser.showOpenDialog(FileListPane.this) == JFileChooser.APPROVE_OPTION) {
                    File[] files = chooser.getSelectedFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Paths are compared as absolute path strings, so a file already listed is
                        // skipped; with a.txt listed and a.txt and b.txt chosen, only b.txt is
                        // added.
                        if (!fileListModel.contains(files[i].getAbsolutePath())) {
                            fileListModel.addElement(files[i].getAbsolutePath());
                        }
                    }
                }
            }
        });
        addButton(button);
    }

    public void addDeleteFileButton(String text) {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] indices = fileList.getSelectedIndices();
                // Removing from the highest index down keeps the lower indices valid; with rows 1
                // and 3 selected, removing 1 first would shift row 3 to index 2 and remove the
                // wrong row.
                for (int i = indices.length - 1; i >= 0; i--) {
                    fileListModel.remove(indices[i]);
                }
            }
        });
        addButton(button);
    }

    /**
     * The file paths listed (sic: the callers spell it so).
     */
    public DefaultListModel upate() {
        return fileListModel;
    }
}
