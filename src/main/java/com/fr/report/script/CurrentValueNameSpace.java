/*
 * A space that knows a single name, pushed over others as FormulaUnitProcessor does.
 */
package com.fr.report.script;

/**
 * Gives the current value, e.g. the cell value or the dictionary key, under the name "$$$".
 */
public class CurrentValueNameSpace extends AbstractNameSpace {

    private Object value;

    public CurrentValueNameSpace(Object value) {
        this.value = value;
    }

    public Object getVariable(Object name, Calculator calculator) {
        // Any other name gets null, so lookup goes on to name spaces pushed earlier.
        return "$$$".equals(name) ? value : null;
    }
}
