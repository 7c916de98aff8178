package com.fr.web.schedule;

import java.text.DateFormat;

/**
 * Frequency extends Cloneable, so super.clone() succeeds; subclasses shown hold only ints, so
 * shallow copies are independent.
 */
public abstract class AbstractFrequency implements Frequency {

	/**
	 * Date format used for the dates of this frequency
	 * @return
	 */
	protected abstract DateFormat getDateFormat();
	 

    /**
     * Copy
     * @return
     */
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}
