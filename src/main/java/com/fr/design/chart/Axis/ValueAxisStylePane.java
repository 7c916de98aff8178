/*
 * Edits a value axis through three cards (axis options, number format and label text style),
 * chosen from a list on the left of a split pane. The same localized strings in listName serve as
 * list entries and as CardLayout keys, so the listener maps a selected entry straight to its card.
 * populate fills the three sub-panes from an axis and update writes them back in the same order.
 */
package com.fr.design.chart.Axis;

import com.fr.base.Inter;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.axis.ValueAxis;
import com.fr.design.chart.Title.TextAttrPane;
import com.fr.dialog.BasicPane;
import com.fr.dialog.core.FormatPane;

import java.awt.CardLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ValueAxisStylePane extends BasicPane {

	private static final long serialVersionUID = 1L;

	private JList mainList = null;

	/**
	 * Each string is both a list entry and the CardLayout key of its card, so the index order here
	 * must match the order in which inits adds the cards.
	 */
	private String[] listName = { Inter.getLocText("Axis-Style-Option"), Inter.getLocText("Number"), Inter.getLocText("Label")+ Inter.getLocText("Style")};

	private CardLayout cardLayout;

	private JPanel cardDisplayPane = null;

	private ValueAxisPane valueAxisPane;

	private FormatPane numberPane = null;

	private TextAttrPane textAttrPane;

	private ListSelectionListener listener = new ListSelectionListener() {

		public void valueChanged(ListSelectionEvent e) {
			// If nothing matches, for example when the selection is cleared and getSelectedValue
			// returns null, no branch runs and the current card stays shown.
			if (listName[0].equals(mainList.getSelectedValue())) {
				cardLayout.show(cardDisplayPane, listName[0]);
			} else if (listName[1].equals(mainList.getSelectedValue())) {
				cardLayout.show(cardDisplayPane, listName[1]);
			} else if (listName[2].equals(mainList.getSelectedValue())){
				cardLayout.show(cardDisplayPane, listName[2]);
			}
		}
	};

	/**
	 * 构造函数
	 */
	public ValueAxisStylePane() {
		inits();
	}

	public void inits() {
		this.setLayout(LayoutFactory.createBorderLayout());

		DefaultListModel listModel = new DefaultListModel();

		mainList = new JList(listModel);
		for (int i = 0; i < listName.length; i++) {
			listModel.addElement(listName[i]);
		}

		cardLayout = new CardLayout();
		cardDisplayPane = new JPanel();
		cardDisplayPane.setLayout(cardLayout);

		valueAxisPane = new ValueAxisPane();
		cardDisplayPane.add(valueAxisPane, listName[0]);

		numberPane = new FormatPane();
		cardDisplayPane.add(numberPane, listName[1]);

		textAttrPane = new TextAttrPane();
		cardDisplayPane.add(textAttrPane, listName[2]);

		// Selecting before the listener is attached fires no listener event. CardLayout shows the
		// first card added at start, so the list and the card still agree.
		mainList.setSelectedIndex(0);
		mainList.addListSelectionListener(listener);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
				mainList, cardDisplayPane);

		splitPane.setDividerLocation(120);

		add(splitPane);
	}

	/**
	 * @param valueAxis
	 *            ValueAxis
	 */
	public void populate(ValueAxis valueAxis) {
		// A null axis leaves every sub-pane showing its previous values.
		if (valueAxis == null) {
			return;
		}
		valueAxisPane.populate(valueAxis);
		numberPane.populate(valueAxis.getFormat());
		textAttrPane.populate(valueAxis.getTextAttr());
	}

	/**
	 * @param valueAxis
	 *            ValueAxis
	 */
	public void update(ValueAxis valueAxis) {
		if (valueAxis == null) {
			valueAxis = new ValueAxis();
		}
		// The value axis pane writes first, then the format is replaced by the number pane's
		// result, then the text pane gets the axis's current text attribute object.
		valueAxisPane.update(valueAxis);
		valueAxis.setFormat(numberPane.update());
		textAttrPane.update(valueAxis.getTextAttr());
	}
}
