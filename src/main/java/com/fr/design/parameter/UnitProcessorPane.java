/*
 * Provides editor panels for three kinds of unit processor behind one populate/update pair: a
 * formula text area, a SQL condition list, and an empty panel for no processor. Each populate
 * returns early when handed a processor of another kind. Each update builds a new processor from
 * what the widgets show, rather than changing the one passed to populate. The SQL pane keeps its
 * conditions in a DefaultListModel. Its add, remove and edit handlers keep the rule that only the
 * first condition has no join word.
 */
package com.fr.design.parameter;

import com.fr.base.Inter;
import com.fr.cell.core.DataGUIUtils;
import com.fr.cell.core.GUICoreUtils;
import com.fr.design.insert.formula.FormulaDialog;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.processor.FormulaUnitProcessor;
import com.fr.report.parameter.processor.SQLQueryCondition;
import com.fr.report.parameter.processor.SQLQueryUnitProcessor;
import com.fr.report.parameter.processor.UnitProcessor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public abstract class UnitProcessorPane extends JPanel {


	public abstract void populate(UnitProcessor processor);
	
	
	public abstract UnitProcessor update();
	
	
	/**
	 * Holds the formula text with the first character of its content removed. The button opens the
	 * formula dialog on the current text and writes the dialog's result back.
	 */
	public static class FormulaUnitProcessorPane extends UnitProcessorPane {
		
		private JTextArea formulaTextArea;
		
		public FormulaUnitProcessorPane() {
			initComponents();
		}
		
		public void initComponents() {
			this.setLayout(new BorderLayout(4, 4));
			
			// formula editor button.
			final JButton jbutton= new JButton(Inter.getLocText("Formula_Editor"));
			this.add(jbutton, BorderLayout.NORTH);

			// formulaTextArea.
			formulaTextArea = new JTextArea(4, 32);
			this.add(new JScrollPane(formulaTextArea), BorderLayout.CENTER);
			
			jbutton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					FormulaDialog dlg= FormulaDialog.showWindow(SwingUtilities.getWindowAncestor(FormulaUnitProcessorPane.this));
					// The dialog is seeded with a new Formula built from the area's current text,
					// so edits typed directly into the area are what the dialog starts from.
					dlg.populate(null, new Formula(formulaTextArea.getText()), false, true);
					dlg.setVisible(true);
					// Only OK changes the text area, and cancelling leaves it untouched. A null
					// result from the dialog clears the area.
					if(dlg.getReturnValue() == BaseDialog.OK_OPTION){
						Formula newFormula = dlg.update();
						if(newFormula == null){
							formulaTextArea.setText("");
						}else{
							String newContent = newFormula.getContent();
							// Drops the first character of the returned content, as populate does:
							// content of six characters shows as its last five.
							formulaTextArea.setText(newContent.substring(1));
						}
					}
				}
				
			});
		}
		
		/**
		 * 填充
		 * @param processor 单元处理器
		 */
		public void populate(UnitProcessor processor){
			if(!(processor instanceof FormulaUnitProcessor)){
				return;
			}
			FormulaUnitProcessor formulaProcess = (FormulaUnitProcessor)processor;
			// A processor whose formula is null leaves the text area as it was.
			if(formulaProcess.getFormula() != null){
				String content = formulaProcess.getFormula().getContent();			
				formulaTextArea.setText(content.substring(1));
			}
		}
		
		/**
		 * 更新
		 * @return unit processor
		 */
		public UnitProcessor update(){
			// Wraps the raw text in a new Formula without adding back the first character that
			// populate removed.
			FormulaUnitProcessor processor = new FormulaUnitProcessor();
			Formula formu = new Formula(formulaTextArea.getText());
			processor.setFormula(formu);
			return processor;
		}
	}
	
	
	public static class SQLUnitProcessorPane extends UnitProcessorPane {

		
		private JComboBox queryTypeComboBox;
		
		// edit for "add" button.
		private JButton addButton;
		
		// edit for "remove" button.
		private JButton removeButton;
		
		private String[] queryTypeList = new String[] {
				"WHERE", "HAVING"
		};
		
		private JList conditionList;
		
		
		public SQLUnitProcessorPane() {
			initComponents();
		}
		
        /**
         * 初始化组件
         */
		protected void initComponents() {
			this.setLayout(new BorderLayout(4, 4));
			
			// queryTypeComboBox.
			queryTypeComboBox = new JComboBox(queryTypeList);
			
			addButton = new JButton(Inter.getLocText("Add"));
			addButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					SQLConditionDefinePane dlg = new SQLConditionDefinePane();
					// setModal makes setVisible block until the dialog closes, so getReturnValue
					// is read only after the user's choice.
					BasicDialog dialog= dlg.showWindow(SwingUtilities.getWindowAncestor(SQLUnitProcessorPane.this), "Condition Define", 400, 150);
					
					SQLQueryCondition condition = new SQLQueryCondition();
					// A condition added to a non-empty list gets AND as its join word, while the
					// first one gets none. With two conditions already listed, the third starts
					// with AND.
					if(conditionList.getModel().getSize() > 0){
						condition.setAppend("AND");
					}
					dlg.populate(condition);
					dialog.setModal(true);
					dialog.setVisible(true);
					if(dialog.getReturnValue() == BaseDialog.OK_OPTION){
						((DefaultListModel)conditionList.getModel()).addElement(dlg.update());
						// Selects the new condition, which addElement always puts at the end.
						conditionList.setSelectedIndex(conditionList.getModel().getSize() - 1);
					}
				}
			});
			
			removeButton = new JButton(Inter.getLocText("Remove"));
			removeButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// After removal, whichever condition is now first loses its join word. For
					// example, removing the first of [a, AND b, AND c] leaves [b, AND c].
					DataGUIUtils.removeSelectedListItems(conditionList);
					if(conditionList.getModel().getSize() > 0){
						((SQLQueryCondition)((DefaultListModel)conditionList.getModel()).elementAt(0)).setAppend(null);
					}
				}
				
			});
			
			JPanel panel = new JPanel(new BorderLayout(4, 4));
			panel.add(GUICoreUtils.createFlowPane(new Component[] {
					addButton, removeButton
			}, FlowLayout.LEFT, 4), BorderLayout.WEST);
			panel.add(queryTypeComboBox, BorderLayout.CENTER);
			
			this.add(panel, BorderLayout.NORTH);
			
			// conditionList.
			conditionList = new JList(new DefaultListModel());
			this.add(new JScrollPane(conditionList), BorderLayout.CENTER);

			conditionList.addMouseListener(new MouseAdapter(){
			    public void mousePressed(final MouseEvent e) {
			           Object src = e.getSource();
			           if (!(src instanceof JList )) {
			               return ;
			           }
			           
			           // Presses with a click count under two return here, so only a double-click
			           // opens the editor.
			           if(e.getClickCount() < 2){
			        	   return;
			           }
			           
			           JList jList = (JList)src;
			           // Uses the current selection rather than the point clicked. It keeps the
			           // index so the edited condition replaces the original at the same position.
			           final Object item = jList.getSelectedValue();
			           final int index = jList.getSelectedIndex();
			           if(item instanceof SQLQueryCondition){
			        	   SQLConditionDefinePane def = new SQLConditionDefinePane();
			        	   BasicDialog dialog = def.showWindow(SwingUtilities.getWindowAncestor(SQLUnitProcessorPane.this), "Condition Define", 400, 150);
			        	   def.populate((SQLQueryCondition)item);
			        	   dialog.setModal(true);
			        	   dialog.setVisible(true);
			        	   if(dialog.getReturnValue() == BaseDialog.OK_OPTION){
			        		   ((DefaultListModel)conditionList.getModel()).setElementAt(def.update(), index);
			        		   conditionList.setSelectedIndex(index);
			        	   }
			           }
			           
			    }
			});
		}
		
		
		/**
		 * 更新 
		 * @param processor 单元组件
		 */
		public  void populate(UnitProcessor processor) {
			if(!(processor instanceof SQLQueryUnitProcessor)){
				return;
			}
			
			SQLQueryUnitProcessor sqlProcessor = (SQLQueryUnitProcessor)processor;
			queryTypeComboBox.setSelectedItem(sqlProcessor.getQueryType());
	
			((DefaultListModel)conditionList.getModel()).clear();
			for(int i  = 0, len = sqlProcessor.getConditionList().size(); i < len; i++){
				((DefaultListModel)conditionList.getModel()).addElement(sqlProcessor.getConditionList().get(i));
			}
			
			if(conditionList.getModel().getSize() > 0){
				conditionList.setSelectedIndex(0);
			}
		}
		
		
		/**
		 * 
		 *更新
		 * @return sql unit process
		 */
		public  UnitProcessor update() {
			SQLQueryUnitProcessor processor = new SQLQueryUnitProcessor();
			processor.setQueryType((String) queryTypeComboBox.getSelectedItem());
			
			// Copies the conditions in list order, so each join word stays with its position.
			for(int i = 0, len = conditionList.getModel().getSize(); i < len; i++){
				processor.getConditionList().add(((DefaultListModel)conditionList.getModel()).getElementAt(i));
			}
			
			return processor;
		}
	}
	
	public static class NoneUnitProcessorPane extends UnitProcessorPane {

		/**
		 *  填充
		 * @param processor 单元处理器
		 */
		public void populate(UnitProcessor processor) {
			; // do nothing.
		}

		/**
		 * 更新
		 * @return null
		 */
		public UnitProcessor update() {
			// Returns null rather than a processor object for this kind.
			return null;
		}
		
	}
}
