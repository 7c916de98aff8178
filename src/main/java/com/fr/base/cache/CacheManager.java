package com.fr.base.cache;

import java.io.File;

/**
 * Where the caches keep their files: the folder named by the system property
 * "fr.cache.dir", else "frcache" in the system temp folder.
 */
public class CacheManager {

    private File cacheDirectory;

    public synchronized File getCacheDirectory() {
        if (cacheDirectory == null) {
            String dir = System.getProperty("fr.cache.dir");
            cacheDirectory = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "frcache");
            cacheDirectory.mkdirs();
        }
        return cacheDirectory;
    }
}
