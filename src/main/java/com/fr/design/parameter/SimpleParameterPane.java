/*
 * Shows one Parameter as a two-row form, with a read-only name field above a default-value editor,
 * and copies values in and out of it. populate must receive a non-null parameter before update is
 * called, because update writes into the object that populate stored.
 */
package com.fr.design.parameter;

import com.fr.base.Inter;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.design.mainframe.ValueEditorPane;
import com.fr.dialog.BasicPane;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SimpleParameterPane extends BasicPane {
	private JTextField nameTextField;
	private ValueEditorPane valueEditor;	
	/*
	 * 参数
	 */
	private Parameter parameter;

	public SimpleParameterPane() {
		initComponents();
	}

	/**
	 * Init all components.
	 */
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		nameTextField = new JTextField(10);
		// The name starts read-only, and setNameEditable is the only way shown to unlock it.
		nameTextField.setEditable(false);
		valueEditor = new ValueEditorPane();

		// preferred size
		double f = -2.0;
		// fill
		double fill = -1.0;

		double[] rowSize = { f, f, f };

		Component[][] components = new Component[][] {
				new Component[] { new JLabel(Inter.getLocText("Name") + ":"),
						nameTextField, },
				new Component[] { new JLabel(Inter.getLocText("Utils-Default_Value")+":"),valueEditor }, };

		JPanel panel = TableLayouts.createCommonTableLayoutPane(components, rowSize, new double[]{f, fill}, 20);

		this.add(panel, BorderLayout.CENTER);
	}

	
	public void setNameEditable(boolean editable){
		nameTextField.setEditable(editable);
	}
    /**
     * 填充
     * @param parameter 参数
     */
	public void populate(Parameter parameter) {
		// A null argument leaves both the fields and the stored parameter as they were.
		if(parameter == null){
			return;
		}
	    this.parameter = parameter;
		nameTextField.setText(parameter.getName());		
		valueEditor.populate(parameter.getValue());
	}
	
	/**
	 * Writes the field contents back into the stored Parameter and returns that same instance, so
	 * the object the caller passed to populate is changed too.
	 */
	public Parameter update(){
		parameter.setName(nameTextField.getText());		
		parameter.setValue(valueEditor.update());
		return parameter;
	}
}
