/*
 * Keeps process-wide singletons behind static getters: a logger named com.fr, default values, a
 * cache manager, the data source, configuration, privilege and widget managers, and the current
 * Env. setCurrentEnv switches Env and replaces the four file-backed managers with ones read from
 * that Env's resource files. The logger, default values and cache manager stay the same for the
 * life of the process.
 */
package com.fr.base;

import com.fr.base.cache.CacheManager;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.base.file.ConfigManager;
import com.fr.base.file.DatasourceManager;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.report.web.ui.WidgetManager;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The process-wide context: the logger, the default values and the managers.
 */
public class FRContext {

    private static final Logger LOGGER = Logger.getLogger("com.fr");
    private static DefaultValues defaultValues = new DefaultValues();
    private static CacheManager cacheManager = new CacheManager();
    private static DatasourceManager datasourceManager = new DatasourceManager();
    private static ConfigManager configManager = new ConfigManager();
    private static WidgetManager widgetManager = new WidgetManager();
    private static PrivilegeManager privilegeManager = new PrivilegeManager();
    // Until a folder is set, the env has none and reaches databases only.
    private static Env currentEnv = new LocalEnv(null);

    private FRContext() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static DefaultValues getDefaultValues() {
        return defaultValues;
    }

    public static CacheManager getCacheManager() {
        return cacheManager;
    }

    public static DatasourceManager getDatasourceManager() {
        return datasourceManager;
    }

    public static ConfigManager getConfigManager() {
        return configManager;
    }

    public static WidgetManager getWidgetManager() {
        return widgetManager;
    }

    public static PrivilegeManager getPrivilegeManager() {
        return privilegeManager;
    }

    public static Env getCurrentEnv() {
        return currentEnv;
    }

    /**
     * Works in the env from now on: the managers are read from its resource files, where it
     * has them.
     */
    public static void setCurrentEnv(Env env) {
        // The env becomes current before its files are read, so it stays current even when a read
        // fails.
        currentEnv = env;
        // New managers are filled first and swapped in only after all reads; until then the old
        // managers stay in use.
        DatasourceManager datasources = new DatasourceManager();
        ConfigManager config = new ConfigManager();
        PrivilegeManager privileges = new PrivilegeManager();
        WidgetManager widgets = new WidgetManager();
        // One try covers all four reads, so a failure stops the rest: with a bad config.xml, the
        // privilege and widget managers are swapped in as newly constructed.
        try {
            env.readResource(datasources, "datasource.xml");
            env.readResource(config, "config.xml");
            env.readResource(privileges, "privilege.xml");
            env.readResource(widgets, "widgets.xml");
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
        }
        datasourceManager = datasources;
        configManager = config;
        privilegeManager = privileges;
        widgetManager = widgets;
    }
}
