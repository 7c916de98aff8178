/*
 * Edits per-series overrides as a named list in which each entry holds an AppointSeriesInfo with a
 * series index, colour, border line style and colour, series line style and data label info.
 * populate builds the entries from five index-keyed maps on the plot's series collection, the
 * control pane edits them with a SingleSeriesLabelPane, and update clears those maps and refills
 * them from the entries. Only keys of the label map drive populate.
 */
package com.fr.design.chart.Series;

import com.fr.base.Inter;
import com.fr.base.Nameable;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.plot.Plot;
import com.fr.design.chart.comp.AppointSeriesInfo;
import com.fr.design.gui.NameObject;
import com.fr.design.gui.controlpane.AbstractNameableCreator;
import com.fr.design.gui.controlpane.JControlPane;
import com.fr.design.gui.controlpane.NameableCreator;
import com.fr.dialog.BasicPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * 为系列设置单独属性时的标签界面
 * 
 */
public class SeriesLabelPane extends BasicPane {
	private static final long serialVersionUID = -7265389532959632525L;
	private JControlPane controlPane;

	/**
	 * New entries from the add menu start with an empty name and a fresh AppointSeriesInfo.
	 */
	NameableCreator interval = new AbstractNameableCreator(){
	
        public Nameable createNameable() {
            return new NameObject<String, AppointSeriesInfo>("", new AppointSeriesInfo());
        }

        public String menuName() {
            return Inter.getLocText("Datasource-User_Defined");
        }
	};

    /**
     * Shows a NameObject's name in the list instead of its toString text; any other value keeps
     * the default rendering.
     */
    ListCellRenderer nameObjectCellRenderer = new DefaultListCellRenderer(){
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
			if(value instanceof NameObject){
				this.setText(((NameObject)value).getName());
			}
			return this;
		}
    };
	public SeriesLabelPane(Plot plot) {
        this.setLayout(LayoutFactory.createBorderLayout());
        controlPane = new JControlPane(new NameableCreator[]{interval},new SingleSeriesLabelPane(plot),nameObjectCellRenderer);
        this.add(controlPane, BorderLayout.CENTER);
        controlPane.checkButtonEnabled();
	}
	public void populate(Plot plot){
		List nameObjects = new ArrayList();
		Map data_label_info_map = plot.getDataSeriesCollection().getData_label_info_map();
		Map seriesColor_map=plot.getDataSeriesCollection().getSeriesColor_map();
        Map borderLineStyleMap=plot.getDataSeriesCollection().getBorderLineStyleMap();
        Map borderLineColorMap=plot.getDataSeriesCollection().getBorderLineColorMap();
        Map series_Line_Style_Map = plot.getDataSeriesCollection().getSeries_Line_Style_Map();
		// Keys are copied into an array so the loop can index them by i, in the map's iteration
		// order.
		Object[] keys = data_label_info_map.keySet().toArray();
		for(int i=0 ;i<data_label_info_map.size();i++){
            AppointSeriesInfo appointSeriesInfo=new AppointSeriesInfo();
			DataLabelInfo info = (DataLabelInfo)data_label_info_map.get(keys[i]);
			Color color=(Color)seriesColor_map.get(keys[i]);
            // Every key of the label map needs a border line style entry, because that value is
            // read through toString. Each key must also parse as an integer for setIndex.
            int lineStyle= Integer.valueOf(borderLineStyleMap.get(keys[i]).toString());
            Color lineColor=(Color)borderLineColorMap.get(keys[i]);
            // Only the series line style may be missing; in that case the AppointSeriesInfo keeps
            // the value it was created with.
            if(series_Line_Style_Map.get(keys[i])!=null){ //系列线型可能为空
                int seriesLineStyle = Integer.valueOf(series_Line_Style_Map.get(keys[i]).toString());
                appointSeriesInfo.setSeriesLineStyle(seriesLineStyle);
            }

			appointSeriesInfo.setIndex(Integer.valueOf(keys[i].toString()));
			appointSeriesInfo.setSeriesColor(color);
            appointSeriesInfo.setBorderLineStyle(lineStyle);
            appointSeriesInfo.setBorderLineColor(lineColor);
            appointSeriesInfo.setDataLabelInfo(info);
			// Names are numbered by position, not by series index: keys 3 and 5 give the localized
			// text followed by 1 and 2, holding indices 3 and 5.
			String seriesName =Inter.getLocText("Datasource-User_Defined")+(i+1);
			nameObjects.add(new NameObject(seriesName, appointSeriesInfo));
		}
		controlPane.populate((Nameable[])nameObjects.toArray(new NameObject[nameObjects.size()]));
	}
	public void update(Plot plot){
		Nameable[] labels = controlPane.update();

        NameObject[] nameObjects = new NameObject[labels.length];
        // Copies the entries into a NameObject array of the same length, so every entry must be a
        // NameObject.
        Arrays.asList(labels).toArray(nameObjects);
		Map data_label_info_map = plot.getDataSeriesCollection().getData_label_info_map();
		// All five maps are cleared before refilling, so entries removed in the control pane also
		// disappear from the plot.
		data_label_info_map.clear();
		Map seriesColor_map=plot.getDataSeriesCollection().getSeriesColor_map();
		seriesColor_map.clear();
        Map series_Line_Style_Map = plot.getDataSeriesCollection().getSeries_Line_Style_Map();
        series_Line_Style_Map.clear();
        Map borderLineStyleMap = plot.getDataSeriesCollection().getBorderLineStyleMap();
        borderLineStyleMap.clear();
        Map borderLineColorMap=plot.getDataSeriesCollection().getBorderLineColorMap();
        borderLineColorMap.clear();
		// With no entries the method returns here, leaving every map empty.
		if(nameObjects.length<1) return;
		else {
			
			for(int i=0;i<nameObjects.length;i++){			
				AppointSeriesInfo series= (AppointSeriesInfo)nameObjects[i].getObject();
				DataLabelInfo info =series.getDataLabelInfo();
				int index= series.getIndex();
                // If two entries share an index, the later one overwrites the earlier one in each
                // map.
                data_label_info_map.put(new Integer(index), info);
                seriesColor_map.put(new Integer(index),series.getColor());
                borderLineStyleMap.put(new Integer(index),series.getBorderLineStyle());
                borderLineColorMap.put(new Integer(index),series.getBorderLineColor());
                series_Line_Style_Map.put(new Integer(index),series.getSeriesLineStyle());
			}
		}
	}

}
