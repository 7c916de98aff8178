/*
 * Static helper that merges a condition's parameter names into a caller's list as Parameter
 * objects, skipping names already present.
 */
package com.fr.data.condition;

import com.fr.report.parameter.Parameter;

import java.util.List;

/**
 * Helpers for conditions.
 */
public class LiteConditionUtils {

    private LiteConditionUtils() {
    }

    /**
     * Adds a Parameter for each parameter the condition refers to and the list does not hold
     * yet; nothing for a null condition or list.
     */
    public static void getAllParameters(Condition condition, List parameters) {
        if (condition == null || parameters == null) {
            return;
        }
        String[] names = condition.getDependence();
        // Guards against getDependence returning null.
        for (int i = 0; names != null && i < names.length; i++) {
            boolean found = false;
            // Linear search by name; entries that are not Parameter are skipped, and a repeated
            // name is added once because the first added Parameter is found next time.
            for (int j = 0; j < parameters.size() && !found; j++) {
                found = parameters.get(j) instanceof Parameter && names[i].equals(((Parameter) parameters.get(j)).getName());
            }
            if (!found) {
                parameters.add(new Parameter(names[i]));
            }
        }
    }
}
