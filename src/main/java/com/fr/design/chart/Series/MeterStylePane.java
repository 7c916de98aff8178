/*
 * Edits the MeterStyle of a MeterPlot. populate copies style values into spinners, colour panes, a
 * unit field, a check box and an interval list, and update writes them back into the same style
 * object. Two change listeners stop the start value from passing the end value while the user
 * edits. Title text and unit number format are edited in pop-up dialogs that reuse one
 * TextAttrPane and one FormatPane. update copies those two back only when the most recent dialog
 * of that kind closed with OK. Plots of any other type are ignored by both methods.
 */
package com.fr.design.chart.Series;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.plot.MeterPlot;
import com.fr.chart.plot.MeterStyle;
import com.fr.chart.plot.Plot;
import com.fr.design.chart.Title.TextAttrPane;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.dialog.BasicPane;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.FormatPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Meter图表的外观设置
 */


public class MeterStylePane extends PlotSeriesPane {
	private static final long serialVersionUID = -346079383899408781L;
	/**
	 * Holds the latest title dialog and stays null until the title button is first clicked. update
	 * reads its return value to decide whether to copy the title text attributes.
	 */
	private BasicDialog titleDialog;
    /**
     * One instance is shared by every title dialog, so the values loaded by populate and any user
     * edits carry over between openings.
     */
    private TextAttrPane textPane = new TextAttrPane();
    
	private JSpinner meterAngleSpinner;
	private JSpinner startValueSpinner;
	private JSpinner endValueSpinner;
	private JSpinner tickSizeSpinner;
	
	private JTextField unitNameField;
	
	private FormatPane formatPane;
	/**
	 * Holds the latest unit format dialog. update applies formatPane only when this is non-null
	 * and its return value is OK_OPTION.
	 */
	private BasicDialog formatDialog;

	
	private ColorSelectionPane needleColorSelectionPane;//pointer
	private ColorSelectionPane dialBackgroundColorSelectionPane;
	private ColorSelectionPane tickColorSelectionPane;
	
	private JCheckBox tickLabelsVisibleCheckBox;
	
	private MeterIntervalListPane meterIntervalListPane;
	
    public MeterStylePane() { 
		formatPane = new FormatPane();
    	initComponents();
    }
    
    protected void initComponents(){         
    	this.setLayout(LayoutFactory.createBorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        JPanel jPanel1 = new JPanel();                             
        jPanel1.setLayout(LayoutFactory.createBorderLayout());
                                      
        JButton title_button = new JButton(Inter.getLocText("Title")+ Inter.getLocText("Format"));
        title_button.addActionListener(textListner);
                          
        // The model holds Integer values, 270 by default, within 0..360. update casts the value
        // straight to Integer.
        meterAngleSpinner = new JSpinner(new SpinnerNumberModel(270,0, 360, 1));
        
        // chart: step-size is the small tick
        startValueSpinner = new JSpinner(new SpinnerNumberModel(0.0, -10000.0, 10000.0, 10.0));
        // Both limits are -10000 and 10000 with step 10. populate later sets the start spinner's
        // step to the style's tick size, while this end spinner keeps step 10.
        endValueSpinner = new JSpinner(new SpinnerNumberModel(400.0, -10000.0, 10000.0, 10.0));
        // Tick size defaults to 10 and ranges from 0 to 1000.
        tickSizeSpinner = new JSpinner(new SpinnerNumberModel(10.0, 0.0, 1000.0, 1.0));
        
        // Each listener clamps only its own spinner. With end at 400, raising start to 450 sets
        // start to 400. With start at 0, lowering end to -20 sets end to 0.
        startValueSpinner.addChangeListener(startListener);
        endValueSpinner.addChangeListener(endListener);
        
        // table layout sizes: preferred and fill
        double p = -2.0;
        double f = -1.0;

        double[] columnSize = {p};
        double[] rowSize = {f, 0.225, f, f, f};

        // In all three layout calls, the array after the components has one entry per row and the
        // next has one per column. Here that means a single row of five cells sized f, 0.225, f,
        // f, f, whatever the array names say.
        jPanel1.add(TableLayouts.createTableLayoutPane(new Component[][]{
      			new Component[]{title_button,
      			GUICoreUtils.createNamedPane(meterAngleSpinner, Inter.getLocText("MeterAngle") + ":"),
                GUICoreUtils.createNamedPane(startValueSpinner, Inter.getLocText("StartValue") + ":"),
                GUICoreUtils.createNamedPane(endValueSpinner, Inter.getLocText("EndValue") + ":"),
                GUICoreUtils.createNamedPane(tickSizeSpinner, Inter.getLocText("ChartF-Tick_Size") + ":")}
      }, columnSize, rowSize)
        );
       
        JPanel colorPane = new JPanel();                             
        colorPane.setLayout(LayoutFactory.createBorderLayout());
                             
		
		unitNameField = new JTextField(12);		
		JButton f_button = new JButton(Inter.getLocText("Number")+ Inter.getLocText("Format"));
        // Opens the unit number format dialog built around the shared formatPane.
        f_button.addActionListener(listener);

        needleColorSelectionPane = new ColorSelectionPane(80);
        dialBackgroundColorSelectionPane = new ColorSelectionPane(80);
        tickColorSelectionPane = new ColorSelectionPane(80);
        
        double[] seCloumnSize = {p, p, p};
        double[] seRowSize = {p, p, p, p};
        
		// The null cells leave the third column empty on the colour rows, so only the unit row has
		// a button beside its field.
		colorPane.add(TableLayouts.createTableLayoutPane(new Component[][] {
		        		new Component[]{new JLabel(Inter.getLocText("Unit") + ":", SwingConstants.RIGHT),unitNameField, f_button},
		        		new Component[]{new JLabel(Inter.getLocText("Needle") + Inter.getLocText("Color") + ":", SwingConstants.RIGHT), needleColorSelectionPane, null},
		        		new Component[]{new JLabel(Inter.getLocText("Background") + Inter.getLocText("Color") + ":", SwingConstants.RIGHT), dialBackgroundColorSelectionPane, null},
		        		new Component[]{new JLabel(Inter.getLocText("ChartF-Tick")+Inter.getLocText("Color") + ":", SwingConstants.RIGHT), tickColorSelectionPane, null}
		        	}, seRowSize, seCloumnSize)	
					, BorderLayout.CENTER);

        
        JPanel rightPane = new JPanel(LayoutFactory.createBorderLayout());	//openText for tick Labels
        
        tickLabelsVisibleCheckBox= new JCheckBox(Inter.getLocText("ChartF-TickLabelIsVisible"));
        rightPane.add(tickLabelsVisibleCheckBox, BorderLayout.NORTH);

        
		meterIntervalListPane = new MeterIntervalListPane();
        meterIntervalListPane.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Chart_Meter_Field"), null));

      
		Component[][] componentSet = new Component[][]{
	    			new Component[]{jPanel1},
	    			new Component[]{colorPane},
	    			new Component[]{rightPane}
        };
      
		double[] rowSizeSet = {p, p, p};
        double[] colSizeSet = {f};			        
        // Stacks the spinner row, the unit and colour table and the tick label check box in one
        // titled column at the top. The interval list takes the remaining centre space.
        JPanel panel = TableLayouts.createTableLayoutPane(componentSet, rowSizeSet, colSizeSet);		 
        
        panel.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Meter_Style_Set"), null));        
        this.add(panel, BorderLayout.NORTH);
  
        this.add(meterIntervalListPane, BorderLayout.CENTER);
    }

    /**
     * Reads both values through toString so the number parses as a double. Once start reaches or
     * passes end, start is set equal to end, so equal values stay allowed. That set fires this
     * listener once more, but the clamped value no longer changes, so the chain stops.
     */
    ChangeListener startListener = new ChangeListener(){
    	public void stateChanged(ChangeEvent evt) {
    		double startValue = Double.valueOf(startValueSpinner.getValue().toString());
    		double endValue = Double.valueOf(endValueSpinner.getValue().toString());
    		if (startValue >= endValue) {
    			startValueSpinner.setValue(endValue);
    		}
    	}    			
    };

    /**
     * Mirror of startListener: when end drops to or below start, end is pulled up to equal start.
     */
    ChangeListener endListener = new ChangeListener(){
    	public void stateChanged(ChangeEvent evt) {
    		double startValue = Double.valueOf(startValueSpinner.getValue().toString());
    		double endValue = Double.valueOf(endValueSpinner.getValue().toString());
    		if (startValue >= endValue) {
    			endValueSpinner.setValue(startValue);
    		}
    	}    			
    };

    /**
     * Each click wraps the shared formatPane in a fresh BasicPane and stores the new 400x400
     * dialog in formatDialog. Only the latest dialog's OK or cancel counts in update.
     */
    ActionListener listener = 
        new ActionListener(){
        public void actionPerformed(ActionEvent e) {
            BasicPane nPane = new BasicPane();
            nPane.setLayout(LayoutFactory.createBorderLayout());
            nPane.add(formatPane, BorderLayout.CENTER);
            formatDialog = nPane.showWindow(SwingUtilities.getWindowAncestor(MeterStylePane.this), Inter.getLocText("Unit") + Inter.getLocText("Number") + Inter.getLocText("Format"), 400, 400);
            formatDialog.setVisible(true);
        }			
	};
	
    
    
    /**
     * Works like the format listener but uses textPane and a 600x500 dialog stored in titleDialog.
     */
    ActionListener textListner = 
        new ActionListener(){
        public void actionPerformed(ActionEvent e) {    
            BasicPane nPane = new BasicPane();
            nPane.setLayout(LayoutFactory.createBorderLayout());
            nPane.add(textPane, BorderLayout.CENTER);
            titleDialog = nPane.showWindow(SwingUtilities.getWindowAncestor(MeterStylePane.this), Inter.getLocText("FRFont")  + Inter.getLocText("Format"), 600, 500);
            titleDialog.setVisible(true);
        }       
    };

    /**
	 * 重置组件数据
	 * 
	 * @param plot
	 *            图表属性
	 */
	public void populate(Plot plot) {
	    if(!(plot instanceof com.fr.chart.plot.MeterPlot)){
            return;
        }
	    MeterStyle meterStyle = ((MeterPlot)plot).getMeterStyle();
	    textPane.populate(meterStyle.getTitleTextAttr());
		meterAngleSpinner.setValue(new Integer(meterStyle.getMeterAngle()));
		// The listeners are detached so loaded values are not clamped against the spinners' old
		// contents. For example, loading start 500 while end still shows 400 would force start
		// down to 400 before end 800 was set.
		startValueSpinner.removeChangeListener(startListener);
		endValueSpinner.removeChangeListener(endListener);
		startValueSpinner.setValue(meterStyle.getStartValue());
		((SpinnerNumberModel)startValueSpinner.getModel()).setStepSize(meterStyle.getTickSize());
		endValueSpinner.setValue(meterStyle.getEndValue());
		// Both listeners are reattached only after both values are in place.
		startValueSpinner.addChangeListener(startListener);
		endValueSpinner.addChangeListener(endListener);
		tickSizeSpinner.setValue(meterStyle.getTickSize());
		unitNameField.setText(meterStyle.getUnits());
		formatPane.populate(meterStyle.getUnitFormat());
		needleColorSelectionPane.setColor(meterStyle.getNeedleColor());
		dialBackgroundColorSelectionPane.setColor(meterStyle.getDialBackgroudColor());
		tickColorSelectionPane.setColor(meterStyle.getTickColor());
		tickLabelsVisibleCheckBox.setSelected(meterStyle.isTickLabelsVisible());
		meterIntervalListPane.populate(meterStyle);
	}

	/**
	 * 更新图表属性
	 * 
	 * @param plot图表属性
	 */
	public void update(Plot plot) {
	    if(!(plot instanceof com.fr.chart.plot.MeterPlot)){
            return;
        }
	    MeterStyle meterStyle = ((MeterPlot)plot).getMeterStyle();
		// These casts depend on the Integer model of the angle spinner and the Double models built
		// in initComponents.
		meterStyle.setMeterAngle(((Integer)meterAngleSpinner.getValue()).intValue());
		meterStyle.setStartValue(((Double)startValueSpinner.getValue()).doubleValue());
		meterStyle.setEndValue(((Double)endValueSpinner.getValue()).doubleValue());
		meterStyle.setTickSize(((Double)tickSizeSpinner.getValue()).doubleValue());
		meterStyle.setUnits(unitNameField.getText());
		meterStyle.setNeedleColor(needleColorSelectionPane.getColor());
		meterStyle.setDialBackgroudColor(dialBackgroundColorSelectionPane.getColor());
		meterStyle.setTickColor(tickColorSelectionPane.getColor());
		meterStyle.setTickLabelsVisible(tickLabelsVisibleCheckBox.isSelected());
		meterIntervalListPane.update(meterStyle);
		// If the format dialog was never opened or was cancelled, the style keeps its existing
		// unit format.
		if(formatDialog != null && formatDialog.getReturnValue() == BaseDialog.OK_OPTION){
		    meterStyle.setUnitFormat(this.formatPane.update());
		}
		if(titleDialog != null && titleDialog.getReturnValue() == BaseDialog.OK_OPTION){
            TextAttr dd = meterStyle.getTitleTextAttr();
            // When the style has no title attributes yet, a new TextAttr is created so textPane
            // has an object to write into before it is stored.
            if(dd == null){
                dd = new TextAttr();
            }
            textPane.update(dd);
            meterStyle.setTitleTextAttr(dd);
        }
	}	
}
