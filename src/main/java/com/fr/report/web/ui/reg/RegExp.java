/*
 * Declares the one method a check needs besides its XML form: the expression text.
 */
package com.fr.report.web.ui.reg;

import com.fr.base.XMLable;

/**
 * A check of a text editor's value, given to the browser as a regular expression.
 */
public interface RegExp extends XMLable {

    public String toRegText();
}
