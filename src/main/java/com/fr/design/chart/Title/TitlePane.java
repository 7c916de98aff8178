/*
 * Stacks the title text editor above the text attribute editor and passes a Title's populate and
 * update calls to both. The text attribute editor is given the title's TextAttr. A null Title is
 * ignored here, and a null TextAttr is ignored by TextAttrPane.
 */
package com.fr.design.chart.Title;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.Title;
import com.fr.chart.axis.TextAttr;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class TitlePane extends JPanel {
	private static final long serialVersionUID = 7238948474801666385L;

	// 上面的标题文本panel
	private TitleTextPane titleTextPane;

	// 下面的字体panel
	private TextAttrPane textAttrPane;

	/**
	 * 构造函数
	 */
	public TitlePane() {
		inits();
	}

	public void inits() {
		this.setLayout(LayoutFactory.createBorderLayout());

		// 上面的标题文本panel
		titleTextPane = new TitleTextPane();
		this.add(titleTextPane, BorderLayout.NORTH);
		titleTextPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Title"), null));

		// 下面的字体panel
		textAttrPane = new TextAttrPane();
		// No titled border is added here because the sub-panels inside TextAttrPane already have
		// their own.
		this.add(textAttrPane, BorderLayout.CENTER);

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

		// 标题部分
		titleTextPane.populate(title);

		// 字体部分
		TextAttr textAttr = title.getTextAttr();
		textAttrPane.populate(textAttr);

	}

	/**
	 * 更新接口。
	 * 
	 * @param title
	 *            图表标题
	 */
	public void update(Title title) {
		if (title == null) {
			return;
		}

		// 更新title的text相关
		titleTextPane.update(title);

		// 更新textAttr
		TextAttr textAttr = title.getTextAttr();
		textAttrPane.update(textAttr);

	}
}
