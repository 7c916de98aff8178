/*
 * Lets the user attach a processor to each parameter name collected from the editing report, its
 * workbook, its table data and the global parameters. The constructor fills a name-to-processor
 * map with null entries and lists the names. Picking a name first saves the open pane under the
 * previous name, then switches the type combo box and its card to the new name's processor. The
 * combo box index, the card name and the unitPanes index always line up as none, SQL and formula.
 * populate merges stored processors into the map and selects the first name; update flushes the
 * open pane and wraps the map in a new CustomParameterProcessor.
 */
package com.fr.design.parameter;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.core.Borders;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.design.gui.core.DesignUtils;
import com.fr.dialog.BasicPane;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ParameterHelper;
import com.fr.report.parameter.CustomParameterProcessor;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.processor.FormulaUnitProcessor;
import com.fr.report.parameter.processor.SQLQueryUnitProcessor;
import com.fr.report.parameter.processor.UnitProcessor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * 参数处理器，所有参数的处理重新在此处理器中集中处理。 
 */ 
public class CustomParameterProcessorPane  extends BasicPane {
    /**
     * Keys come from initUnitProcessorMap; a null value means no processor has been chosen for
     * that name yet.
     */
    private Map<String,UnitProcessor> unitProcessorMap;//参数名到处理器的map
    private JList parameterList;
    /**
     * Name that was selected before the latest selection change; its pane contents are written
     * into the map on the next change or in update.
     */
    private Object oldItem;

    private JComboBox typesComboBox;
    /**
     * Each label is both a combo box item and the card name of the pane at the same index in
     * unitPanes.
     */
    private String[] types = new String[]{
    	Inter.getLocText("None"),
        "SQL",
        Inter.getLocText("Formula")
    };
    
    private UnitProcessorPane[] unitPanes;
    private CardLayout cardLayout;
    private JPanel rightCenterPane;

    private double preferred = -2d,
        fill = -1d;
    public CustomParameterProcessorPane() {    	
        // initComponents must run first so that parameterList exists before its model is filled
        // below.
        initComponents();
        this.initUnitProcessorMap();
        // Names are listed in HashMap iteration order, not in the order the parameters were
        // collected.
        for (Map.Entry<String, UnitProcessor> entry : unitProcessorMap.entrySet()) {
			String name=entry.getKey();
        	DefaultListModel model = (DefaultListModel)parameterList.getModel();
        	model.addElement(name);
		}
    }

    protected void initComponents() {
        setLayout(new BorderLayout());
        parameterList = new JList(new DefaultListModel());
        parameterList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
                // Before the new name is shown, the pane of the current combo type is read back
                // and stored under the previous name; containsKey skips names that are not in the
                // map.
                if (oldItem != null
                        && unitProcessorMap.containsKey(oldItem)) {
                    unitProcessorMap.put((String)oldItem, unitPanes[typesComboBox.getSelectedIndex()].update());
                }
                // A null processor, which every name has right after construction, falls to the
                // else branch and opens the none pane.
                UnitProcessor cu = unitProcessorMap.get(parameterList.getSelectedValue());
                if (cu instanceof SQLQueryUnitProcessor) {
                    // Changing the combo index also fires typesItemListener, which switches the
                    // card; the explicit populate then loads the stored processor.
                    typesComboBox.setSelectedIndex(1);
                    unitPanes[1].populate(cu);
                } else if (cu instanceof FormulaUnitProcessor) {
                    typesComboBox.setSelectedIndex(2);
                    unitPanes[2].populate(cu);
                } else {
                    typesComboBox.setSelectedIndex(0);
                    unitPanes[0].populate(cu);
                }
                // Becomes null when the selection is cleared, so the next change saves nothing.
                oldItem = parameterList.getSelectedValue();
			}
        });
        
        JPanel rightPane = new JPanel(new BorderLayout(4, 4));
        typesComboBox = new JComboBox(types);
        // typesItemListener is a field initializer, so it is already set when the constructor
        // calls this method.
        typesComboBox.addItemListener(typesItemListener);
        rightPane.add(GUICoreUtils.createNamedPane(typesComboBox, Inter.getLocText("Custom_Define_Types")+":"), BorderLayout.NORTH);

        cardLayout = new CardLayout();
        rightCenterPane = new JPanel(cardLayout);
        rightCenterPane.setBorder(Borders.createModLineBorder(1));
        rightPane.add(rightCenterPane, BorderLayout.CENTER);

        unitPanes = new UnitProcessorPane[]{
                new UnitProcessorPane.NoneUnitProcessorPane(),
                new UnitProcessorPane.SQLUnitProcessorPane(),
                new UnitProcessorPane.FormulaUnitProcessorPane()};
        // Cards are registered under the localized type labels, which the item listener later
        // passes to cardLayout.show.
        for (int i = 0; i < (types == null ? 0 : types.length); i++) {
            rightCenterPane.add(types[i], unitPanes[i]);
        }

        add(TableLayouts.createTableLayoutPane(new Component[][]{
                new Component[]{
                		new JLabel(Inter.getLocText("Usable_ParameterList") + ":"),
                		new JLabel(Inter.getLocText("Define") + ":")
                },
            new Component[]{new JScrollPane(parameterList), rightPane},
        }, new double[]{preferred, fill}, new double[]{0.35, 0.65}));
    }

	ItemListener typesItemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
            String selCardName = (String)typesComboBox.getSelectedItem();
            cardLayout.show(rightCenterPane, selCardName);
            // For SQL and formula, a stored processor of the same kind is reloaded, otherwise the
            // pane gets a new one; the map entry itself changes only when the list selection moves
            // or update runs.
            if(typesComboBox.getSelectedIndex() == 1){//SQL
            	if(unitProcessorMap.get(parameterList.getSelectedValue()) instanceof SQLQueryUnitProcessor){
            		unitPanes[1].populate(unitProcessorMap.get(parameterList.getSelectedValue()));
            	}else{
            		unitPanes[1].populate(new SQLQueryUnitProcessor());
            	}        	
            } else if(typesComboBox.getSelectedIndex() == 2) {//formula
            	if(unitProcessorMap.get(parameterList.getSelectedValue()) instanceof FormulaUnitProcessor){
            		unitPanes[2].populate(unitProcessorMap.get(parameterList.getSelectedValue()));
            	}else{
            		//select里面的参数，做个快捷处理，默认先生成一个$参数
            		String formulaText = "";
            		if(parameterList.getSelectedValue() != null){
            			// For a selected name such as area the default formula text becomes $area;
            			// with no selection it stays empty.
            			formulaText += ("$"+parameterList.getSelectedValue());
            		}
            		unitPanes[2].populate(new FormulaUnitProcessor(new Formula(formulaText)));
            	}
            }
		}
	};

    public void populate(CustomParameterProcessor cpd) {
    	// Entries from cpd add to or overwrite the map, but the list model is not touched, so only
    	// names already listed can be selected and edited.
    	Map<String, UnitProcessor> unitProcessorMap = cpd.getUnitProcessorMap();
    	for(String cell : unitProcessorMap.keySet()){  
    		UnitProcessor UnitProcessor = unitProcessorMap.get(cell);   
    		this.unitProcessorMap.put(cell, UnitProcessor);
    	}
    	if(parameterList.getModel().getSize() > 0) {
    		// Selecting the first row fires the selection listener when it was not already
    		// selected, which loads that name's processor into the editor.
    		parameterList.setSelectedIndex(0);
    	}
    }

    public CustomParameterProcessor update() {
        // Flushes the open pane first so the last edit reaches the map; the returned object is
        // given this pane's own map object.
        if (oldItem != null
                && unitProcessorMap.containsKey(oldItem)) {
            unitProcessorMap.put((String)oldItem, unitPanes[typesComboBox.getSelectedIndex()].update());
        }
        CustomParameterProcessor cpd = new CustomParameterProcessor();
        cpd.setUnitProcessorMap(unitProcessorMap);
        return cpd;
    }


    /**
     * Report parameters come from the workbook's attributes when the report has a workbook, else
     * from the report's own; table data parameters follow, and global parameters are added even
     * with no report open. Repeated names collapse into one key. If collecting fails, the error is
     * logged and the map stays empty.
     */
    public void initUnitProcessorMap() {
        unitProcessorMap = new HashMap<String,UnitProcessor>();
        try {
			Report report = DesignUtils.getEditingReport();
			List<Parameter> allParameters = new ArrayList<Parameter>();
			if (report != null){
				ParameterHelper.addReportParameterAttrToList(
						allParameters,					
						report.getWorkBook() == null ? report.getReportParameterAttr(): report.getWorkBook().getReportParameterAttr(),
						false);	
				ParameterHelper.addTableDataParameterToList(allParameters, report, false);//添加表数据集里引用到的参数  
			}
			ParameterHelper.addGlobal_ParameterToList(allParameters);
			
			for (int i=0; i < allParameters.size(); i++) {
				Parameter parameter = allParameters.get(i);
				unitProcessorMap.put(parameter.getName(), null);
			}
		} catch (Exception e) {
			FRContext.getLogger().log(Level.SEVERE, e.getMessage(), e);
		}
    }
	
	public JList getParameterList() {
		return parameterList;
	}

}
