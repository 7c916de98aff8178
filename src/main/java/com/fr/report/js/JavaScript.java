/*
 * Implementations build their script text per request from the repository and read and write
 * themselves as XML through XMLable.
 */
package com.fr.report.js;

import com.fr.base.XMLable;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

/**
 * An action run in the browser, given as the JavaScript text it makes.
 */
public interface JavaScript extends XMLable {

    public String createJS(Repository repository);

    /**
     * The parameters the action passes on, never null.
     */
    public Parameter[] getParameters();
}
