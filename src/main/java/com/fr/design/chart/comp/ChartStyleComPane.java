/*
 * Holds one GeneralInfoPane and passes the chart to it in both populate and update, so the chart's
 * border and fill settings are edited and written back entirely by that pane.
 */
package com.fr.design.chart.comp;

import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.Chart;
import com.fr.dialog.BasicPane;

import java.awt.BorderLayout;

public class ChartStyleComPane extends BasicPane {

	private static final long serialVersionUID = 7865362022877747446L;
	private GeneralInfoPane generalInfoPane;

    public ChartStyleComPane(){
        inits();
    }

    public void inits(){
        setLayout(LayoutFactory.createBorderLayout());
        generalInfoPane = new GeneralInfoPane();
        add(generalInfoPane, BorderLayout.CENTER);
    }

    public void populate(Chart chart){
        generalInfoPane.populate(chart);
    }

    public void update(Chart chart){
        generalInfoPane.update(chart);
    }

}
