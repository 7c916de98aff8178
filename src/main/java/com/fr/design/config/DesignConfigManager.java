/*
 * Gives the designer's single shared settings object, created when the class loads. Its only
 * setting is a fixed product name.
 */
package com.fr.design.config;

/**
 * The designer's fixed settings.
 */
public class DesignConfigManager {

    private static DesignConfigManager manager = new DesignConfigManager();

    public static DesignConfigManager getDesignerConfigManager() {
        return manager;
    }

    /**
     * The title of the designer's windows and message boxes.
     */
    public String getProductName() {
        return "Report Designer";
    }
}
