/*
 * Shows the model's list as a read-only table with two columns. Column 0 holds a Parameter's name.
 * Column 1 holds its value, and Date values are formatted with the default date format.
 */
package com.fr.cell.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.report.parameter.Parameter;

import java.util.Date;

/**
 * <p>Resolve the table model of Parameter.</p>
 */
public class ParameterTableModel extends ListTableModel {
    /**
     * These labels are localised once per instance. Their order must match the column indexes that
     * getValueAt tests.
     */
    private String[] columnNames = new String[]{
			Inter.getLocText("Reportlet"),  Inter.getLocText("Parameter"),
    };


    public ParameterTableModel() {
        setColumn(columnNames);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Object parameterObject = getList().get(rowIndex);
        if (parameterObject instanceof Parameter) {
            Parameter parameter = (Parameter) parameterObject;
            if(columnIndex == 0) {
	            return parameter.getName();
            } else if (columnIndex == 1) {
	            // A null value shows as an empty string. Rows that are not a Parameter, and any
	            // column other than 0 or 1, return null.
	            Object value = parameter.getValue();
	            if(value != null) {
		            if(value instanceof Date) {
			            return FRContext.getDefaultValues().getDateFormat().format(value);
			        } else {
						return value;
		            }
		        } else {
			        return "";
		        }
            }
        }

        return null;
    }

    /*
     *Can not edit
     */
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
