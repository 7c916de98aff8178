/*
 * Map that keeps each cached WorkBook as a template file on disk instead of in memory.
 * key_file_map holds only key to File pairs. put exports the WorkBook with TemplateExporter, while
 * get and the entry views read it back with TemplateImporter on every call. Files live in a
 * per-instance directory under the cache manager's directory, created by getCacheDirectory.
 * Removing a key, removing through the iterator, clear and release delete files, and finalize
 * calls release.
 */
package com.fr.base.cache;

import com.fr.base.FRContext;
import com.fr.report.WorkBook;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class CptCacheMap extends AbstractMap{

	private File cacheDirectory = null;
	private String prefix = "CptCache";
	/**
	 * Key to File map; containsKey and size are answered from it without touching the disk.
	 */
	private Map key_file_map;

	/**
	 * CptCacheMap
	 *
	 */
	public CptCacheMap() {
		super();
		// Creating the directory here gives each instance its own folder as soon as it is built.
		this.key_file_map = new HashMap();
		this.cacheDirectory = this.getCacheDirectory();
	}

	/**
	 * CptCacheMap
	 * @param map
	 */
	public CptCacheMap(Map map) {
		super();
		if(map == null) {
			throw new NullPointerException();
		}
		// Uses the given map directly as the key to File store, so its values must be File objects
		// or the casts in get and put fail.
		this.key_file_map = map;
		this.cacheDirectory = this.getCacheDirectory();
	}

	public boolean containsKey(Object key){
		return this.key_file_map.containsKey(key);
	}

	/**
	 * Put the value.
	 * <p>It is always return null.
	 * @param key the key
	 * @param value the Unity holding a WorkBook
	 * @return null
	 * @see Unity
	 * @see com.fr.report.WorkBook
	 */
	public Object put(Object key, Object value) {
		// Only a Unity whose value is a WorkBook is accepted; any other value, including null,
		// throws IllegalArgumentException.
		if (value instanceof Unity) {
			//Only cache WorkBook.
			Object obj = ((Unity)value).getValue();
			if (obj instanceof WorkBook) {
				WorkBook workBook = (WorkBook)obj;
				// An existing key reuses its file and overwrites it in place. Export errors are
				// only logged, and null is returned either way.
				if (this.key_file_map.containsKey(key)) {
					Object result = null;
					File file = (File)this.key_file_map.get(key);
					try {
						FileOutputStream outputStream = new FileOutputStream(file);
						TemplateExporter exporter = new TemplateExporter();
						exporter.export(outputStream, workBook);
						outputStream.flush();
						outputStream.close();
					} catch(Exception e) {
						FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
					}
					return result;
				}
				// New names join the prefix, the current millis and a number from 0 to 999, e.g.
				// CptCache_<millis>_42.cpt.
				File file = new File(this.getCacheDirectory()
						, this.getPrefix() + "_"
						+ System.currentTimeMillis() + "_"
						+ (int)(Math.random() * 1000)
						+ ".cpt");
				// The key is mapped before the export, so if writing fails the key stays in the
				// map, and a later get logs the read error and returns null.
				this.key_file_map.put(key, file);
				try {
					FileOutputStream outputStream = new FileOutputStream(file);
					TemplateExporter exporter = new TemplateExporter();
					exporter.export(outputStream, workBook);
					outputStream.flush();
					outputStream.close();
				} catch(Exception e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
				return null;
			}
			throw new IllegalArgumentException();
		}
		throw new IllegalArgumentException();
	}

	public Object remove(Object key) {
		// Deletes the file of a removed key and returns null, since the value is not read back.
		File file = (File)this.key_file_map.remove(key);
		if (file != null) {
			Object result = null;
			Utils.deleteFile(file);
			return result;
		}
		return null;
	}

	public Object get(Object key){
		File file = (File)this.key_file_map.get(key);
		if (file != null) {
			try {
				TemplateImporter importer = new TemplateImporter();
				// Each call imports a new WorkBook from the file and wraps it in a new Unity with
				// the same key, so changes to the result reach the cache only if put back.
				return new Unity(key, importer.generate(file));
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
		// Deletes the whole directory and nulls the field, so the next put goes through
		// getCacheDirectory and creates a fresh directory.
		this.key_file_map.clear();
		if (this.cacheDirectory != null) {
			Utils.deleteFile(cacheDirectory);
			this.cacheDirectory = null;
		}
	}

	private String getPrefix() {
		return this.prefix;
	}

	/**
	 * Builds DATA_<millis>_<0-999>. If that name exists, it retries with a new random part plus an
	 * increasing counter until the name is unused, then creates the directory and marks it for
	 * deletion when the JVM exits.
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
		// Deletes the directory but leaves the field set.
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
		 * Get the value directly. It renders a <code>WorkBook</code>.
		 * @return the <code>WorkBook</code>, or null if it cannot be read.
		 */
		public Object getValue() {
			// Unlike get, returns the bare WorkBook without a Unity wrapper.
			File file = (File)this.key_file_entry.getValue();
			if (file != null) {
				try {
					TemplateImporter importer = new TemplateImporter();
					return importer.generate(file);
				} catch(Exception e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
			}
			return null;
		}

		public Object setValue(Object value) {
			// Follows the same rule as put: only a Unity holding a WorkBook is accepted. It
			// overwrites the entry's file and returns null whether or not the export worked.
			if (value instanceof Unity) {
				Object obj = ((Unity)value).getValue();

				if (obj instanceof WorkBook) {
					File file = (File)this.key_file_entry.getValue();
					if (file != null) {
						Object result = null;
						try {
							FileOutputStream outputStream = new FileOutputStream(file);
							TemplateExporter exporter = new TemplateExporter();
							exporter.export(outputStream, (WorkBook)obj);
							outputStream.flush();
							outputStream.close();
							return result;
						} catch(Exception e) {
							FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
						}
					}
					return null;
				}
			}
			throw new IllegalArgumentException();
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
			// Takes the file from the last returned entry before the underlying remove, then
			// deletes it. If next was never called, entry is null and the underlying iterator
			// decides what to throw.
			File file = entry != null ? (File)entry.getValue() : null;
			this.key_file_iterator.remove();
			if (file != null) {
				Utils.deleteFile(file);
			}
		}
	}

	private static class CacheEntrySet extends AbstractSet {
		private final CptCacheMap cacheMap;

		private CacheEntrySet(CptCacheMap cacheMap) {
			this.cacheMap = cacheMap;
		}

		/**
		 * AbstractMap methods not overridden here, such as containsValue, go through this
		 * iterator, so every entry value they visit is read from disk.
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
