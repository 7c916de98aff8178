/*
 * Edits a chart legend with a visibility check box, a count spinner, a position pane and a font
 * pane stacked in one column. populate reads the legend's count, visibility, position and font
 * into these controls, and update writes them back. Position is delegated to LegendPositionPane
 * and font to FRFontPane.
 */
package com.fr.design.chart.Legend;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.chart.legend.Legend;
import com.fr.dialog.core.FRFontPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class LegendPane extends JPanel {

	private static final long serialVersionUID = -5179756634522818454L;

	private JSpinner legendSpinner;

	private JCheckBox legendVisible;

	private LegendPositionPane legendPositionPane;

	private FRFontPane fontPane;

	/**
	 * 构造函数
	 */
	public LegendPane() {
		inits();
	}

	/**
	 * 界面初始化
	 */
	public void inits() {
		this.setLayout(LayoutFactory.createBorderLayout());

		JPanel legendPanel = new JPanel();
		legendPanel.setLayout(new GridLayout(1, 2));
		legendPanel.setBorder(GUICoreUtils.createTitledBorder(
				Inter.getLocText("Preference-Setting_Visible"),
				null));

		// The count starts at 2 and the spinner steps by 1 within 0 to 999.
		legendSpinner = new JSpinner(new SpinnerNumberModel(2, 0, 999, 1));
		legendVisible = new JCheckBox();

		// 是否显示
		legendPanel.add(GUICoreUtils.createFlowPane(GUICoreUtils
				.createNamedPane(
						legendVisible,
						Inter.getLocText("Chart_Legend_Is_Visible")),
				1));
		// 显示层数
		legendPanel.add(GUICoreUtils.createFlowPane(GUICoreUtils
				.createNamedPane(
						legendSpinner,
						Inter.getLocText("Display")
								+ Inter.getLocText("Chart-Legend_Count")),
				1));

		legendPositionPane = new LegendPositionPane();
		legendPositionPane.setBorder(GUICoreUtils.createTitledBorder(
				Inter.getLocText("ChartF-Legend")
						+ Inter.getLocText("Layout"), null));

		fontPane = new FRFontPane();

		fontPane.setBorder(GUICoreUtils.createTitledBorder(
				Inter.getLocText("ChartF-Legend")
						+ Inter.getLocText("Sytle-FRFont"), null));

		// 计算layout
		double columnSize[] = { -1.0 };
		// The three rows are weighted 0.1, 0.1 and 0.8, with the largest share going to the font
		// pane. The single column value -1 covers the width.
		double rowSize[] = { 0.1, 0.1, 0.8 };

		JPanel visiblePanel = TableLayouts.createTableLayoutPane(new Component[][] {
				{ legendPanel },
				{ legendPositionPane },
				{ fontPane }}, 
				rowSize, columnSize);
		
		this.add(visiblePanel, BorderLayout.CENTER);
	}

	/**
	 * 传入Legend
	 * 
	 * @param legend
	 *            Legend
	 */
	public void populate(Legend legend) {
		// The legend is read here without a null test, so callers must pass a non-null legend,
		// unlike LegendPositionPane.populate, which returns on null.
		legendSpinner.setValue(legend.getLegendNum());
		// 是否显示
		legendVisible.setSelected(legend.isLegendVisible());
		// Legend 位置设置
		legendPositionPane.populate(legend);
		// 字体设置
		if (legend.getFRFont() != null) {
			fontPane.populate(legend.getFRFont());
		}

	}

	/**
	 * 更新Legend
	 * 
	 * @param legend
	 *            Legend
	 */
	public void update(Legend legend) {
		// The spinner value is read back through its text form and parsed, so an integer 5 becomes
		// "5" and then 5 again.
		legend.setLegendNum(Integer.parseInt(legendSpinner.getValue()
				.toString()));
		legend.setLegendVisible(legendVisible.isSelected());
		// 位置
		legendPositionPane.update(legend);
		// 字体
		legend.setFRFont(fontPane.update());
	}

}
