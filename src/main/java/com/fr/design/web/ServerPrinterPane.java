/*
 * Keeps a list of printer names, filled from a Printer by populate and returned as a new Printer
 * by update. An editable combo box offers the print services the local JVM finds when the pane is
 * built, and its Add button copies the typed or chosen name into the list; Delete removes the
 * selected names.
 */
package com.fr.design.web;

import com.fr.base.Inter;
import com.fr.report.web.Printer;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The printers of the server that the web pages may print on: chosen among the installed
 * printers, or typed.
 */
public class ServerPrinterPane extends JPanel {

    private DefaultListModel printerModel = new DefaultListModel();
    private JList printerList = new JList(printerModel);
    private JComboBox printerComboBox = new JComboBox();

    public ServerPrinterPane() {
        this.setLayout(new BorderLayout(4, 4));
        this.setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));
        // Null flavor and attributes ask for every print service; with none found the combo box
        // starts empty and names can still be typed.
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        for (int i = 0; i < services.length; i++) {
            printerComboBox.addItem(services[i].getName());
        }
        printerComboBox.setEditable(true);
        JButton addButton = new JButton(Inter.getLocText("Add"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The editor's item is read, not the selected item, so text typed but not yet
                // committed is used.
                Object name = printerComboBox.getEditor().getItem();
                // Names are trimmed, blank ones ignored, and a name already listed is not added
                // twice; " HP " and "HP" count as one.
                if (name != null && name.toString().trim().length() > 0 && !printerModel.contains(name.toString().trim())) {
                    printerModel.addElement(name.toString().trim());
                }
            }
        });
        JButton removeButton = new JButton(Inter.getLocText("Delete"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] indices = printerList.getSelectedIndices();
                // Removes from the highest index down so earlier removals do not shift the rest;
                // for a selection [1, 3], ascending order would remove 1 and then the entry first
                // at 4.
                for (int i = indices.length - 1; i >= 0; i--) {
                    printerModel.remove(indices[i]);
                }
            }
        });
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(printerComboBox);
        north.add(addButton);
        north.add(removeButton);
        this.add(north, BorderLayout.NORTH);
        JScrollPane listPane = new JScrollPane(printerList);
        listPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("ReportServerP-Printers(Server)")));
        this.add(listPane, BorderLayout.CENTER);
    }

    public void populate(Printer printer) {
        printerModel.clear();
        // A null printer gives an empty list.
        String[] printers = printer == null ? new String[0] : printer.getPrinters();
        for (int i = 0; i < printers.length; i++) {
            printerModel.addElement(printers[i]);
        }
    }

    public Printer update() {
        // Always a new Printer, never null, with the names in list order; an empty list gives an
        // empty array.
        String[] printers = new String[printerModel.size()];
        printerModel.copyInto(printers);
        Printer printer = new Printer();
        printer.setPrinters(printers);
        return printer;
    }
}
