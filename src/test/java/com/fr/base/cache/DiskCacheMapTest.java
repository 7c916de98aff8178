/*
 * Checks that DiskCacheMap gives back a value as it was at put time and a new object on each get,
 * and that it forgets the key after remove. release runs in finally so the map is released even
 * when an assertion fails.
 */
package com.fr.base.cache;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

public class DiskCacheMapTest {

    @Test
    public void storesAndReturnsValueThroughItsFile() {
        DiskCacheMap map = new DiskCacheMap();
        List value = new ArrayList();
        value.add("cell");
        try {
            assertNull(map.put("k", value));
            value.add("changed after put");
            List read = (List) map.get("k");
            assertEquals(1, read.size());
            assertNotSame(read, map.get("k"));
            assertEquals(read, map.remove("k"));
            assertFalse(map.containsKey("k"));
            assertNull(map.get("k"));
        } finally {
            map.release();
        }
    }
}
