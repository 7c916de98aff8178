/*
 * Looks up a name in a parameter map, first exactly and then by a case-insensitive scan, after
 * removing one leading $. It is built either over a map used as it is or over an array of
 * Parameter objects copied into a new map.
 */
package com.fr.report.script;

import com.fr.report.parameter.Parameter;

import java.util.Iterator;
import java.util.Map;

/**
 * Gives the parameters of a map: $name (or name) is the value of the parameter name, the name
 * matched exactly, else ignoring case.
 */
public class ParameterMapNameSpace extends AbstractNameSpace {

    private Map parameterMap;

    private ParameterMapNameSpace(Map parameterMap) {
        this.parameterMap = parameterMap;
    }

    public static NameSpace create(Map parameterMap) {
        return new ParameterMapNameSpace(parameterMap);
    }

    /**
     * The namespace of the parameters' values by their names.
     */
    public static NameSpace create(Parameter[] parameters) {
        Map map = new java.util.HashMap();
        // A null array gives an empty map; a repeated name keeps the value of its last occurrence.
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            map.put(parameters[i].getName(), parameters[i].getValue());
        }
        return new ParameterMapNameSpace(map);
    }

    public Object getVariable(Object name, Calculator calculator) {
        if (!(name instanceof String) || parameterMap == null) {
            return null;
        }
        String key = (String) name;
        // Only one $ is removed: "$area" looks up area, "$$area" looks up $area.
        if (key.startsWith("$")) {
            key = key.substring(1);
        }
        if (parameterMap.containsKey(key)) {
            return parameterMap.get(key);
        }
        // The scan returns the first case-insensitive match in the map's iteration order, so when
        // Area and AREA are both present, that order decides which one wins.
        for (Iterator it = parameterMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getKey() instanceof String && key.equalsIgnoreCase((String) entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
