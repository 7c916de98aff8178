/*
 * Edits how a TextAttr's text is oriented. Text is either vertical, running left to right or right
 * to left, or horizontal at an angle from -90 to 90 degrees. The vertical checkbox decides which
 * controls are live: when it is checked the two direction buttons are enabled and the angle
 * spinner is disabled, and when it is cleared the reverse holds. boxListener applies this rule on
 * user clicks and populate applies the same rule when loading, so the two must be kept in step.
 * populate reads alignText, direction and rotation, and update writes them back.
 */
package com.fr.design.chart.Title;

import com.fr.base.Inter;
import com.fr.chart.axis.TextAttr;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class TextRotationPane extends JPanel {

	private JCheckBox isVerticalBox; // 是否竖排

	private JRadioButton fromLeftButton; // 由左往右
	private JRadioButton fromRightButton; // 由右往左

	private JSpinner rotationSpinner; // 旋转角度框

	/**
	 * 构造函数
	 */
	public TextRotationPane() {
		inits();
	}

	public void inits() {
		// 整体布局效果
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		// 竖排
		isVerticalBox = new JCheckBox(Inter.getLocText("Text_IsVertical"));
		this.add(isVerticalBox);

		// 由左向右、由右向左
		fromLeftButton = new JRadioButton(Inter.getLocText("StyleAlignment-Left_To_Right"));
		fromRightButton = new JRadioButton(Inter.getLocText("StyleAlignment-Right_To_Left"));
		this.add(fromLeftButton);
		this.add(fromRightButton);
		// 默认状态是disable
		fromLeftButton.setEnabled(false);
		fromRightButton.setEnabled(false);

		// 分别把radio buttons加入到button组中
		ButtonGroup bg = new ButtonGroup();
		bg.add(fromLeftButton);
		bg.add(fromRightButton);
		// Left to right is preselected so the group always has a selection, even before any
		// TextAttr is loaded.
		fromLeftButton.setSelected(true);

		this.add(new JLabel(Inter.getLocText("Rotation") + ":"));

		// Starts at 0 with a range of -90 to 90 in steps of 1; three columns are enough to show
		// "-90".
		rotationSpinner = new JSpinner(new SpinnerNumberModel(0, -90, 90, 1));
		((JSpinner.DefaultEditor) rotationSpinner.getEditor()).getTextField().setColumns(3);
		this.add(rotationSpinner);

		// boxListener is declared below, but instance field initializers run before the
		// constructor body, so it is already set when inits runs.
		isVerticalBox.addActionListener(boxListener);
	}

	/**
	 * 旋转模块绑定。
	 * 
	 * @param textAttr
	 *            文本属性
	 */
	public void populate(TextAttr textAttr) {
		if (textAttr == null) {
			return;
		}

		// 非水平放置: 1 为竖排, 方向 1 为由左往右, 0 为由右往左
		if (textAttr.getAlignText() == 1) {
			isVerticalBox.setSelected(true);
			fromLeftButton.setEnabled(true);
			fromRightButton.setEnabled(true);

			// A direction other than 1 or 0 leaves the previous radio selection unchanged.
			if (textAttr.getDirection() == 1) {
				fromLeftButton.setSelected(true);
			} else if (textAttr.getDirection() == 0) {
				fromRightButton.setSelected(true);
			}
			rotationSpinner.setEnabled(false);
		} else {
			isVerticalBox.setSelected(false);
			fromLeftButton.setEnabled(false);
			fromRightButton.setEnabled(false);
			rotationSpinner.setEnabled(true);
		}
		// The stored angle is shown even for vertical text, where the spinner is disabled.
		rotationSpinner.setValue(textAttr.getRotation());

	}

	/**
	 * 旋转模块更新。
	 * 
	 * @param textAttr
	 *            文本属性
	 */
	public void update(TextAttr textAttr) {
		if (textAttr == null) {
			return;
		}
		if (isVerticalBox.isSelected()) {
			textAttr.setAlignText(1);
			// Vertical text always stores a rotation of 0, whatever angle the spinner shows.
			textAttr.setRotation(0);
			rotationSpinner.setEnabled(false);
			if (fromRightButton.isSelected()) {
				textAttr.setDirection(0);
			} else if (fromLeftButton.isSelected()) {
				textAttr.setDirection(1);
			}
		} else {
			textAttr.setAlignText(0);
			// The spinner value is read through its string form, so 45 becomes "45" and then the
			// int 45.
			textAttr.setRotation(Integer
					.parseInt(rotationSpinner.getValue().toString()));
		}
	}

	/**
	 * Runs on user clicks only; setSelected in populate does not fire it, which is why populate
	 * sets the enabled states itself.
	 */
	ActionListener boxListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (isVerticalBox.isSelected()) {
				fromLeftButton.setEnabled(true);
				fromRightButton.setEnabled(true);
				rotationSpinner.setEnabled(false);
			} else {
				fromLeftButton.setEnabled(false);
				fromRightButton.setEnabled(false);
				rotationSpinner.setEnabled(true);
			}
		}
	};
}
