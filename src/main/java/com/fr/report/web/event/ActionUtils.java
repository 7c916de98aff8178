/*
 * Static holder of JavaScript snippets that call enable or disable on this.
 */
package com.fr.report.web.event;

public class ActionUtils {
    private ActionUtils() {

    }

    public static String getEnableAction(){
        return "this.enable();";
    }

    public static String getDisableAction(){
        return "this.disable();";
    }
}
