/*
 * A text element that also keeps a Parameter, given through setParameter, beside the text and font
 * it inherits.
 */
package com.fr.report.core.headerfooter;

import com.fr.report.parameter.Parameter;

/**
 * A parameter in a header or footer, from old templates; it is read as a formula element.
 */
public class ParameterHFElement extends TextHFElement {

    private static final long serialVersionUID = 1L;

    private Parameter parameter;

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }
}
