/*
 * Modal dialog for editing a script as plain text. A formula helper pane on top inserts chosen
 * text into the script area at the caret, and a button beside the area shows a notice. populate
 * gives the helper the report and puts the script into the area; update returns the area's current
 * text.
 */
package com.fr.design.report;

import com.fr.base.Inter;
import com.fr.cell.GUIUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.design.config.DesignConfigManager;
import com.fr.design.insert.formula.FormulaDefinePane;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * script对话框 
 */
public class ScriptDialog extends BaseDialog
{
	private FormulaDefinePane formulaDefinePane;
	private JTextArea scriptTextArea;
	
	/**
	 * Shows an information message over the designer frame, titled with the product name from the
	 * designer configuration.
	 */
	ActionListener checkValidActionListener = new ActionListener(){
		
		public void actionPerformed(ActionEvent e) {
			DesignConfigManager designCfg = DesignConfigManager.getDesignerConfigManager();
			JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(),
					  Inter.getLocText("FormulaD-Valid_Script") + ".", 
					  designCfg.getProductName(),JOptionPane.INFORMATION_MESSAGE);
		}
	};
    
	public static ScriptDialog showWindow(Window window) {
		if (window instanceof Frame ) {
			return new ScriptDialog((Frame) window);
		} else {
			return new ScriptDialog((Dialog) window);
		}
	}
	
	private ScriptDialog(Frame owner) {
		super(owner);
		this.initComponents();
	}

	private ScriptDialog(Dialog owner) {
		super(owner);
		this.initComponents();
	}
	 
    /**
     * Formula helper at the top, titled script area in the centre with the check button to its
     * right, and the base dialog's buttons at the bottom, in a 720 by 480 modal window.
     */
    protected void initComponents()
    {
    	super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();
        formulaDefinePane = new MyFormulaDefinePane();
        contentPane.add(formulaDefinePane, BorderLayout.NORTH);
          
		JPanel sctipPane = new JPanel();  
		contentPane.add(sctipPane, BorderLayout.CENTER);
		sctipPane.setLayout(LayoutFactory.createBorderLayout());
		
		JPanel scriptEconPane = new JPanel();  
		sctipPane.add(scriptEconPane, BorderLayout.CENTER);
		scriptEconPane.setLayout(LayoutFactory.createBorderLayout());
		scriptEconPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("FormulaD-Script") + ":"));
		
		JPanel left = new JPanel();
		scriptEconPane.add(left, BorderLayout.WEST);
		left.setLayout(LayoutFactory.createBorderLayout());
		
		scriptTextArea = new JTextArea();
        scriptEconPane.add(new JScrollPane(scriptTextArea), BorderLayout.CENTER);

		JPanel right = new JPanel();
		scriptEconPane.add(right, BorderLayout.EAST);
		right.setLayout(LayoutFactory.createBorderLayout());
		right.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		JButton checkValidButton = new JButton(Inter.getLocText("FormulaD-Check_Valid"));	
		right.add(checkValidButton, BorderLayout.NORTH);
		checkValidButton.addActionListener(checkValidActionListener);			
        
        contentPane.add(this.createControlButtonPane(), BorderLayout.SOUTH);
        
        setTitle(Inter.getLocText("FormulaD-Define_Execute_Script"));
        setSize(720, 480);
		setModal(true);
		GUIUtils.centerWindow(this);
    }
    
    public String update() {     	
    	return scriptTextArea.getText();
    }
     
    public void populate( Report report, String script )
    {
    	formulaDefinePane.populate(report);  
    	scriptTextArea.setText(script);
    } 
    
	/**
	 * Sends helper output into this dialog's script area instead of the helper's own handling.
	 */
	class MyFormulaDefinePane extends FormulaDefinePane
	{
	    public MyFormulaDefinePane() {}

	    /**
	     * Null or empty text is ignored. Otherwise the text is inserted at the caret; when it ends
	     * with ")", the caret, which follows the inserted text, moves back one so it sits inside
	     * the parentheses. For example, "SUM()" inserted at position 0 leaves the caret at 4.
	     * Focus then returns to the script area.
	     */
	    public void applyText(String text)
	    {
	        if(text == null || text.length() <= 0)
	        	{
	    	        return;
	        	}
	        else
	        {
	    		scriptTextArea.insert(text, scriptTextArea.getCaretPosition());
	    		if(text.endsWith(")"))
	    		{
	    			scriptTextArea.setCaretPosition(scriptTextArea.getCaretPosition() - 1);
	    		}
	    		scriptTextArea.requestFocus();
	        }
	    }
	}
     
}
