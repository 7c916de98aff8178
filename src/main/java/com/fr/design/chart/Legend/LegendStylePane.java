/*
 * Edits a legend through two cards, legend options and general information, picked from a list in
 * a split pane whose entries double as CardLayout keys. populate and update pass the same legend
 * to both sub-panes, first LegendPane and then GeneralInfoPane.
 */
package com.fr.design.chart.Legend;

import com.fr.base.Inter;
import com.fr.chart.legend.Legend;
import com.fr.design.chart.comp.GeneralInfoPane;
import com.fr.dialog.BasicPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LegendStylePane extends BasicPane {
	private static final long serialVersionUID = 4321346568139895634L;

	private LegendPane legendPane = null;
	private GeneralInfoPane generalInfoPane;
	private JList mainList;
	/**
	 * The order of these names fixes both the list order and which card each entry shows.
	 */
	private String[] paneName = { Inter.getLocText("ChartF-Legend-Option"), Inter.getLocText("WF-Basis")};

	private CardLayout cardLayout;
	private JPanel cardDisplayPane = null;
	private ListSelectionListener listener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			// A selection that matches neither name, such as null after clearing, leaves the
			// current card shown.
			if (paneName[0].equals(mainList.getSelectedValue())) {
				cardLayout.show(cardDisplayPane, paneName[0]);
			}else if (paneName[1].equals(mainList.getSelectedValue())) {
				cardLayout.show(cardDisplayPane, paneName[1]);
			}
		}
	};
	
	/**
	 * 构造函数
	 */
	public LegendStylePane() {
		inits();
	}
	public void inits(){
		
		this.setLayout(new BorderLayout());
		
		DefaultListModel listModel = new DefaultListModel();
		mainList = new JList(listModel);
		for (int i = 0; i < paneName.length; i++) {
			listModel.addElement(paneName[i]);
		}
		cardLayout = new CardLayout();
		cardDisplayPane = new JPanel();
		cardDisplayPane.setLayout(cardLayout);
		
		legendPane = new LegendPane();
		cardDisplayPane.add(legendPane, paneName[0]);
		
		generalInfoPane = new GeneralInfoPane();
		cardDisplayPane.add(generalInfoPane, paneName[1]);
		
		mainList.setSelectedIndex(0);
		mainList.addListSelectionListener(listener);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,mainList, cardDisplayPane);
		
		// The list gets the first 120 pixels and the cards take the rest.
		splitPane.setDividerLocation(120);
		
		add(splitPane);
		
	}
	
	/**
	 * The legend is passed on without a check, and LegendPane reads it without a null test, so
	 * callers must supply a non-null legend.
	 */
	public void populate(Legend legend){
		legendPane.populate(legend);
		generalInfoPane.populate(legend);
	}
	
	public void update(Legend legend){
		legendPane.update(legend);
		generalInfoPane.update(legend);
	}

}
