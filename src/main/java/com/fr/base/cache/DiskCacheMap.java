/*
 * Map that stores each value as a Java-serialized file on disk and keeps only key to File pairs in
 * memory. put and setValue write through SerializationUtils, while get, remove and the entry views
 * read the file back on each call, so values must be Serializable. Files sit in a per-instance
 * directory under the cache manager's directory, made by getCacheDirectory. remove, iterator
 * removal, clear and release delete files, and finalize calls release.
 */
package com.fr.base.cache;

import com.fr.base.FRContext;
import com.fr.base.core.util.SerializationUtils;
import com.fr.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class DiskCacheMap extends AbstractMap{

	private File cacheDirectory = null;
	private String prefix = "MapCache";
	/**
	 * Key to File map; containsKey and size come from it alone.
	 */
	private Map key_file_map;

	/**
	 * DiskCacheMap
	 *
	 */
	public DiskCacheMap() {
		super();
		this.key_file_map = new HashMap();
		this.cacheDirectory = this.getCacheDirectory();
	}

	/**
	 * DiskCacheMap
	 * @param map
	 */
	public DiskCacheMap(Map map) {
		super();
		if(map == null)
			throw new NullPointerException();
		// The given map becomes the store itself, so its values must be File objects for the casts
		// below.
		this.key_file_map = map;
		this.cacheDirectory = this.getCacheDirectory();
	}

	public boolean containsKey(Object key){
		return this.key_file_map.containsKey(key);
	}

	/**
	 * Put the value, serializing it to a file in the cache directory.
	 * @param key the key
	 * @param value the serializable value
	 * @return the previous value, or null if there was none
	 */
	public Object put(Object key, Object value) {
		// For an existing key the old value is read first so it can be returned, then the same
		// file is overwritten. Any failure is logged, and result stays null if the read failed.
		if (this.key_file_map.containsKey(key)) {
			Object result = null;
			File file = (File)this.key_file_map.get(key);
			try {
				result = SerializationUtils.deserializable(file);
				SerializationUtils.serializable((Serializable)value, file);
			} catch(Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
			return result;
		}
		// File names have no extension: the prefix, the millis and a number from 0 to 999, e.g.
		// MapCache_<millis>_42.
		File file = new File(this.getCacheDirectory()
				, this.getPrefix() + "_"
				+ System.currentTimeMillis() + "_"
				+ (int)(Math.random() * 1000));
		// The key is mapped before writing. The catch below handles only IOException, so a
		// ClassCastException from a value that is not Serializable propagates with the key already
		// mapped.
		this.key_file_map.put(key, file);
		try {
			SerializationUtils.serializable((Serializable)value, file);
		} catch (IOException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return null;
	}

	public Object remove(Object key) {
		// The value is read back before the file is deleted so remove can return it; if the read
		// fails, the file is still deleted and null is returned.
		File file = (File)this.key_file_map.remove(key);
		if (file != null) {
			Object result = null;
			try {
				result = SerializationUtils.deserializable(file);
			} catch(Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
			Utils.deleteFile(file);
			return result;
		}
		return null;
	}
	public Object get(Object key){
		File file = (File)this.key_file_map.get(key);
		if (file != null) {
			try {
				// Each call deserializes a new copy, so changing the result does not change the
				// cache.
				return SerializationUtils.deserializable(file);
			} catch(Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
		return null;
	}

	public int size() {
		return this.key_file_map.size();
	}

	public Set entrySet() {
		return new CacheEntrySet(this);
	}

	public void clear() {
		// Deletes the directory and its files; the field keeps its path.
		this.key_file_map.clear();
		if (this.cacheDirectory != null) {
			Utils.deleteFile(cacheDirectory);
		}
	}

	private String getPrefix() {
		return this.prefix;
	}

	/**
	 * Tries DATA_<millis>_<0-999>, retrying with a new random part plus an increasing counter
	 * until the name is unused, then creates the directory and marks it for deletion on JVM exit.
	 */
	private File getCacheDirectory() {
		if (this.cacheDirectory == null) {
			this.cacheDirectory = new File(FRContext.getCacheManager().getCacheDirectory(),
					"DATA_"
					+ System.currentTimeMillis()
					+ "_"
					+ (int) (Math.random() * 1000));
			int index = 0;
			while(this.cacheDirectory.exists()) {
				this.cacheDirectory = new File(FRContext.getCacheManager().getCacheDirectory(),
						"DATA_"
						+ System.currentTimeMillis()
						+ "_"
						+ (int) (Math.random() * 1000)
						+ (index++));
			}
			Utils.mkdirs(this.cacheDirectory);
			this.cacheDirectory.deleteOnExit();
		}
		return this.cacheDirectory;
	}

	public void release() {
		if (this.cacheDirectory != null) {
			Utils.deleteFile(this.cacheDirectory);
		}
	}

	protected void finalize() throws Throwable {
		super.finalize();
		this.release();
	}

	/**
	 * Cache Entry.
	 *
	 */
	static class CacheEntry implements Map.Entry {
		/** the key_file entry.*/
		Map.Entry key_file_entry;

		CacheEntry(Map.Entry entry){
			key_file_entry = entry;
		}

		public Object getKey() {
			return key_file_entry.getKey();
		}

		/**
		 * Get the value directly, deserialized from its cache file.
		 * @return the value, or null if it cannot be read.
		 */
		public Object getValue() {
			File file = (File)this.key_file_entry.getValue();
			if (file != null) {
				try {
					return SerializationUtils.deserializable(file);
				} catch(Exception e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
			}
			return null;
		}

		public Object setValue(Object value) {
			// Returns the old value read from the file, then overwrites the file with the new one;
			// a missing file or any failure gives null.
			File file = (File)this.key_file_entry.getValue();
			if (file != null) {
				Object result = null;
				try {
					result = SerializationUtils.deserializable(file);
					SerializationUtils.serializable((Serializable)value, file);
					return result;
				} catch(Exception e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
			}
			return null;
		}

		public boolean equals(Object o){
			if (!(o instanceof CacheEntry)) {
				return false;
			}
			CacheEntry cacheEntry = (CacheEntry)o;
			return this.key_file_entry.equals(cacheEntry.key_file_entry);
		}

		public int hashCode() {
			return this.key_file_entry.hashCode() + 1;
		}

		public String toString() {
			return "CacheEntry" + key_file_entry.toString();
		}
	}

	private class CacheEntryIterator implements Iterator {
		/** iterator of key_file_map*/
		Iterator key_file_iterator = null;
		private transient Map.Entry entry = null;

		public CacheEntryIterator() {
			this.key_file_iterator = key_file_map.entrySet().iterator();
		}

		public boolean hasNext() {
			return this.key_file_iterator.hasNext();
		}

		public Object next() {
			entry = (Map.Entry)this.key_file_iterator.next();
			return new CacheEntry(entry);
		}

		public void remove() {
			// Captures the file of the last returned entry before the underlying remove, so it can
			// be deleted afterwards.
			File file = entry != null ? (File)entry.getValue() : null;
			this.key_file_iterator.remove();
			if (file != null) {
				Utils.deleteFile(file);
			}
		}
	}

	private static class CacheEntrySet extends AbstractSet {
		private final DiskCacheMap cacheMap;

		private CacheEntrySet(DiskCacheMap cacheMap) {
			this.cacheMap = cacheMap;
		}

		/**
		 * containsValue and other AbstractMap methods not overridden here iterate through this,
		 * deserializing each value they visit.
		 */
		public Iterator iterator() {
			return this.cacheMap.new CacheEntryIterator();
		}

		public boolean contains(Object o) {
			throw new UnsupportedOperationException();
		}

		public boolean remove(Object o) {
			throw new UnsupportedOperationException();
		}

		public int size() {
			return this.cacheMap.size();
		}

		public void clear() {
			this.cacheMap.clear();
		}
	}
}
