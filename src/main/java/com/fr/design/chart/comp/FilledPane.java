/*
 * Edits the fill of a ChartModule, with an AlphaPane on top and a BackgroundPane below. populate
 * and update both hand the module to the two panes; update stores the chosen background first and
 * then lets the AlphaPane write its settings to the module.
 */
package com.fr.design.chart.comp;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.ChartModule;
import com.fr.dialog.BasicPane;
import com.fr.dialog.core.BackgroundPane;

import java.awt.BorderLayout;

public class FilledPane extends BasicPane {
    private AlphaPane alphaPane;
    private BackgroundPane backgroudPane;

    public FilledPane(){
        inits();
    }

    public void inits(){
        setLayout(LayoutFactory.createBorderLayout());
        alphaPane = new AlphaPane();
        add(alphaPane, BorderLayout.NORTH);

        backgroudPane = new BackgroundPane();
        add(backgroudPane, BorderLayout.CENTER);
        // The border title is two localized texts joined with no separator between them.
        backgroudPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Background") + Inter.getLocText("Color"), null));
    }

    public void populate(ChartModule chartModule){
        backgroudPane.populate(chartModule.getBackground());
        alphaPane.populate(chartModule);
    }

    public void update(ChartModule chartModule){
        // The background is replaced with a value built by the pane, not edited in place.
        chartModule.setBackground(backgroudPane.update());
        alphaPane.update(chartModule);
    }

}
