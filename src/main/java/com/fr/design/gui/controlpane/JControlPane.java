/*
 * Edits an ordered list of Nameable entries. The left side holds the buttons and the names, and
 * the right side holds an UpdatePane for the selected entry. On every selection change the pane is
 * first asked to write its edits back, and is then filled with the newly selected entry;
 * editingIndex tracks which entry the pane shows. populate loads copies of the entries, the
 * buttons add, remove, rename and reorder them, and update hands them back after one last write
 * from the pane. Rename listeners are called after each name change.
 */
package com.fr.design.gui.controlpane;

import com.fr.base.Inter;
import com.fr.base.Nameable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.design.data.source.UpdatePane;
import com.fr.design.gui.xlist.ModNameActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of named entries with Add (one kind per creator), Remove, Rename, Up and Down, beside
 * the update pane that edits the selected entry in place.
 */
public class JControlPane extends JPanel {

    /**
     * The kinds of entry Add can make: with one kind, Add appends at once; with several, Add opens
     * a menu.
     */
    private NameableCreator[] creators;
    private UpdatePane updatePane;
    private DefaultListModel listModel = new DefaultListModel();
    private JList nameList = new JList(listModel);
    private JButton addButton = new JButton(Inter.getLocText("Add"));
    private JButton removeButton = new JButton(Inter.getLocText("Remove"));
    private JButton renameButton = new JButton(Inter.getLocText("Rename"));
    private JButton upButton = new JButton(Inter.getLocText("Up"));
    private JButton downButton = new JButton(Inter.getLocText("Down"));
    /**
     * ModNameActionListener objects, called in the order they were added after every rename.
     */
    private List modNameListeners = new ArrayList();
    // the entry the update pane shows
    private int editingIndex = -1;

    public JControlPane(NameableCreator[] creators, UpdatePane updatePane, ListCellRenderer renderer) {
        this.creators = creators;
        this.updatePane = updatePane;
        this.setLayout(new BorderLayout());
        nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        nameList.setCellRenderer(renderer);
        nameList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Waits for the last event of a drag, so the pane is written and refilled only
                // once per change.
                if (!e.getValueIsAdjusting()) {
                    showSelected();
                }
            }
        });
        JPanel buttons = new JPanel(new GridLayout(1, 5, 2, 2));
        buttons.add(addButton);
        buttons.add(removeButton);
        buttons.add(renameButton);
        buttons.add(upButton);
        buttons.add(downButton);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (JControlPane.this.creators.length == 1) {
                    addNameable(JControlPane.this.creators[0]);
                    return;
                }
                JPopupMenu menu = new JPopupMenu();
                for (int i = 0; i < JControlPane.this.creators.length; i++) {
                    final NameableCreator creator = JControlPane.this.creators[i];
                    JMenuItem item = new JMenuItem(creator.menuName());
                    item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            addNameable(creator);
                        }
                    });
                    menu.add(item);
                }
                // Opens the menu just below the Add button.
                menu.show(addButton, 0, addButton.getHeight());
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = nameList.getSelectedIndex();
                if (index >= 0) {
                    // The shown entry is forgotten before it is removed, so the selection events
                    // that follow don't write the pane's edits into whichever entry takes its
                    // place.
                    editingIndex = -1;
                    listModel.remove(index);
                    // Selects the entry that moved into the gap, or the new last one. Removing
                    // index 2 of 3 gives min(2, 1) = 1; removing the only entry gives -1.
                    nameList.setSelectedIndex(Math.min(index, listModel.size() - 1));
                    checkButtonEnabled();
                }
            }
        });
        renameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = nameList.getSelectedIndex();
                if (index >= 0) {
                    String oldName = ((Nameable) listModel.get(index)).getName();
                    String newName = JOptionPane.showInputDialog(JControlPane.this, Inter.getLocText("Name") + ":", oldName);
                    // A cancelled input dialog returns null, and the name stays as it was.
                    if (newName != null) {
                        rename(index, newName);
                    }
                }
            }
        });
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(-1);
            }
        });
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(1);
            }
        });
        JPanel left = new JPanel(new BorderLayout(0, 2));
        left.add(buttons, BorderLayout.NORTH);
        left.add(new JScrollPane(nameList), BorderLayout.CENTER);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, updatePane);
        // The list side starts 240 pixels wide.
        split.setDividerLocation(240);
        this.add(split, BorderLayout.CENTER);
    }

    private void addNameable(NameableCreator creator) {
        listModel.addElement(creator.createNameable());
        // Selecting the new last entry fires showSelected, which writes back the old entry and
        // fills the pane with the new one.
        nameList.setSelectedIndex(listModel.size() - 1);
        checkButtonEnabled();
    }

    /**
     * Gives the entry a new name and tells the listeners.
     */
    public void rename(int index, String newName) {
        Nameable nameable = (Nameable) listModel.get(index);
        // The old name is read before the new one is set, so the listeners get both names together
        // with the index.
        String oldName = nameable.getName();
        nameable.setName(newName);
        // Setting the name raises no model event, so the list is repainted to show it.
        nameList.repaint();
        for (int i = 0; i < modNameListeners.size(); i++) {
            ((ModNameActionListener) modNameListeners.get(i)).nameModed(index, oldName, newName);
        }
    }

    private void move(int step) {
        int index = nameList.getSelectedIndex();
        int target = index + step;
        // Nothing moves without a selection or past either end; for example, Up on index 0 gives
        // target -1.
        if (index < 0 || target < 0 || target >= listModel.size()) {
            return;
        }
        // The moved entry's edits are written first. editingIndex is then cleared, so events from
        // the remove and add don't write into the entry now at the old index.
        updateEditing();
        editingIndex = -1;
        Object entry = listModel.remove(index);
        listModel.add(target, entry);
        // Selecting the new position refills the pane with the moved entry and resets the buttons
        // through showSelected.
        nameList.setSelectedIndex(target);
    }

    // writes the update pane's edits into the entry it shows, then shows the selected one
    private void showSelected() {
        updateEditing();
        editingIndex = nameList.getSelectedIndex();
        if (editingIndex >= 0) {
            updatePane.populate(listModel.get(editingIndex));
        }
        checkButtonEnabled();
    }

    private void updateEditing() {
        // The bounds check keeps a stale index from reaching the pane after the list has shrunk.
        if (editingIndex >= 0 && editingIndex < listModel.size()) {
            // The pane isn't told which entry to write to; editingIndex only decides whether the
            // pane is asked at all.
            updatePane.update();
        }
    }

    public void addModNameActionListener(ModNameActionListener listener) {
        modNameListeners.add(listener);
    }

    /**
     * Shows the selected entry in the update pane again.
     */
    public void refreshCurrentUpdatePane() {
        // Same bounds rule as updateEditing: when no entry is shown, nothing is refilled.
        if (editingIndex >= 0 && editingIndex < listModel.size()) {
            updatePane.populate(listModel.get(editingIndex));
        }
    }

    /**
     * Remove, rename and the moves need a selected entry; the update pane shows only with one.
     */
    public void checkButtonEnabled() {
        int index = nameList.getSelectedIndex();
        removeButton.setEnabled(index >= 0);
        renameButton.setEnabled(index >= 0);
        upButton.setEnabled(index > 0);
        // Down needs an entry below the selection. With 3 entries, index 2 fails 2 < 2, so Down
        // turns off while Up stays on.
        downButton.setEnabled(index >= 0 && index < listModel.size() - 1);
        updatePane.setVisible(index >= 0);
    }

    /**
     * Lists copies of the entries where they can be copied, so that only update() gives the edits.
     */
    public void populate(Nameable[] nameables) {
        // Reset before clearing, so the clear's selection events don't write the pane into the old
        // entries.
        editingIndex = -1;
        listModel.clear();
        // A null array leaves the list empty.
        for (int i = 0; nameables != null && i < nameables.length; i++) {
            try {
                listModel.addElement(BaseCoreUtils.cloneObject(nameables[i]));
            } catch (CloneNotSupportedException e) {
                // An entry that can't be cloned is listed as the caller's own object, so edits
                // reach that object directly.
                listModel.addElement(nameables[i]);
            }
        }
        if (listModel.size() > 0) {
            // Selecting the first entry fills the update pane through showSelected.
            nameList.setSelectedIndex(0);
        }
        checkButtonEnabled();
    }

    /**
     * The entries in list order, the one shown updated first.
     */
    public Nameable[] update() {
        updateEditing();
        Nameable[] nameables = new Nameable[listModel.size()];
        // copyInto fills the array in list order, so moves made with Up and Down appear in the
        // result.
        listModel.copyInto(nameables);
        return nameables;
    }
}
