/*
 * Edits a Title's text object and whether the title is shown. A combo box switches a card layout
 * between a plain text field and a formula field that has a "..." button to open the formula
 * dialog. The combo's index also decides what update saves: index 1 stores a Formula built from
 * the formula field, and any other index stores the plain string. populate picks the card that
 * matches the stored object's type and fills only that card's field, leaving the other field as it
 * was.
 */
package com.fr.design.chart.Title;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.Title;
import com.fr.design.insert.formula.FormulaDialog;
import com.fr.dialog.BasicPane;
import com.fr.report.cellElement.Formula;
import com.fr.util.Utils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * 标题文本设置面板。
 */
public class TitleTextPane extends BasicPane{
	private static final long serialVersionUID = 543621350845890172L;
	private JComboBox textComboBox; // 文本或是公式combo
	private CardLayout cardLayout; // 文本或是公式的切换
	private JPanel cardPane; // 放置切换控件

	private JTextField titleTextField; // 标题文本
	private JTextField formulaTextField; // 标题公式
	private JCheckBox titleVisibleBox; // 标题是否显示


	// 构造函数
	public TitleTextPane() {
		initComponents();
	}

	// 初始化组件
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());

		// 上面的标题panel
		JPanel top = new JPanel();
		this.add(top, BorderLayout.NORTH);
		top.setLayout(new BorderLayout(4, 4));

		// 是否显示
		titleVisibleBox = new JCheckBox(Inter.getLocText("Chart_Title_Is_Visible") + "       ");
		top.add(titleVisibleBox, BorderLayout.EAST);

		// comboBox
		textComboBox = new JComboBox(new String[] { Inter.getLocText("Text"), Inter.getLocText("Formula") });
		top.add(textComboBox, BorderLayout.WEST);
		// The listener reads cardLayout and cardPane when an event arrives; they are assigned
		// below, so no selection change may fire before they exist.
		textComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (textComboBox.getSelectedIndex() == 0) {
					// These card names must match the names used with cardPane.add below.
					cardLayout.show(cardPane, "Text");
				} else {
					cardLayout.show(cardPane, "Formula");
				}
			}
		});

		// 右方切换
		cardLayout = new CardLayout();
		cardPane = new JPanel(cardLayout);
		top.add(cardPane, BorderLayout.CENTER);

		// 就是一个文本框
		titleTextField = new JTextField(18);
		// As the first card added, the text card is shown at the start, which matches the combo's
		// first item.
		cardPane.add("Text", GUICoreUtils.createFlowPane(titleTextField, FlowLayout.LEFT));

		// 公式输入框及按钮
		formulaTextField = new JTextField(18);

		JButton formulaBtn = new JButton("...");

		formulaBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				FormulaDialog formulaPane = FormulaDialog
						.showWindow(SwingUtilities.getWindowAncestor(TitleTextPane.this));
				// The dialog opens with the field's current content, so an existing formula can be
				// edited rather than retyped.
				formulaPane.populate(new Formula(formulaTextField.getText()));
				formulaPane.setVisible(true);
				// Only OK changes the field; on cancel it keeps its text. An OK that returns no
				// formula clears the field.
				if (formulaPane.getReturnValue() == JOptionPane.OK_OPTION) {
					final Formula formula = formulaPane.update();
					if (formula == null) {
						formulaTextField.setText("");
					} else {
						formulaTextField.setText(formula.getContent());
					}
				}
			}
		});

		cardPane.add("Formula", GUICoreUtils.createFlowPane(new Component[] { formulaTextField, formulaBtn }, FlowLayout.LEFT));

	}

	/**
	 * 更新界面
	 * 
	 * @param title
	 *            标题
	 */
	public void populate(Title title) {
		if (title == null) {
			return;
		}
		// 录入标题的文字或公式，哪个有就显示哪个
		if (title.getTextObject() instanceof Formula) {
			// Changing the index fires the item listener, which switches the card. If the index is
			// already 1, that card is already showing.
			textComboBox.setSelectedIndex(1);
			formulaTextField.setText(((Formula) title.getTextObject()).getContent());
		} else {
			textComboBox.setSelectedIndex(0);
			// Any object that is not a Formula goes into the text field through
			// Utils.objectToString.
			titleTextField.setText(Utils.objectToString(title.getTextObject()));
		}
		
		titleVisibleBox.setSelected(title.getTitleVisble());
	}

	/**
	 * 更新接口。
	 * 
	 * @param title
	 *            标题
	 */
	public void update(Title title) {
		if (title == null) {
			return;
		}
		if (textComboBox.getSelectedIndex() == 1) {
			// The formula text is always wrapped in a new Formula, even when the field is empty.
			title.setTextObject(new Formula(formulaTextField.getText()));
		} else {
			title.setTextObject(titleTextField.getText());
		}

		title.setTitleVisble(titleVisibleBox.isSelected());
	}

}
