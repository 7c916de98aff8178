/*
 * Modal dialog for a report's export settings. The top pane switches layer-engine execution on or
 * off for the sheet being edited in the designer, and the centre pane holds the Excel options:
 * hidden rows, hidden columns and an optional password. Callers get an instance from showWindow,
 * load values with populate and read them back with update; checkValid may first ask the user to
 * confirm turning the layer engine on. The layer flag is read from and written to the edited
 * WorkSheet itself, while the Excel options come back inside a new ReportExportAttr.
 */
package com.fr.design.report;

import com.fr.base.Inter;
import com.fr.cell.GUIUtils;
import com.fr.cell.ReportPane;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.design.config.DesignConfigManager;
import com.fr.design.gui.core.DesignUtils;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.report.WorkSheet;
import com.fr.report.core.cal.LayerReport;
import com.fr.report.io.ExcelExportAttr;
import com.fr.report.io.ReportExportAttr;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  导出属性对话框 
 */
public class ReportExportAttrDialog extends BaseDialog
{ 
	/**
	 * Both panes are built in initComponents; populate and update skip any pane that is still
	 * null.
	 */
	private LayerReportPane layerReportPane; 
	private ExcelExportPane commonPane;
	
	/**
	 * Picks the constructor by owner type: any Window that is not a Frame is cast to Dialog, so
	 * another Window subclass would throw ClassCastException.
	 */
	public static ReportExportAttrDialog showWindow(Window window) {
		if (window instanceof Frame ) {
			return new ReportExportAttrDialog((Frame) window);
		} else {
			return new ReportExportAttrDialog((Dialog) window);
		}
	}
	
	private ReportExportAttrDialog(Frame owner) {
		super(owner);
		this.initComponents();
	}

	private ReportExportAttrDialog(Dialog owner) {
		super(owner);
		this.initComponents();
	}
	 
    /**
     * Layer pane goes at the top, Excel pane in the centre and the base dialog's buttons at the
     * bottom, in a fixed 360 by 300 modal window.
     */
    protected void initComponents() { 
    	super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setLayout(new BorderLayout(0, 4));
        
        layerReportPane = new LayerReportPane();
        contentPane.add(layerReportPane, BorderLayout.NORTH);
        commonPane = new ExcelExportPane();
        contentPane.add(commonPane, BorderLayout.CENTER);
        
        contentPane.add(this.createControlButtonPane(), BorderLayout.SOUTH);
 
        setTitle(Inter.getLocText("ReportD-Report_Export_Attributes"));
        
        setModal(true);
        setSize(360, 300);

        GUIUtils.centerWindow(this);
    }
 
    /**
     * The layer pane reads its state from the edited sheet, not from the argument. A null
     * exportAttr is replaced by a default ReportExportAttr, so the Excel pane shows that object's
     * defaults.
     */
    public void populate( ReportExportAttr exportAttr )
    {
    	if (layerReportPane != null) {
    		layerReportPane.populate();
    	}
        if (exportAttr == null) {
        	exportAttr = new ReportExportAttr();
        } 
    	if (commonPane != null) {
    		commonPane.populate(exportAttr.getExcelExportAttr());
    	}
    } 
    
    /**
     * Writes the layer flag straight into the edited sheet as a side effect; the returned object
     * is new and carries only the Excel settings.
     */
    public ReportExportAttr update()
    {
    	if (layerReportPane != null) {
    		layerReportPane.update();
    	}
    	ReportExportAttr exportAttr = new ReportExportAttr();
    	if (commonPane != null) {
    		exportAttr.setExcelExportAttr(commonPane.update());
    	}
    	
    	return exportAttr;
    }
    
    /**
     * checkValid can clear the layer checkbox, so calling it before update makes update write the
     * confirmed value to the sheet.
     */
    public void checkValid() throws Exception {
    	layerReportPane.checkValid();
    }
    
    /**
     * The edited sheet is captured once, at construction; if no report pane is being edited it
     * stays null and populate and update do nothing.
     */
    class LayerReportPane extends JPanel{
    	private WorkSheet sheet;
    	
    	private JCheckBox isLayerReportBox;
    	
    	public LayerReportPane() {
    		this.initComponents();
    	}
    	
        protected void initComponents() {
        	ReportPane reportPane = DesignUtils.getEditedReportPane();
        	if(reportPane != null){
        		// The cast assumes the edited report is a WorkSheet; any other type throws
        		// ClassCastException here.
        		sheet = (WorkSheet) reportPane.getEditingReport();
        	}
            this.setLayout(LayoutFactory.createBorderLayout());
            this.setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));
            
        	JPanel generalPane = new JPanel(new GridLayout(1, 2, 2, 2));
            this.add(generalPane, BorderLayout.NORTH);
            generalPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Layer_Report") + Inter.getLocText("Attribute")));
            
            isLayerReportBox = new JCheckBox(Inter.getLocText("Execute_Report_by_Layer_Engine"));
            isLayerReportBox.setSelected(false);
            generalPane.add(isLayerReportBox);
        }
        
        public void populate() {
        	if(sheet != null){
        		isLayerReportBox.setSelected(sheet.isLayerReport());
        	}
         
        }
        
        public void update() {
        	if(sheet != null){
        		sheet.setLayerReport(isLayerReportBox.isSelected());        		
        	}
        }
        
        /**
         * Acts only when the box is ticked and LayerReport says the sheet cannot use the layer
         * engine. Any answer other than Yes, including closing the prompt, clears the box.
         */
        public void checkValid() throws Exception {
        	if(isLayerReportBox.isSelected() && !LayerReport.isLayerReportUsable(sheet)) {
        		DesignConfigManager designCfg = DesignConfigManager.getDesignerConfigManager();
        		if(JOptionPane.showConfirmDialog(DesignerContext.getDesignerFrame(), Inter.getLocText("After_Changed_Some_Attributes_Are_Different") + "?", designCfg.getProductName(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
        			isLayerReportBox.setSelected(false);
        		}
        	}
        }
    }
    
    /**
     * Two rows: the hidden row and column checkboxes, then the password checkbox beside a label
     * and text field that are visible only while it is ticked.
     */
    class ExcelExportPane extends JPanel {
    	private JCheckBox isExportHidedRow; 
    	private JCheckBox isExportHidenColumn;
    	private JCheckBox isNeedPassword;
		private JTextField passwordField;
		private JPanel passwordWritePane;

        public ExcelExportPane() {
            initComponents();
        }

        protected void initComponents() {
            this.setLayout(LayoutFactory.createBorderLayout());
            this.setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));           
            JPanel lazyPane = new JPanel(); 
            this.add(lazyPane, BorderLayout.NORTH);
            lazyPane.setLayout(new GridLayout(2, 1, 2, 2));
            lazyPane.setBorder(BorderFactory.createTitledBorder("Excel" + Inter.getLocText("ReportD-Excel_Export")));
            
            JPanel checkPane = new JPanel(new GridLayout(1, 2, 2, 2));
            lazyPane.add(checkPane); 
            isExportHidedRow = new JCheckBox(Inter.getLocText("ReportD-Export_Hided_Row"));
            isExportHidedRow.setSelected(false);
            checkPane.add(isExportHidedRow);
            
            isExportHidenColumn = new JCheckBox(Inter.getLocText("ReportD-Export_Hided_Column")); 
            isExportHidenColumn.setSelected(false);
            checkPane.add(isExportHidenColumn);
            
            JPanel passWordPane = new JPanel(new GridLayout(1, 2, 2, 2));            
            isNeedPassword = new JCheckBox(Inter.getLocText("IS_Need_Password"), false);
            passWordPane.add(isNeedPassword);
            lazyPane.add(passWordPane);
            
            
            passwordWritePane = new JPanel(new BorderLayout());
            passWordPane.add(passwordWritePane);
            JLabel passwordLabel = new JLabel(Inter.getLocText("Password") + ":");
            passwordWritePane.add(passwordLabel, BorderLayout.WEST);

            passwordField = new JTextField();
            passwordWritePane.add(passwordField, BorderLayout.CENTER);
            
            JButton btn = new JButton("...");
            
            // Only user clicks fire this listener, because setSelected raises no ActionEvent;
            // populate therefore sets the panel's visibility itself.
            isNeedPassword.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						if (isNeedPassword.isSelected()) {
							passwordWritePane.setVisible(true);
						} else {
							passwordWritePane.setVisible(false);
						}
						
					}
				});
        }
        
        /**
         * A null argument leaves every control as it is. A non-empty password ticks the box, fills
         * the field and shows it; a null or empty one unticks the box and hides the field.
         */
        public void populate( ExcelExportAttr exportAttr )
        {
        	 if(exportAttr == null){
         		return;
         	} 
            isExportHidedRow.setSelected(exportAttr.isExportHidedRow());
            isExportHidenColumn.setSelected(exportAttr.isExportHidedColumn());
            
            if (exportAttr.getPassword()!=null && !exportAttr.getPassword().equals("")) {
            	isNeedPassword.setSelected(true);
            	passwordField.setText(exportAttr.getPassword());
            	passwordWritePane.setVisible(true);
            } else {
            	isNeedPassword.setSelected(false);
            	passwordWritePane.setVisible(false);

            }
        } 
        
        /**
         * When the box is unticked the field is emptied first, so typed text is dropped: with
         * "abc" typed and the box cleared, the stored password is "".
         */
        public ExcelExportAttr update()
        {
        	ExcelExportAttr exportAttr = new ExcelExportAttr();
            exportAttr.setExportHidedColumn( isExportHidenColumn.isSelected() );
            
            exportAttr.setExportHidedRow(isExportHidedRow.isSelected());

            if (!isNeedPassword.isSelected()) {
            	passwordField.setText(null);
            }
            exportAttr.setPassword(passwordField.getText());
            return exportAttr;
        }
    }
}
