/*
 * Provides the cache folder, created on first request and then fixed. Also keeps query results for
 * a limited time, keyed by database connection and SQL text. Each call to get first releases and
 * drops expired entries, then returns the stored adapter or builds a MemCachedAdapter, reads it
 * and stores it with its expiry time. Both methods are synchronized on the manager, so one thread
 * at a time sets up the folder or changes the map.
 */
package com.fr.base.cache;

import com.fr.data.TableDataException;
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
     * again within that time, the same adapter is given. The rows are read at once, which closes
     * the connection, so a kept adapter holds no locks; one whose read failed is not kept.
     * Adapters past their time are dropped.
     */
    public synchronized TableDataAdapter get(DatabaseConnection database, String sql, long ttlMillis) {
        long now = System.currentTimeMillis();
        // Expired entries are swept on every call, not only for the key asked, and each loses its
        // connection before removal.
        for (Iterator it = adapterMap.values().iterator(); it.hasNext();) {
            Object[] entry = (Object[]) it.next();
            // An entry expires once now reaches its stored time, so ttlMillis 0 lets it last only
            // until the next call.
            if (now >= ((Long) entry[1]).longValue()) {
                ((TableDataAdapter) entry[0]).releaseConnection();
                it.remove();
            }
        }
        // A List compares by content, so an equal connection and equal SQL text find the same
        // entry.
        Object key = Arrays.asList(new Object[]{database, sql});
        Object[] entry = (Object[]) adapterMap.get(key);
        if (entry == null) {
            TableDataAdapter adapter = new MemCachedAdapter(database, sql);
            try {
                // Asks for a row far past any real one, so the rows are read now, before the
                // adapter is stored.
                adapter.getValueAt(Integer.MAX_VALUE, 0);
            } catch (TableDataException e) {
                // A failed read goes back to the caller but is not stored, so the next call tries
                // again.
                return adapter;
            }
            // Expiry counts from this first request: with ttlMillis 60000 at now 1000, the entry
            // lasts until 61000 however often it is hit.
            entry = new Object[]{adapter, new Long(now + ttlMillis)};
            adapterMap.put(key, entry);
        }
        return (TableDataAdapter) entry[0];
    }
}
