/*
 * Edits the parameter list of a ParameterJavaScript through a ChartHotParameterPane. update does
 * not change the object given to populate; it builds a new ParameterJavaScript from the rows
 * currently in the pane.
 */
package com.fr.design.chart.comp;

import com.fr.design.gui.core.DesignUtils;
import com.fr.dialog.BasicPane;
import com.fr.report.js.ParameterJavaScript;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.util.List;

public class ChartParameterJSPPane extends BasicPane{
	private ChartHotParameterPane parameterViewPane; //参数列表;

	public ChartParameterJSPPane(){
		this.setLayout(new BorderLayout());
		parameterViewPane = new ChartHotParameterPane();
		this.add(parameterViewPane, BorderLayout.CENTER);
	}

	/*
	 * 刷新"参数"面板
	 */
	public void populate(ParameterJavaScript hyperlink){
		Parameter[] parameter = hyperlink.getParameters();
		// An empty array marks a link that has no parameters yet, so the pane is filled with the
		// parameters of the workbook being edited instead.
		if(parameter.length == 0) {//是新加的超级链接

			parameter = DesignUtils.getEditingReport().getWorkBook().getParameters();

		}
		parameterViewPane.populate(parameter);
	}

	/*
	 * 更新"参数"面板
	 */
	public ParameterJavaScript update(){
		ParameterJavaScript paramHyper = new ParameterJavaScript();

		List para = parameterViewPane.update();
		// The sized array is filled in list order, and the cast requires every element the pane
		// returns to be a Parameter.
		paramHyper.setParameters((Parameter[])para.toArray(new Parameter[para.size()]));

		return paramHyper;
	}

}
