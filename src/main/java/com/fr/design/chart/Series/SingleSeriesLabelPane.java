/*
 * Builds the settings panel for one series, or for one category when the plot is a pie plot, and
 * copies values between that panel and the AppointSeriesInfo wrapped in a NameObject. The
 * constructor picks one of three layouts by plot type. Line, scatter and radar plots get an ID
 * spinner, a label pane and one combined series style pane; pie plots and every other plot get an
 * ID spinner, a label pane, a border pane and a color pane. update does nothing until populate has
 * stored a NameObject, and it then writes back into that same info object. Which pane fields stay
 * null depends on the layout chosen, so both methods check for null first.
 */
package com.fr.design.chart.Series;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.PieDataLabelInfo;
import com.fr.chart.plot.LinePlot;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RadarPlot;
import com.fr.chart.plot.XYScatterPlot;
import com.fr.design.chart.comp.AppointSeriesInfo;
import com.fr.design.chart.comp.BorderAttriPane;
import com.fr.design.data.source.UpdatePane;
import com.fr.design.gui.NameObject;
import com.fr.dialog.core.ColorSelectionPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 单个系列的标签、边框、颜色设置面板
 */
public class SingleSeriesLabelPane extends UpdatePane {
  
    private static final long serialVersionUID = 1841485715552431726L;
    
    /**
     * Non-null only when the constructor received a PiePlot; populate and update test it to choose
     * between PieDataLabelInfo and DataLabelInfo.
     */
    private PiePlot piePlot = null;
  
    /**
     * Set by the last successful populate; update reads and rewrites the AppointSeriesInfo held
     * inside it.
     */
    private NameObject nameObject;

    /**
     * Editor field of the ID spinner; populate writes the 1-based index as text and update parses
     * it back.
     */
    private JFormattedTextField textField;
    private DefaultLabelInfoPane labelInfoPane;
    /**
     * borderStylePane and seriesColorPane are created only by inits and piePlotPane, and
     * seriesStylePane only by linePlotPane, so in any instance one group is null.
     */
    private BorderAttriPane borderStylePane = null;
    private ColorSelectionPane seriesColorPane;
    private BorderAttriPane seriesStylePane;
    
    /**
     * 构造函数
     * @param plot 属性标签依附的plot
     */
    public SingleSeriesLabelPane(Plot plot) {
            // Line, scatter and radar plots are tested first, then pie plots; any other Plot falls
            // through to the default layout in inits.
            if(plot instanceof LinePlot || plot instanceof XYScatterPlot || plot instanceof RadarPlot){
                linePlotPane(plot);
            }else if (plot instanceof PiePlot) {
                // Keeping the plot here is what later switches populate and update to the
                // PieDataLabelInfo branch.
                this.piePlot = (PiePlot)plot;
                piePlotPane(plot);
            } else  {
                inits(plot);
            }
    }

    /**
     * 初始化界面
     * @param plot 依附的plot
     */
    public void inits(Plot plot) {
        this.setLayout(LayoutFactory.createBorderLayout());

        JPanel contentPane = new JPanel();
        this.add(contentPane, BorderLayout.NORTH);
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        // ID
        SpinnerNumberModel model = new SpinnerNumberModel(1, 0, 9999, 1);
        // The model starts at 1 with a range of 0 to 9999 and a step of 1; the value shown is the
        // stored index plus one.
        JSpinner spinner = new JSpinner(model);
        // The cast assumes the spinner keeps its default editor; the text field is kept so
        // populate and update can read and write the text directly instead of the spinner value.
        this.textField = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
        if (textField != null) {
            textField.setColumns(3);
        }
        // ID panel
        JPanel idPane = new JPanel();
        contentPane.add(idPane);
        idPane.setLayout(new FlowLayout(FlowLayout.CENTER));
        // ID
        idPane.add(GUICoreUtils.createNamedPane(spinner, Inter.getLocText("ChartF-Series") + Inter.getLocText("ID")));
        idPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("ChartF_OneSeriesSet"), null));

        // Label面板
        this.labelInfoPane = new DefaultLabelInfoPane(plot);
        // The label pane receives the plot so it can build its fields for that plot type.
        contentPane.add(this.labelInfoPane);

        // 系列样式面板
        this.borderStylePane = new BorderAttriPane();
        contentPane.add(this.borderStylePane);
        this.borderStylePane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("ChartF-Series") + Inter.getLocText("Border"), null));

        // 系列颜色面板
        this.seriesColorPane = new ColorSelectionPane(80);
        contentPane.add(this.seriesColorPane);
        this.seriesColorPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("ChartF-Series") + Inter.getLocText("Color"), null));
    }

    /**
     * 折线图、散点图、雷达图时，构造方法
     * @param plot 依附的plot
     */
    public void linePlotPane(Plot plot){
        this.setLayout(LayoutFactory.createBorderLayout());

        JPanel contentPane = new JPanel();
        this.add(contentPane, BorderLayout.NORTH);
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        // ID
        SpinnerNumberModel model = new SpinnerNumberModel(1, 0, 9999, 1);
        JSpinner spinner = new JSpinner(model);
        this.textField = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
        if (textField != null) {
            textField.setColumns(3);
        }
        // ID panel
        JPanel idPane = new JPanel();
        contentPane.add(idPane);
        idPane.setLayout(new FlowLayout(FlowLayout.CENTER));
        // ID
        idPane.add(GUICoreUtils.createNamedPane(spinner, Inter.getLocText("ChartF-Series") + Inter.getLocText("ID")));
        idPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("ChartF_OneSeriesSet"), null));

        // Label面板
        this.labelInfoPane = new DefaultLabelInfoPane(plot);
        contentPane.add(this.labelInfoPane);

        // 系列样式面板
        this.seriesStylePane = new BorderAttriPane();
        // In this layout one BorderAttriPane supplies both the series color and the series line
        // style, so borderStylePane and seriesColorPane stay null.
        contentPane.add(this.seriesStylePane);
        this.seriesStylePane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("ChartF-Series"), null));
    }

    /**
     * 饼图时的界面
     * @param plot 依附的plot
     */
    public void piePlotPane(Plot plot){
        this.setLayout(LayoutFactory.createBorderLayout());

        JPanel contentPane = new JPanel();
        this.add(contentPane, BorderLayout.NORTH);
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        // ID
        SpinnerNumberModel model = new SpinnerNumberModel(1, 0, 9999, 1);
        JSpinner spinner = new JSpinner(model);
        this.textField = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
        if (textField != null) {
            textField.setColumns(3);
        }
        // ID panel
        JPanel idPane = new JPanel();
        contentPane.add(idPane);
        idPane.setLayout(new FlowLayout(FlowLayout.CENTER));
        // ID
        idPane.add(GUICoreUtils.createNamedPane(spinner, Inter.getLocText("StyleFormat-Category") + Inter.getLocText("ID")));
        // The pie layout titles the ID spinner and the border and color sections as a category
        // instead of a series.
        idPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Specify") + Inter.getLocText("StyleFormat-Category"), null));

        // Label面板
        this.labelInfoPane = new DefaultLabelInfoPane(plot);
        contentPane.add(this.labelInfoPane);

        // 系列样式面板
        this.borderStylePane = new BorderAttriPane();
        contentPane.add(this.borderStylePane);
        this.borderStylePane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("StyleFormat-Category") + Inter.getLocText("Border"), null));

        // 系列颜色面板
        this.seriesColorPane = new ColorSelectionPane(80);
        contentPane.add(this.seriesColorPane);
        this.seriesColorPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("StyleFormat-Category") + Inter.getLocText("Color"), null));
    }

    /**
     * 获取对应chart的属性标签值
     * @param object 属性标签值依附对象
     */
    @Override
    public void populate(Object object) {
        // A null or non-NameObject argument returns early, leaving the widgets and any previously
        // stored nameObject unchanged.
        if((object == null) || !(object instanceof NameObject)){
            return;
        }
        nameObject = (NameObject)object;
        // Assumes the NameObject wraps an AppointSeriesInfo.
        AppointSeriesInfo info = (AppointSeriesInfo)nameObject.getObject();
        if(piePlot instanceof PiePlot) {
            // The pie branch casts the stored label info to PieDataLabelInfo; a missing one is
            // replaced by a fresh default that is only shown, not attached to info.
            PieDataLabelInfo labelInfo = (PieDataLabelInfo) info.getDataLabelInfo();
            if(labelInfo == null) {
                labelInfo = new PieDataLabelInfo();
            }
            this.labelInfoPane.populate(labelInfo);
        }else {
            DataLabelInfo labelInfo = info.getDataLabelInfo();
            if(labelInfo == null) {
                labelInfo = new DataLabelInfo();
            }
            
            this.labelInfoPane.populate(labelInfo);
        }

        // Only the pie and default layouts have this pane.
        if (this.borderStylePane != null) {
            this.borderStylePane.setLineStyle(info.getBorderLineStyle());
            this.borderStylePane.setColor(info.getBorderLineColor());
        }
        
        if (this.seriesColorPane != null) {
            this.seriesColorPane.setColor(info.getColor());
        }
        // Only the line layout has this pane; it displays the series color together with the
        // series line style.
        if(seriesStylePane != null){
            this.seriesStylePane.setColor(info.getColor());
            this.seriesStylePane.setLineStyle(info.getSeriesLineStyle());
        }

        int id = info.getIndex();
        // Converts the 0-based index to the 1-based value shown, so index 2 appears as "3".
        this.textField.setText(String.valueOf(id + 1));
    }

    //保存对应的图表属性
    @Override
    public void update() {
        // Calling update before any populate has stored a NameObject does nothing.
        if (this.nameObject == null){
            return;
        }
        AppointSeriesInfo info = (AppointSeriesInfo)this.nameObject.getObject();

        if(piePlot instanceof PiePlot) {
            PieDataLabelInfo labelInfo = (PieDataLabelInfo) info.getDataLabelInfo();
            if(labelInfo == null) {
                labelInfo = new PieDataLabelInfo();
            }
            // The label info is attached before the pane fills it, so info ends up holding a label
            // object even if it had none, and the pane writes into that same instance.
            info.setDataLabelInfo(labelInfo);
            if (this.labelInfoPane != null){
                this.labelInfoPane.update(labelInfo);
            }
        }else {
            DataLabelInfo labelInfo = info.getDataLabelInfo();
            if(labelInfo == null) {
                labelInfo = new DataLabelInfo();
            }
            info.setDataLabelInfo(labelInfo);
            if (this.labelInfoPane != null) {
                this.labelInfoPane.update(labelInfo);
            }
        }

        // Reverses populate's +1, so text "3" stores index 2; text that is not an integer makes
        // Integer.valueOf throw after the label info has been written but before the index and
        // style fields are.
        int id = Integer.valueOf(this.textField.getText()).intValue() - 1;
        info.setIndex(id);

        if (this.borderStylePane != null) {
            info.setBorderLineStyle(this.borderStylePane.getLineStyle());
            info.setBorderLineColor(this.borderStylePane.getColor());
        }

        if (this.seriesColorPane != null){
            info.setSeriesColor(this.seriesColorPane.getColor());
        }

        // Only the line layout reaches this block; seriesColorPane is null there, so this is the
        // only write of the series color in that layout.
        if(this.seriesStylePane != null){
            info.setSeriesColor(this.seriesStylePane.getColor());
            info.setSeriesLineStyle(this.seriesStylePane.getLineStyle());
        }

        // Stores the changed info back on the NameObject.
        this.nameObject.setObject(info);
    }
  
}
