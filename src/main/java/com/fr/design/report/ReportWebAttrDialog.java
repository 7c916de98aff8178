/*
 * Modal tabbed dialog that edits a ReportWebAttr. The Basic, Background, CSS and JavaScript tabs
 * are built at once. The printer, email, pagination and write tabs start as plain JPanel
 * placeholders; the first time one is selected, the change listener builds the real pane, fills it
 * from the held attribute object and swaps it in. populate stores the object and refreshes every
 * pane built so far, and it has to run before any tab switch because the listener reads that
 * object. update writes each built pane back into the same object and returns it, so values behind
 * tabs never opened stay as they were.
 */
package com.fr.design.report;

import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.cell.GUIUtils;
import com.fr.cell.core.ArrayTableModel;
import com.fr.cell.core.ListTableModel;
import com.fr.design.gui.xpane.TableEditorPane;
import com.fr.design.web.CommonPane;
import com.fr.design.web.PageToolBarPane;
import com.fr.design.web.ReportEmailPane;
import com.fr.design.web.ReportServerPrinterPane;
import com.fr.design.web.WriteToolBarPane;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.BackgroundPane;
import com.fr.report.ReportWebAttr;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * WEB属性对话框 
 */
public class ReportWebAttrDialog extends BaseDialog
{ 
	/**
	 * The object set by populate; update changes this instance in place and returns it.
	 */
	private ReportWebAttr reportWebAttr;    
    
	private JTabbedPane tabbedPane;
    private CommonPane commonPane;
    private ReportServerPrinterPane serverPrintPane;      
    
    private ReportEmailPane emailPane; 
    
    private PageToolBarPane pagePane; 
    private WriteToolBarPane writePane; 
    
    private BackgroundPane backgroundPane;  
    private TableEditorPane cssPane; 
    private TableEditorPane jsPane;  
    
	public static ReportWebAttrDialog showWindow(Window window) {
		if (window instanceof Frame ) {
			return new ReportWebAttrDialog((Frame) window);
		} else {
			return new ReportWebAttrDialog((Dialog) window);
		}
	}
	
	private ReportWebAttrDialog(Frame owner) {
		super(owner);
		this.initComponents();
	}

	private ReportWebAttrDialog(Dialog owner) {
		super(owner);
		this.initComponents();
	}
	 
    protected void initComponents() {
    	super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setLayout(new BorderLayout(0, 4)); 
        tabbedPane = new JTabbedPane();
        contentPane.add(tabbedPane, BorderLayout.CENTER);   
        tabbedPane.addChangeListener(sourceTabChangeListener);
                     
        commonPane = new CommonPane();        
        backgroundPane = new BackgroundPane(); 
        
        // Single-column table with add, delete, move-up and move-down buttons. Its model is
        // replaced on every populate.
        cssPane = new TableEditorPane(new String[]{Inter.getLocText("ReportServerP-Import_Css")}, 
				new int[]{ TableEditorPane.ADDONESTYLE, TableEditorPane.DELETESTYLE, TableEditorPane.MOVEUPSTYLE, TableEditorPane.MOVEDOWNSTYLE });
		ArrayTableModel cssModel = new ArrayTableModel(new String[]{Inter.getLocText("ReportServerP-Import_Css")});
		cssPane.getEditTable().setModel(cssModel);
		
		jsPane = new TableEditorPane(new String[]{Inter.getLocText("ReportServerP-Import_JavaScript")}, 
    			new int[]{ TableEditorPane.ADDONESTYLE, TableEditorPane.DELETESTYLE, TableEditorPane.MOVEUPSTYLE, TableEditorPane.MOVEDOWNSTYLE });
		ArrayTableModel jsModel = new ArrayTableModel(new String[]{Inter.getLocText("ReportServerP-Import_JavaScript")});
		jsPane.getEditTable().setModel(jsModel);
		 
		
        tabbedPane.addTab(Inter.getLocText("ReportServerP-Basic"), commonPane);    
        // Placeholders must be plain JPanel instances: the listener treats a tab as not yet built
        // only when its component's class is exactly JPanel.
        tabbedPane.addTab(Inter.getLocText("ReportServerP-Printers(Server)"), new JPanel());         
        tabbedPane.addTab(Inter.getLocText("Email"), new JPanel());                
        tabbedPane.addTab(Inter.getLocText("WEB-Pagination_Setting"), new JPanel());
        tabbedPane.addTab(Inter.getLocText("WEB-Write_Setting"), new JPanel());        
        tabbedPane.addTab(Inter.getLocText("ReportServerP-Browser_Background"), backgroundPane);
        tabbedPane.addTab(Inter.getLocText("ReportServerP-Import_Css"), cssPane);
		tabbedPane.addTab(Inter.getLocText("ReportServerP-Import_JavaScript"), jsPane);
		
        contentPane.add(this.createControlButtonPane(), BorderLayout.SOUTH); 
         
        setTitle(Inter.getLocText("ReportD-Report_Web_Attributes"));
         
        setModal(true);
        setSize(820, 600); 

        GUIUtils.centerWindow(this);
    } 
     
    /**
     * Returns early unless the selected tab still holds a placeholder, so each lazy pane is built
     * at most once. The cases follow tab order. For example, the first click on Email (index 2)
     * creates a ReportEmailPane, fills it from getEmailManager and puts it in the tab; later
     * clicks find a ReportEmailPane and return.
     */
    private ChangeListener sourceTabChangeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent evt) {
			if(tabbedPane.getSelectedComponent().getClass() != JPanel.class){ // 第一次点击才有效
				return; 
			} 
			switch (tabbedPane.getSelectedIndex()) {
			    case 1:
			    	if (serverPrintPane == null) {			    		
			    		serverPrintPane = new ReportServerPrinterPane();
			    		serverPrintPane.populate(reportWebAttr.getPrinter());
			    		tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), serverPrintPane);
			    	}
			    	break;
			    case 2:
			    	if (emailPane == null) {
						emailPane = new ReportEmailPane();
						emailPane.populate(reportWebAttr.getEmailManager());
						tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), emailPane);
			    	}
			    	break;
			    case 3:
			    	if (pagePane == null) {
			    		pagePane = new PageToolBarPane();
			    		pagePane.populate(reportWebAttr.getWebPage());
			    		tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), pagePane);
			    	}
			    	break;
			    case 4:
			    	if (writePane == null) {
			    		writePane = new WriteToolBarPane();
			    		writePane.populate(reportWebAttr.getWebWrite());
			    		tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), writePane);
			    	}
			    	break;
			    case 6:
			    	if (backgroundPane == null) {
			    		backgroundPane = new BackgroundPane(); 
						backgroundPane.populate(reportWebAttr.getBackground());
						tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), backgroundPane);
			    	}
			    	break;			    		    
			    default:
			        break;
			}
		}
	}; 
    
    /**
     * A null argument is replaced by a new default ReportWebAttr, which is then stored. The CSS
     * and JS tables are rebuilt and blank entries are skipped: imports "a.css", "" and "b.css"
     * give two rows.
     */
    public void populate( ReportWebAttr reportWebAttr )
    {
    	if(reportWebAttr == null){
    		reportWebAttr = new ReportWebAttr();
    	} 
    	this.reportWebAttr = reportWebAttr;
    	if (commonPane != null) {
			commonPane.populate(reportWebAttr);
    	}
		    	
    	if (serverPrintPane != null) {
    		serverPrintPane.populate(reportWebAttr.getPrinter());
    	} 		    	
    	
    	if (emailPane != null) {
			emailPane.populate(reportWebAttr.getEmailManager());			
    	} 		    	    	
    	 
    	if (pagePane != null) {
    		pagePane.populate(reportWebAttr.getWebPage());
    	}
    	if (writePane != null) {
    		writePane.populate(reportWebAttr.getWebWrite());
    	}
    	
    	if (backgroundPane != null) {
			backgroundPane.populate(reportWebAttr.getBackground());
    	}    	
    	
        if (cssPane != null) {
        	ArrayTableModel arrayTableModel = new ArrayTableModel();  			
        	arrayTableModel.setColumn(new String[]{Inter.getLocText("ReportServerP-Import_Css")});
        	for (int i = 0; i < reportWebAttr.getCSSImportCount(); i++) {
        		if (StringUtils.isNotBlank(reportWebAttr.getCSSImport(i))){
        			arrayTableModel.getList().add(new Object[]{reportWebAttr.getCSSImport(i), null });
        		}
        	}
    		cssPane.populate(arrayTableModel);
    	}
        
        if (jsPane != null) {	
        	ArrayTableModel arrayTableModel = new ArrayTableModel();   			
    		arrayTableModel.setColumn(new String[]{Inter.getLocText("ReportServerP-Import_JavaScript")});
        	for (int i = 0; i < reportWebAttr.getJSImportCount(); i++) {
        		if (StringUtils.isNotBlank(reportWebAttr.getJSImport(i))){
        			arrayTableModel.getList().add(new Object[]{reportWebAttr.getJSImport(i), null });
        		}
        	}
    		jsPane.populate(arrayTableModel);
    	}
    } 
    
    /**
     * Needs a prior populate, since every step writes into the stored object. Lazy panes that were
     * never opened are skipped, so their settings keep the values populate loaded.
     */
    public ReportWebAttr update()
    {  
    	if (commonPane != null) {
    		commonPane.update(reportWebAttr);
		}
    	if (serverPrintPane != null) {
    		reportWebAttr.setPrinter(serverPrintPane.update());
    	} 
		
		if (emailPane != null) {
    		reportWebAttr.setEmailManager(emailPane.update());
    	} 
    	
		if (pagePane != null) {
    		reportWebAttr.setWebPage(pagePane.update());
    	} 
		if (writePane != null) {
    		reportWebAttr.setWebWrite(writePane.update());
    	} 
		
		if (backgroundPane != null) {
    		reportWebAttr.setBackground(backgroundPane.update());
    	}     	
		
		// The CSS list is cleared and rebuilt from the table's first column in row order, so the
		// user's deletions and reorderings carry over; the JS list below is handled the same way.
		if (cssPane != null) {
        	ListTableModel model = cssPane.update();
        	// 最后统一生成css数组
        	reportWebAttr.clearCSSImportList();
			for (int i = 0; i < model.getRowCount(); i++) {
				String text = (String)model.getValueAt(i, 0); 
				reportWebAttr.addCSSImport(text);
			}    		
    	}
        
        if (jsPane != null) {
        	ListTableModel model = jsPane.update();
        	// 最后统一生成js数组
        	reportWebAttr.clearJSImportList();
			for (int i = 0; i < model.getRowCount(); i++) {
				String text = (String)model.getValueAt(i, 0); 
				reportWebAttr.addJSImport(text);
			}    		
    	} 	
   
    	return this.reportWebAttr;
    }
}
