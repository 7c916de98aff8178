/*
 * Two-page editor for a chart Title. A navigation list on the left of a split pane picks which
 * card is shown on the right: the title style page, TitlePane, or the general info page. listName
 * supplies both the list entries and the card names, so the selection listener can show the card
 * whose name equals the selected entry. populate and update pass the same Title to both pages.
 */
package com.fr.design.chart.Title;

import com.fr.base.Inter;
import com.fr.chart.Title;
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

public class TitleStylePane extends BasicPane{
	private static final long serialVersionUID = -3592810431571223248L;
	
	private JPanel card   ; // 分列模式布局管理者
	private CardLayout mainCardLayout   ; // 分列模式底层JPanel的布局

	// 正文外部命名及展示顺序,controller与card共用
	private String[] listName = new String[] { (Inter.getLocText("Title") + Inter.getLocText("Style")), Inter.getLocText("WF-Basis")};

	private JList mainList ; // 分列模式导航条

	private TitlePane titlePane ;
	private GeneralInfoPane generalInfoPane ;
	
	// 初始化
	public TitleStylePane() {
		inits();
	}

	public void inits() {
		this.setLayout(new BorderLayout(10, 10));
		// 左边是导航
		JList controller;
		DefaultListModel listModel = new DefaultListModel();
		controller = new JList(listModel);
		this.mainList = controller;
		for (int i = 0; i < listName.length; i++) {
			listModel.addElement(listName[i]);
		}

		// 布局管理右面内容
		this.mainCardLayout = new CardLayout();
		this.card = new JPanel();
		this.card.setLayout(this.mainCardLayout);

		// 标题
		this.titlePane = new TitlePane();
		this.card.add(this.listName[0], this.titlePane);
		// 一般
		this.generalInfoPane = new GeneralInfoPane();
		this.card.add(this.listName[1], this.generalInfoPane);

		// 切换控制
		this.mainList.setSelectedIndex(0);
		this.mainList.addListSelectionListener(this.listener);
		JSplitPane controllerMainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, controller, this.card);
		// Gives the navigation list 120 pixels of width at first; the split pane resizes
		// continuously while the divider is dragged.
		controllerMainPane.setDividerLocation(120);
		this.add(controllerMainPane);// 分割pane的显示
	}

	/**
	 * 更新界面
	 * 
	 * @param title
	 *            图表标题
	 */
	public void populate(Title title) {
		if (title == null) {
			return;
		}
		this.titlePane.populate(title);
		this.generalInfoPane.populate(title);
	}
	
	/**
	 * 更新接口。
	 * 
	 * @param title
	 *            图表标题
	 */
	public void update(Title title) {
		// Unlike populate, a null title is passed straight on; TitlePane.update returns early on
		// null by itself.
		this.titlePane.update(title);
		this.generalInfoPane.update(title);
	}
	
	private ListSelectionListener listener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent event) {
    		// When nothing is selected, getSelectedValue returns null, equals is false for both
    		// names, and the current card stays.
    		if(listName[0].equals(mainList.getSelectedValue())) {
    			mainCardLayout.show(card, listName[0]);
    		} else if(listName[1].equals(mainList.getSelectedValue())) {
    			mainCardLayout.show(card, listName[1]);
    		} 
        }
    };
    
}
