/*
 * Edits the border and fill of a ChartModule. A BorderAttriPane at the top holds the border color
 * and line style, and a FilledPane below holds the background and alpha. populate copies the
 * module's border color and style into the border pane and passes the module on to the FilledPane.
 * update copies them back in the same order.
 */
package com.fr.design.chart.comp;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.ChartModule;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class GeneralInfoPane extends JPanel {
    private BorderAttriPane borderAttriPane;
    private FilledPane filledPane;

    public GeneralInfoPane(){
        inits();
    }

    public void inits(){
        setLayout(LayoutFactory.createBorderLayout());
        borderAttriPane = new BorderAttriPane();
        add(borderAttriPane, BorderLayout.NORTH);
        // The title is the localized texts for border and style joined with no separator between
        // them.
        borderAttriPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Border") + Inter.getLocText("Style"), null));

        filledPane = new FilledPane();
        add(filledPane, BorderLayout.CENTER);
    }

    public void populate(ChartModule chartModule){
        borderAttriPane.setColor(chartModule.getBorderColor());
        borderAttriPane.setLineStyle(chartModule.getBorderStyle());
        filledPane.populate(chartModule);

    }

    public void update(ChartModule chartModule){
        chartModule.setBorderColor(borderAttriPane.getColor());
        chartModule.setBorderStyle(borderAttriPane.getLineStyle());
        // Border values are written before the FilledPane updates the same module.
        filledPane.update(chartModule);
    }
}
