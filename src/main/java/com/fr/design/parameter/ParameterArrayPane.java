/*
 * Edits an array of Parameter objects in a JControlPane. New entries start with the name p, the
 * list shows each entry's name, and the selected entry is edited by a ParameterPane wrapped in
 * ParameterUpdatePane. Renaming an entry refreshes the current editor. populate hands the array to
 * the control pane, and update copies the control pane's entries back into a Parameter array.
 */
package com.fr.design.parameter;

import com.fr.base.Inter;
import com.fr.base.Nameable;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.design.data.source.UpdatePane;
import com.fr.design.gui.controlpane.AbstractNameableCreator;
import com.fr.design.gui.controlpane.JControlPane;
import com.fr.design.gui.controlpane.NameableCreator;
import com.fr.design.gui.xlist.ModNameActionListener;
import com.fr.dialog.BasicPane;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ParameterArrayPane extends BasicPane{
	private JControlPane controlPane;
	
	NameableCreator parameter_Name = new AbstractNameableCreator() {
		@Override
		public Parameter createNameable() {
			return new Parameter("p");
		}
		
		@Override
		public String menuName() {
			return Inter.getLocText("Parameter_Name");
		}
	};
	
	/**
	 * Shows the name of Nameable values instead of their default text; other values keep the
	 * default rendering.
	 */
	ListCellRenderer parameterCellRenderer = new DefaultListCellRenderer()
	{
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
			
            if(value instanceof Nameable)
            {
                setText(((Nameable)value).getName());
            }
			return this;
		}
	};
	
	public ParameterArrayPane(){
		this.setLayout(new BorderLayout());
		controlPane = new JControlPane(new NameableCreator[]{parameter_Name}, new ParameterUpdatePane(), parameterCellRenderer);
		
		this.add(controlPane, BorderLayout.CENTER);		
		controlPane.addModNameActionListener(new ModNameActionListener() {

			@Override
			public void nameModed(int index, String oldName, String newName) {
				controlPane.refreshCurrentUpdatePane();
			}
			
		});
		
		controlPane.checkButtonEnabled();
	}

	public void populate(Parameter[] parameters) {
		// A null or empty array returns early, leaving the current list unchanged.
		if(parameters == null || parameters.length == 0) {
			return;
		}
		
		controlPane.populate(parameters);
	}

	public Parameter[] update() {
		Nameable[] nameables = controlPane.update();
		Parameter[] parameters = new Parameter[nameables.length];
		// The target array has exactly the right length, so toArray fills it in place; an entry
		// that is not a Parameter would raise ArrayStoreException.
		Arrays.asList(nameables).toArray(parameters);
		return parameters;
	}
	
	
	private static class ParameterUpdatePane extends UpdatePane
	{
		private Parameter editingParameter;
		private ParameterPane parameterPane;

		public ParameterUpdatePane()
		{
			this.setLayout(LayoutFactory.createBorderLayout());
			parameterPane = new ParameterPane();
			this.add(parameterPane, BorderLayout.CENTER);
		}

		public void populate(Object parameter) {
			// Values that are not a Parameter are ignored and leave the previous editing target in
			// place.
			if(!(parameter instanceof Parameter))
			{
				return;
			}

			this.editingParameter = (Parameter)parameter;
			parameterPane.populate(editingParameter);
			
		}

		public void update() {
			// Does nothing until populate has accepted a Parameter; after that, the result read
			// from the ParameterPane replaces editingParameter.
			if(editingParameter == null)
				return;
			editingParameter = parameterPane.update();
		}
		
	}
}
