/*
 * Edits stock plot styling: the high-low line, the border and background color of the up bars and
 * the down bars, and the transparency held by the plot's data series collection. inits builds four
 * sections stacked in a table layout. populate copies values from a StockPlot into the widgets,
 * and update copies them back in the same order. Both methods cast the Plot to StockPlot. Bar
 * backgrounds are read through a ColorBackground cast and written back as ColorBackground
 * instances.
 */
package com.fr.design.chart.Series;

import com.fr.base.Inter;
import com.fr.base.background.ColorBackground;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.chart.plot.DataSeriesCollection;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.StockPlot;
import com.fr.design.chart.comp.AlphaPane;
import com.fr.design.chart.comp.BorderAttriPane;
import com.fr.dialog.core.ColorSelectionPane;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class StockSeriesStylePane extends PlotSeriesPane {
    
    private static final long serialVersionUID = 8800815879169269332L;
    /**
     * borderAttriPane edits the high-low line; each bar direction pairs a border pane with a
     * background color picker.
     */
    private BorderAttriPane borderAttriPane;   
    private BorderAttriPane upBarBorderPane;
    private ColorSelectionPane upBackgroudColorPane;
    private BorderAttriPane downBarBorderPane;
    private ColorSelectionPane downBackgroudColorPane; 
    private AlphaPane alphaPane;
 
    public StockSeriesStylePane() {
        inits();
    }
    
    public void inits(){
        this.setLayout(LayoutFactory.createBorderLayout());
        
        borderAttriPane = new BorderAttriPane();
        borderAttriPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("High-Low-Line"), null));
        
        upBarBorderPane = new BorderAttriPane();
        upBackgroudColorPane = new ColorSelectionPane(80);
        JPanel upBackgroundPane = new JPanel();
        // Stacks the up-bar border pane above the labelled background color picker inside one
        // titled group; the down-bar group below is built the same way.
        upBackgroundPane.setLayout(new BoxLayout(upBackgroundPane, javax.swing.BoxLayout.Y_AXIS));
        upBackgroundPane.add(upBarBorderPane);
        upBackgroundPane.add(GUICoreUtils.createNamedPane(upBackgroudColorPane,Inter.getLocText("Background") +":"));
        upBackgroundPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("UpBarBorderStyleAndColor"), null));
        
        downBarBorderPane = new BorderAttriPane();
        downBackgroudColorPane = new ColorSelectionPane(80);
        JPanel downBackgroundPane = new JPanel();
        downBackgroundPane.setLayout(new BoxLayout(downBackgroundPane, javax.swing.BoxLayout.Y_AXIS));
        downBackgroundPane.add(downBarBorderPane);
        downBackgroundPane.add(GUICoreUtils.createNamedPane(downBackgroudColorPane,Inter.getLocText("Background") +":"));
        downBackgroundPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("DownBarBorderStyleAndColor"), null));
        
        alphaPane = new AlphaPane();
        
        // -1 表示填满整个宽度
        double[] columnSize = {-1.0};
        // rowSize needs one entry for each row of components (four here), and columnSize has one
        // entry because each row holds a single component.
        double[] rowSize = {0.1, 0.15, 0.15, 0.15};
        Component[][] components = new Component[][]{
                new Component[]{borderAttriPane},
                new Component[]{upBackgroundPane},
                new Component[]{downBackgroundPane},
                new Component[]{alphaPane}
        };
        
        // Only the table panel is added, at NORTH of the border layout.
        JPanel panle =  TableLayouts.createTableLayoutPane(components, rowSize, columnSize);
        this.add(panle, BorderLayout.NORTH);
    }
    
    @Override
    public void populate(Plot plot) {
        // Only StockPlot is supported; any other Plot fails this cast.
        StockPlot stockPlot = (StockPlot)plot;
        borderAttriPane.setColor(stockPlot.getHighLowLineColor());  
        borderAttriPane.setLineStyle(stockPlot.getHighLowLineStyle());
        upBarBorderPane.setColor(stockPlot.getUpBarBorderLineColor());
        upBarBorderPane.setLineStyle(stockPlot.getUpBarBorderLineStyle());
        // The background must be a ColorBackground for its color to be read; a background of
        // another type fails the cast.
        upBackgroudColorPane.setColor(((ColorBackground)stockPlot.getUpBarBackground()).getColor());
        downBarBorderPane.setColor(stockPlot.getDownBarBorderLineColor());
        downBarBorderPane.setLineStyle(stockPlot.getDownBarBorderLineStyle());
        downBackgroudColorPane.setColor(((ColorBackground)stockPlot.getDownBarBackground()).getColor());
        
        DataSeriesCollection dataSeriesCollection = stockPlot.getDataSeriesCollection();
        // Transparency is read from the data series collection rather than from the plot itself.
        alphaPane.populate(dataSeriesCollection);
    }

    @Override
    public void update(Plot plot) {
        StockPlot stockPlot = (StockPlot)plot;
        stockPlot.setHighLowLineColor(borderAttriPane.getColor());
        stockPlot.setHighLowLineStyle(borderAttriPane.getLineStyle());
        stockPlot.setUpBarBorderLineColor(upBarBorderPane.getColor());
        stockPlot.setUpBarBorderLineStyle(upBarBorderPane.getLineStyle());
        // Wraps the chosen color back into a ColorBackground, mirroring the cast used in populate.
        stockPlot.setUpBarBackground(ColorBackground.getInstance(upBackgroudColorPane.getColor()));
        stockPlot.setDownBarBorderLineColor(downBarBorderPane.getColor());
        stockPlot.setDownBarBorderLineStyle(downBarBorderPane.getLineStyle());
        stockPlot.setDownBarBackground(ColorBackground.getInstance(downBackgroudColorPane.getColor()));
        
        DataSeriesCollection dataSeriesCollection = stockPlot.getDataSeriesCollection();
        // Writes the transparency back to the same collection populate read from.
        alphaPane.update(dataSeriesCollection);

    }

}
