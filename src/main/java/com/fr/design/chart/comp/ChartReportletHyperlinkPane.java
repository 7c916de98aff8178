/*
 * Edits a ReportletHyperlink with three areas: a north pane for the link's own attributes, a
 * parameter table in the center and a checkbox at the bottom. The checkbox chooses whether the
 * link extends the report's parameters. populate spreads one link across these areas. update lets
 * the north pane create the link object, then sets its parameters and checkbox flag on it.
 */
package com.fr.design.chart.comp;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.design.insert.ReporletHyperNorthPane;
import com.fr.report.js.ReportletHyperlink;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ChartReportletHyperlinkPane extends JPanel {
	private ReporletHyperNorthPane northPane;
	private ChartHotParameterPane parameterViewPane = null;
	private JCheckBox extendParametersCheckBox;

	public ChartReportletHyperlinkPane(){
		initComponents();
	}

	//建立面板
	protected void initComponents(){

		this.setLayout(LayoutFactory.createBorderLayout());
		northPane = new ReporletHyperNorthPane();
		this.add(northPane,BorderLayout.NORTH);

		parameterViewPane = new ChartHotParameterPane();
		this.add(parameterViewPane, BorderLayout.CENTER);

		parameterViewPane.setBorder(
				GUICoreUtils.createTitledBorder(Inter.getLocText("Parameters"), null ));

		extendParametersCheckBox = new JCheckBox(Inter.getLocText("Hyperlink-Extends_Report_Parameters"));
		this.add(GUICoreUtils.createFlowPane(extendParametersCheckBox, FlowLayout.LEFT),
				BorderLayout.SOUTH);

	}

	/*
	 * 用超级链接刷新面板
	 */
	public void populate(ReportletHyperlink reportletHyper){
		northPane.populate(reportletHyper);
		// Empties the pane's parameter list before loading, so its rows come from this link and
		// not from one loaded earlier.
		parameterViewPane.getParameterList().clear();
		Parameter[] para = reportletHyper.getParameters();

		parameterViewPane.populate(para);

		extendParametersCheckBox.setSelected(reportletHyper.isExtendParameters());

	}

	/*
	 * 由面板得到超级链接
	 */
	public ReportletHyperlink update(){
		//由NorthPanel得到各种属性值
		ReportletHyperlink reportletHyper = northPane.update();

		//得到parameter
        List paralist = parameterViewPane.getParameterList();
        // An empty table is stored as null rather than as a zero-length array. With two rows, for
        // example, a two-element array is filled in table order.
        if(paralist.size() > 0){
            Parameter[] parameter = new Parameter[paralist.size()];
            paralist.toArray(parameter);
            reportletHyper.setParameters(parameter);
        }else{
            reportletHyper.setParameters(null);
        }
        // The checkbox flag is applied last, onto the object the north pane returned.
        reportletHyper.setExtendParameters(extendParametersCheckBox.isSelected());
        return reportletHyper;
	}
}
