/*
 * Edits a TextAttr's rotation, its horizontal and vertical alignment and its font in one panel.
 * The rotation part is handled by a nested TextRotationPane, and the alignment and font parts by
 * two alignment combo boxes and a font pane. populate copies values from a TextAttr into these
 * controls, and update writes them back into the same object. Both methods return at once on a
 * null TextAttr, so the panel is only useful once it has a real object.
 */
package com.fr.design.chart.Title;

import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.axis.TextAttr;
import com.fr.dialog.core.AlignmentComboBox;
import com.fr.dialog.core.FRFontPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class TextAttrPane extends JPanel {
	private TextRotationPane rotationPane;

	private AlignmentComboBox horAlignmentComboBox;
	private AlignmentComboBox verAlignmentComboBox;

	private FRFontPane fontPane;

	/**
	 * 构造函数
	 */
	public TextAttrPane() {
		inits();
	}

	public void inits() {
		// 整体布局效果
		this.setLayout(LayoutFactory.createBorderLayout());

		JPanel northPane = new JPanel();
		this.add(northPane, BorderLayout.NORTH);
		northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));

		// 文本旋转
		rotationPane = new TextRotationPane();
		northPane.add(rotationPane);
		rotationPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("StyleAlignment-Text_Rotation"), null));

		// Gives one row of two equal columns with a 2 pixel gap between them: horizontal alignment
		// on the left, vertical on the right, each in its own titled box.
		JPanel alignmentPane = new JPanel(new GridLayout(1, 2, 2, 4));
		northPane.add(alignmentPane);
		// 水平方向
		JPanel horizontalPane = new JPanel(new GridLayout(1, 1));
		alignmentPane.add(horizontalPane);
		horizontalPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("StyleAlignment-Horizontal"), null));

		// The combo's choices come from the shared horizontal alignment constants, so the values
		// it returns are the ones TextAttr stores.
		horAlignmentComboBox =new AlignmentComboBox(BaseCoreConstants.HorizontalAlignmentArray);
		horizontalPane.add(horAlignmentComboBox);

		// 垂直方向
		JPanel verticalPane = new JPanel(new GridLayout(1, 1));
		alignmentPane.add(verticalPane);
		verticalPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("StyleAlignment-Vertical"), null));

		verAlignmentComboBox = new AlignmentComboBox(BaseCoreConstants.VerticalAlignmentArray);
		verticalPane.add(verAlignmentComboBox);

		// 中间:字体pane
		fontPane = new FRFontPane();
		this.add(fontPane, BorderLayout.CENTER);
		fontPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Font Style Elements"), null));
	}

	/**
	 * 更新界面
	 * 
	 * @param textAttr
	 *            属性类
	 */
	public void populate(TextAttr textAttr) {
		if (textAttr == null) {
			return;
		}

		// Rotation
		rotationPane.populate(textAttr);

		horAlignmentComboBox.setSelectedAlignment(textAttr.getHorizontalAlignment());

		verAlignmentComboBox.setSelectedAlignment(textAttr.getVerticalAlignment());

		// When the TextAttr has no font, the font pane keeps whatever it showed before instead of
		// being cleared.
		if (textAttr.getFRFont() != null) {
			fontPane.populate(textAttr.getFRFont());
		}
	}

	/**
	 * 更新textAttr。
	 * 
	 * @param textAttr
	 *            属性类
	 */
	public void update(TextAttr textAttr) {
		if (textAttr == null) {
			return;
		}

		// Rotation
		rotationPane.update(textAttr);

		// 字体
		textAttr.setFRFont(fontPane.update());

		// 对齐方式
		textAttr.setHorizontalAlignment((byte) horAlignmentComboBox.getSelectedAlignment());
		// The selected alignment is an int and is cast to byte before storing, which keeps only
		// its low 8 bits.
		textAttr.setVerticalAlignment((byte) verAlignmentComboBox.getSelectedAlignment());
	}
}
