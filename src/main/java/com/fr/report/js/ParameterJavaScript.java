/*
 * Produces the script that recommits the page's parameters. Every parameter's name and string
 * value goes into a JSON object, which is passed to parameterCommit on the content panel that
 * getContentPanel names for the repository.
 */
package com.fr.report.js;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.report.parameter.Parameter;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

import java.util.logging.Level;

/**
 * Runs the report of the page again with the parameters set to the given values.
 */
public class ParameterJavaScript extends AbstractJavaScript {

    public ParameterJavaScript() {
    }

    /**
     * e.g. _g('s1').parameterCommit({"year":"2008"});
     */
    public String createJS(Repository repository) {
        JSONObject jo = new JSONObject();
        Parameter[] parameters = getParameters();
        for (int i = 0; i < parameters.length; i++) {
            // A parameter the JSON object rejects is logged and skipped, and the others are still
            // sent.
            try {
                jo.put(parameters[i].getName(), parameters[i].valueToString());
            } catch (JSONException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        // The JSON object's string form is the call's argument, e.g. {"year":"2008"}.
        return WebContentUtils.getContentPanel(repository) + ".parameterCommit(" + jo + ");";
    }

    public boolean equals(Object obj) {
        return obj instanceof ParameterJavaScript && super.equals(obj);
    }
}
