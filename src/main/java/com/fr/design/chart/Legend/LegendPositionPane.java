/*
 * Chooses a legend position with four radio buttons in one group, mapping top, left, bottom and
 * right to the codes 1, 2, 3 and 4 in both directions. A legend with predefined bounds is shown
 * with no button selected. Because update writes only when a button is selected, saving such a
 * legend without touching the buttons keeps its bounds and its position code.
 */
package com.fr.design.chart.Legend;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.chart.legend.Legend;
import com.fr.dialog.BasicPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LegendPositionPane extends BasicPane {

	private static final long serialVersionUID = 3870270671466427645L;
	private JRadioButton topRadioButton;
	private JRadioButton leftRadioButton;
	private JRadioButton bottomRadioButton;
	private JRadioButton rightRadioButton;
	private ButtonGroup positionButtonGroup;

	/**
	 * 主UI界面
	 */
	public LegendPositionPane() {
		inits();
	}

	public void inits() {
		this.setLayout(new BorderLayout());
		JPanel radioPanel = new JPanel();
		this.add(radioPanel, BorderLayout.NORTH);

		// The buttons are laid out as top, bottom, left, right, which differs from both the group
		// order and the code order.
		radioPanel.setLayout(new GridLayout(1, 4));

		topRadioButton = new JRadioButton(Inter.getLocText("StyleAlignment-Top"));

		leftRadioButton = new JRadioButton(Inter.getLocText("StyleAlignment-Left"));

		bottomRadioButton = new JRadioButton(Inter.getLocText("StyleAlignment-Bottom"));

		rightRadioButton = new JRadioButton(Inter.getLocText("StyleAlignment-Right"));

		positionButtonGroup = new ButtonGroup();
		// 添加到单选按钮
		positionButtonGroup.add(topRadioButton);
		positionButtonGroup.add(leftRadioButton);
		positionButtonGroup.add(bottomRadioButton);
		positionButtonGroup.add(rightRadioButton);

		radioPanel
				.add(GUICoreUtils.createFlowPane(topRadioButton, 1));
		radioPanel.add(GUICoreUtils.createFlowPane(bottomRadioButton,
				1));
		radioPanel.add(GUICoreUtils.createFlowPane(leftRadioButton,
				1));
		radioPanel.add(GUICoreUtils.createFlowPane(rightRadioButton,
				1));
		// Right is the default until populate supplies a position.
		rightRadioButton.setSelected(true);
	}

	/**
	 * 传入Legend
	 * 
	 * @param legend
	 *            Legend
	 */
	public void populate(Legend legend) {
		if (legend == null) {
			return;
		}

		// For example, a legend with bounds and position 4 shows no selection, while one without
		// bounds and with position 4 selects right.
		if (legend.getPredefinedBounds() != null) {
			// 如果有自定义的Bounds,优先显示为自定义状态
			positionButtonGroup.clearSelection();
		} else {
			// 从默认的图表类型中选择
			int postion = legend.getPosition();
			// Codes outside 1 to 4 match no case and leave the previous selection in place.
			switch (postion) {
			case 1: {
				topRadioButton.setSelected(true);
				break;
			}
			case 2: {
				leftRadioButton.setSelected(true);
				break;
			}
			case 3: {
				bottomRadioButton.setSelected(true);
				break;
			}
			case 4: {
				rightRadioButton.setSelected(true);
				break;
			}
			}

		}

	}

	/**
	 * 更新Legend
	 * 
	 * @param legend
	 *            Legend
	 */
	public void update(Legend legend) {
		if (legend == null) {
			return;
		}

		if (legend.getPredefinedBounds() != null) {

		}
		// Each branch sets its code and clears the predefined bounds. A legend moved from custom
		// bounds to the top therefore ends with position 1 and no bounds.
		if (topRadioButton.isSelected()) {
			legend.setPosition(1);
			legend.setPredefinedBounds(null);
		} else if (leftRadioButton.isSelected()) {
			legend.setPosition(2);
			legend.setPredefinedBounds(null);
		} else if (bottomRadioButton.isSelected()) {
			legend.setPosition(3);
			legend.setPredefinedBounds(null);
		} else if (rightRadioButton.isSelected()) {
			legend.setPosition(4);
			legend.setPredefinedBounds(null);
		}
	}

}
