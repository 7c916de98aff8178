package com.fr.base.cache;

import com.fr.data.impl.DatabaseConnection;
import com.fr.data.impl.MemCachedAdapter;
import com.fr.data.impl.TableDataAdapter;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Where the caches keep their files: the folder named by the system property
 * "fr.cache.dir", else "frcache" in the system temp folder. Also keeps the rows of queries
 * for a while.
 */
public class CacheManager {

    private File cacheDirectory;
    // [database, sql] -> {TableDataAdapter, Long time it expires}
    private Map adapterMap = new HashMap();

    public synchronized File getCacheDirectory() {
        if (cacheDirectory == null) {
            String dir = System.getProperty("fr.cache.dir");
            cacheDirectory = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "frcache");
            cacheDirectory.mkdirs();
        }
        return cacheDirectory;
    }

    /**
     * The rows of the query on the database, kept for ttlMillis from the first asking: asked
     * again within that time, the same adapter (with the rows read so far) is given. Adapters
     * past their time are dropped and their connections closed.
     */
    public synchronized TableDataAdapter get(DatabaseConnection database, String sql, long ttlMillis) {
        long now = System.currentTimeMillis();
        for (Iterator it = adapterMap.values().iterator(); it.hasNext();) {
            Object[] entry = (Object[]) it.next();
            if (now >= ((Long) entry[1]).longValue()) {
                ((TableDataAdapter) entry[0]).releaseConnection();
                it.remove();
            }
        }
        Object key = Arrays.asList(new Object[]{database, sql});
        Object[] entry = (Object[]) adapterMap.get(key);
        if (entry == null) {
            entry = new Object[]{new MemCachedAdapter(database, sql), new Long(now + ttlMillis)};
            adapterMap.put(key, entry);
        }
        return (TableDataAdapter) entry[0];
    }
}
