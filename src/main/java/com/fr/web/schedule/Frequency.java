package com.fr.web.schedule;

import com.fr.base.XMLable;
import com.fr.report.WorkSheet;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Custom time frequency interface's time
 */
public interface Frequency extends Serializable, Cloneable, XMLable {
    /**
     * Return quartz timing rule implementation
     *
     * @return
     */
    String getCronExpression();

    /**
     * Returns the text shown for this frequency
     * @return
     */
    String getDisplayText();


    /**
     * The request from the parameter extraction table of dates
     *
     * @param p
     * @return
     */
    Date getDateByRequest(Map p);

    /**
     * Generate the parameter form of this frequency for the web page.
     *
     * @param reportlet Template path name
     * @return
     */
    WorkSheet createParameterForm(String reportlet, String userId);

    /**
     * Generate reports, create directories for the frequency of differences
     *
     * @param date
     * @return
     */
    File createSaveDirectory(File task, Date date);
}
