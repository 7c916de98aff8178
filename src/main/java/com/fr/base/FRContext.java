package com.fr.base;

import com.fr.base.cache.CacheManager;

import java.util.logging.Logger;

/**
 * The process-wide context: the logger, the default values and the managers.
 */
public class FRContext {

    private static final Logger LOGGER = Logger.getLogger("com.fr");
    private static DefaultValues defaultValues = new DefaultValues();
    private static CacheManager cacheManager = new CacheManager();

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
}
