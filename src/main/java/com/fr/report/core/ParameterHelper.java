package com.fr.report.core;

import com.fr.base.FRContext;

import java.util.Arrays;
import java.util.List;

/**
 * Gathers the parameters of templates.
 */
public class ParameterHelper {

    private ParameterHelper() {
    }

    /**
     * Adds the server's global parameters to the list.
     */
    public static void addGlobal_ParameterToList(List list) {
        list.addAll(Arrays.asList(FRContext.getConfigManager().getGlobal_Parameters()));
    }
}
